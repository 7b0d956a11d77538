/*
 * Runs a TcpSelector's select loop on its own thread: each pass takes a pending RunQueue, waits in
 * select, then hands that queue and any ready keys to the component's main thread. Repeated select
 * failures and empty wakeups are handled by rebuilding the selector and re-registering every
 * channel; on exit the finally block closes the selector and schedules an ExitTask, which gets all
 * channels only for the fatal reason.
 */
package app.net;

import app.collect.Cursor;

import java.io.IOException;

/**
 * Runs the select loop of a TcpSelector and hands ready work over to the
 * component's main thread.
 */
public final class SelectThread extends OctoThread{

    SelectThread(TcpSelector factory) {
        super(factory.component.componentName + ":select", (byte) 0);
        this.factory = factory;
    }

    @Override
    public final void runTask() {

        // Stays NONE only if something throws before a reason is set; the finally block reports
        // whatever value it has.
        PrioritizedItem shutdownReason = KnownReasons.NONE;
        ChannelBase[] toClose;

        try {
            SystemLog.log("Select thread started for factory "
                    + factory.connectionFactory, 15, "TcpSel");

            boolean ok = rebuildSelector();
            if (!ok) {
                // The running flag is set on each fatal exit path before taking the fatal reason.
                factory.running = true;
                shutdownReason = TcpSelector.getFatalReason();
                return;
            }

            final long SPIN_RECOVERY_LIMIT = 1000;
            final int FAILURE_BACKOFF_LIMIT = 5;
            int spinAttempts = 0;

            int failureStreak = 0;

            for (; ; ) {

                if (!factory.isActive()) {
                    shutdownReason = KnownReasons.COMPLETED;
                    return;
                }

                RunQueue pendingTask;
                // The pending queue is taken and cleared under selectLock, with a wakeup on the
                // selector, so only this pass picks it up.
                synchronized (factory.selectLock) {
                    pendingTask = factory.pending;
                    if (pendingTask != null) {
                        TcpSelector.getSelector(factory).wakeup();
                        factory.pending = null;
                    }
                }

                try {
                    factory.readySet = TcpSelector.getSelector(factory).select();
                    // A successful select ends any failure streak.
                    failureStreak = 0;
                } catch (IOException e) {

                    // A failure after the factory went inactive counts as a normal end.
                    if (!factory.isActive()) {
                        shutdownReason = KnownReasons.COMPLETED;
                        return;
                    }

                    SystemLog.log(e, "Select failed for "
                            + TcpSelector.getSelector(factory) + ": ", 138, "TcpSel");
                    if (pendingTask != null) {
                        // The taken queue is still passed on, since it was already removed from
                        // the factory.
                        factory.component.scheduleMT(pendingTask);
                    }

                    failureStreak++;

                    // Five failures in a row end the thread with the fatal reason; a rebuild after
                    // a failure does not reset the count, only a successful select does.
                    if (failureStreak >= FAILURE_BACKOFF_LIMIT) {
                        SystemLog.log(failureStreak + " consecutive selector failures. Give up!", 10, "TcpSel");
                        factory.running = true;
                        shutdownReason = TcpSelector.getFatalReason();
                        return;
                    }

                    boolean reopened = rebuildSelector();
                    if (!reopened) {
                        factory.running = true;
                        shutdownReason = TcpSelector.getFatalReason();
                        return;
                    }

                    continue;
                }
                if (pendingTask != null) {
                    factory.component.scheduleMT(pendingTask);
                }

                // Ready work resets the spin count and hands the factory to the main thread, which
                // this thread waits for. If scheduling is refused, the thread ends with the normal
                // reason.
                if (factory.readySet.size() != 0) {
                    spinAttempts = 0;
                    if (factory.component.scheduleMT(factory)) {
                        factory.lock.acquire();
                        continue;
                    }
                    shutdownReason = KnownReasons.COMPLETED;
                    return;
                }

                // A select that returned with no ready keys counts as a spin; 1000 in a row, with
                // no ready work in between, trigger a selector rebuild.
                spinAttempts++;

                if (spinAttempts >= SPIN_RECOVERY_LIMIT) {
                    SystemLog.log("Selector is probably spinning. Recreate it "
                            + "as workaround for jdk bug", 10, "TcpSel");

                    boolean rebuilt = rebuildSelector();
                    if (!rebuilt) {
                        factory.running = true;
                        shutdownReason = TcpSelector.getFatalReason();
                        return;
                    }

                    spinAttempts = 0;
                    failureStreak = 0;
                }
            }
        } finally {
            // Only the fatal reason closes all registered channels; they are copied under
            // selectLock so the ExitTask gets a stable array.
            if (shutdownReason == TcpSelector.getFatalReason()) {
                synchronized (factory.selectLock) {
                    toClose = new ChannelBase[factory.keys.size()];
                    factory.keys.toArray(toClose);
                }
            } else {
                toClose = new ChannelBase[0];
            }

            // The selector can be null when a rebuild failed after closing the old one.
            if (TcpSelector.getSelector(factory) != null)
                TcpSelector.getSelector(factory).close();

            factory.component.scheduleMT(new ExitTask(this, toClose, shutdownReason));

            SystemLog.log(factory + ": select thread exits"
                    + " with status " + factory.describeStatus(), 15, "TcpSel");
        }
    }

    /**
     * Closes and clears the old selector, creates a new one outside the lock, then installs it and
     * re-registers every channel in factory.keys with its attachment and interest ops; returns
     * false only if creation throws IOException, leaving the factory without a selector.
     */
    private boolean rebuildSelector() {

        synchronized (factory.selectLock) {
            if (TcpSelector.getSelector(factory) != null) {
                TcpSelector.getSelector(factory).close();
                TcpSelector.setSelector(factory, null);
            }

            TcpSelector.setWakeup(factory, null);
        }

        AbstractSelector newSel;
        try {
            newSel = factory.connectionFactory.newSelector();
        } catch (IOException e) {
            SystemLog.log(e, "Could not create new selector!", 5, "TcpSel");
            return false;
        }

        synchronized (factory.selectLock) {
            TcpSelector.setSelector(factory, newSel);
            Cursor lookup = factory.keys.iterator();
            while (lookup.hasNext()) {
                ChannelBase ref = (ChannelBase) lookup.next();
                // The old key is cancelled before registering again; a null key from register
                // leaves that channel unregistered.
                if (ref.key != null)
                    ref.key.cancel();

                ref.key = ref.socket.register(TcpSelector.getSelector(ref.owner));
                if (ref.key != null) {
                    ref.key.attachment = ref;
                    ref.key.setInterestOps(ref.ops);
                }
            }
        }

        // The main thread is told about the new selector after registration finishes.
        factory.component.scheduleMT(new ReregisterTask(this, newSel));

        return true;
    }

    static TcpSelector factoryOf(SelectThread thread) {
        return thread.factory;
    }

    final TcpSelector factory;

}
