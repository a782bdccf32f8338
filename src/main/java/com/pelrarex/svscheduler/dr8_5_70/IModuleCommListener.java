package com.pelrarex.svscheduler.dr8_5_70;

/**
 * This interface is used to listen to state changes to the external module's
 * service status.
 */
public interface IModuleCommListener
{
   /** Notification that the service is about to unregister. */
   public static final int UNREGISTERING = 1;

   /** Notification that the service has been registered. */
   public static final int REGISTERED = 2;

   /**
    * This is the method that will be called when the service changes.
    * 
    * @param state
    */
   public void serviceChanged(int state);
}
