/*
 * Turns a long into display text with a unit chosen by the qualifier. Bit 0x200 asks for the
 * verbose form, and the bits kept by the mask 0x800001E0 pick the unit branch, so other bits are
 * ignored. Three branches call the method again with a cut-down qualifier, and Strings,
 * DurationFormat and TimeBreakdown do the number, duration and date work.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.buffer.DurationFormat;
import app.buffer.Strings;
import app.buffer.TimeBreakdown;

public final class QuantityFormat {
    public static String formatValue(long val, final int qualifier) {
        // The verbose bit lies outside the switch mask, so it combines with any unit. For example,
        // qualifier 0x220 selects case 32 in verbose form.
        final boolean verbose = (qualifier & 0x200) != 0;
        String r;
        switch (qualifier & 0x800001E0) {
            // Any masked value without its own case, including 0, prints the bare number.
            default:
                r = verbose ? Strings.formatWithSuffix(val) : Strings.formatLong(val);
                break;
            case 32:
                r = verbose ? DurationFormat.format(val) : DurationFormat.formatShort(val);
                break;
            case 64:
                if (verbose) {
                    final String t = Strings.formatWithSuffix(val);
                    // If the suffixed result ends in a letter, b/s is joined directly. If it ends
                    // in a digit, a space comes first.
                    r = Character.isLetter(t.charAt(t.length() - 1)) ? t + "b/s" : t + " b/s";
                } else r = Strings.formatLong(val) + " b/s";
                break;
            case 96:
                r = verbose ? Strings.formatWithSuffix(val) : Strings.formatLong(val);
                // Same joining rule for B: a trailing digit gets a space, and a trailing letter
                // does not.
                r = Character.isDigit(r.charAt(r.length() - 1)) ? r + " B" : r + 'B';
                break;
            case 128:
                // Zero prints as 0 with no unit, and 5 prints as 5 %.
                r = val == 0 ? "0" : val + " %";
                break;
            case 160:
                // The value is in millionths, 10000 per percent. Verbose traces: 250000 gives 25
                // %, 12000 gives 1.2 %, and 30000000 takes the /1 form.
                if (val == 0) {r = "0"; break;}
                String neg = "";
                if (val < 0) {
                    neg = "-";
                    val = -val;
                }
                if (verbose) {
                    if (val >= 10000000 && val % 1000000 == 0) {
                        r = neg + Strings.formatLong(val / 1000000) + "/1";
                        break;
                    }
                    if (val % 10000 == 0) {
                        r = neg + val / 10000 + " %";
                        break;
                    }
                    if (val % 1000 == 0) {
                        val /= 1000;
                        r = neg + val / 10 + "." + val % 10 + " %";
                        break;
                    }
                }
                // From 1000 to 1000000 the value prints as a percent with four fraction digits, so
                // non-verbose 10050 gives 1.0050 %. In verbose form trailing zeros are dropped, so
                // 10500 gives 1.05 %. Smaller or larger values fall through to ppm.
                if (val >= 1000 && val <= 1000000) {
                    final int ival = (int) val;
                    String ifra = Integer.toString(ival % 10000);
                    // zero padding to four fraction digits
                    final String pad = "000".substring(ifra.length() - 1);
                    // pad is taken before trimming, so leading fraction zeros survive the trim.
                    if (verbose)
                        while (ifra.endsWith("0")) ifra = ifra.length() > 1 ? ifra.substring(0, ifra.length() - 1) : "";
                    r = neg + ival / 10000 + "." + pad + ifra + " %";
                    break;
                }
                r = neg + Strings.formatLong(val) + " ppm";
                break;
            case 0x80000020:
                // Only the verbose bit is kept, so the inner call reaches the default branch
                // before /h is appended.
                r = formatValue(val, qualifier & 0x200) + "/h";
                break;
            case 384:
                r = val == 0 ? "0" : val + " permille";
                break;
            case 0x80000060:
                // Integer division truncates, so 36 reaches case 256 as 10, which is ten
                // thousandths, before /s is appended.
                r = formatValue(5 * val / 18, qualifier & 0x200 | 0x100) + "/s";
                break;
            case 0x80000040:
                // A negative value is formatted by its magnitude with the same qualifier and gains
                // a leading minus.
                if (val < 0) r = "-" + formatValue(-val, qualifier);
                else {
                    // Traces: 125 gives 2.08/m through the character table, verbose 120 gives 2/m,
                    // and verbose 126 gives 2.1/m.
                    int seconds = (int) (val % 60);
                    final String minutes = Strings.formatLong(val / 60);
                    if (seconds == 0 && verbose) r = minutes + "/m";
                    else {
                        final int tenths = seconds % 6;
                        seconds /= 6;
                        if (tenths == 0 && verbose) r = minutes + "." + (char) ('0' + seconds) + "/m";
                        else r = minutes + "." + (char) ('0' + seconds) + "023578"
                                    .charAt(tenths) + "/m";
                    }
                }
                break;
            case 224:
                // Verbose picks the shortest pattern that still shows every nonzero field:
                // milliseconds, else seconds, else date only when hours and minutes are both zero,
                // else minutes.
                if (verbose) {
                    final CharArrayBuilder sb = new CharArrayBuilder(24);
                    final TimeBreakdown at = new TimeBreakdown(val);
                    at.format(sb, at.millis != 0 ? "yyyy-MM-dd HH:mm:ss.SSS" :
                            at.seconds != 0 ? "yyyy-MM-dd HH:mm:ss" :
                                    at.hours == 0 && at.minutes == 0 ? "yyyy-MM-dd" :
                                            "yyyy-MM-dd HH:mm");
                    r = sb.toString();
                } else r = TimeBreakdown.format(val);
                break;
            case 256:
                // The value is in thousandths. Traces: non-verbose -1500 gives -1.500 and 1005
                // gives 1.005. Verbose 1500 gives 1.5, 1050 gives 1.05, and 2000 gives the
                // suffixed whole number.
                if (val == 0) {r = "0"; break;}
                CharArrayBuilder text = new CharArrayBuilder(32);
                if (val < 0) {
                    val = -val;
                    text.pushChar('-');
                }
                final int mil = (int) (val % 1000);
                val /= 1000;
                if (verbose && mil == 0)
                    text.append(Strings.formatWithSuffix(val));
                else
                    text.append(Strings.formatLong(val));
                if (mil != 0) {
                    text.pushChar('.');
                    // The inner else belongs to the mil % 100 test and the outer else to the
                    // verbose test, so non-verbose fractions always get three digits.
                    if (verbose && mil % 10 == 0) if (mil % 100 != 0) {
                        if (mil < 100) text.pushChar('0');
                        text.writeInt(mil / 10);
                    } else text.writeInt(mil / 100);
                    else {
                        if (mil < 100) text.pushChar('0');
                        if (mil < 10) text.pushChar('0');
                        text.writeInt(mil);
                    }
                }
                r = text.toString();
                break;
        }
        return r;
    }
}
