// Stand-in for MPXJ 3's ProjectFile; hands on to MPXJ 14's org.mpxj.ProjectFile and keeps one
// wrapper per MPXJ 14 object, so that wrappers compare with == and serve as map keys.
package net.sf.mpxj;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.mpxj.CustomField;
import net.sf.mpxj.mpp.GanttChartView;

public final class ProjectFile {
    private final org.mpxj.ProjectFile m;
    private final Map<Object, Object> wrappers = new IdentityHashMap<>();

    public ProjectFile() { this(new org.mpxj.ProjectFile()); }

    /** Wraps a file that MPXJ 14 has read (for the stand-in readers). */
    public ProjectFile(org.mpxj.ProjectFile m) { this.m = m; }

    /** The MPXJ 14 file behind this one (for the stand-in writer). */
    public org.mpxj.ProjectFile getMpxjFile() { return m; }

    /** A calendar with MPXJ 14's default working hours on every day; no day is yet set working or not. */
    public ProjectCalendar addBaseCalendar() {
        org.mpxj.ProjectCalendar c = m.addCalendar();
        c.addDefaultCalendarHours();
        return calendar(c);
    }

    public ProjectCalendar addDefaultBaseCalendar() { return calendar(m.addDefaultBaseCalendar()); }

    public Task addTask() { return task(m.addTask()); }

    public Resource addResource() { return resource(m.addResource()); }

    public Task getTaskByID(Integer id) { return task(m.getTaskByID(id)); }

    public ProjectHeader getProjectHeader() { return wrap(m.getProjectProperties(), ProjectHeader::new); }

    public List<ProjectCalendar> getCalendars() { return list(m.getCalendars(), this::calendar); }

    public List<Task> getAllTasks() { return list(m.getTasks(), this::task); }

    public List<Resource> getAllResources() { return list(m.getResources(), this::resource); }

    public List<ResourceAssignment> getAllResourceAssignments() { return list(m.getResourceAssignments(), this::assignment); }

    /** The task custom fields that have an alias. */
    public Map<TaskField, String> getTaskFieldAliases() {
        Map<TaskField, String> aliases = new LinkedHashMap<>();
        for (CustomField field : m.getCustomFields()) {
            String alias = field.getAlias();
            if (field.getFieldType() instanceof org.mpxj.TaskField && alias != null && !alias.isEmpty()) {
                aliases.put(TaskField.of((org.mpxj.TaskField) field.getFieldType()), alias);
            }
        }
        return aliases;
    }

    public List<View> getViews() { return list(m.getViews(), this::view); }

    public ViewState getViewState() { return wrap(m.getViews().getViewState(), ViewState::new); }

    public Filter getFilterByName(String name) { return wrap(m.getFilters().getFilterByName(name), Filter::new); }

    public void addFilter(Filter filter) {
        wrappers.put(filter.f, filter);
        m.getFilters().addFilter(filter.f);
    }

    Task task(org.mpxj.Task t) { return wrap(t, x -> new Task(this, x)); }

    Resource resource(org.mpxj.Resource r) { return wrap(r, x -> new Resource(this, x)); }

    ResourceAssignment assignment(org.mpxj.ResourceAssignment a) { return wrap(a, x -> new ResourceAssignment(this, x)); }

    ProjectCalendar calendar(org.mpxj.ProjectCalendar c) { return wrap(c, ProjectCalendar::new); }

    Relation relation(org.mpxj.Relation r) { return wrap(r, x -> new Relation(this, x)); }

    org.mpxj.ProjectProperties properties() { return m.getProjectProperties(); }

    private View view(org.mpxj.View v) {
        if (v instanceof org.mpxj.mpp.GanttChartView) {
            Table table = wrap(v.getTable(), Table::new);
            return wrap(v, x -> new GanttChartView(x, table));
        }
        return wrap(v, x -> (View) x::getName);
    }

    @SuppressWarnings("unchecked")
    private <K, V> V wrap(K o, Function<K, V> make) {
        if (o == null) {
            return null;
        }
        return (V) wrappers.computeIfAbsent(o, k -> make.apply((K) k));
    }

    static <K, V> List<V> list(Collection<K> c, Function<K, V> f) { return c.stream().map(f).collect(Collectors.toList()); }

    static Date date(LocalDateTime d) { return d == null ? null : Date.from(d.atZone(ZoneId.systemDefault()).toInstant()); }

    static LocalDateTime date(Date d) { return d == null ? null : LocalDateTime.ofInstant(d.toInstant(), ZoneId.systemDefault()); }

    /** Maps an enum constant to the constant of the same name in another enum. */
    static <E extends Enum<E>> E map(Enum<?> e, Class<E> to) { return e == null ? null : Enum.valueOf(to, e.name()); }

    /** A value as MPXJ 14 takes it: dates as LocalDateTime, durations and fields unwrapped. */
    static Object value(Object v) {
        if (v instanceof Date) {
            return date((Date) v);
        }
        if (v instanceof Duration) {
            return ((Duration) v).mpxj();
        }
        return v instanceof TaskField ? ((TaskField) v).f : v;
    }
}
