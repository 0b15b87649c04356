/*
 * Lenient converters from strings to boxed numbers and dates, and from Integer to Boolean. Null,
 * empty or malformed input never throws: numbers fall back to zero and dates to the current time.
 */
package edu.dorreria.utils.json;

import java.util.Date;

/**
 * 描述Json中的各种数据类型
 */
public final class JsonType {
	public static final Long asLong(String s) {
		Long v = 0L;
		try {
			if (s != null && !"".equals(s)) {
				v = Long.parseLong(s);
			}
		} catch (NumberFormatException e) {
		}
		return v;
	}

	public static final Float asFloat(String s) {
		Float v = 0.F;
		try {
			if (s != null && !"".equals(s)) {
				v = Float.parseFloat(s);
			}
		} catch (NumberFormatException e) {
		}
		return v;

	}

	public static final Double asDouble(String s) {
		Double v = 0.0;
		try {
			if (s != null && !"".equals(s)) {
				v = Double.parseDouble(s);
			}
		} catch (NumberFormatException e) {
		}
		return v;

	}

	public static final Date asDate(String s) {
		Date d;
		try {
			if (s != null && !"".equals(s)) {
				// The text is read as epoch milliseconds, so "0" gives 1970-01-01 UTC. Every
				// fallback uses the time of the call.
				long l = Long.parseLong(s);
				d = new Date(l);
			} else {
				d = new Date();
			}
		} catch (NumberFormatException e) {
			d = new Date();
		}

		return d;
	}

	public static final Boolean asBoolean(Integer n) {
		Boolean v;

		// Any nonzero value, negatives included, gives true. Null gives false.
		if (n!=null && n!= 0) {
			v = true;
		} else {
			v = false;
		}

		return v;
	}

}
