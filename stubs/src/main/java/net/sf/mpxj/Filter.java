// Stand-in for MPXJ 3's Filter; builds an MPXJ 14 org.mpxj.Filter and evaluates tasks through it.
package net.sf.mpxj;

import java.util.Collections;
import org.mpxj.GenericCriteria;

public final class Filter {
    final org.mpxj.Filter f;
    private GenericCriteria joined = null;

    public Filter() {
        f = new org.mpxj.Filter();
        f.setIsTaskFilter(true);
    }

    Filter(org.mpxj.Filter f) { this.f = f; }

    public void setID(Integer id) { f.setID(id); }

    public void setName(String name) { f.setName(name); }

    public String getName() { return f.getName(); }

    /** Joins the criterion to the ones before it with AND or OR, as it says. */
    public void addCriteria(FilterCriteria c) {
        if (joined == null) {
            joined = c.c;
        } else {
            GenericCriteria both = new GenericCriteria(c.p);
            both.setOperator(c.logicalAnd ? org.mpxj.TestOperator.AND : org.mpxj.TestOperator.OR);
            both.addCriteria(joined);
            both.addCriteria(c.c);
            joined = both;
        }
        f.setCriteria(joined);
    }

    public void setShowRelatedSummaryRows(boolean show) { f.setShowRelatedSummaryRows(show); }

    public boolean evaluate(Task task) { return f.evaluate(task.t, Collections.emptyMap()); }
}
