/*
 * owner and count change only inside methods synchronized on the flag. Every waiter waits on that
 * same monitor, so each full release wakes one of them.
 */
package com.pelrarex.campussv.threading.dr8_5_70;

/**
 * A lock one thread holds at a time; the holder may take it again and frees it as often.
 */
public class BusyFlag {
    private Thread owner = null;
    private int count = 0;

    public synchronized void getBusyFlag() {
        Thread me = Thread.currentThread();
        boolean interrupted = false;
        // An interrupt does not end the wait. It is remembered and set again once the flag is
        // held, so the caller can still see it.
        while (owner != null && owner != me) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        owner = me;
        count++;
        if (interrupted)
            me.interrupt();
    }

    public synchronized void freeBusyFlag() {
        // A call from a thread that does not hold the flag is ignored.
        if (owner != Thread.currentThread())
            return;
        if (--count == 0) {
            owner = null;
            notify();
        }
    }

    // Frees the flag whatever the depth the holder took it to; returns that depth (for CondVar).
    synchronized int freeAll() {
        int depth = count;
        count = 0;
        owner = null;
        notify();
        return depth;
    }

    // Takes the flag back to the depth freeAll returned (for CondVar).
    void takeBack(int depth) {
        getBusyFlag();
        synchronized (this) {
            count = depth;
        }
    }
}
