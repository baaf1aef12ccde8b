/*
 * Wraps an MPXJ ProjectFile for the loader. Its constructor copies the file's assignments, derives
 * the locale and currency format from the header and pushes both into the loader, and notes the
 * first subproject that a task links. While a filter is set, getTasks returns only the tasks it
 * accepts; finish drops the filter once the rows are made. Assignments of merged subprojects are
 * appended to the copied list, and filters that the loader builds are added to the file, so
 * getFilter finds them by name.
 */
package com.brabeza;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.mpxj.Filter;
import net.sf.mpxj.FilterCriteria;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * A project file read by MPXJ, with the assignments of the subprojects merged into it and the filter that
 * limits its tasks. Gives the loader the file's locale and currency format.
 */
public class ProjectFileWrapper {

    private final ProjectFile file;

    /**
     * A copy of the file's assignment list made at construction and extended by
     * addSubProjectAssignments; assignments added to the file afterwards do not appear here.
     */
    private final LinkedList<ResourceAssignment> assignments;

    private Filter filter = null;

    private SubProject subProject = null;

    public ProjectFileWrapper(ProjectLoader loader, ProjectFile file) {
        this.file = file;
        assignments = new LinkedList<ResourceAssignment>(file.getAllResourceAssignments());
        ProjectHeader header = file.getProjectHeader();
        String language = header.getLanguage();
        // An absent or empty language tag falls back on the JVM's default locale.
        Locale locale = (null==language || language.isEmpty()) ? Locale.getDefault() : Locale.forLanguageTag(language);
        ProjectLoader.setLocale(loader, locale);
        // The cast expects the locale's currency format to be a DecimalFormat.
        DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols symbols = currencyFormat.getDecimalFormatSymbols();
        // getDecimalFormatSymbols hands back a copy, so the changed symbol takes effect only
        // through the setDecimalFormatSymbols call below.
        if (null!=header.getCurrencySymbol()) {
            symbols.setCurrencySymbol(header.getCurrencySymbol());
        }
        currencyFormat.setDecimalFormatSymbols(symbols);
        // The header's currency digits fix both the minimum and maximum fraction digits: with 2,
        // 12.5 shows as 12.50 and 3.456 as 3.46.
        if (null!=header.getCurrencyDigits()) {
            currencyFormat.setMinimumFractionDigits(header.getCurrencyDigits());
            currencyFormat.setMaximumFractionDigits(header.getCurrencyDigits());
        }
        ProjectLoader.setCurrencyFormat(loader, currencyFormat);
        // The first subproject that the file links
        for (Task task:file.getAllTasks()) {
            // The loop stops at the first task that links a subproject; when no task does, the
            // last task's null is kept.
            subProject = task.getSubProject();
            if (null!=subProject) {
                break;
            }
        }
    }

    /**
     * Writes the project as MS Project XML
     */
    public void write(String filePath) throws IOException {
        new MSPDIWriter().write(file, filePath);
    }

    public ProjectHeader getHeader() {
        return file.getProjectHeader();
    }

    public List<ProjectCalendar> getCalendars() {
        return file.getCalendars();
    }

    /**
     * @return the file's tasks, those that the filter accepts while one is set
     */
    public List<Task> getTasks() {
        // Unfiltered, the file's own list is returned; filtered, a new list of the accepted tasks.
        if (null==filter) {
            return file.getAllTasks();
        }
        List<Task> tasks = new LinkedList<Task>();
        for (Task task:file.getAllTasks()) {
            if (filter.evaluate(task)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Ends the filtered read of the tasks: the rows are made, later reads see every task.
     */
    public void finish() {
        filter = null;
    }

    public List<Resource> getResources() {
        return file.getAllResources();
    }

    /**
     * @return the aliases of the task custom fields
     */
    public Map<TaskField,String> getCustomFields() {
        return file.getTaskFieldAliases();
    }

    public Collection<String> getFieldNames() {
        return file.getTaskFieldAliases().values();
    }

    public List<View> getViews() {
        return file.getViews();
    }

    public ViewState getViewState() {
        return file.getViewState();
    }

    public LinkedList<ResourceAssignment> getAssignments() {
        return assignments;
    }

    public Filter getFilter(String name) {
        return file.getFilterByName(name);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public FilterCriteria newFilterCriteria() {
        return new FilterCriteria(file);
    }

    public void addFilter(Filter filter) {
        file.addFilter(filter);
    }

    public SubProject getSubProject() {
        return subProject;
    }

    public void setSubProject(SubProject subProject) {
        this.subProject = subProject;
    }

    public void addSubProjectAssignments(List<ResourceAssignment> subProjectAssignments) {
        for (ResourceAssignment assignment:subProjectAssignments) {
            // Assignments that the list already contains are skipped, so merging the same
            // assignments twice adds them once.
            if (!assignments.contains(assignment)) {
                assignments.add(assignment);
            }
        }
    }
}
