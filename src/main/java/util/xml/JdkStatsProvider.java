/*
 * Exposes JVM memory and collector figures as indexed entries for Diagnostics.statusString.
 * Indices 0 to 5 are heap and non-heap used, max and committed from JdkDiagnostics.memoryBean.
 * From 6 on, each collector in JdkDiagnostics.gcBeans takes a count/time pair, followed by a
 * summed gc-total pair when there are two or more collectors. getLabel, getOffset and getSize must
 * keep this same index layout.
 */
package util.xml;

import app.net.StreamInfo;

import java.lang.management.MemoryUsage;

/**
 * Retrieve memory statistics and garbage collector statistics through the JDK MemoryMXBean & GarbageCollectorMXBeans.
 */
public final class JdkStatsProvider implements StreamInfo {
    @Override
    public final String getName() {
        return "jdk";
    }

    @Override
    public final int count() {
        int gcCount = JdkDiagnostics.gcBeans.length;
        // Zero collectors give 6 entries. One gives 6+2 = 8, with no total because it would repeat
        // the single pair. Three give 6+(3+1)*2 = 14, the last two being gc-total.count and
        // gc-total.time.
        return 6 + (gcCount == 0 ? 0 : gcCount == 1 ? 2 : (gcCount + 1) * 2);
    }

    @Override
    public final String getLabel(int index) {
        String r;
        switch (index) {
            case 0: r = "heap.used"; break;
            case 1: r = "heap.max"; break;
            case 2: r = "heap.committed"; break;
            case 3: r = "perm.used"; break;
            case 4: r = "perm.max"; break;
            case 5: r = "perm.committed"; break;
            default: {
                String suffix;
                // Even distances from 6 are counts and odd ones times. For example, index 9 gives
                // suffix "time" and gcIndex 1, so the label reads "gc.<second collector
                // name>.time".
                switch ((index - 6) % 2) {
                    case 0: suffix = "count"; break;
                    case 1: suffix = "time"; break;
                    default: suffix = String.valueOf(index);
                }

                int gcIndex = (index - 6) / 2;
                // A gcIndex at or past the collector count is the gc-total pair; with two
                // collectors, indices 10 and 11 become gc-total.count and gc-total.time.
                r = gcIndex < JdkDiagnostics.gcBeans.length ? "gc." + JdkDiagnostics.gcBeans[gcIndex].getName() + "." + suffix :
                    "gc-total." + suffix;
            }
        }

        return r;
    }

    @Override
    public final long getOffset(int index) {
        long r;
        // statusString casts this value to int as the format for QuantityFormat and skips any
        // entry whose 0x40000 bit is set. Used, max/committed, count and time entries each get
        // their own value here.
        switch (index) {
            case 0:
            case 3: r = 4294967392L; break;
            case 1:
            case 2:
            case 4:
            case 5: r = 96L; break;
            default: {
                switch ((index - 6) % 2) {
                    case 0: r = 16L; break;
                    case 1: r = 48L; break;
                    default: r = 0;
                }

            }
        }

        return r;
    }

    @Override
    public final long getSize(int index) {
        // Long.MIN_VALUE stays when no case fills r. An example is a negative index whose
        // (index-6)%2 is -1, and statusString skips such entries.
        long r = Long.MIN_VALUE;
        MemoryUsage usage;
        switch (index) {
            case 0:
            case 1:
            // Each call takes a fresh MemoryUsage snapshot, so the used, max and committed figures
            // of one status line can come from different moments.
            case 2: usage = JdkDiagnostics.memoryBean.getHeapMemoryUsage(); break;
            case 3:
            case 4:
            case 5: usage = JdkDiagnostics.memoryBean.getNonHeapMemoryUsage(); break;
            default: {
                switch ((index - 6) % 2) {
                    case 0: {
                        int gcIndex = (index - 6) / 2;
                        if (gcIndex < JdkDiagnostics.gcBeans.length) {
                            r = JdkDiagnostics.gcBeans[gcIndex].getCollectionCount();
                        } else {
                            // total
                            r = 0;
                            for (int i = 0; i < JdkDiagnostics.gcBeans.length; i++) {
                                long c = JdkDiagnostics.gcBeans[i].getCollectionCount();
                                // Totals add only non-negative figures, because a collector
                                // reports -1 when the value is undefined. For example, counts 3,
                                // -1 and 5 sum to 8.
                                if (c >= 0) {
                                    r += c;
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        int gcIndex = (index - 6) / 2;
                        if (gcIndex < JdkDiagnostics.gcBeans.length) {
                            r = JdkDiagnostics.gcBeans[gcIndex].getCollectionTime();
                        } else {
                            // total
                            r = 0;
                            for (int i = 0; i < JdkDiagnostics.gcBeans.length; i++) {
                                long c = JdkDiagnostics.gcBeans[i].getCollectionTime();
                                if (c >= 0) {
                                    r += c;
                                }
                            }
                        }
                        break;
                    }
                }
                // Collector entries leave usage null, so the block below keeps r as computed
                // above.
                usage = null; break;
            }
        }

        if (usage != null) {
            switch (index) {
                case 0: // heap.used
                case 3: // perm.used
                    r = usage.getUsed(); break;
                case 1: // heap.max
                case 4: // perm.max
                    // getMax may be -1 when no maximum is defined, and that value is returned
                    // unchanged.
                    r = usage.getMax(); break;
                case 2: // heap.committed
                case 5: // perm.committed
                    r = usage.getCommitted(); break;
                default: throw new RuntimeException(String.valueOf(index));
            }
        }

        return r;
    }
}
