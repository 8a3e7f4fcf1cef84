package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;

/**
 * A date (year, month 1-12, day) or a time of day (hours, minutes) of a calendar event.
 * Serializable because a CalendarVisit holding it travels as an Intent extra.
 */
public class CalendarDateTime implements Serializable {

    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;

    public CalendarDateTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDateTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }
}
