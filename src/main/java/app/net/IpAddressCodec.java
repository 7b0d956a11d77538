/*
 * Converts between IP address text and byte arrays, and between 4-byte addresses and ints. For
 * IPv6, parseAddress rewrites a trailing dotted quad into two hex groups by calling itself, then
 * splits the text on colons and fills a 16-byte array; formatAddress reverses both forms.
 * mappedPrefix links the two families: parseAddress shrinks an IPv4-mapped result to 4 bytes and
 * mapToIpv6 builds it back.
 */
package app.net;

import app.buffer.ArrayUtil;
import app.buffer.BufferException;
import app.buffer.CharArrayBuilder;
import app.buffer.HashAccumulator;
import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;
import app.buffer.Strings;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;

public class IpAddressCodec {


    private static AddressCache ipAddressCacheV4 = null;
    private static AddressCache ipAddressCacheV6 = null;
    private static final MonitorPool ipTag = MonitorPool.get("IP");

    /**
     * Accepts "localhost" in any case, dotted IPv4, or IPv6 with optional brackets, "::" and a
     * trailing dotted quad. IPv4 and IPv4-mapped IPv6 give 4 bytes, other IPv6 gives 16. For
     * "localhost" the octets array of IpAddress.LOOPBACK_V4 itself is returned.
     */
    public static byte[] parseAddress(String str) throws ValueFormatException {
        byte[] addr;

        // Callers must not modify the array returned for localhost, because every later caller
        // would see the change.
        if (str.equalsIgnoreCase("localhost")) {
            addr = IpAddress.LOOPBACK_V4.octets;
        } else {

            // Only a matched pair of brackets is removed, so "[::1" keeps its bracket and fails
            // when "[" is read as hex.
            if (str.startsWith("[") && str.endsWith("]"))
                str = str.substring(1, str.length() - 1);
            // Any colon means IPv6; the last colon is used so that a dotted quad after it can be
            // found.
            int colon = str.lastIndexOf(':');
            if (colon >= 0) {
                if (str.indexOf('.') > colon) {
                    int v4Bits = bytesToInt(parseAddress(str.substring(colon + 1)));
                    str = str.substring(0, colon + 1) + Integer.toHexString(v4Bits >>> 16)
                            + ":" + Integer.toHexString(v4Bits & 65535);
                }

                // A leading or trailing "::" is cut to one colon, so exactly one empty segment
                // marks the gap. "::" alone is all zeros.
                if (str.startsWith("::")) {
                    // Cutting "::" alone to ":" would leave nothing but empty segments, so the
                    // all-zero result is returned directly.
                    if (str.length() == 2) {
                        return new byte[16];
                    }
                    // Dropping one colon turns "::1" into ":1", whose split gives one empty
                    // segment followed by "1".
                    str = str.substring(1);
                } else if (str.startsWith(":")) {
                    // A single leading colon, as in ":1:2", has no matching empty group and is
                    // refused.
                    throw new ValueFormatException("An IP address cannot start with colon");
                } else if (str.endsWith("::")) {
                    str = str.substring(0, str.length() - 1);
                }

                String[] segments = Strings.splitString(str, ':', true);
                String inWork = null;

                if (segments.length > 8) {
                    throw new ValueFormatException("\"" + str + "\" has too many colons to be an IPv6 address");
                }

                byte[] v6Addr = new byte[16];
                // number of 16-bit groups still to be filled in by an empty segment ("::")
                int gap = 8 - segments.length;
                // cursor is the byte index in v6Addr of the next group; it advances by 2 per
                // group.
                int cursor = 0;
                try {
                    for (int i = 0; i < segments.length; ++i) {
                        inWork = segments[i];
                        if (segments[i].length() == 0) {
                            // The empty segment stands for gap + 1 zero groups. For "1::2" there
                            // are three segments and gap is 5, so the cursor jumps from 2 to 14
                            // and "2" fills the last group. A second "::" is refused.
                            if (gap < 0) {
                                throw new ValueFormatException("\"" + str + "\" has more than one \"::\"");
                            }
                            cursor += (gap + 1) * 2;
                            // Setting gap to -1 marks the "::" as used, so a second empty segment
                            // meets the check above.
                            gap = -1;
                        } else {
                            // Parsed as hex, so "ff" gives 255, while "g1" throws
                            // NumberFormatException, which is caught below.
                            int val = Integer.parseInt(segments[i], 16);

                            // Integer.parseInt accepts a sign and any length, so "-1" and "10000"
                            // must be rejected here.
                            if (val < 0 || val > 65535) {
                                throw new ValueFormatException("\"" + inWork + "\" has too many bits");
                            }

                            // Each group is stored big-endian: "abcd" puts 0xab at cursor and 0xcd
                            // at cursor + 1.
                            v6Addr[cursor] = (byte) (val >> 8);
                            v6Addr[cursor + 1] = (byte) val;
                            cursor += 2;
                        }
                    }
                } catch (NumberFormatException bummer) {
                    throw new ValueFormatException("\"" + inWork + "\" is not a valid hex number");
                }

                // A positive gap means there was no "::" and fewer than eight groups.
                if (gap > 0) {
                    // Reached for, say, "1:2:3", where three groups leave gap at 5.
                    throw new ValueFormatException(str + " is too short for an IPv6 address");
                }

                // Ten zero bytes then ff ff is the IPv4-mapped form, and only the last four bytes
                // are kept.
                addr = ArrayUtil.prefixEqual(v6Addr, mappedPrefix, mappedPrefix.length)
                        ? new byte[4] : v6Addr;
                // When the prefix matched, bytes 12 to 15 are copied, so "::ffff:a00:1" yields
                // 10.0.0.1.
                if (addr != v6Addr)
                    System.arraycopy(v6Addr, mappedPrefix.length, addr, 0, 4);
            } else {
                // Without a colon the text is read as dotted decimal, so "1.2.3" gives three parts
                // and is refused.
                String[] indices = Strings.splitString(str, '.', true);
                if (indices.length != 4) {
                    throw new ValueFormatException("\nWhile parsing \"" + str
                            + "\":\nA dotted-decimal IP adress must have 4 components.");
                }

                addr = new byte[4];
                for (int i = 0; i < 4; ++i) {
                    // A value such as 256 is refused by the range check below, which keeps each
                    // part to one byte.
                    int octet = ValueParser.parseInt(indices[i]);
                    if (octet < 0 || octet > 255) {
                        throw new ValueFormatException("\nWhile parsing \"" + str
                                + "\":\nDotted-decimal component '" + indices[i] + "' is not a byte");
                    }
                    addr[i] = (byte) octet;
                }
            }

        }
        return addr;
    }

    /**
     * Formats 4 bytes as dotted decimal and 16 bytes as hex groups. Any other length yields an
     * empty string. Only the first run of at least two zero groups becomes "::", and groups 0 and
     * 7 are never elided, so 1:0:0:0:0:0:0:1 gives "1::1" but 0:0:0:0:0:0:0:1 gives "0::1".
     */
    public static String formatAddress(byte[] addr) {
        CharArrayBuilder b = new CharArrayBuilder(40);

        if (addr.length == 4) {
            b.writeInt(addr[0] & 255).pushChar('.')
                    .writeInt(addr[1] & 255).pushChar('.')
                    .writeInt(addr[2] & 255).pushChar('.')
                    .writeInt(addr[3] & 255);
        } else if (addr.length == 16) {
            int[] words = new int[8];
            for (int i = 0; i < 8; ++i) {
                words[i] = ((addr[i * 2] & 0xff) << 8) + (addr[i * 2 + 1] & 0xff);
            }

            // wasZero is true while inside the run being elided; doneElision stops a second run
            // from being shortened.
            boolean doneElision = false;
            boolean wasZero = false;
            for (int i = 0; i < 8; ++i) {
                if (words[i] == 0 && i != 0 && i != 7) {
                    if (wasZero) {
                        continue;
                    }
                    // words[i + 1] can be read here because i is at most 6 at this point.
                    if (!doneElision && i != 7 && words[i + 1] == 0) {
                        b.appendText("::");
                        wasZero = true;
                        continue;
                    }
                }
                // The first group after the run takes no colon, since "::" already supplied the
                // separator.
                if (wasZero) {
                    doneElision = true;
                    wasZero = false;
                } else {
                    if (i != 0) {
                        b.pushChar(':');
                    }
                }
                // toHexString gives lower-case digits with no leading zeros, so 0x0a00 prints
                // "a00".
                b.appendText(Integer.toHexString(words[i]));
            }
        }

        return b.toString();
    }

    /**
     * Big-endian: the high byte comes first.
     */
    public static byte[] intToBytes(int i) {
        // Each shift-and-mask takes one byte, so 0x0A000001 gives {10, 0, 0, 1}.
        return new byte[]{(byte) ((i >> 24) & 255), (byte) ((i >> 16) & 255), (byte) ((i >> 8) & 255), (byte) (i & 255)};
    }

    /**
     * Four bytes are read back as a big-endian int, the inverse of intToBytes. Any other length is
     * hashed, so that result cannot be turned back into an address.
     */
    public static int bytesToInt(byte[] addr) {
        int ret;
        if (addr.length == 4) {
            ret = (((addr[0] + 256) & 255) << 24) + (((addr[1] + 256) & 255) << 16) + (((addr[2] + 256) & 255) << 8) + (((addr[3] + 256) & 255));
        } else {
            // Other lengths, such as 16 bytes, are folded into a HashAccumulator in this order:
            // the length first, then single ints until its fill is 0, then blocks of three ints,
            // then the remaining ints, a short and a byte.
            HashAccumulator h = new HashAccumulator();
            ReadableByteBuffer array = new OctoBuffer(addr, (byte) 0);
            try {
                int left = array.size();
                h.addInt(left);
                for (; h.fill != 0 && left >= 4; left -= 4) {
                    h.addInt(array.readInt());
                }
                for (; left >= 12; left -= 12) {
                    h.h1 = h.h1 + array.readInt();
                    h.h2 = h.h2 + array.readInt();
                    h.h3 = h.h3 + array.readInt();
                    h.mix3();
                }
                for (; left >= 4; left -= 4) {
                    h.addInt(array.readInt());
                }
                if (left >= 2) {
                    h.addChar((char) array.readShort());
                }
                if ((left & 1) != 0) {
                    h.addChar((char) (array.readByte()));
                }
            } catch (BufferException e) {
                throw new RuntimeException(e);
            }
            ret = h.value();
        }
        return ret;
    }


    /**
     * Builds the ::ffff:a.b.c.d form from the first four bytes of addr.
     */
    static byte[] mapToIpv6(byte[] addr) {
        // The result is always a new 16-byte array, and only bytes 0 to 3 of addr are read.
        byte[] newAddr = new byte[16];
        System.arraycopy(mappedPrefix, 0, newAddr, 0, mappedPrefix.length);
        System.arraycopy(addr, 0, newAddr, 12, 4);
        return newAddr;
    }

    /**
     * mappedPrefix is shared by parseAddress, which tests for it, and mapToIpv6, which writes it;
     * it must not be changed.
     */
    private static final byte[] mappedPrefix;

    static {
        // Ten zero bytes followed by two 0xff bytes.
        mappedPrefix = new byte[12];
        mappedPrefix[10] = (byte) 255;
        mappedPrefix[11] = (byte) 255;
    }


}
