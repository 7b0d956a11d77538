/*
 * Reads UDP send and receive buffer sizes from XML and fills in defaults. On shutdown it marks
 * itself closed and closes its listeners.
 */
package app.net;

import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;

public final class UdpBufferSettings implements ElementContainer {

	private final ListenerSet listeners = new ListenerSet();
	private int[] bufferSizes;
	private boolean closed;

	/*-------------------------------------------------------------------------*/

	public UdpBufferSettings(final AbstractXmlNode xml, int index) {
		final int[] sizes = {ValueParser.getIntOrDefault(xml,  "UdpSendBuffer", -1), ValueParser.getIntOrDefault(xml, "UdpRecvBuffer", -1)};

		// -1, the parse default, is replaced. Index 1 gets 65536 bytes for send and 131072 for
		// receive; any other index gets 5242880 for both.
		if (index == 1) {
			if (sizes[0] == -1) sizes[0] = 65536;
			if (sizes[1] == -1) sizes[1] = 131072;
		} else {
			if (sizes[0] == -1) sizes[0] = 5242880;	
			if (sizes[1] == -1) sizes[1] = 5242880;
		}

		bufferSizes = sizes;
	}

	@Override
	public final synchronized void shutdown() {
		closed = true;
		listeners.closeAll();
	}
}
