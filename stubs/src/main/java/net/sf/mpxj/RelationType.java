// Stand-in for MPXJ 3's RelationType; hands on to MPXJ 14's org.mpxj.RelationType.
package net.sf.mpxj;

public enum RelationType {
    FINISH_START, START_START, FINISH_FINISH, START_FINISH;

    public static RelationType getInstance(int value) {
        return ProjectFile.map(org.mpxj.RelationType.getInstance(value), RelationType.class);
    }

    public int getValue() { return ProjectFile.map(this, org.mpxj.RelationType.class).getValue(); }
}
