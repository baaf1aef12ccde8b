// Stand-in for MPXJ 3's ViewState; hands on to MPXJ 14's org.mpxj.ViewState.
package net.sf.mpxj;

import java.util.List;

public final class ViewState {
    private final org.mpxj.ViewState s;

    ViewState(org.mpxj.ViewState s) { this.s = s; }

    public String getViewName() { return s.getViewName(); }

    public List<Integer> getUniqueIdList() { return s.getUniqueIdList(); }
}
