/*
 * Runs on the connector's component: it stores a fresh ConnectTimeoutTask as the item's token and
 * schedules it after the owner's timeout.
 */
package app.net;

/**
 * Posted on a connector's component when the limiter slows its job for a waiting one: the
 * connector gets the limiter's timeout to finish, after which it is stopped with 40132.
 */
final class ThrottleConnectorTask implements Runnable {
	private final DelayedStart item;

	ThrottleConnectorTask(DelayedStart item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.token = new ConnectTimeoutTask(item);
		item.connector.component.scheduleAfter(item.owner.timeout, item.token);
	}
}
