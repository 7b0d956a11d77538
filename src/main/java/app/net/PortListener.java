/*
 * Callback that receives one port number, as an int, per report.
 */
package app.net;

/**
 * Told the port a peer reports.
 */
public interface PortListener {
    void onPort(int port);
}
