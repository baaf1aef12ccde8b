// Stand-in for MPXJ 3's Priority; hands on to MPXJ 14's org.mpxj.Priority (0..1000, 500 medium).
package net.sf.mpxj;

public final class Priority {
    final org.mpxj.Priority p;

    private Priority(org.mpxj.Priority p) { this.p = p; }

    public static Priority getInstance(int value) { return new Priority(org.mpxj.Priority.getInstance(value)); }

    public int getValue() { return p.getValue(); }

    static Priority of(org.mpxj.Priority p) { return p == null ? null : new Priority(p); }
}
