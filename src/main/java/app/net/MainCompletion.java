package app.net;

public final class MainCompletion implements Runnable {
    final ComponentWorker worker;

    MainCompletion(ComponentWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        // Dispatches mainComponent as the "main" event. It logs only when dispatch returns true,
        // and reads the callback's status after dispatch.
        if(SyncComponent.dispatchEvent(ComponentWorker.componentOf(this.worker), ComponentWorker.componentOf(this.worker).mainComponent, "main")) {
            SystemLog.log(ComponentWorker.componentOf(this.worker) + " shuts down with status " + ComponentWorker.componentOf(this.worker).mainComponent.getStatusText() + " because main operation (" + ComponentWorker.componentOf(this.worker).mainComponent + ") completed with that status", 15, "syncts");
        }
    }
}
