package app.net;

import app.buffer.ArrayUtil;
import app.buffer.BoundsException;
import app.buffer.OctoBuffer;
import app.buffer.ValueFormatException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Holds a 4- or 16-byte address whose text and hash are computed once, at construction.
 */
public final class IpAddress {
    private static final byte[] LOOPBACK_V4_BYTES;
    private static final byte[] LOOPBACK_V6_BYTES;
    public static final IpAddress ANY_V4;
    public static final IpAddress LOOPBACK_V4;
    public static final IpAddress LOOPBACK_V6;
    private static final byte[] ZERO_V4_BYTES;
    private static final byte[] ZERO_V6_BYTES;
    protected InetAddress cachedAddress;
    private final int hash;
    protected final byte[] octets;
    protected final String text;

    static {
        ZERO_V4_BYTES = new byte[4];
        ZERO_V6_BYTES = new byte[16];
        LOOPBACK_V4_BYTES = new byte[]{127, 0, 0, 1};
        LOOPBACK_V6_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        ANY_V4 = new IpAddress(ZERO_V4_BYTES);
        LOOPBACK_V4 = new IpAddress(LOOPBACK_V4_BYTES, false);
        LOOPBACK_V6 = new IpAddress(LOOPBACK_V6_BYTES, false);
    }

    private static boolean isAllZero(byte[] bytes) {
        for (byte value : bytes) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    private IpAddress(byte[] address, boolean copy) {
        // Lengths other than 4 or 16 are reported through Check.fail.
        if (address.length != 4 && address.length != 16) {
            Check.fail("Not an 4/16 byte ExampleIP, but " + address.length);
        }
        // All-zero input shares the static zero array of its length instead of keeping its own.
        if (isAllZero(address)) {
            this.octets = address.length == 4 ? ZERO_V4_BYTES : ZERO_V6_BYTES;
        } else if (address.equals(LOOPBACK_V4_BYTES)) {
            this.octets = LOOPBACK_V4_BYTES;
        } else if (address.equals(LOOPBACK_V6_BYTES)) {
            this.octets = LOOPBACK_V6_BYTES;
        } else if (copy) {
            this.octets = address.clone();
        } else {
            this.octets = address;
        }
        this.text = IpAddressCodec.formatAddress(address);
        this.hash = IpAddressCodec.bytesToInt(address);
    }

    public IpAddress(byte[] address) {
        this(address, true);
    }

    /**
     * Keeps the given InetAddress so toInetAddress need not rebuild it.
     */
    public IpAddress(InetAddress inetAddress) {
        this(inetAddress.getAddress(), false);
        this.cachedAddress = inetAddress;
    }

    public IpAddress(int i) {
        this(IpAddressCodec.intToBytes(i), false);
    }

    public IpAddress(String str) throws ValueFormatException {
        this(IpAddressCodec.parseAddress(str), false);
    }

    public final int writeTo(OctoBuffer byteBuffer) {
        int index = 0;
        long beginByte = byteBuffer.totalBytes + byteBuffer.size;
        byte[] bytes = this.octets;
        if (bytes.length == 4 && (this.hash >> 16) == -10) {
            bytes = IpAddressCodec.mapToIpv6(bytes);
        }
        // 16-byte forms are preceded by the short -10, and those 2 bytes count in bytesNeeded.
        int bytesNeeded = (bytes.length == 16 ? byteBuffer.writeShort(-10) : 0) + byteBuffer.writeBytesAll(bytes);
        // The written bytes must still lie between totalBytes and totalBytes+size, otherwise
        // BoundsException is thrown.
        if (byteBuffer.totalBytes > beginByte || byteBuffer.totalBytes + byteBuffer.size < bytesNeeded + beginByte) {
            throw new BoundsException(beginByte, bytesNeeded, byteBuffer.totalBytes, byteBuffer.totalBytes + byteBuffer.size);
        }
        // Walks the written range, split where the ring buffer wraps around.
        int start = byteBuffer.readPos + (int) (beginByte - byteBuffer.totalBytes);
        // One wrap in either direction brings start into 0..data.length-1.
        if (start >= byteBuffer.data.length) {
            start -= byteBuffer.data.length;
        }
        if (start < 0) {
            start += byteBuffer.data.length;
        }
        int firstPart = Math.min(byteBuffer.data.length - start, bytesNeeded);
        for (int i = 0; i < firstPart; i++) {
            byteBuffer.data[start + i] ^= 0;
        }
        if (firstPart != bytesNeeded) {
            for (; index < bytesNeeded - firstPart; index++) {
                byteBuffer.data[index] ^= 0;
            }
            return bytesNeeded;
        }
        return bytesNeeded;
    }

    /**
     * Built lazily from octets and then cached. UnknownHostException is rethrown unchecked.
     */
    public final InetAddress toInetAddress() {
        if (this.cachedAddress == null) {
            try {
                this.cachedAddress = InetAddress.getByAddress(this.octets);
            } catch (UnknownHostException exception) {
                throw new RuntimeException(exception);
            }
        }
        return this.cachedAddress;
    }

    public final boolean sameAs(IpAddress other) {
        boolean mismatch = true;
        // null gives false, and hash is compared first as a cheap early exit before the bytes.
        if (other != null && this.hash == other.hash && ArrayUtil.arraysEqual(this.octets, other.octets)) {
            mismatch = false;
        }
        return !mismatch;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IpAddress)) {
            return false;
        }
        IpAddress addr = (IpAddress) obj;
        // Uses the same hash and bytes as hashCode, so equal addresses hash alike.
        if (this.hash == addr.hash && ArrayUtil.arraysEqual(this.octets, addr.octets)) {
            return true;
        }
        return false;
    }

    public final boolean isIpv4() {
        return this.octets.length == 4;
    }

    public final String textForm() {
        // IPv6 text is bracketed, as in host:port notation.
        return isIpv4() ? this.text : "["+this.text+"]";
    }

    public final boolean isLoopback() {
        boolean z = true;
        if (isIpv4()) {
            // Any 127.x.x.x address counts as IPv4 loopback, but for IPv6 only the one loopback
            // address does.
            if (this.octets[0] != 127) {
                z = false;
            }
        } else {
            z = ArrayUtil.arraysEqual(this.octets, LOOPBACK_V6.octets);
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
