/*
 * String, date, view and path helpers shared by the data, form and rest code.
 */
package com.alnenor.droid.data;

import android.view.View;
import android.widget.TextView;

import com.alnenor.droid.rest.RestStatic;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

	public static boolean isEmpty(String value) {
		// Trims first, so a value of only spaces counts as empty.
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean notEmpty(String value) {
		return isNotEmpty(value);
	}

	public static String formatDateLongForGame(long millis) {
		// A full date with a short time, in the device's default locale and time zone.
		return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(new Date(millis));
	}

	/**
	 * The view must be a TextView, or the cast throws ClassCastException.
	 */
	public static void setUppercase(View textView) {
		((TextView) textView).setAllCaps(true);
	}

	/**
	 * The upper-case initials of the words of a title: "Springdale Bulldogs" gives "SB".
	 */
	public static String getAcronym(String title) {
		StringBuilder acronym = new StringBuilder();
		// Splitting the trimmed title on runs of whitespace gives no empty words unless the title
		// is blank; then the one empty piece is skipped and the result is "".
		for (String word : title.trim().split("\\s+")) {
			if (word.length() > 0) {
				acronym.append(word.charAt(0));
			}
		}
		return acronym.toString().toUpperCase(Locale.getDefault());
	}

	public static String directoryFromDataType(RestStatic.BarzDataType type) {
		// Locale.US keeps the result the same on every device: GAME gives "game", used as a path
		// directory.
		return type.name().toLowerCase(Locale.US);
	}
}
