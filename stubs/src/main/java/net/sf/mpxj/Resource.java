// Stand-in for MPXJ 3's Resource; hands on to MPXJ 14's org.mpxj.Resource.
package net.sf.mpxj;

import static org.mpxj.common.LocalDateTimeHelper.END_DATE_NA;
import static org.mpxj.common.LocalDateTimeHelper.START_DATE_NA;

import org.mpxj.Availability;
import org.mpxj.CostRateTable;
import org.mpxj.CostRateTableEntry;

/**
 * Setters write straight through to the wrapped MPXJ 14 resource. Max units and each of the three
 * rate setters replace a whole table with a single entry for all dates, so dated entries already
 * there are lost; MPXJ 3 instead keeps each of these as a single field.
 */
public final class Resource {
    private final ProjectFile f;
    final org.mpxj.Resource r;

    Resource(ProjectFile f, org.mpxj.Resource r) {
        this.f = f;
        this.r = r;
    }

    public Integer getUniqueID() { return r.getUniqueID(); }

    public Integer getID() { return r.getID(); }

    public String getName() { return r.getName(); }

    public Number getCost() { return r.getCost(); }

    public ProjectCalendar getResourceCalendar() { return f.calendar(r.getCalendar()); }

    public void setID(Integer id) { r.setID(id); }

    public void setUniqueID(Integer id) { r.setUniqueID(id); }

    public void setName(String name) { r.setName(name); }

    public void setInitials(String initials) { r.setInitials(initials); }

    public void setGroup(String group) { r.setGroup(group); }

    /** MPXJ 14 takes the max units from the availability table: one entry for all dates. */
    public void setMaxUnits(Number units) {
        r.getAvailability().clear();
        r.getAvailability().add(new Availability(START_DATE_NA, END_DATE_NA, units));
    }

    public void setStandardRate(Rate rate) { rates(rate.r, r.getOvertimeRate(), r.getCostPerUse()); }

    public void setOvertimeRate(Rate rate) { rates(r.getStandardRate(), rate.r, r.getCostPerUse()); }

    public void setCostPerUse(Number cost) { rates(r.getStandardRate(), r.getOvertimeRate(), cost); }

    public void setAccrueAt(AccrueType type) { r.setAccrueAt(ProjectFile.map(type, org.mpxj.AccrueType.class)); }

    public void setWork(Duration work) { r.setWork(work == null ? null : work.mpxj()); }

    public void setCode(String code) { r.setCode(code); }

    public void setNotes(String notes) { r.setNotes(notes); }

    public void setResourceCalendar(ProjectCalendar calendar) { r.setCalendar(calendar == null ? null : calendar.c); }

    /** MPXJ 14 takes rates from cost rate table A: one entry for all dates. */
    private void rates(org.mpxj.Rate standard, org.mpxj.Rate overtime, Number costPerUse) {
        CostRateTable table = new CostRateTable();
        table.add(new CostRateTableEntry(START_DATE_NA, END_DATE_NA, costPerUse, standard, overtime));
        r.setCostRateTable(0, table);
    }
}
