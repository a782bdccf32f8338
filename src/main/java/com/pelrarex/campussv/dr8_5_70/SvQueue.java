/*
 * A first-in, first-out list of request objects, guarded by this instance's monitor. When a
 * request is added to an empty queue, the caller's processQueue is invoked with this queue's name.
 * Adds that find items still waiting do not call it again, so items are taken out one at a time
 * through getAndRemoveFirstFromQueue.
 */
package com.pelrarex.campussv.dr8_5_70;

import java.util.ArrayList;

public class SvQueue {
	private ArrayList requestQueue;
	private IQueue abstraction;
	private boolean bStartThread;
	private String queueName;
	
	public SvQueue(IQueue caller) {
		requestQueue = new ArrayList();
		queueName = "";
		abstraction = caller;
	}
	
	public SvQueue(IQueue caller, String name) {
		requestQueue = new ArrayList();
		queueName = name;
		abstraction = caller;
	}
	
	public void dispose() {
		requestQueue.clear();
	}
	
	public String getQueueName() {
		return queueName;
	}
	
	synchronized private void addToQueue(Object obj) {
		// Records whether this add found the queue empty, before appending. For example, adding to
		// [] sets it to true, while adding to [a] sets it to false.
		bStartThread = requestQueue.isEmpty();
		requestQueue.add(obj);
	}
	
	synchronized public Object getAndRemoveFirstFromQueue() {
		Object obj = null;
		
		if (!requestQueue.isEmpty()) {
			obj = requestQueue.get(0);
			requestQueue.remove(0);
		}
		
		return obj;
	}
	
	synchronized public boolean isQueueEmpty() {
		return requestQueue.isEmpty();
	}
	
	public void addRequestToQueue(Object request) {
		boolean start;
		synchronized (this) {
			addToQueue(request);
			start = bStartThread;
		}
		
		// The callback runs after the lock is released, so other threads can keep adding while
		// processQueue runs.
		if (start) {
			abstraction.processQueue(getQueueName());
		}
	}
}
