/*
 * Encodes bytes as text with a power-of-two alphabet, through the BASE64, HEX and URL_SAFE
 * instances, and converts strings to bytes and back as UTF-8 or hex. The constructor derives bits
 * per character, a mask, a reverse lookup table and a padding block size from the alphabet and pad
 * char, and encodeBytes streams the input bits through an int queue. The static block runs after
 * BASE64 and HEX are built and before URL_SAFE. Hex decoding does not use the lookup table:
 * decodeHex inserts colons and parseColonHex parses each part with Integer.parseInt.
 */
package app.buffer;

import app.net.Check;
import app.net.SystemLog;

import java.io.UnsupportedEncodingException;

public final class BaseCodec {

	public static final BaseCodec BASE64 = new BaseCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
	public static final BaseCodec HEX = new BaseCodec("0123456789ABCDEF", '=');

	/**
	 * Only the first limit bytes of input are encoded.
	 */
	private String encodeBytes(byte[] input, int limit)
	{
		if(limit < 0 || limit > input.length)
			throw new IllegalArgumentException("Illegal beginIndex or endIndex");
		int retLen;
		{
			int bits = (limit + 0) * 8;
			// Output length is the bit count divided by bitsPerChar, rounded up, then padded to a
			// multiple of blockSize; one byte in BASE64 gives 8 bits, 2 data chars and 2 pad
			// chars, for 4 in all.
			int requiredBits = (bits + (bitsPerChar-1)) / bitsPerChar;
			retLen = requiredBits;
			if(blockSize != 0)
			{
				int residue = requiredBits % blockSize;
				if(residue != 0)
					retLen += blockSize-residue;
			}
		}
		char[] s = new char[retLen];
		int queue = 0;
		int bitsInQ = 0;
		int dst = -1;
		for(int a = 0; a < limit; a++)
		{
			int in = input[a] & 0xFF; // No negative bytes
			queue = queue << 8 | in;
			bitsInQ += 8;
			// bitsInQ is at least 8 on entry, so each input byte yields at least one char; only
			// the low bitsInQ + bitsPerChar bits are ever read, so bits that shift out of the int
			// do not matter.
			while(true)
			{
				dst++;
				bitsInQ -= bitsPerChar;
				char c = alphabet[queue >> bitsInQ & mask];
				s[dst] = c;
				if(bitsInQ < bitsPerChar)
					break;
			}
		}
		// Leftover bits are shifted up to fill one last char, with zeros in its low bits.
		if(bitsInQ != 0)
		{
			dst++;
			int shift = bitsPerChar-bitsInQ;
			char c = alphabet[(queue << shift) & mask];
			s[dst] = c;
		}
		// Fills the remaining slots with padChar; when blockSize is 0 the array is already full
		// and no padding is added.
		while(true)
		{
			dst++;
			if(dst == s.length)
				break;
			s[dst] = padChar;
		}
		return new String(s);
	}

	private BaseCodec(String s, char padChar)
	{
		int bitsPerEncodedUnit;
		{
			// Computes floor(log2(length)) by shifting the length left in steps of 16, 8, 4 and 2
			// while its top bits are zero; 64 ends at 6 and 16 at 4.
			int i = s.length();
			if(i == 0)
				bitsPerEncodedUnit = -1;
			else
			{
				int n = 0;
				if((i & ~0xFFFF)==0)
				{
					n += 16;
					i <<= 16;
				}
				if((i & ~0xFFFFFF)==0)
				{
					n += 8;
					i <<= 8;
				}
				if((i & ~0x0FFFFFFF)==0)
				{
					n += 4;
					i <<= 4;
				}
				if((i & ~0x3FFFFFFF)==0) {
					n += 2;
					i <<= 2;
				}
				bitsPerEncodedUnit = 30-n;
				if((i & ~0x7FFFFFFF)!=0)
					bitsPerEncodedUnit++; // Adjust the answer
			}
		}
		this.bitsPerChar = bitsPerEncodedUnit;
		this.mask = (1 << bitsPerEncodedUnit)-1;
		// Only alphabets whose length is a power of two pass this check.
		if(s.length() != 1 << bitsPerEncodedUnit)
			Check.fail("examplecorp.util.misc.StringCodec.java(StringCodec.java:83)");
		this.alphabet = s.toCharArray();
		this.decodeTable = new byte[128];
		for(int a = 0; a < 128; a++)
			decodeTable[a] = -1;
		for(int a = 0; a < alphabet.length; a++)
		{
			char c = alphabet[a];
			// Every alphabet char must be below 128 and must appear only once.
			if(c >= decodeTable.length || decodeTable[c] != -1)
				Check.fail("examplecorp.util.misc.StringCodec.java(StringCodec.java:91)");
			decodeTable[c] = (byte)a;
		}
		this.padChar    = padChar;
		// There is no padding when padChar is UNUSED_C or when bitsPerChar is itself a power of
		// two, as with HEX at 4 bits; 6-bit alphabets pad to blocks of 4 chars and all others to
		// blocks of 8.
		this.blockSize = padChar == UNUSED_C                         ? 0 :
			         (bitsPerEncodedUnit & (bitsPerEncodedUnit-1)) == 0 ? 0 :
			         bitsPerEncodedUnit == 6                            ? 4 :
			         8;
	}

	private final char[] alphabet;

	private final int bitsPerChar;

	private final int mask;

	private final int blockSize;

	private final byte[] decodeTable;

	private final char padChar;

	private static final char UNUSED_C = (char)0xFFFF; // Do not use this symbol for encoding

	public static byte[] toBytes(String input)
	{
		try
		{
			int len = input.length();
			// Pure ASCII input is copied one char per byte through the deprecated getBytes(int,
			// int, byte[], int); any char above 0x7F switches the whole string to UTF-8.
			for(int n = 0; n < len; n++)
				if(input.charAt(n) > '\u007F')
					return input.getBytes(Strings.UTF8);
			byte[] ret = new byte[len];
			input.getBytes(0, len, ret, 0);
			return ret;
		}
		catch(UnsupportedEncodingException e)
		{
			SystemLog.log(e, "Cannot convert string to "+Strings.UTF8, 5, "StringMisc");
			// Falls back to the platform default charset if UTF-8 is rejected.
			return input.getBytes();
		}
	}

	public static String encodeBase64(byte[] data)
	{
		return BASE64.encodeBytes(data, data.length);
	}

	public static String encodeHex(byte[] data)
	{
		return data == null ? null : HEX.encodeBytes(data, data.length);
	}

	private static byte[] parseColonHex(String str)
	{
		if (str == null)
			return null;
		// Empty parts are dropped, so "0a::0b" gives two bytes; any part that is not hex, or lies
		// outside 0 to 0xFF, makes the whole result null.
		String[] parts = Strings.splitString(str, ':', false);
		byte[] bytes = new byte[parts.length];
		for(int a = 0; a < parts.length; a++)
		{
			int n;
			try { n = Integer.parseInt(parts[a], 16); }
			catch(NumberFormatException e) { return null; }
			if(n < 0 || n > 0xFF)
				return null;
			bytes[a] = (byte) n;
		}
		return bytes;
	}

	public static String toUtf8String(byte[] data)
	{
		return decodeUtf8(data, 0, data.length);
	}

	public static String decodeUtf8(byte[] data, int index, int count)
	{
		if(count == 0)
			return "";
		// A single byte with the high bit set sends the whole range through the UTF-8 decoder; if
		// that throws, the loop exits and falls through to the one-char-per-byte path.
		for(int n = index; n < index + count; n++)
			if(data[n] < 0)
				try
				{
					return new String(data, index, count, Strings.UTF8);
				}
				catch(UnsupportedEncodingException e)
				{
					SystemLog.log(e, "Cannot convert string from "+Strings.UTF8, 5, "StringMisc");
					break;
				}
		// Each byte becomes one char with a zero high byte
		return new String(data, 0, index, count);
	}

	public static byte[] decodeHex(String s)
	{
		// Text without colons, as encodeHex gives it, holds two digits per byte.
		if(s != null && s.indexOf(':') < 0 && s.length() % 2 == 0)
			s = s.replaceAll("(..)(?!$)", "$1:");
		// Odd-length text without colons reaches here whole, so "ABC" parses as 0xABC and gives
		// null.
		return parseColonHex(s);
	}

	static
	{
		// Each lowercase letter gets the value of its uppercase form where one exists, so both
		// cases map to the same digit in HEX's table.
		for(int n = (int)'a'; n <= (int)'z'; n++)
			if(n < HEX.decodeTable.length && HEX.decodeTable[n] < 0)
				HEX.decodeTable[n] = HEX.decodeTable[n-0x20];
	}

	public static final BaseCodec URL_SAFE = new BaseCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-", UNUSED_C);

}
