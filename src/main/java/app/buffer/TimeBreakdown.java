/*
 * Every field is computed once in the constructor. The static format builds one instance for a
 * fixed pattern, and the instance format walks a pattern one run of equal letters at a time.
 */
package app.buffer;

/**
 * Splits milliseconds two ways: as a duration (days, hours, minutes, seconds, millis) and, counted
 * from 1970-01-01 UTC, as a date. format writes them by pattern: y year, M month, d day of month,
 * D days, H hours, m minutes, s seconds, S milliseconds, z zone. A letter repeated n times is
 * zero-padded to n digits; 'quoted' text is copied as it is.
 */
public final class TimeBreakdown {
	public final long days;
	public final int hours, minutes, seconds, millis;
	private final long year;
	private final int month, dayOfMonth;

	public TimeBreakdown(long ms) {
		// floorDiv and floorMod keep the time of day in range for negative input: -1 ms gives days
		// -1 and 23:59:59.999.
		days = Math.floorDiv(ms, 86400000L);
		int rest = (int) Math.floorMod(ms, 86400000L);
		hours = rest / 3600000;
		minutes = rest / 60000 % 60;
		seconds = rest / 1000 % 60;
		millis = rest % 1000;
		// Proleptic Gregorian date from the day count, in 400-year eras starting on March 1.
		long era = Math.floorDiv(days + 719468, 146097);
		long dayOfEra = days + 719468 - era * 146097;
		long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
		long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
		// m counts months from March, 0 to 11. For ms 0, dayOfEra 135080 gives yearOfEra 369 and
		// dayOfYear 306, so m is 10, the day is 1 and the month is 1.
		int m = (int) ((5 * dayOfYear + 2) / 153);
		dayOfMonth = (int) (dayOfYear - (153 * m + 2) / 5 + 1);
		month = m < 10 ? m + 3 : m - 9;
		// January and February count in the era-year that began the March before, hence the added
		// 1: 369 + 4 * 400 + 1 = 1970.
		year = yearOfEra + era * 400 + (month <= 2 ? 1 : 0);
	}

	/**
	 * A point in time as full "yyyy-MM-dd HH:mm:ss.SSS" text.
	 */
	public static String format(long ms) {
		CharArrayBuilder sb = new CharArrayBuilder(23);
		new TimeBreakdown(ms).format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
		return sb.toString();
	}

	public void format(AbstractTextBuilder sb, String pattern) {
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '\'') {
				// An unclosed quote copies the rest of the pattern and ends the loop.
				int end = pattern.indexOf('\'', i + 1);
				if (end < 0)
					end = pattern.length();
				sb.appendRange(pattern, i + 1, end);
				i = end + 1;
				continue;
			}
			int n = 1;
			// The length of a run sets the width: "HH" with hours 7 gives "07".
			while (i + n < pattern.length() && pattern.charAt(i + n) == c)
				n++;
			long value;
			switch (c) {
			case 'y': value = year; break;
			case 'M': value = month; break;
			case 'd': value = dayOfMonth; break;
			case 'D': value = days; break;
			case 'H': value = hours; break;
			case 'm': value = minutes; break;
			case 's': value = seconds; break;
			case 'S': value = millis; break;
			case 'z':
				sb.appendText("UTC");
				i += n;
				continue;
			default:
				sb.appendRange(pattern, i, i + n);
				i += n;
				continue;
			}
			String digits = Long.toString(value);
			sb.appendRepeated('0', n - digits.length());
			sb.appendText(digits);
			i += n;
		}
	}
}
