// Stand-in for MPXJ 3's DateRange; built from MPXJ 14's LocalDateTimeRange values.
package net.sf.mpxj;

import java.util.Date;

public final class DateRange {
    private final Date start;
    private final Date end;

    DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() { return start; }

    public Date getEnd() { return end; }
}
