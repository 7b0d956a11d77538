package app.net;

import static org.junit.Assert.*;

import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import org.junit.Test;

public class AddressTest {
	@Test
	public void parseAndFormatBack() throws Exception {
		assertEquals("10.1.2.3", new IpAddress("10.1.2.3").toString());
		IpAddress v6 = new IpAddress("[2001:db8::1]");
		assertEquals("[2001:db8::1]", v6.textForm());
		assertEquals("1:2:3:4:5:6:7:0", new IpAddress("1:2:3:4:5:6:7::").toString());
		IpAddress mapped = new IpAddress("::ffff:10.0.0.1");
		assertTrue(mapped.isIpv4());
		assertEquals(new IpAddress("10.0.0.1"), mapped);
		assertEquals("0::ffff:a00:1", IpAddressCodec.formatAddress(IpAddressCodec.mapToIpv6(mapped.octets)));
		assertEquals(mapped, new IpAddress("0::ffff:a00:1"));
		assertTrue(new IpAddress("localhost").sameAs(IpAddress.LOOPBACK_V4));

		IpEndpoint e = ValueParser.parseDescriptor("127.0.0.1:7137");
		assertEquals(new IpEndpoint(IpAddress.LOOPBACK_V4, 7137), e);
		assertEquals("127.0.0.1:7137", e.toString());
		assertEquals("[2001:db8::1]:443", ValueParser.parseDescriptor("[2001:db8::1]:443").toString());
		assertNull(ValueParser.parseDescriptor("127.0.0.1:70000"));
	}

	@Test
	public void badAddressesFail() {
		for (String s : new String[] { "1.2.3", "1.2.3.256", "1::2::3", "1:2:3:4:5::6::7", "1:2:3", ":1::2",
				"12345::1", "g::1" }) {
			try {
				new IpAddress(s);
				fail(s);
			} catch (ValueFormatException expected) {
			}
		}
	}
}
