// Stand-in for MPXJ 3's mpp.GanttChartView; hands on to MPXJ 14's org.mpxj.mpp.GanttChartView.
package net.sf.mpxj.mpp;

import net.sf.mpxj.Table;
import net.sf.mpxj.View;

public class GanttChartView implements View {
    private final org.mpxj.View v;
    private final Table table;

    /** Wraps an MPXJ 14 view and its table (made by the stand-in ProjectFile). */
    public GanttChartView(org.mpxj.View v, Table table) {
        this.v = v;
        this.table = table;
    }

    @Override
    public String getName() { return v.getName(); }

    public Table getTable() { return table; }
}
