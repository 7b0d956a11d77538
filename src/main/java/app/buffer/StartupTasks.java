/*
 * Wraps a settings map in a Runnable whose run writes one log line naming the settings, or
 * "(none)" when the map is null. create is the only way to build one.
 */
package app.buffer;

import app.collect.ChainedHashMap;
import app.net.SystemLog;

/**
 * The tasks a system runs on its thread once it has started: they log the settings it starts with.
 */
public final class StartupTasks implements Runnable {
	private final ChainedHashMap settings;

	private StartupTasks(ChainedHashMap settings) {
		this.settings = settings;
	}

	/** The settings may be null. */
	public static Runnable create(ChainedHashMap settings) {
		return new StartupTasks(settings);
	}

	@Override
	public final void run() {
		SystemLog.log("System starts with settings " + (settings == null ? "(none)" : settings.toString()), 15, "SysCtx");
	}
}
