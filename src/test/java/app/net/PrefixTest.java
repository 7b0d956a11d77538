package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;

public class PrefixTest {
	private final SyncComponent c = SyncComponent.create(null, "prefix", 0);
	private final BlockingQueue<Integer> got = new LinkedBlockingQueue<Integer>();
	private TcpAddress base;

	{
		c.attach(new ManagedComponent(c) {
		});
	}

	@Before
	public void freeBase() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			base = new TcpAddress(new IpEndpoint(IpAddress.LOOPBACK_V4, s.getLocalPort()));
		}
	}

	private <T> T on(Callable<T> job) throws Exception {
		FutureTask<T> f = new FutureTask<T>(job);
		assertTrue(c.scheduleMT(f));
		return f.get(5, TimeUnit.SECONDS);
	}

	/** A listener for the prefix on the shared port; each connection it gets adds the prefix to got. */
	private Endpoint listen(final int prefix) throws Exception {
		return listen(new PrefixProtocol(base, prefix, null, (byte) 0), prefix);
	}

	/** A listener on the address; each connection it gets adds tag to got. */
	private Endpoint listen(final Protocol p, final int tag) throws Exception {
		final CountDownLatch bound = new CountDownLatch(1);
		Endpoint e = on(() -> {
			Endpoint l = p.createListener(c.sockets());
			l.setHandler((data, conn) -> got.add(tag));
			l.execute(bound::countDown);
			return l;
		});
		assertTrue(bound.await(5, TimeUnit.SECONDS));
		assertFalse(e.isStopped());
		return e;
	}

	/** Connects with the prefix through PrefixHandshake; the status it ends with. */
	private int connect(final int prefix) throws Exception {
		return connect(new PrefixProtocol(base, prefix, null, (byte) 0));
	}

	private int connect(final Protocol p) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		ConnectAttempt a = on(() -> p.createConnection(c.sockets(), ConnectionPlan.direct, null));
		on(() -> a.addStartRunnable(done::countDown));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return a.getId();
	}

	@Test
	public void listenersOnOnePortGetOnlyTheirPrefixUntilTheyStop() throws Exception {
		final Endpoint one = listen(1);
		final Endpoint two = listen(2);
		assertEquals(40001, connect(2));
		assertEquals(40001, connect(1));
		assertEquals(Integer.valueOf(2), got.poll());
		assertEquals(Integer.valueOf(1), got.poll());
		// No listener has prefix 3: the socket is closed before the echo.
		assertEquals(40103, connect(3));
		on(() -> {
			one.onStop(StopCause.STOP_CALLED);
			return null;
		});
		assertEquals(40103, connect(1));
		assertEquals(40001, connect(2));
		assertEquals(Integer.valueOf(2), got.poll());
		// The last listener gone, the dispatcher shuts down and frees the port.
		on(() -> {
			two.onStop(StopCause.STOP_CALLED);
			return null;
		});
		for (int i = 0; connect(2) != 40100; i++) {
			assertTrue(i < 100);
			Thread.sleep(50);
		}
		assertTrue(got.isEmpty());
		c.onStop(StopCause.STOP_CALLED);
	}

	/** Listeners with dispatcher-assigned prefixes echo them, so connections through their addresses complete. */
	@Test
	public void assignedPrefixListenersAnswerThroughTheirAddresses() throws Exception {
		final Endpoint one = listen(new PrefixProtocol(base), 10);
		final Endpoint two = listen(new PrefixProtocol(base), 11);
		assertEquals(40001, connect(two.protocol()));
		assertEquals(40001, connect(one.protocol()));
		assertEquals(Integer.valueOf(11), got.poll());
		assertEquals(Integer.valueOf(10), got.poll());
		assertEquals(40103, connect(2));
		assertTrue(got.isEmpty());
		c.onStop(StopCause.STOP_CALLED);
	}
}
