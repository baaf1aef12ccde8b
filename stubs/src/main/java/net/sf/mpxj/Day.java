// Stand-in for MPXJ 3's Day; hands on to java.time.DayOfWeek, which MPXJ 14 uses.
package net.sf.mpxj;

import java.time.DayOfWeek;

public enum Day {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    public static Day getInstance(int value) { return value < 1 || value > 7 ? null : values()[value - 1]; }

    public int getValue() { return ordinal() + 1; }

    DayOfWeek dow() { return DayOfWeek.of(this == SUNDAY ? 7 : ordinal()); }

    static Day of(DayOfWeek d) { return d == null ? null : values()[d.getValue() % 7]; }
}
