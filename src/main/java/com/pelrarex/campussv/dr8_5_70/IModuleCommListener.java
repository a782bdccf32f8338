/*
 * Callback contract for module service changes; it declares two int constants, UNREGISTERING = 1
 * and REGISTERED = 2.
 */
package com.pelrarex.campussv.dr8_5_70;

/*
 * IModuleCommListener.java
 */
public interface IModuleCommListener {
	
	static final public int UNREGISTERING = 1;
	static final public int REGISTERED = 2;

	public void serviceChanged( int module, int status );
}
