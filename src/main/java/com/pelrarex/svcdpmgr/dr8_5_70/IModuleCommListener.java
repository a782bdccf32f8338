/*
 * Callback told when a tracked module service registers or is unregistering.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

public interface IModuleCommListener
{
	public static final int UNREGISTERING = 1;
	public static final int REGISTERED = 2;
	
	public void serviceChanged(int instance, int action);
}
