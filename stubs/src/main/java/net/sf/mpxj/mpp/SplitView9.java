// Stand-in for MPXJ 3's mpp.SplitView9; hands on to MPXJ 14's org.mpxj.mpp.SplitView9.
package net.sf.mpxj.mpp;

import net.sf.mpxj.View;

public class SplitView9 implements View {
    private final org.mpxj.View v;

    /** Wraps an MPXJ 14 view (made by the stand-in ProjectFile). */
    public SplitView9(org.mpxj.View v) { this.v = v; }

    @Override
    public String getName() { return v.getName(); }
}
