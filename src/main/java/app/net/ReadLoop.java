/*
 * Reads bounded chunks into the StreamReader's buffer and keeps its remaining and length counters
 * in step.
 */
package app.net;

// Reads until the expected byte count has arrived, the connection ends, or the reader shuts down.
public final class ReadLoop implements ReadHandler {
    final StreamReader reader;

    @Override
    public final void handle() {
        do {
            int count = StreamReader.connectionOf(this.reader).readBounded(StreamReader.bufferOf(this.reader), StreamReader.lengthOf(this.reader));
            // A negative count finishes the reader with 40103; reaching the expected total
            // finishes it with 40001.
            if (count < 0) {
                StreamReader.finish(this.reader, 40103);
                return;
            }
            if (count != 0) {
                // Both counters drop by the count: with remaining at 10, a 4-byte read leaves 6
                // and the loop reads again.
                StreamReader.setRemaining(this.reader, StreamReader.remainingOf(this.reader) - count);
                StreamReader.setLength(this.reader, StreamReader.lengthOf(this.reader) - count);
                if (StreamReader.remainingOf(this.reader) <= 0) {
                    StreamReader.finish(this.reader, 40001);
                    return;
                }
                continue;
            } else {
                if (StreamReader.remainingOf(this.reader) <= 0) {
                    StreamReader.finish(this.reader, 40001);
                }
                return;
            }
        } while (!this.reader.isRunning());
    }

    ReadLoop(StreamReader reader) {
        this.reader = reader;
    }
}
