package com.brabeza;

import java.util.Date;

import net.sf.mpxj.Day;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.TimeUnit;

/**
 * A calendar of the project: its working days and working time.
 */
public class CalendarWrapper {

    private final ProjectCalendar calendar;

    private final ProjectLoader loader;

    public CalendarWrapper(ProjectCalendar calendar, ProjectLoader loader) {
        this.calendar = calendar;
        this.loader = loader;
    }

    /**
     * The default calendar, for files that hold none
     */
    public CalendarWrapper(ProjectLoader loader) {
        this(new ProjectFile().addDefaultBaseCalendar(), loader);
    }

    public String getName() {
        return calendar.getName();
    }

    /**
     * @param day day of the week, 1 (Sunday) to 7
     */
    public boolean getWorkingDay(int day) {
        return calendar.isWorkingDay(Day.getInstance(day));
    }

    /**
     * @return the working time between the two dates, in days
     */
    public TaskValue getRangeValue(Date start, Date end) {
        return new TaskValue(calendar.getWork(start, end, TimeUnit.MINUTES), loader);
    }
}
