// Stand-in for MPXJ 3's AccrueType; hands on to MPXJ 14's org.mpxj.AccrueType.
package net.sf.mpxj;

public enum AccrueType {
    START, END, PRORATED;

    public int getValue() { return ProjectFile.map(this, org.mpxj.AccrueType.class).getValue(); }
}
