/*
 * Receives the number of ready keys from each dispatch round.
 */
package app.net;

/**
 * Told the size of each ready set a TcpSelector dispatches.
 */
public interface SelectCounter {
	void count(int readyKeys);
}
