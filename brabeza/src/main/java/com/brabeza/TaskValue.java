/*
 * Holds one double, 0.0 unless a constructor sets it, derived from an MPXJ duration, a date range
 * or a plain number.
 */
package com.brabeza;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.Duration;
import net.sf.mpxj.TimeUnit;

/**
 * One number of a task: a duration or working time in days, or a cost.
 */
public class TaskValue {

    private double value = 0.0;

    public TaskValue(Duration duration, ProjectLoader loader) {
        if (null!=duration) {
            // Converts to days with the project's minutes per day and week; for example, 16 hours
            // at 480 minutes a day gives 2.0.
            value = Duration.convertUnits(duration.getDuration(), duration.getUnits(), TimeUnit.DAYS,
                    loader.getMinutesPerDay(), loader.getMinutesPerWeek()).getDuration();
        }
    }

    public TaskValue(DateRange range, ProjectLoader loader) {
        // Elapsed milliseconds become minutes and then days, so 9:00 to 17:00 at 480 minutes a day
        // gives 1.0; non-working time inside the range counts too.
        value = (range.getEnd().getTime() - range.getStart().getTime()) / 60000.0 / loader.getMinutesPerDay();
    }

    TaskValue(Number number) {
        if (null!=number) {
            value = number.doubleValue();
        }
    }

    public double getValue() {
        return value;
    }

    void setValue(double value) {
        this.value = value;
    }
}
