package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ConnectTest {
	private final SyncComponent c = SyncComponent.create(null, "connect", 0);

	{
		c.attach(new ManagedComponent(c) {
		});
	}

	private <T> T on(Callable<T> job) throws Exception {
		FutureTask<T> f = new FutureTask<T>(job);
		assertTrue(c.scheduleMT(f));
		return f.get(5, TimeUnit.SECONDS);
	}

	/** Runs the start on the worker and waits until the component has completed. */
	private <T extends StandardShutdown> T completed(Callable<T> start) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		T task = on(start);
		on(() -> task.addStartRunnable(done::countDown));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return task;
	}

	/** The first port of the connector's sequence that a plain socket can bind on loopback. */
	private static int firstFree() {
		for (int port = 7137;; port += 300) {
			try (ServerSocket s = new ServerSocket()) {
				s.setReuseAddress(false);
				s.bind(new InetSocketAddress("127.0.0.1", port));
				return port;
			} catch (Exception taken) {
			}
		}
	}

	private int portOf(Connector connector) {
		return ((TcpAddress) Connector.connectionOf(connector).protocol()).address.port;
	}

	@Test
	public void connectorBindsFirstFreePortOfItsSequenceAndTheNextOneSkipsIt() throws Exception {
		int expected = firstFree();
		Connector a = completed(() -> {
			Connector n = new Connector(c.sockets(), IpAddress.LOOPBACK_V4, new SequenceGenerator());
			n.start();
			return n;
		});
		assertTrue(a.isFinished());
		assertEquals(expected, portOf(a));
		expected = firstFree();
		Connector b = completed(() -> {
			Connector n = new Connector(c.sockets(), IpAddress.LOOPBACK_V4, new SequenceGenerator());
			n.start();
			return n;
		});
		assertTrue(b.isFinished());
		assertTrue(portOf(b) > portOf(a));
		assertEquals(expected, portOf(b));
		c.onStop(StopCause.STOP_CALLED);
	}

	@Test
	public void connectToClosedPortFails() throws Exception {
		final int port;
		try (ServerSocket s = new ServerSocket(0, 1, IpAddress.LOOPBACK_V4.toInetAddress())) {
			port = s.getLocalPort();
		}
		ConnectAttempt e = completed(() -> {
			Protocol to = new TcpAddress(new IpEndpoint(IpAddress.LOOPBACK_V4, port));
			SocketContext ctx = c.sockets();
			return to.createConnection(ctx, new ProxyDescriptor(ctx.system).createHandler(to), null);
		});
		assertFalse(e.isFinished());
		assertEquals(40100, e.getId());
		assertNotNull(e.getSource());
		c.onStop(StopCause.STOP_CALLED);
	}

	@Test
	public void limiterStartsAtMostItsLimitAndTimesOutTheOldestForAWaitingOne() throws Exception {
		final ConnectionLimiter limiter = new ConnectionLimiter(2, 200);
		final List<TcpEndpoint> started = Collections.synchronizedList(new ArrayList<TcpEndpoint>());
		final CountDownLatch third = new CountDownLatch(3);
		final TcpEndpoint[] e = new TcpEndpoint[3];
		final int[] most = new int[1];
		final TcpAddress to = new TcpAddress(new IpEndpoint(IpAddress.LOOPBACK_V4, 9));
		on(() -> {
			for (int i = 0; i < 3; i++) {
				final TcpEndpoint mine = e[i] = new TcpEndpoint(c.sockets(), to, null);
				limiter.enqueue(mine, () -> {
					started.add(mine);
					int running = 0;
					for (TcpEndpoint s : started)
						running += s.isStopped() ? 0 : 1;
					most[0] = Math.max(most[0], running);
					third.countDown();
				});
			}
			return null;
		});
		assertTrue(third.await(5, TimeUnit.SECONDS));
		assertEquals(2, most[0]);
		assertEquals(40132, e[0].getId());
		assertFalse(e[1].isStopped() || e[2].isStopped());
		assertEquals(e[2], started.get(2));
		c.onStop(StopCause.STOP_CALLED);
	}
}
