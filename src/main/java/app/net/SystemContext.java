/*
 * Holds what a system's components share: the configuration served by getConfig, optional
 * settings, and a socket system built on the TCP factory. It also owns a component named "system"
 * with priority 128, on which the background actions run.
 */
package app.net;

import app.collect.ChainedHashMap;
import platform.java.Platform;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

/**
 * The system components are created in: its configuration and settings, with a thread of its own
 * and the background actions that run on it. Components created in it make their sockets with its
 * TCP factory. Nothing reads the clock, UDP factory and platforms it is given, so it keeps none.
 * The logger takes its configuration from it (SystemLog.attach).
 */
public final class SystemContext implements Environment, ConfigEvent {
	final String program;
	private final XmlElement config;
	/** May be null. */
	public final ChainedHashMap settings;
	public final SyncComponent thread;
	public final BackgroundActions backgroundActions;
	final SocketSystem sockets;

	public SystemContext(String group, String program, XmlElement config, StatsCollector stats, TimeSource clock,
			SocketFactory tcp, Marker udp, Platform proxy, Platform platform, ChainedHashMap settings) {
		this.program = program;
		this.config = config;
		this.settings = settings;
		this.sockets = new SocketSystem(tcp);
		// The component is created before backgroundActions, which is built from this context.
		this.thread = SyncComponent.create(this, "system", 128);
		this.backgroundActions = new BackgroundActions(this);
	}

	@Override
	public AbstractXmlNode getConfig() {
		return config;
	}

	/** The component the background actions run as. */
	public ManagedComponent scheduler() {
		return backgroundActions;
	}

	public void notifyEvent(String event, String detail) {
		// Logs at level 15 with the tag SysCtx, for example "Event start (x) in prog".
		SystemLog.log("Event " + event + " (" + detail + ") in " + program, 15, "SysCtx");
	}
}
