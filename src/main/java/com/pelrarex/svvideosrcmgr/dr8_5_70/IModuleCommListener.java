/*
 * ModuleComm calls serviceChanged with REGISTERED or UNREGISTERING when its tracked service
 * changes.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

public interface IModuleCommListener {
    
    public static int UNREGISTERING = 1;
    public static int REGISTERED = 2;
    
    public void serviceChanged(int event);
    
}
