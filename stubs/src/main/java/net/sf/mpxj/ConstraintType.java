// Stand-in for MPXJ 3's ConstraintType; hands on to MPXJ 14's org.mpxj.ConstraintType.
package net.sf.mpxj;

public enum ConstraintType {
    AS_SOON_AS_POSSIBLE, AS_LATE_AS_POSSIBLE, MUST_START_ON, MUST_FINISH_ON, START_NO_EARLIER_THAN,
    START_NO_LATER_THAN, FINISH_NO_EARLIER_THAN, FINISH_NO_LATER_THAN, START_ON, FINISH_ON;

    public int getValue() { return ProjectFile.map(this, org.mpxj.ConstraintType.class).getValue(); }
}
