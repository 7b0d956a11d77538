/*
 * Creates the TCP and UDP socket factories according to the UseJavaSockets setting. The setting is
 * read from the first configuration passed in and cached in static fields, so later calls ignore
 * their own conf. In every branch the factory comes from Diagnostics, and the outcome is logged at
 * level 15.
 */
package app.net;

import app.buffer.ValueParser;
import app.platform.NativeSupport;
import util.xml.AbstractXmlNode;
import util.xml.Diagnostics;

public final class SocketFactoryProvider {
	static private boolean configured;
	static private boolean useJavaSockets;

	static private boolean readUseJavaSockets(final AbstractXmlNode conf) {
		// Cached after the first call, so a different conf passed later has no effect.
		if (configured)
			return useJavaSockets;
		NativeSupport.check();
		// Without the attribute, the Java-socket path is chosen.
		useJavaSockets = true;
		if (conf.attribute("UseJavaSockets") != null) {
			useJavaSockets = ValueParser.getBooleanOrDefault(conf, "UseJavaSockets", useJavaSockets);
			SystemLog.log("Config says UseJavaSockets=" + useJavaSockets, 15, "Factory");
		}
		configured = true;
		return useJavaSockets;
	}

	public static SocketFactory createTcpFactory(final AbstractXmlNode conf) {
		SocketFactory res;
		if (readUseJavaSockets(conf)) {
			res = Diagnostics.getRecorder();
			// A null recorder is logged but still returned, so callers must handle null.
			if (res == null) {
				SystemLog.log("We want to use Java TCP sockets but they are not available", 15, "Factory");
				NativeSupport.check();
			}
		} else {
			// This branch logs unavailability first and then uses the same recorder source as the
			// Java path.
			NativeSupport.check();
			SystemLog.log("We want to use platform TCP sockets but they are not available", 15, "Factory");
			res = Diagnostics.getRecorder();
		}
		SystemLog.log("TCP factory is " + res, 15, "Factory");
		return res;
	}

	public static Marker createUdpFactory(final AbstractXmlNode conf, final int threads) {
		Marker res;
		if (readUseJavaSockets(conf)) {
			// Same pattern as TCP, with a sink built from conf and the thread count. A null sink
			// is returned as is.
			res = Diagnostics.createSink(conf, threads);
			if (res == null) {
				SystemLog.log("We want to use Java UDP sockets but they are not available", 15, "Factory");
				NativeSupport.check();
			}
		} else {
			NativeSupport.check();
			SystemLog.log("We want to use platform UDP sockets but they are not available", 15, "Factory");
			res = Diagnostics.createSink(conf, threads);
		}
		SystemLog.log("UDP factory is " + res, 15, "Factory");
		return res;
	}
}
