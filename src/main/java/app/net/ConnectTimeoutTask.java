/*
 * Logs that the timed-out connector is being stopped, then fails it with code 40132.
 */
package app.net;

public final class ConnectTimeoutTask implements Runnable {
    final DelayedStart item;

    ConnectTimeoutTask(DelayedStart item) {
        this.item = item;
    }

    @Override
    public final void run() {
        SystemLog.log("TcpConnectorLimiter stops " + this.item.connector + " due to timeout", 15, "TCPConLimt");
        this.item.connector.failWithCode(40132);
    }
}
