package com.pelrarex.svdigsignage.dr8_5_70;

/**
 * Provides interface to listen for notice that avaliablity of intended
 * module has changed.
 */
public interface IModuleCommListener
{
	/** Interest module is going away */
	int UNREGISTERING = 1;
	/** Interest module is ready to be used */
	int REGISTERED = 2;

	/**
	 * Invoked when intended module becomes registered or un-registered
	 * @param status - occurance
	 */
	void serviceChanged(int status);
}
