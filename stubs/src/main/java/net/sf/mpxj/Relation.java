// Stand-in for MPXJ 3's Relation; hands on to MPXJ 14's org.mpxj.Relation.
package net.sf.mpxj;

public final class Relation {
    private final ProjectFile f;
    private final org.mpxj.Relation r;

    Relation(ProjectFile f, org.mpxj.Relation r) {
        this.f = f;
        this.r = r;
    }

    /** The predecessor task (relations come from a task's predecessor list). */
    public Task getTargetTask() { return f.task(r.getPredecessorTask()); }

    public RelationType getType() { return ProjectFile.map(r.getType(), RelationType.class); }
}
