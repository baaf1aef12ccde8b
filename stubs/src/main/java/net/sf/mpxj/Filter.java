// Stand-in for MPXJ 3's Filter; builds an MPXJ 14 org.mpxj.Filter and evaluates tasks through it.
package net.sf.mpxj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.mpxj.GenericCriteria;

public final class Filter {
    private final org.mpxj.Filter f;
    private final List<FilterCriteria> criteria = new ArrayList<>();

    public Filter() {
        f = new org.mpxj.Filter();
        f.setIsTaskFilter(true);
    }

    Filter(org.mpxj.Filter f) { this.f = f; }

    public void setID(Integer id) { f.setID(id); }

    public void setName(String name) { f.setName(name); }

    public String getName() { return f.getName(); }

    public void addCriteria(FilterCriteria c) { criteria.add(c); }

    public void setShowRelatedSummaryRows(boolean show) { f.setShowRelatedSummaryRows(show); }

    public boolean evaluate(Task task) { return build().evaluate(task.t, Collections.emptyMap()); }

    /** Joins the added criteria, each to the ones before it, with AND or OR as each says. */
    org.mpxj.Filter build() {
        GenericCriteria joined = null;
        for (FilterCriteria c : criteria) {
            if (joined == null) {
                joined = c.c;
            } else {
                GenericCriteria both = new GenericCriteria(c.p);
                both.setOperator(c.logicalAnd ? org.mpxj.TestOperator.AND : org.mpxj.TestOperator.OR);
                both.addCriteria(joined);
                both.addCriteria(c.c);
                joined = both;
            }
        }
        if (joined != null) {
            f.setCriteria(joined);
        }
        return f;
    }
}
