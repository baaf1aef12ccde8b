// Stand-in for MPXJ 3's DateOrder; the constants follow MPXJ 14's org.mpxj.DateOrder (MDY, DMY, YMD).
package net.sf.mpxj;

public enum DateOrder {
    MMDDYY, DDMMYY, YYMMDD;

    static DateOrder of(org.mpxj.DateOrder o) { return o == null ? null : values()[o.ordinal()]; }
}
