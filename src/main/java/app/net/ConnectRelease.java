/*
 * Releases a DelayedStart from its owner: removes it from the owner's three queues under the
 * owner's monitor, then removes its task from the connector's component and calls drain on the
 * owner.
 */
package app.net;

public final class ConnectRelease implements Runnable {
    final DelayedStart item;

    ConnectRelease(DelayedStart item) {
        this.item = item;
    }

    @Override
    public final void run() {
        synchronized (this.item.owner.monitor) {
            // The XOR is false when the item came out of none or two queues, so the check expects
            // it in exactly one.
            if (!(this.item.owner.waitQueue.removeElement(this.item) ^ this.item.owner.activeQueue.removeElement(this.item) ^ this.item.owner.limitQueue.removeElement(this.item))) {
                Check.isTrue(false, "exampleco.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
            }
        }
        this.item.connector.component.removeTask(this.item.token);
        this.item.owner.drain(null);
    }
}
