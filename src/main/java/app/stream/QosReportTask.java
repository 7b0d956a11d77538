package app.stream;

/** Sends a delayed QoS update. */
public final class QosReportTask implements Runnable {

	final QosReporter owner;

	@Override
	public final void run() {
		// immediate false means the rate limit is checked again when the delay ends.
		QosReporter.runUpdate(this.owner);
	}

	QosReportTask(QosReporter owner) {
		this.owner = owner;
	}
}
