/*
 * Supplies the hooks that Diagnostics forwards to: a TCP socket factory over a NioFactory as
 * recorder, a UDP socket factory as sink, and stack-trace printing into a text builder.
 */
package util.xml;

import app.buffer.AbstractTextBuilder;
import app.buffer.BufferWriter;
import app.net.Marker;
import app.net.NioFactory;
import app.net.SocketFactory;
import app.net.TcpSocketFactory;
import app.net.UdpBufferSettings;
import app.net.UdpSocketFactory;
import util.xml.AbstractXmlNode;

import java.io.PrintWriter;

/**
 * Default implementation: prints throwables through a PrintWriter and provides the socket factories.
 */
public class DefaultDiagnostics extends DiagnosticsBase {
    @Override
    public final SocketFactory createRecorder() {
        return new TcpSocketFactory(new NioFactory());
    }

    @Override
    public final Marker createSink(AbstractXmlNode dst, int device) {
        return new UdpSocketFactory(new UdpBufferSettings(dst, device));
    }

    @Override
    public final void printThrowable(AbstractTextBuilder io, Throwable throwable) {
        // Autoflush is off, so the flush after printStackTrace is needed for the written text to
        // reach the builder through the BufferWriter.
        PrintWriter pw = new PrintWriter(new BufferWriter(io), false);
        throwable.printStackTrace(pw);
        pw.flush();
    }
}
