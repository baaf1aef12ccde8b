// Stand-in for MPXJ 3's Task; hands on to MPXJ 14's org.mpxj.Task.
package net.sf.mpxj;

import static net.sf.mpxj.ProjectFile.date;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.mpxj.LocalDateTimeRange;

public final class Task {
    private final ProjectFile f;
    final org.mpxj.Task t;

    Task(ProjectFile f, org.mpxj.Task t) {
        this.f = f;
        this.t = t;
    }

    public Integer getID() { return t.getID(); }
    public Integer getUniqueID() { return t.getUniqueID(); }
    public String getName() { return t.getName(); }
    public String getNotes() { return t.getNotes(); }
    public String getOutlineNumber() { return t.getOutlineNumber(); }
    public String getWBS() { return t.getWBS(); }
    public String getContact() { return t.getContact(); }
    public String getHyperlink() { return t.getHyperlink(); }
    public String getHyperlinkAddress() { return t.getHyperlinkAddress(); }
    public String getHyperlinkSubAddress() { return t.getHyperlinkSubAddress(); }
    public Integer getOutlineLevel() { return t.getOutlineLevel(); }
    public Date getStart() { return date(t.getStart()); }
    public Date getFinish() { return date(t.getFinish()); }
    public Date getConstraintDate() { return date(t.getConstraintDate()); }
    public Date getActualFinish() { return date(t.getActualFinish()); }
    public Date getActualStart() { return date(t.getActualStart()); }
    public Date getBaselineFinish() { return date(t.getBaselineFinish()); }
    public Date getBaselineStart() { return date(t.getBaselineStart()); }
    public Date getCreateDate() { return date(t.getCreateDate()); }
    public Date getDeadline() { return date(t.getDeadline()); }
    public Date getPreleveledFinish() { return date(t.getPreleveledFinish()); }
    public Date getPreleveledStart() { return date(t.getPreleveledStart()); }
    public Date getResume() { return date(t.getResume()); }
    public Date getStop() { return date(t.getStop()); }
    public Duration getDuration() { return Duration.of(t.getDuration()); }
    public Duration getWork() { return Duration.of(t.getWork()); }
    public Duration getActualDuration() { return Duration.of(t.getActualDuration()); }
    public Duration getActualOvertimeWork() { return Duration.of(t.getActualOvertimeWork()); }
    public Duration getActualWork() { return Duration.of(t.getActualWork()); }
    public Duration getBaselineDuration() { return Duration.of(t.getBaselineDuration()); }
    public Duration getBaselineWork() { return Duration.of(t.getBaselineWork()); }
    public Duration getRemainingDuration() { return Duration.of(t.getRemainingDuration()); }
    public Duration getRemainingOvertimeWork() { return Duration.of(t.getRemainingOvertimeWork()); }
    public Duration getRemainingWork() { return Duration.of(t.getRemainingWork()); }
    public Duration getLevelingDelay() { return Duration.of(t.getLevelingDelay()); }
    public Duration getTotalSlack() { return Duration.of(t.getTotalSlack()); }
    public Duration getFreeSlack() { return Duration.of(t.getFreeSlack()); }
    public Duration getStartSlack() { return Duration.of(t.getStartSlack()); }
    public Duration getFinishSlack() { return Duration.of(t.getFinishSlack()); }
    public Number getActualCost() { return t.getActualCost(); }
    public Number getActualOvertimeCost() { return t.getActualOvertimeCost(); }
    public Number getBaselineCost() { return t.getBaselineCost(); }
    public Number getFixedCost() { return t.getFixedCost(); }
    public Number getOvertimeCost() { return t.getOvertimeCost(); }
    public Number getRemainingCost() { return t.getRemainingCost(); }
    public Number getRemainingOvertimeCost() { return t.getRemainingOvertimeCost(); }
    public Number getBCWS() { return t.getBCWS(); }
    public Number getBCWP() { return t.getBCWP(); }
    public Number getACWP() { return t.getACWP(); }
    public Number getSV() { return t.getSV(); }
    public Number getCV() { return t.getCV(); }
    public Number getCostVariance() { return t.getCostVariance(); }
    public boolean getCritical() { return t.getCritical(); }
    public boolean getSummary() { return t.getSummary(); }
    public boolean getMilestone() { return t.getMilestone(); }
    public boolean getEffortDriven() { return t.getEffortDriven(); }
    public boolean getEstimated() { return t.getEstimated(); }
    public boolean getHideBar() { return t.getHideBar(); }
    public boolean getLevelAssignments() { return t.getLevelAssignments(); }
    public boolean getLevelingCanSplit() { return t.getLevelingCanSplit(); }
    public boolean getRollup() { return t.getRollup(); }
    public boolean getMarked() { return t.getMarked(); }
    public boolean getExternalTask() { return t.getExternalTask(); }
    public ConstraintType getConstraintType() { return ProjectFile.map(t.getConstraintType(), ConstraintType.class); }
    public AccrueType getFixedCostAccrual() { return ProjectFile.map(t.getFixedCostAccrual(), AccrueType.class); }
    public Priority getPriority() { return Priority.of(t.getPriority()); }
    public TaskType getType() { return ProjectFile.map(t.getType(), TaskType.class); }

    /** MS Project's Cost is never blank: 0 where MPXJ 14 has none (as for zero costs read from MS Project XML). */
    public Number getCost() { return t.getCost() == null ? Double.valueOf(0) : t.getCost(); }

    public Number getPercentageComplete() { return t.getPercentageComplete(); }

    public Number getPercentageWorkComplete() { return t.getPercentageWorkComplete(); }

    /**
     * MS Project's "Resource Names"; where MPXJ 14 has none (as for MPP files), the names of the
     * assigned resources, separated by ", "; null when there are none.
     */
    public String getResourceNames() {
        String names = t.getResourceNames();
        // An empty string from MPXJ 14 counts as blank, the same as null, and falls through to the
        // assignments.
        if (names != null && !names.isEmpty()) {
            return names;
        }
        // Assignments with no resource, or whose resource has no name, are skipped. Two named
        // resources and one unnamed one give "A, B".
        names = t.getResourceAssignments().stream().map(org.mpxj.ResourceAssignment::getResource)
            .filter(r -> r != null && r.getName() != null).map(org.mpxj.Resource::getName).collect(Collectors.joining(", "));
        return names.isEmpty() ? null : names;
    }

    public Date getBaselineStart(int baseline) { return date(t.getBaselineStart(baseline)); }

    public Date getBaselineFinish(int baseline) { return date(t.getBaselineFinish(baseline)); }

    public Integer getSubprojectTaskUniqueID() { return t.getSubprojectTaskUniqueID(); }

    public Integer getSubprojectTasksUniqueIDOffset() { return t.getSubprojectTasksUniqueIDOffset(); }

    public Task getParentTask() { return f.task(t.getParentTask()); }

    public List<Task> getChildTasks() { return ProjectFile.list(t.getChildTasks(), f::task); }

    public List<Relation> getPredecessors() { return ProjectFile.list(t.getPredecessors(), f::relation); }

    /** Null unless MPXJ 14 names a subproject file. */
    public SubProject getSubProject() {
        String file = t.getSubprojectFile();
        return file == null || file.isEmpty() ? null : new SubProject(file);
    }

    /** The worked ranges and the gaps between them, alternating: worked, gap, worked, ... */
    public List<DateRange> getSplits() {
        List<LocalDateTimeRange> worked = t.getSplits();
        // A task with no splits gives null, but an empty list from MPXJ 14 gives an empty list,
        // since the loop below never runs.
        if (worked == null) {
            return null;
        }
        List<DateRange> splits = new ArrayList<>();
        LocalDateTime end = null;
        for (LocalDateTimeRange range : worked) {
            if (end != null) {
                // From the second worked range on, each range is preceded by the gap since the
                // previous range ended. Worked ranges 08:00–12:00 and 13:00–17:00 give
                // 08:00–12:00, 12:00–13:00 and 13:00–17:00.
                splits.add(new DateRange(date(end), date(range.getStart())));
            }
            splits.add(new DateRange(date(range.getStart()), date(range.getEnd())));
            end = range.getEnd();
        }
        return splits;
    }

    public Duration getDuration1() { return duration(1); }
    public Duration getDuration2() { return duration(2); }
    public Duration getDuration3() { return duration(3); }
    public Duration getDuration4() { return duration(4); }
    public Duration getDuration5() { return duration(5); }
    public Duration getDuration6() { return duration(6); }
    public Duration getDuration7() { return duration(7); }
    public Duration getDuration8() { return duration(8); }
    public Duration getDuration9() { return duration(9); }
    public Duration getDuration10() { return duration(10); }
    public Number getCost1() { return t.getCost(1); }
    public Number getCost2() { return t.getCost(2); }
    public Number getCost3() { return t.getCost(3); }
    public Number getCost4() { return t.getCost(4); }
    public Number getCost5() { return t.getCost(5); }
    public Number getCost6() { return t.getCost(6); }
    public Number getCost7() { return t.getCost(7); }
    public Number getCost8() { return t.getCost(8); }
    public Number getCost9() { return t.getCost(9); }
    public Number getCost10() { return t.getCost(10); }
    public Date getDate1() { return dateField(1); }
    public Date getDate2() { return dateField(2); }
    public Date getDate3() { return dateField(3); }
    public Date getDate4() { return dateField(4); }
    public Date getDate5() { return dateField(5); }
    public Date getDate6() { return dateField(6); }
    public Date getDate7() { return dateField(7); }
    public Date getDate8() { return dateField(8); }
    public Date getDate9() { return dateField(9); }
    public Date getDate10() { return dateField(10); }
    public Date getStart1() { return startField(1); }
    public Date getStart2() { return startField(2); }
    public Date getStart3() { return startField(3); }
    public Date getStart4() { return startField(4); }
    public Date getStart5() { return startField(5); }
    public Date getStart6() { return startField(6); }
    public Date getStart7() { return startField(7); }
    public Date getStart8() { return startField(8); }
    public Date getStart9() { return startField(9); }
    public Date getStart10() { return startField(10); }
    public Date getFinish1() { return finishField(1); }
    public Date getFinish2() { return finishField(2); }
    public Date getFinish3() { return finishField(3); }
    public Date getFinish4() { return finishField(4); }
    public Date getFinish5() { return finishField(5); }
    public Date getFinish6() { return finishField(6); }
    public Date getFinish7() { return finishField(7); }
    public Date getFinish8() { return finishField(8); }
    public Date getFinish9() { return finishField(9); }
    public Date getFinish10() { return finishField(10); }
    public boolean getFlag1() { return t.getFlag(1); }
    public boolean getFlag2() { return t.getFlag(2); }
    public boolean getFlag3() { return t.getFlag(3); }
    public boolean getFlag4() { return t.getFlag(4); }
    public boolean getFlag5() { return t.getFlag(5); }
    public boolean getFlag6() { return t.getFlag(6); }
    public boolean getFlag7() { return t.getFlag(7); }
    public boolean getFlag8() { return t.getFlag(8); }
    public boolean getFlag9() { return t.getFlag(9); }
    public boolean getFlag10() { return t.getFlag(10); }
    public boolean getFlag11() { return t.getFlag(11); }
    public boolean getFlag12() { return t.getFlag(12); }
    public boolean getFlag13() { return t.getFlag(13); }
    public boolean getFlag14() { return t.getFlag(14); }
    public boolean getFlag15() { return t.getFlag(15); }
    public boolean getFlag16() { return t.getFlag(16); }
    public boolean getFlag17() { return t.getFlag(17); }
    public boolean getFlag18() { return t.getFlag(18); }
    public boolean getFlag19() { return t.getFlag(19); }
    public boolean getFlag20() { return t.getFlag(20); }
    public Number getNumber1() { return t.getNumber(1); }
    public Number getNumber2() { return t.getNumber(2); }
    public Number getNumber3() { return t.getNumber(3); }
    public Number getNumber4() { return t.getNumber(4); }
    public Number getNumber5() { return t.getNumber(5); }
    public Number getNumber6() { return t.getNumber(6); }
    public Number getNumber7() { return t.getNumber(7); }
    public Number getNumber8() { return t.getNumber(8); }
    public Number getNumber9() { return t.getNumber(9); }
    public Number getNumber10() { return t.getNumber(10); }
    public Number getNumber11() { return t.getNumber(11); }
    public Number getNumber12() { return t.getNumber(12); }
    public Number getNumber13() { return t.getNumber(13); }
    public Number getNumber14() { return t.getNumber(14); }
    public Number getNumber15() { return t.getNumber(15); }
    public Number getNumber16() { return t.getNumber(16); }
    public Number getNumber17() { return t.getNumber(17); }
    public Number getNumber18() { return t.getNumber(18); }
    public Number getNumber19() { return t.getNumber(19); }
    public Number getNumber20() { return t.getNumber(20); }
    public String getOutlineCode1() { return t.getOutlineCode(1); }
    public String getOutlineCode2() { return t.getOutlineCode(2); }
    public String getOutlineCode3() { return t.getOutlineCode(3); }
    public String getOutlineCode4() { return t.getOutlineCode(4); }
    public String getOutlineCode5() { return t.getOutlineCode(5); }
    public String getOutlineCode6() { return t.getOutlineCode(6); }
    public String getOutlineCode7() { return t.getOutlineCode(7); }
    public String getOutlineCode8() { return t.getOutlineCode(8); }
    public String getOutlineCode9() { return t.getOutlineCode(9); }
    public String getOutlineCode10() { return t.getOutlineCode(10); }
    public String getText1() { return t.getText(1); }
    public String getText2() { return t.getText(2); }
    public String getText3() { return t.getText(3); }
    public String getText4() { return t.getText(4); }
    public String getText5() { return t.getText(5); }
    public String getText6() { return t.getText(6); }
    public String getText7() { return t.getText(7); }
    public String getText8() { return t.getText(8); }
    public String getText9() { return t.getText(9); }
    public String getText10() { return t.getText(10); }
    public String getText11() { return t.getText(11); }
    public String getText12() { return t.getText(12); }
    public String getText13() { return t.getText(13); }
    public String getText14() { return t.getText(14); }
    public String getText15() { return t.getText(15); }
    public String getText16() { return t.getText(16); }
    public String getText17() { return t.getText(17); }
    public String getText18() { return t.getText(18); }
    public String getText19() { return t.getText(19); }
    public String getText20() { return t.getText(20); }
    public String getText21() { return t.getText(21); }
    public String getText22() { return t.getText(22); }
    public String getText23() { return t.getText(23); }
    public String getText24() { return t.getText(24); }
    public String getText25() { return t.getText(25); }
    public String getText26() { return t.getText(26); }
    public String getText27() { return t.getText(27); }
    public String getText28() { return t.getText(28); }
    public String getText29() { return t.getText(29); }
    public String getText30() { return t.getText(30); }

    public void setName(String name) { t.setName(name); }

    public void setID(Integer id) { t.setID(id); }

    public void setUniqueID(Integer id) { t.setUniqueID(id); }

    public void setStart(Date d) { t.setStart(date(d)); }

    public void setFinish(Date d) { t.setFinish(date(d)); }

    public void setPercentageComplete(Number pct) { t.setPercentageComplete(pct); }

    public void setPercentageWorkComplete(Number pct) { t.setPercentageWorkComplete(pct); }

    public void setSummary(boolean summary) { t.setSummary(summary); }

    public void setOutlineNumber(String number) { t.setOutlineNumber(number); }

    public void setWBS(String wbs) { t.setWBS(wbs); }

    public void setOutlineLevel(Integer level) { t.setOutlineLevel(level); }

    public void setActualStart(Date d) { t.setActualStart(date(d)); }

    public void setActualFinish(Date d) { t.setActualFinish(date(d)); }

    public void setDuration(Duration d) { t.setDuration(d == null ? null : d.mpxj()); }

    public void setWork(Duration d) { t.setWork(d == null ? null : d.mpxj()); }

    public void setMilestone(boolean milestone) { t.setMilestone(milestone); }

    public void setNotes(String notes) { t.setNotes(notes); }

    public void setPriority(Priority p) { t.setPriority(p == null ? null : p.p); }

    public void setType(TaskType type) { t.setType(ProjectFile.map(type, org.mpxj.TaskType.class)); }

    public void setCritical(boolean critical) { t.setCritical(critical); }

    public void setResourceNames(String names) { t.setResourceNames(names); }

    /** Dates, durations and fields are handed on as MPXJ 14 takes them. */
    public void set(TaskField field, Object value) { t.set(field.f, ProjectFile.value(value)); }

    public ResourceAssignment addResourceAssignment() { return f.assignment(t.addResourceAssignment((org.mpxj.Resource) null)); }

    /** Returns the existing relation where the two tasks are already linked, else adds one. */
    public Relation addPredecessor(Task task, RelationType type, Duration lag) {
        for (org.mpxj.Relation r : t.getPredecessors()) {
            if (r.getPredecessorTask() == task.t) {
                return f.relation(r);
            }
        }
        return f.relation(t.addPredecessor(new org.mpxj.Relation.Builder().predecessorTask(task.t)
            .type(ProjectFile.map(type, org.mpxj.RelationType.class)).lag(lag == null ? null : lag.mpxj())));
    }

    private Duration duration(int i) { return Duration.of(t.getDuration(i)); }

    private Date dateField(int i) { return date(t.getDate(i)); }

    private Date startField(int i) { return date(t.getStart(i)); }

    private Date finishField(int i) { return date(t.getFinish(i)); }
}
