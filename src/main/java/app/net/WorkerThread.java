/*
 * Daemon thread that runs OctoThread tasks one after another for a WorkerPool. A state kept under
 * lock drives it: 0 waits for a task, 1 has one assigned, 2 is retired. assign stores a task and
 * wakes the loop. The loop runs the task, marks it done on its monitor, and puts the thread back
 * at the head of the pool's idle list. A thread that waits 30 seconds without work, or whose pool
 * has stopped, retires and removes itself from the pool.
 */
package app.net;

import app.collect.Node;
import app.collect.NodeList;
import app.platform.NativeSupport;

public final class WorkerThread extends Thread {
    private OctoThread task;
    /**
     * 0 means waiting, 1 means a task is assigned, 2 means retired. It is read and written only
     * under lock.
     */
    private int state;
    private boolean keepAlive = true;
    long lastActive;
    private final MonitorPool lock = MonitorPool.of(this);
    private final WorkerPool pool;

    WorkerThread(final WorkerPool _pool) {
        pool = _pool;
        // The priority comes from the pool. Thread.setPriority rejects values outside
        // MIN_PRIORITY..MAX_PRIORITY.
        setPriority(_pool.priority);
        // Idle workers do not keep the JVM alive.
        setDaemon(true);
        state = 0;
    }

    @Override public final void run() {
        try {
            NativeSupport.check();
            lastActive = -1L;
            try {
                NativeSupport.check();
            } catch (Throwable throwable) {
                System.err.println("In octothread (0): " + Errors.stackTrace(throwable));
            }
            while (true) {
                synchronized (lock) {
                    // Waits only in state 0. If assign already ran, the state is 1 and its notify
                    // is not missed.
                    if (state == 0) {
                        try {
                            // After 30000 ms without an assign, the state is still 0 and the
                            // thread retires below.
                            lock.wait(30000L);
                        } catch (InterruptedException iex) {
                            System.err.println("Unexpected interrupt in OctoThread: " + iex);
                        }
                    }
                    // no task was assigned while waiting: retire this thread
                    if (state != 1) {
                        // Once the state is 2, assign returns false, so the pool must pick another
                        // thread.
                        state = 2;
                        break;
                    }
                }
                try {
                    // Runs outside lock so that assign and getTask do not block during a long
                    // task.
                    task.runTask();
                } catch (Throwable throwable) {
                    Throwable tt = throwable;
                    // The cause of an initializer failure is logged instead of the wrapper.
                    if (tt instanceof ExceptionInInitializerError) {
                        tt = ((ExceptionInInitializerError)tt).getCause();
                    }
                    SystemLog.log(tt, "Caught on toplevel in reusablethread " + OctoThread.currentName(), 5, "octothread");
                    ShutdownHandler.handleUncaught(tt);
                }
                // interrupted() clears the flag, so an interrupt left by one task does not reach
                // the next.
                if (interrupted()) SystemLog.logWith("Terminated OctoThread was in interrupted state", null, 5, "octothread");
                final OctoThread task = this.task;
                // Waiters on the task's monitor are woken only after its state becomes 2.
                synchronized (task.monitor) {
                    task.runner.setName("Sleeping OctoThread");
                    task.state = 2;
                    task.monitor.notifyAll();
                }
                synchronized (lock) {
                    // The state returns to 0 before the thread rejoins the idle list. Otherwise an
                    // assign right after acquire would fail the waiting-state check.
                    this.task = null;
                    state = 0;
                }
                if (keepAlive) {
                    final WorkerPool pool = this.pool;
                    synchronized (pool.lock) {
                        // In a running pool the thread is linked at the head, which acquire takes
                        // first, so the most recently used thread is reused first.
                        if (pool.running) {
                            // put this thread at the front of the pool's idle list
                            final NodeList idle = pool.idle;
                            Node node = idle.newNode(this);
                            if (idle.head == null) {
                                idle.linkFirst(node);
                            } else {
                                // The list is a ring: head.prev is the last node, and the new node
                                // goes between it and the old head.
                                node.next = idle.head;
                                node.prev = idle.head.prev;
                                idle.head.prev.next = node;
                                idle.head.prev = node;
                                idle.head = node;
                            }
                        } else wakeUp();
                    }
                } else wakeUp();
            }
        } catch (Throwable throwable) {
            // Anything escaping the loop is printed to standard error, and the thread ends.
            System.err.println("In octothread (1): " + Errors.stackTrace(throwable));
        } finally {
            try {
                NativeSupport.check();
            } catch (Throwable throwable) {
                System.err.println("In octothread (2): " + Errors.stackTrace(throwable));
            }
            // Always drops this thread from the pool's lists, whatever ended the loop.
            pool.release(this);
        }
    }

    /**
     * Returns false for a retired thread. Assigning to a thread that already has a task fails the
     * check.
     */
    final boolean assign(final OctoThread _task) {
        synchronized (lock) {
            boolean accepted = true;
            if (state == 2) {
                accepted = false;
            } else {
                if (state != 0) Check.fail("Not in waiting state");
                task = _task;
                state = 1;
                // Wakes the run loop from its timed wait.
                lock.notify();
            }
            return accepted;
        }
    }

    private void wakeUp() {
        synchronized (lock) {
            // Retiring a thread that has a task assigned fails the check.
            if (state == 1) Check.fail("examplesoft.lang.ReuseableThread.java(ReuseableThread.java:100)");
            state = 2;
            lock.notify();
        }
    }

    final OctoThread getTask() {
        synchronized (lock) {
            // Null while the thread waits for work.
            return task;
        }
    }
}
