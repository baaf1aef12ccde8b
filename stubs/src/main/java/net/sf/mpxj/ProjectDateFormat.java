// Stand-in for MPXJ 3's ProjectDateFormat; hands on to MPXJ 14's org.mpxj.ProjectDateFormat.
package net.sf.mpxj;

public final class ProjectDateFormat {
    private final org.mpxj.ProjectDateFormat f;

    private ProjectDateFormat(org.mpxj.ProjectDateFormat f) { this.f = f; }

    public int getValue() { return f.getValue(); }

    static ProjectDateFormat of(org.mpxj.ProjectDateFormat f) { return f == null ? null : new ProjectDateFormat(f); }
}
