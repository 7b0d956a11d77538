/*
 * Provides seeded Random instances and crypto primitives through one shared DsaKeyFactory
 * instance.
 */
package app.net;

import app.buffer.BufferException;
import app.buffer.HashAccumulator;
import app.buffer.Numbers;
import app.buffer.ReadableByteBuffer;
import app.buffer.ValueFormatException;
import platform.java.PlatformInfo;

import java.util.Random;

public abstract class CryptoProvider {


    /**
     * Seeds one shared generator on the first call, then each call draws a long from it to seed a
     * new Random, so callers get separate instances; all of this runs under the lock.
     */
    public static Random newRandom() {
        synchronized (lock) {
            if (sharedRandom == null) {

                long seed;
                HashAccumulator h = new HashAccumulator();

                h.addLong(Numbers.random.nextLong());
                h.addLong(System.currentTimeMillis());
                h.addLong(PlatformInfo.current().getStamp());
                PlatformInfo.current();
                h.addLong(-1L);
                PlatformInfo.current();
                h.addLong(-1L);

                // Input still buffered in the accumulator is folded in before the hash words are
                // read.
                if (h.fill != 0) {
                    h.flush();
                }
                // The seed puts h2 in the upper 32 bits and XORs h3 over it.
                seed = (((long) h.h2) << 32) ^ (h.h3);

                sharedRandom = new Random(seed);
            }

            long seed = sharedRandom.nextLong();

            return new Random(seed);
        }

    }


    public static CryptoProvider getInstance() {
        return instance;
    }

    public static ReusableHasher newKeyPair() {

        try {
            // A checked ValueFormatException from the factory is rethrown unchecked; the null
            // argument means no key data is supplied.
            return (ReusableHasher) instance.newPrimitive((short) 276, null);
        } catch (ValueFormatException e) {
            throw new RuntimeException(e);
        }

    }

    public static ReusableHasher newCipher() {
        try {
            return (ReusableHasher) instance.newPrimitive((short) 12294, null);
        } catch (ValueFormatException e) {
            throw new RuntimeException(e);
        }

    }

    protected abstract SecretBase newPrimitive(short typeId, ReadableByteBuffer keys) throws BufferException;

    private static final CryptoProvider instance = new DsaKeyFactory();

    private static Random sharedRandom;
    private static final MonitorPool lock = MonitorPool.create("OctokeyRandom");

}
