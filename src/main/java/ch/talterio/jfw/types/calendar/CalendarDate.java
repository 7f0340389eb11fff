package ch.talterio.jfw.types.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class CalendarDate extends GregorianCalendar {
	public CalendarDate() {
		super();
	}
	public CalendarDate(int year, int month, int dayOfMonth) {
		// month is zero-based as in GregorianCalendar: 0 is January.
		super(year, month, dayOfMonth);
	}
	/**
	 * Takes a date written as "dd.MM.yyyy", for example "24.12.2023".
	 */
	public void setFromString(String value) {
		try {
			// A new format on each call, as a SimpleDateFormat is not safe to share between
			// threads. It is lenient, so "32.01.2024" rolls over to 01.02.2024; the time of day
			// becomes midnight.
			setTime(new SimpleDateFormat("dd.MM.yyyy").parse(value));
		} catch (ParseException e) {
			// Only the message of the ParseException is kept.
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
