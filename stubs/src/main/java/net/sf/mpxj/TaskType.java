// Stand-in for MPXJ 3's TaskType; maps by name to MPXJ 14's org.mpxj.TaskType.
package net.sf.mpxj;

public enum TaskType {
    FIXED_UNITS, FIXED_DURATION, FIXED_WORK, FIXED_DURATION_AND_UNITS;

    /** MS Project's numbering (MPXJ 14 has none): 0 fixed units, 1 fixed duration, 2 fixed work. */
    public int getValue() { return ordinal(); }
}
