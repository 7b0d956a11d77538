package app.net;

import app.buffer.ValueParser;
import app.io.JavaSockets;
import app.platform.NativeSupport;
import util.xml.AbstractXmlNode;

/**
 * Chooses between Java and platform sockets. The choice is made once per process.
 */
public final class SocketFactoryProvider {
	static private boolean configured;
	static private boolean useJavaSockets;

	static private boolean readUseJavaSockets(final AbstractXmlNode conf) {
		// After the first call, later conf objects are ignored.
		if (configured)
			return useJavaSockets;
		NativeSupport.check();
		// Defaults to true. UseJavaSockets overrides the default only when the key is present.
		useJavaSockets = true;
		if (conf.contains("UseJavaSockets")) {
			useJavaSockets = ValueParser.getBooleanOrDefault(conf, "UseJavaSockets", useJavaSockets);
			Log.print("Config says UseJavaSockets=" + useJavaSockets, 15, "Factory");
		}
		configured = true;
		return useJavaSockets;
	}

	public static SocketFactory createTcpFactory(final AbstractXmlNode conf) {
		SocketFactory res;
		if (readUseJavaSockets(conf)) {
			res = JavaSockets.tcpFactory();
			// If JavaSockets offers no TCP factory, the caller receives null.
			if (res == null) {
				Log.print("We want to use Java TCP sockets but they are not available", 15, "Factory");
				NativeSupport.check();
				res = null;
			}
		} else {
			// On the platform path this logs that platform sockets are unavailable and falls back
			// to Java sockets.
			NativeSupport.check();
			Log.print("We want to use platform TCP sockets but they are not available", 15, "Factory");
			res = JavaSockets.tcpFactory();
		}
		Log.print("TCP factory is " + res, 15, "Factory");
		return res;
	}

	public static UdpFactory createUdpFactory(final AbstractXmlNode conf, final int threads) {
		UdpFactory res;
		if (readUseJavaSockets(conf)) {
			res = JavaSockets.udpFactory(conf, threads);
			// If JavaSockets offers no UDP factory, the caller receives null.
			if (res == null) {
				Log.print("We want to use Java UDP sockets but they are not available", 15, "Factory");
				NativeSupport.check();
				res = null;
			}
		} else {
			NativeSupport.check();
			Log.print("We want to use platform UDP sockets but they are not available", 15, "Factory");
			// Falls back to Java UDP sockets and passes the same thread count on.
			res = JavaSockets.udpFactory(conf, threads);
		}
		Log.print("UDP factory is " + res, 15, "Factory");
		return res;
	}
}
