package ch.talterio.jfw.types.calendar;

import java.util.GregorianCalendar;

public class CalendarDate extends GregorianCalendar {
	public CalendarDate() {
		super();
	}
	public CalendarDate(int year, int month, int dayOfMonth) {
		super(year, month, dayOfMonth);
	}
	public void setFromString(String value) {
	}
}
