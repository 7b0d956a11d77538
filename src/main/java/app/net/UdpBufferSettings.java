package app.net;

import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;

public final class UdpBufferSettings implements ElementContainer {

	private final ListenerSet lock = new ListenerSet();
	private int[] bufferSizes;
	private boolean closed;

	/*-------------------------------------------------------------------------*/

	public UdpBufferSettings(final AbstractXmlNode xml, int index0) {
		// -1 marks a missing setting, replaced with a default below.
		final int[] temp = {ValueParser.getIntOrDefault(xml,  "UdpSendBuffer", -1), ValueParser.getIntOrDefault(xml, "UdpRecvBuffer", -1)};

		// Index 1 defaults to 64 KiB send and 128 KiB receive; any other index to 5 MiB each.
		if (index0 == 1) {
			if (temp[0] == -1) temp[0] = 65536;
			if (temp[1] == -1) temp[1] = 131072;
		} else {
			if (temp[0] == -1) temp[0] = 5242880;	
			if (temp[1] == -1) temp[1] = 5242880;
		}

		bufferSizes = temp;
	}

	@Override
	public final synchronized void shutdown() {
		closed = true;
		lock.closeAll();
	}
}
