package app.net;

import static org.junit.Assert.*;

import app.buffer.OctoBuffer;
import app.collect.Cursor;
import org.junit.Test;

public class NioTest {
	/** Selects until key k reports one of the bits in ops. */
	private static void await(AbstractSelector sel, SelectableKey k, int ops) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Cursor c = sel.select().iterator(); c.hasNext();)
				if (c.next() == k && (k.readyOps() & ops) != 0)
					return;
		}
		fail("not ready: " + ops);
	}

	@Test
	public void loopbackConnectAcceptWriteRead() throws Exception {
		ConnectionFactory f = new NioFactory();
		AbstractSelector sel = f.newSelector();
		Acceptor server = f.openAcceptor(new IpEndpoint(IpAddress.LOOPBACK_V4, 0), true);
		IpEndpoint at = server.getLocalAddress();
		assertTrue(at.port > 0 && at.host.isLoopback());
		server.setBlocking();
		SelectableKey sk = server.register(sel);
		sk.setInterestOps(1);
		SocketConnection client = f.newConnection();
		client.setBlocking();
		SelectableKey ck = client.register(sel);
		if (!client.connect(at)) {
			ck.setInterestOps(2);
			await(sel, ck, 2);
			assertTrue(client.finishConnect());
			ck.setInterestOps(0);
		}
		await(sel, sk, 1);
		SocketConnection peer = server.accept();
		assertEquals(client.getLocalAddress(), peer.getRemoteAddress());
		assertEquals(at, client.getRemoteAddress());

		OctoBuffer out = new OctoBuffer("hello".getBytes(), (byte) 0);
		assertEquals(5, client.write(out));
		assertEquals(0, out.size());
		client.shutdownOutput();
		peer.setBlocking();
		SelectableKey pk = peer.register(sel);
		pk.setInterestOps(4);
		OctoBuffer in = new OctoBuffer();
		while (in.size() < 5) {
			await(sel, pk, 4);
			assertTrue(peer.read(in, 100) > 0);
		}
		assertEquals("hello", new String(in.takeBytes()));
		await(sel, pk, 4);
		assertEquals(-1, peer.read(in, 100));

		peer.close();
		client.close();
		server.close();
		assertNull(server.register(sel));
		sel.close();
		try {
			sel.select();
			fail();
		} catch (SelectorClosedException expected) {
		}
	}

	@Test
	public void aHandlerThatDoesNothingIsDroppedWithItsInterest() {
		final int[] applied = { -1 };
		InterestSet set = new InterestSet(null) {
			protected void applyInterest(int mode) {
				applied[0] = mode;
			}
		};
		set.setRead(() -> {});
		set.setWrite(() -> set.addFlags(8));
		set.ready = 12;
		set.dispatch();
		assertEquals(8, applied[0]);
	}
}
