/*
 * ModuleComm calls serviceChanged with REGISTERED or UNREGISTERING when its tracked service
 * changes.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

public interface IModuleCommListener
{
    public static final int UNREGISTERING =1;
    public static final int REGISTERED =2;
    void serviceChanged(int type);
}
