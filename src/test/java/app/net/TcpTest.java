/*
 * Tests the TCP layer on SyncComponent workers. A loopback listener and a client connection are
 * set up by jobs posted to each component's worker, and every handler reports into the shared seen
 * queue, which the assertions read in order. The first test sends bytes, moves the accepted socket
 * to a third component partway through reading, then stops the components and checks that the
 * connection ended and the port was released. The second test uses a selector factory whose select
 * always fails and counts how many selectors are built.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.buffer.OctoBuffer;
import app.collect.ObjectCollection;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TcpTest {
	/**
	 * Worker threads add to this queue and the test thread drains it through next(), so each
	 * assertion takes the next event in arrival order and any extra event shifts all the ones
	 * after it.
	 */
	private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

	private static SyncComponent started(String name) {
		SyncComponent c = SyncComponent.create(null, name, 0);
		// An empty ManagedComponent is all the setup these tests give a component before posting
		// tasks to it.
		c.attach(new ManagedComponent(c) {
		});
		return c;
	}

	/** Runs the job on the component's worker and gives its result. */
	private static <T> T on(SyncComponent c, Callable<T> job) throws Exception {
		// The FutureTask lets the test thread block on the job's result. A refused schedule fails
		// at once, and a job that runs past 5 seconds makes get throw a TimeoutException.
		FutureTask<T> task = new FutureTask<T>(job);
		assertTrue(c.scheduleMT(task));
		return task.get(5, TimeUnit.SECONDS);
	}

	private String next() throws InterruptedException {
		// Gives null instead of blocking forever, so a missing event fails the assertion that
		// compares it.
		return seen.poll(5, TimeUnit.SECONDS);
	}

	private static OctoBuffer bytes(String text) {
		OctoBuffer b = new OctoBuffer();
		// Copies text.length() bytes of the default encoding; the strings here are ASCII, where
		// byte and char counts agree.
		b.writeBytes(text.getBytes(), 0, text.length());
		return b;
	}

	/** Reads into one buffer; reports, with the worker it ran on, what arrived by the end or at n bytes. */
	private void readOn(final SyncComponent c, final DuplexChannel conn, final OctoBuffer in, final int n) {
		conn.setRead(() -> {
			// A negative count marks the end of the stream. Otherwise bytes pile up in the buffer
			// until n are there: with n = 10, "hello" alone keeps waiting and "world" completes
			// the report.
			int got = conn.read(in);
			if (got < 0 || in.size() >= n) {
				// The prefixes record whether the callback ran off the given worker and whether
				// the end was seen, so one string checks both the thread and the data.
				seen.add((c.isWorkingThread() ? "" : "off worker ") + (got < 0 ? "end " : "") + new String(in.takeBytes()));
				// Clearing the callback stops further reports for this buffer; a later read needs
				// a new readOn.
				conn.clearRead(null);
			}
		});
	}

	@Test
	public void bytesSentToAListenerArriveOnItsWorkerAndMoveWithTheSocket() throws Exception {
		final SyncComponent server = started("tcps"), client = started("tcpc"), other = started("tcpo");
		final Endpoint listener = on(server, () -> {
			Endpoint e = new TcpAddress(new IpEndpoint(IpAddress.LOOPBACK_V4, 0)).createListener(server.sockets());
			e.setHandler((data, conn) -> {
				final OctoBuffer in = new OctoBuffer();
				conn.setRead(() -> {
					conn.read(in);
					// The first bytes are read here, the rest on the component the socket moves to.
					conn.moveTo(other, in, (moved, c2) -> readOn(other, c2, moved, 10));
				});
			});
			// Queued through execute after binding; "bound false" means the listener is live.
			e.execute(() -> seen.add("bound " + e.isStopped()));
			return e;
		});
		assertEquals("bound false", next());
		// Port 0 asked for any free port; the address read back after binding carries the real
		// port, which must be positive.
		final TcpAddress at = (TcpAddress) listener.protocol();
		assertTrue(at.address.port > 0);
		final TcpEndpoint attempt = on(client, () -> {
			TcpEndpoint t = at.createConnection(client.sockets(), ConnectionPlan.direct, null);
			t.addStartRunnable(() -> seen.add("connected " + t.isFinished()));
			return t;
		});
		// The start runnable reports whether the attempt had finished when it ran; true means it
		// ran on completion.
		assertEquals("connected true", next());
		final DuplexChannel conn = (DuplexChannel) attempt.getConnection();
		on(client, () -> conn.write(bytes("hello")));
		// The pause makes the two writes likely to arrive in separate reads. The first read
		// happens on server and the rest on other, and the joined string carries no "off worker"
		// prefix.
		Thread.sleep(100);
		on(client, () -> conn.write(bytes("world")));
		assertEquals("helloworld", next());
		// Stopping a component stops its selector: its sockets are closed and the listener's port
		// is free; the peer reads the end.
		on(client, () -> {
			// With n = 1, any byte or the end of the stream is reported, so "end " below expects
			// the close with no data.
			readOn(client, conn, new OctoBuffer(), 1);
			return null;
		});
		other.onStop(StopCause.STOP_CALLED);
		server.onStop(StopCause.STOP_CALLED);
		assertEquals("end ", next());
		// Polls 50 times, 20 ms apart (about one second), for the listener to report stopped
		// before its port is probed.
		for (int i = 0; i < 50 && listener.isStopped() == false; i++)
			Thread.sleep(20);
		try {
			// A connect to the freed port must be refused. If it succeeds, "still listening" is
			// queued and the final empty-queue check fails.
			new Socket("127.0.0.1", at.address.port).close();
			seen.add("still listening");
		} catch (ConnectException expected) {
		}
		client.onStop(StopCause.STOP_CALLED);
		// Nothing more may arrive, neither a second read report nor the listening marker.
		assertEquals(null, seen.poll(100, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aSelectorThatKeepsFailingIsRebuiltFourTimesThenShutsDown() throws Exception {
		// An array cell, so the anonymous factory can count the selectors it creates.
		final int[] opened = { 0 };
		final ConnectionFactory broken = new ConnectionFactory() {
			public Acceptor newAcceptor() throws IOException {
				throw new IOException("none");
			}

			public SocketConnection newConnection() throws IOException {
				return new NioFactory().newConnection();
			}

			public AbstractSelector newSelector() {
				opened[0]++;
				return new AbstractSelector(this) {
					public ObjectCollection select() throws IOException {
						// Every select throws, so each selector fails on its first poll.
						throw new IOException("select failed");
					}

					public AbstractSelector wakeup() {
						return this;
					}

					public void close() {
					}
				};
			}
		};
		final SyncComponent c = started("tcpf");
		// The lookup runs on the worker; selectors are created through the broken factory from
		// this call on.
		final TcpSelector sel = on(c, () -> (TcpSelector) c.sockets().lookup(new TcpSocketFactory(broken)));
		// Waits up to about one second for the selector to start shutting down.
		for (int i = 0; i < 50 && !sel.isShutdownStarted(); i++)
			Thread.sleep(20);
		// The id and the shutdown flag are compared as one string, so a failure shows both.
		assertEquals("40107 completed", sel.getId() + (sel.isShutdownStarted() ? " completed" : ""));
		// Five selectors are opened: the first one plus four rebuilds, after which the shutdown
		// starts.
		assertEquals(5, opened[0]);
		try {
			// Once the selector has shut down, wrapping a new connection on it must throw a
			// ConnectionException. Reaching the next line queues "wrapped" and fails the check
			// below.
			new TcpSocketWrapper(sel, broken.newConnection(), false);
			seen.add("wrapped");
		} catch (ConnectionException expected) {
		}
		assertEquals(null, seen.poll());
		c.onStop(StopCause.STOP_CALLED);
	}
}
