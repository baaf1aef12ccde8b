// Stand-in for MPXJ 3's Table; hands on to MPXJ 14's org.mpxj.Table.
package net.sf.mpxj;

public final class Table {
    private final org.mpxj.Table t;

    Table(org.mpxj.Table t) { this.t = t; }

    public String getName() { return t.getName(); }
}
