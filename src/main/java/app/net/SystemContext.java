package app.net;

import app.collect.ChainedHashMap;
import platform.java.Platform;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

/**
 * The system components are created in: its configuration, clock, socket factories, platforms and
 * settings, with a thread of its own and the background actions that run on it. The logger takes
 * its configuration from it (SystemLog.attach).
 */
public final class SystemContext implements Environment, ConfigEvent {
	final String group;
	final String program;
	private final XmlElement config;
	final StatsCollector stats;
	final TimeSource clock;
	final SocketFactory tcp;
	final Marker udp;
	/** Null when the configuration asks for no proxy. */
	final Platform proxy;
	final Platform platform;
	/** May be null. */
	public final ChainedHashMap settings;
	public final SyncComponent thread;
	public final BackgroundActions backgroundActions;

	public SystemContext(String group, String program, XmlElement config, StatsCollector stats, TimeSource clock,
			SocketFactory tcp, Marker udp, Platform proxy, Platform platform, ChainedHashMap settings) {
		this.group = group;
		this.program = program;
		this.config = config;
		this.stats = stats;
		this.clock = clock;
		this.tcp = tcp;
		this.udp = udp;
		this.proxy = proxy;
		this.platform = platform;
		this.settings = settings;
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
		SystemLog.log("Event " + event + " (" + detail + ") in " + program, 15, "SysCtx");
	}
}
