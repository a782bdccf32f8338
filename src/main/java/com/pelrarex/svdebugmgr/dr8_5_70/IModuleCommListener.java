package com.pelrarex.svdebugmgr.dr8_5_70;

/**
 * Listeners get only these two codes. They are this interface's own values and differ from
 * ServiceEvent's type codes. ModuleComm translates events into them and drops modification events.
 */
public interface IModuleCommListener
{
    /**
     * Status events indicating when the referenced service is unregistered
     * and when it is registered.
     */
    public static final int UNREGISTERING = 1;
    public static final int REGISTERED    = 2;

    /**
     * Notification in case the content of this service changes.
     * @param status Any of the status events listed above, indicating
     * the change in availability of the service.
     */
    public void serviceChanged(int status);
}
