/*
 * Thread that runs a BlockingOp's compute() and always schedules a ShutdownHook with the outcome
 * on the component's main thread.
 */
package app.net;

public final class OpThread extends OctoThread {
    final BlockingOp owner;

    @Override
    public final void runTask() {
        PrioritizedItem reason = KnownReasons.NONE;

        try {
            try {
                reason = owner.compute();
            } catch (RuntimeException bummer) {
                // The exception becomes reason 40025 for the hook and is then rethrown.
                reason = ReasonFactory.newReason(40025, "Caught exception: "
                        + bummer.getMessage());

                throw bummer;
            }
        } finally {
            owner.component.scheduleMT(new ShutdownHook(this, reason));
        }
        // Reached only when compute returns normally; a rethrown exception skips it.
        BlockingOp.clearThread(owner);
    }

    OpThread(BlockingOp owner, String tag) {
        super(tag, (byte) 0);
        this.owner = owner;
    }

    static BlockingOp ownerOf(OpThread thread) {
        return thread.owner;
    }


}
