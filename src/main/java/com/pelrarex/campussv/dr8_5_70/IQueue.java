/*
 * Single-method contract implemented by AxisCamera and BasicCoreClassMethods, whose processQueue
 * starts draining the named queue.
 */
package com.pelrarex.campussv.dr8_5_70;

/*
 * IQueue.java 
 */
public interface IQueue {
	public void processQueue( String queName );
}
