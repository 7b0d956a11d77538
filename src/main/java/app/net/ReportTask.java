/*
 * Runnable that, when run and the owner is not stopped, passes target and text to the owner's
 * takeOverStatus.
 */
package app.net;

public final class ReportTask implements Runnable {
    private final Scheduler target;
    private final String text;
    final StandardShutdown owner;
    private final boolean essential;

    public ReportTask(StandardShutdown owner, Scheduler target, String text) {
        super();

        this.owner = owner;
        this.target = target;
        this.text = text;
        // Always true, so run always passes "so did essential " plus the target.
        this.essential = true;
    }

    public final void run() {
        if (!owner.isStopped())
            owner.takeOverStatus(target, text, essential ? "so did essential " + target : null);
    }
}
