// Stand-in for MPXJ 3's ResourceAssignment; hands on to MPXJ 14's org.mpxj.ResourceAssignment.
package net.sf.mpxj;

import java.util.Date;

public final class ResourceAssignment {
    private final ProjectFile f;
    private final org.mpxj.ResourceAssignment a;

    ResourceAssignment(ProjectFile f, org.mpxj.ResourceAssignment a) {
        this.f = f;
        this.a = a;
    }

    public Task getTask() { return f.task(a.getTask()); }

    public Resource getResource() { return f.resource(a.getResource()); }

    public Number getCost() { return a.getCost(); }

    public void setResourceUniqueID(Integer id) { a.setResourceUniqueID(id); }

    public void setStart(Date d) { a.setStart(ProjectFile.date(d)); }

    public void setFinish(Date d) { a.setFinish(ProjectFile.date(d)); }

    public void setUnits(Number units) { a.setUnits(units); }

    public void setWork(Duration work) { a.setWork(work == null ? null : work.mpxj()); }

    /**
     * Any non-null contour is stored as FLAT, whichever constant is passed; MPXJ stores the
     * contour it is given.
     */
    public void setWorkContour(WorkContour contour) { a.setWorkContour(contour == null ? null : org.mpxj.WorkContour.FLAT); }

    public void setCost(Number cost) { a.setCost(cost); }

    public void setActualWork(Duration work) { a.setActualWork(work == null ? null : work.mpxj()); }
}
