/*
 * Runs queued Runnable requests on a fixed set of worker threads that share one FIFO Vector. Every
 * write to the queue and to nObjects happens while the BusyFlag cvFlag is held; add signals
 * cvAvailable after queueing, and each worker waits on it while the queue is empty, takes the
 * head, runs it without the flag, then decrements nObjects and signals cvEmpty when the count
 * reaches zero. Because the count drops only after a request finishes, itemsQueued reports queued
 * plus running work. dispose marks the pool terminated and stops the workers, after which adds
 * fail.
 */
package com.pelrarex.campussv.threading.dr8_5_70;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ThreadPool {

    /* This class defines what a request is on the thread pool life. It basically has to hold the
     * botch to be run, and an object that serves as lock.
    */

    private int queueSize = 250;
    private boolean debug = false;
    
    /**
     * Pairs the code to run with an optional lock object that is notified once the code has
     * finished and the count has been lowered.
     */
    class ThreadPoolRequest {

        Runnable target;
        Object lock;

        ThreadPoolRequest(Runnable t, Object l) {
            target = t;
            lock = l;
        }

        // Requests for the same target are equal, so removeThread can find a queued one.
        public boolean equals(Object o) {
            return (o instanceof ThreadPoolRequest) && ((ThreadPoolRequest) o).target == target;
        }
    }

    /**
     * Static, so it reaches the queue, the flags and the counters only through owner.
     */
    static class ThreadPoolThread extends Thread {

        int idx = 0;
        /**
         * Cleared by dispose and checked before waiting, after taking a request and at the top of
         * each loop.
         */
        boolean shouldRun = true;
        final ThreadPool owner;

        ThreadPoolThread(ThreadPool owner, int idx) {

            super("ThreadPoolThread " + idx);
            this.owner = owner;
            this.idx = idx;
        }

        public void run() {

            ThreadPoolRequest obj = null;

            if( this.owner.debug){
                System.out.println("==========================================================");
                System.out.println( " >>>> Thread " + this.idx + " running" );
                System.out.println("==========================================================");
            }

            while (shouldRun) {

                try {
                    // The flag must be held both while reading the Vector and while waiting on
                    // cvAvailable, because add changes the Vector and signals under this same
                    // flag.
                    owner.cvFlag.getBusyFlag();

                    while( (obj == null) && (shouldRun)) {
                        try {
                            // On an empty Vector elementAt throws ArrayIndexOutOfBoundsException,
                            // which the catch below turns into "no request", so removeElementAt
                            // only runs when an element was actually read.
                            obj = (ThreadPoolRequest)owner.objects.elementAt(0); // Get the first object in the Vactor
                            owner.objects.removeElementAt(0); // remove the element
                        }   // catch array out-of-bounds. mean watch has no request
                        catch( ArrayIndexOutOfBoundsException aiobe ){
                            obj = null;
                        }
                        // Or if it is not of ThreadPoolRequest type
                        catch( ClassCastException cce ){
                            obj = null;
                        }

                        if( obj == null ){

                            try {
                                // Blocks until add signals; an InterruptedException here, as after
                                // the interrupt sent by dispose, ends the worker at once.
                                owner.cvAvailable.cvWait();
                            }
                            catch( InterruptedException e) {
                                return;
                            }
                        } // if
                    } // while { (obj == null)

                }// try
                finally {
                    owner.cvFlag.freeBusyFlag();
                }

                // Once shouldRun is cleared the worker exits here, before running any request it
                // may already have taken.
                if( !shouldRun ){
                    return;
                }

                if (obj != null ) {
                    try {
                        if( this.owner.debug ){
                            System.out.println( "Running thread: >>>> Queue size " + this.owner.nObjects );
                        }
                        // Runs without the flag so other workers and add are not blocked; a
                        // RuntimeException from the target is swallowed so the worker thread keeps
                        // looping.
                        obj.target.run();
                        if( this.owner.debug ){
                            System.out.println( "Done thread: >>>> Queue size " + this.owner.nObjects );
                        }
                    } //try
                    catch( RuntimeException re){
                        // something wrong.
                    }
                }
                else if( this.owner.debug ){
                    System.out.println("==========================================================");
                    System.out.println( " >>>> No data to process obj null!!!" );
                    System.out.println("==========================================================");
                }

                try {
                    owner.cvFlag.getBusyFlag();
                    // Decremented only after the run, so nObjects counts requests in progress as
                    // well as queued ones; with two queued and one running it reads 3.
                    this.owner.nObjects--;
                    if (this.owner.nObjects == 0)
                        owner.cvEmpty.cvSignal();
                }
                finally {
                    owner.cvFlag.freeBusyFlag();
                }

                if (obj.lock != null) {
                    // notify wakes one thread waiting on this same object, so a waiter must
                    // synchronize on it and call wait.
                    synchronized (obj.lock) {
                        obj.lock.notify();
                    }
                }

                // Reset so the inner loop fetches a fresh request on the next pass.
                obj = null;

            }
        }
    }

    /**
     * Incremented in add and decremented by workers and removeThread, all while holding cvFlag;
     * addRequest, itemsQueued and isQueueEmpty read it without taking the flag.
     */
    int nObjects = 0;
    CondVar cvAvailable;
    CondVar cvEmpty;
    BusyFlag cvFlag;
    ThreadPoolThread[] poolThreads;
    boolean terminated = false;
    Vector objects;

    /**
     * Starts n workers immediately; with n of 0 requests are still accepted but never run.
     * maxQueueSize replaces the default of 250 and is the limit addRequest compares nObjects
     * against.
     */
    public ThreadPool(int n, int maxQueueSize) {
        cvFlag = new BusyFlag();
        cvAvailable = new CondVar(cvFlag);
        cvEmpty = new CondVar( cvFlag);
        objects = new Vector();

        queueSize = maxQueueSize;
        poolThreads = new ThreadPoolThread[n];

        for (int i = 0; i < n; i++) {
            if( this.debug ){
                System.out.println("==========================================================");
                System.out.println( " >>>> Created ThreadPoolThread : " +  i);
                System.out.println("==========================================================");
            }

            poolThreads[i] = new ThreadPoolThread(this, i);
            poolThreads[i].start();
        }

    }

    /**
     * Holding the flag means no add can interleave with shutdown; requests still in the Vector are
     * never run, and a worker that is busy finishes its current request before it sees shouldRun
     * cleared.
     */
    public void dispose() {
        try {
            cvFlag.getBusyFlag();
            terminated = true;
            for (int i = 0; i < poolThreads.length; i++) {
                poolThreads[i].shouldRun = false;
                poolThreads[i].interrupt();
            }
        }
        finally {
            cvFlag.freeBusyFlag();
        }
    }

    /**
     * After dispose this throws IllegalStateException, which addRequest catches and prints.
     */
    private void add(Runnable target, Object lock) {

        try {

            cvFlag.getBusyFlag();

            if (terminated)
                throw new IllegalStateException ("Thread pool has shutdown");

            objects.addElement(new ThreadPoolRequest(target, lock));
            nObjects++;
            cvAvailable.cvSignal();
        }

        finally
        {
            cvFlag.freeBusyFlag();
        }
    }

  public void removeThread(Runnable target){

    // Try to see if we have this thread in the stack
    ThreadPoolRequest t = new ThreadPoolRequest(target,null);
    try {
      cvFlag.getBusyFlag();
      if( objects.contains(t) ){
        System.out.println( " Remove a thread from Thread pool." );
        // removeElement drops only the first matching entry, so a target queued twice needs two
        // calls.
        objects.removeElement(t);
        nObjects--;
      }
    }
    finally {
      cvFlag.freeBusyFlag();
    }

  }
    /**
     * Adds a Runnable to the pool.  If the queue is full the request
     * is dropped.
     *
     * @param target The code to be run by the pool
     */
    public void addRequest( Runnable target) {
        try{
          // With the default limit of 250 and nObjects at 250 the request is dropped, with output
          // only when debug is on; the caller gets no signal that it was refused.
          if ( this.nObjects >= queueSize ){
            if( this.debug ){
              System.out.println("==========================================================");
              System.out.println(  currentFormattedTime( )+  " >>>> Queue full" );
              System.out.println("==========================================================");
            }
          }
          else{ // if
            if( this.nObjects < queueSize ){
              add( target, null );
              if( this.debug ){
                System.out.println( currentFormattedTime( ) +  " >>>> Queue size " + this.nObjects ) ;
              }
            }
          } // if
        }
        catch( RuntimeException re){

          // A RuntimeException, including the IllegalStateException after dispose, is printed here
          // and not rethrown.
          System.out.println( " ThreadPool RunTime Exception." ) ;
          re.printStackTrace();
        }
    }

    /** Returns the number of objects queued to be executed
     */
    public int itemsQueued() {
        return nObjects;
    }
    /** Returns the true if the pool is empty
     */
    public boolean isQueueEmpty() {
        if (nObjects == 0)
            return true;
        else
            return false;
    }
  /**
   * Formats the current time as hours, minutes and seconds, such as "14:05:09", for debug lines.
   */
  private String currentFormattedTime( ){
    String fdt = "HH:mm:ss";
    String sRet = "";
    SimpleDateFormat sdf = new SimpleDateFormat(fdt);
    sdf.setLenient(false);
    sRet = sdf.format( new Date() );
    return sRet;
  }
}
