/*
 * Renders log records as text: formatPayload decodes a binary settings list into "key=value" pairs
 * joined by commas, and formatDisconnect prints a fixed-layout disconnect line.
 */
package app.net;

import app.buffer.ByteArrayBuffer;
import app.buffer.BufferException;
import app.buffer.CharArrayBuilder;
import app.buffer.Numbers;
import app.buffer.ValueFormatException;
import app.collect.ChainedHashMap;

public final class MessageFormatter extends LogFormatter implements EventHandler {

    public final void formatPayload(CharArrayBuilder b, EmptyPayload record) {
        try {
            byte[] data = record.payload;
            ByteArrayBuffer in = new ByteArrayBuffer(data);

            int version = in.readInt();
            // A version other than this constant raises ValueFormatException, which the catch
            // below turns into "<format error>"; nothing else is appended, as output only starts
            // after the whole list is parsed.
            if (version != 200605300)
                throw new ValueFormatException("Data had version " + version
                        + " while we have version " + 200605300);

            int rows = in.readInt();
            SettingsList settings = new SettingsList(rows);

            int count = in.readInt();
            for (int i = 0; i < count; ++i) {
                String key = in.readString();
                int ord = in.readInt();
                // Each entry is a string key, an int order value and one flag byte; a nonzero flag
                // means an 8-byte long follows, zero means a string.
                boolean leaf = in.read() != 0;

                if (leaf) {
                    long value;

                    ChainedHashMap map = settings.table;
                    // Inline bounds check: with readPos 10 and size 18 the long at bytes 10 to 17
                    // is read and readPos becomes 18; with size 17 it throws.
                    if (in.readPos + 8 > in.size) {
                        throw new BufferException("ByteArray cannot readLong()");
                    } else {
                        in.readPos += 8;
                        value = Numbers.readLongAt(in.data, in.readPos - 8);
                    }
                    map.put(key, new IndexedValue(ord, new Long(value)));
                } else {
                    String value = in.readString();
                    settings.table.put(key, new IndexedValue(ord, value));
                }

            }

            String[][] entries = settings.entries();

            for (int i = 0; i < entries.length; i++) {
                if (i != 0)
                    b.appendText(", ");
                b.appendText(entries[i][0]).appendChar('=').appendText(entries[i][1]);
            }

        } catch (ValueFormatException e) {
            b.appendText("<format error>");
        }
    }

    @Override
    public final void formatDisconnect(CharArrayBuilder b, DisconnectEntry cfg) {
        // Throws NullPointerException at once when cfg is null.
        cfg.getClass();
        b.appendText("Disconnect ");
        b.appendLong(0L);
        b.pushChar(' ');
        b.appendText(cfg.source);
        b.pushChar(' ');
        b.appendText(cfg.target);
        b.pushChar(' ');
        b.appendText(cfg.detail);
    }
}
