/*
 * Waits and signals use the CondVar's own monitor; the BusyFlag is freed and taken back around
 * each wait.
 */
package com.pelrarex.campussv.threading.dr8_5_70;

/**
 * A condition on a BusyFlag: cvWait frees the flag while it waits for cvSignal and holds it
 * again when it returns.
 */
public class CondVar {
    private BusyFlag flag;

    public CondVar(BusyFlag flag) {
        this.flag = flag;
    }

    public void cvWait() throws InterruptedException {
        int depth = 0;
        try {
            // The flag is freed and the wait begins under this monitor, so a cvSignal sent right
            // after the flag is freed cannot be missed. The finally takes the flag back to its old
            // depth even if the wait is interrupted.
            synchronized (this) {
                depth = flag.freeAll();
                wait();
            }
        } finally {
            flag.takeBack(depth);
        }
    }

    public synchronized void cvSignal() {
        notify();
    }
}
