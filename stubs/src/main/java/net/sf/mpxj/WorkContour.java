// Stand-in for MPXJ 3's WorkContour; FLAT is MPXJ 14's org.mpxj.WorkContour.FLAT.
package net.sf.mpxj;

public enum WorkContour {
    FLAT
}
