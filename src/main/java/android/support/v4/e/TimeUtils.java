package android.support.v4.e;

/**
 * Formats a millisecond duration into the shared 24-char buffer sFormatStr, serialized on lock
 * sFormatSync. For example, 93784005 gives +1d2h3m4s5ms.
 */
public final class TimeUtils {
    private static final Object sFormatSync;
    private static char[] sFormatStr;

    static {
        sFormatSync = new Object();
        sFormatStr = new char[24];
    }

    // Writes value (up to three digits) and suffix at pos; returns the next free position.
    private static int accumField(char[] out, int value, char suffix, int pos, boolean always) {
        if (always || value > 0) {
            int next;
            if (value > 99) {
                int hundreds = value / 100;
                out[pos] = (char) (hundreds + 48);
                next = pos + 1;
                value -= hundreds * 100;
            } else {
                next = pos;
            }
            // pos != next means a hundreds digit was written, which forces the tens digit so 105
            // keeps its zero.
            if (value > 9 || pos != next) {
                int tens = value / 10;
                out[next] = (char) (tens + 48);
                next++;
                value -= tens * 10;
            }
            value += 48;
            out[next] = (char) value;
            next++;
            out[next] = suffix;
            pos = next + 1;
        }
        return pos;
    }

    public static void formatDuration(long duration, StringBuilder builder) {
        synchronized (sFormatSync) {
            if (sFormatStr.length < 0) {
                sFormatStr = new char[0];
            }
            char[] buffer = sFormatStr;
            int length = 1;
            // Zero prints as just "0", with no sign or unit.
            if (duration == 0) {
                buffer[0] = '0';
            } else {
                int sign;
                if (duration > 0) {
                    sign = 43;
                } else {
                    sign = 45;
                    duration = -duration;
                }
                int millis = (int) (duration % 1000);
                int seconds = (int) Math.floor(duration / 1000);
                int days;
                if (seconds > 86400) {
                    days = seconds / 86400;
                    seconds -= days * 86400;
                } else {
                    days = 0;
                }
                int hours;
                if (seconds > 3600) {
                    hours = seconds / 3600;
                    seconds -= hours * 3600;
                } else {
                    hours = 0;
                }
                int minutes;
                if (seconds > 60) {
                    minutes = seconds / 60;
                    seconds -= minutes * 60;
                } else {
                    minutes = 0;
                }
                buffer[0] = (char) sign;
                int pos = accumField(buffer, days, 'd', 1, false);
                pos = accumField(buffer, hours, 'h', pos, pos != 1);
                pos = accumField(buffer, minutes, 'm', pos, pos != 1);
                // With no days, hours or minutes written, zero seconds are dropped, and length
                // serves as that flag here.
                if (pos == 1) {
                    length = 0;
                }
                pos = accumField(buffer, seconds, 's', pos, length != 0);
                int end = accumField(buffer, millis, 'm', pos, true);
                // The millis suffix is two chars: 'm' from the helper plus this 's'.
                buffer[end] = 's';
                length = end + 1;
            }
            // Appends while still holding the lock, since the next caller overwrites sFormatStr.
            builder.append(sFormatStr, 0, length);
        }
    }
}
