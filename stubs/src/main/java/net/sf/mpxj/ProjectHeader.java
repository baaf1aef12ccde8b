// Stand-in for MPXJ 3's ProjectHeader; hands on to MPXJ 14's org.mpxj.ProjectProperties.
package net.sf.mpxj;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.mpxj.ProjectProperties;

public final class ProjectHeader {
    private final ProjectProperties p;

    ProjectHeader(ProjectProperties p) { this.p = p; }

    /**
     * The custom document properties in the raw layout: key 200 holds a map of offsets (1L, 2L, ...)
     * to property names, key 200 + offset the property's value.
     */
    public Map<Integer, Object> getDocumentSummaryInformation() {
        Map<Integer, Object> info = new HashMap<>();
        HashMap<Long, Object> names = new HashMap<>();
        info.put(200, names);
        Map<String, Object> custom = p.getCustomProperties();
        if (custom != null) {
            int offset = 0;
            for (Map.Entry<String, Object> e : custom.entrySet()) {
                Object value = e.getValue();
                names.put((long) ++offset, e.getKey());
                info.put(200 + offset, value instanceof LocalDateTime ? ProjectFile.date((LocalDateTime) value) : value);
            }
        }
        return info;
    }

    public Day getWeekStartDay() { return Day.of(p.getWeekStartDay()); }

    public Date getStartDate() { return ProjectFile.date(p.getStartDate()); }

    public Date getFinishDate() { return ProjectFile.date(p.getFinishDate()); }

    public void setStartDate(Date d) { p.setStartDate(ProjectFile.date(d)); }

    public void setFinishDate(Date d) { p.setFinishDate(ProjectFile.date(d)); }

    public String getName() { return p.getName(); }

    public String getProjectTitle() { return p.getProjectTitle(); }

    public ProjectDateFormat getDateFormat() { return ProjectDateFormat.of(p.getDateFormat()); }

    public DateOrder getDateOrder() { return DateOrder.of(p.getDateOrder()); }

    public char getDateSeparator() { return p.getDateSeparator(); }

    public Number getMinutesPerDay() { return p.getMinutesPerDay(); }

    public Number getMinutesPerWeek() { return p.getMinutesPerWeek(); }

    public String getCurrencySymbol() { return p.getCurrencySymbol(); }

    public Integer getCurrencyDigits() { return p.getCurrencyDigits(); }

    public String getLanguage() { return p.getLanguage(); }
}
