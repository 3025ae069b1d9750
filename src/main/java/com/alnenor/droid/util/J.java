/*
 * Small generic helpers for lists and strings.
 */
package com.alnenor.droid.util;

import com.alnenor.droid.data.DataUtils;

import java.util.ArrayList;

/**
 * Java helpers.
 */
public class J {

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

	/**
	 * The first value that is not empty, or the last value when all are.
	 */
	public static String firstNonEmpty(String... values) {
		for (String value : values) {
			if (DataUtils.isNotEmpty(value)) {
				return value;
			}
		}
		// At least one value must be passed; when all are empty, as with (null, " "), the last
		// one, " ", is returned as it is.
		return values[values.length - 1];
	}
}
