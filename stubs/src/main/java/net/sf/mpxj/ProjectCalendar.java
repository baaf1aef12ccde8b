// Stand-in for MPXJ 3's ProjectCalendar; hands on to MPXJ 14's org.mpxj.ProjectCalendar.
package net.sf.mpxj;

import java.util.Date;

public final class ProjectCalendar {
    final org.mpxj.ProjectCalendar c;

    ProjectCalendar(org.mpxj.ProjectCalendar c) { this.c = c; }

    public String getName() { return c.getName(); }

    public void setName(String name) { c.setName(name); }

    public void setUniqueID(Integer id) { c.setUniqueID(id); }

    public void setWorkingDay(Day day, boolean working) { c.setWorkingDay(day.dow(), working); }

    public boolean isWorkingDay(Day day) { return c.isWorkingDay(day.dow()); }

    /** The working time between the two dates, in the given units. */
    public Duration getWork(Date start, Date end, TimeUnit format) {
        return Duration.of(c.getWork(ProjectFile.date(start), ProjectFile.date(end), ProjectFile.map(format, org.mpxj.TimeUnit.class)));
    }
}
