/*
 * Captures today's date at construction and derives from it the cycle month for a given reset day
 * and the days left in the current month.
 */
package cn.zalrerix.model;

import java.util.Calendar;

public final class CalendarMonth {
    private int cycleMonth = -1;
    private int year = 1900;
    private int month;
    private int day;
 
    public CalendarMonth() {
        this(-1);
    }

    /**
     * Calendar months are zero-based. With reset day 15, 10 March (month 2) gives cycle month 1,
     * and a January date before the reset day gives -1. The no-arg form passes -1, so there
     * cycleMonth equals month.
     */
    public CalendarMonth(int resetDay) {
        Calendar cal = Calendar.getInstance();

        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        day = cal.get(Calendar.DAY_OF_MONTH);

        if (day >= resetDay) {
            cycleMonth = month;
        } else {
            cycleMonth = month - 1;
        }
    } 

    public int getCycleMonth() {
        return cycleMonth;
    }

    public int getYear() {
        return year;
    }

    public boolean isLeapYear() {
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    public int getDaysInMonth() {
        int days = 0;

        // Shifted to 1-based so the cases read as calendar months.
        switch( month+1 ) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            days = 31;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            days = 30;
            break;
        case 2:
            days = isLeapYear() ? 29 : 28;
            break;
        }

        return days;
    }

    public int getRemainingDays() {
        // Today is counted, e.g. the 30th of a 30-day month leaves 1.
        int remainingDays = getDaysInMonth() - day + 1;

        return remainingDays > 0 ? remainingDays : 1;
    }
 
}
