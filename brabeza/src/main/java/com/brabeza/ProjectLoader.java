/*
 * Reads a project through MPXJ, choosing the reader by path suffix, or through SpreadsheetReader,
 * and builds the task rows, resource nodes, assignment links, calendars and views that the rest of
 * the program reads. openFile resets per-file and static state and calls loadProject, which
 * replaces the registries and, for a top-level read, links assignments, rolls up costs, links
 * predecessors and loads custom fields, views and the date format in a fixed order.
 * mergeSubProject reads another file in a fresh loader and grafts its rows, resources and
 * assignments into this one. Several fields are static, so the master loader shares them with
 * every loader it creates.
 */
package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.Filter;
import net.sf.mpxj.FilterCriteria;
import net.sf.mpxj.Priority;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Rate;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewState;
import net.sf.mpxj.WorkContour;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.AbstractProjectReader;

/**
 * All MSP items are extended to include links to the associated TaskRow/ResourceNode/AssignmentLink objects
 */
public class ProjectLoader {

    // File loader
    private ProjectFileWrapper projectData;

    // File format
    private FileFormat fileFormat = FileFormat.NONE;

    // Task rows
    private TaskRegistry taskRegistry = null;

    // Resource nodes
    private ResourceRegistry resourceRegistry = null;

    /**
     * Replaced by a new validator on every loadProject; only a top-level read fills it with the
     * file's custom field aliases.
     */
    private FieldValidator fieldValidator = null;

    // Assignment links
    private LinkedList<AssignmentLink> assignments = null;

    // Calendars
    private LinkedList<CalendarWrapper> calendars = null;

    // Currency format
    private NumberFormat currencyFormat = null;

    // Locale
    private Locale locale = null;

    // Project options
    private ProjectOptions projectOptions = null;

    // Start and finish dates of the tasks in the file
    private Date startDate = null;
    /**
     * While an MSPDI or spreadsheet file is read, these track the earliest task start and latest
     * task finish; readProjectFile then sets both from the file header, and mergeSubProject widens
     * them to cover each merged file.
     */
    private Date finishDate = null;

    /**
     * Filled by loadViews and emptied by openFile, so it holds only the Gantt views of the last
     * top-level file.
     */
    private LinkedList<ViewWrapper> views = null;

    // File header
    private ProjectHeader header = null;

    // First day of the week
    private int weekStartOffset = 1;

    // Date format settings
    private DateFormatSettings dateFormatter = null;

    // Document summary
    private HashMap<Object,Object> documentProperties = null;

    private Vector<PendingItem> pendingItems = new Vector<PendingItem>();

    /**
     * The path last given to loadProject; getProjectName falls back on its file name when no
     * header was read.
     */
    private String sourcePath = null;

    /**
     * Holds the criteria of the filter that buildFilter made last; openFile seeds it with the
     * pass-all criterion.
     */
    private LinkedList<FilterCriterion> filterCriteria = new LinkedList<FilterCriterion>();

    /**
     * TaskRow indices of the TEXT2 fields, collected by loadFilters when the file asks for custom
     * field filtering; only openFile clears it.
     */
    private ArrayList<Integer> uniqueIds = new ArrayList<Integer>();

    private boolean customFieldsFound = false;

    /**
     * renumberTasks runs only while this is true; both openFile and renumberTasks clear it.
     */
    private boolean needsRenumbering = false;

    /**
     * Static counter for automatic filter IDs and names, shared by every loader; openFile puts it
     * back at 0xf000 (61440).
     */
    private static int nextFilterId = 0xf000;

    /**
     * Static folder of the file given to openFile, ending with the separator; readProjectFile
     * looks there for subproject files that do not exist at their stored path, so nested loaders
     * search the master's folder.
     */
    private static String basePath = null;

    private static String sharedPath = ProjectLoader.unscrambleString(ProjectLoader.scrambleChars(""));

    // Flag used for loading of SPP projects
    private static boolean sppLoaded = false;

    /**
     * Static list of rows whose task links a subproject file; readProjectFile and mergeSubProject
     * append to it, and openFile clears it.
     */
    private static LinkedList<TaskRow> subProjectTasks = new LinkedList<TaskRow>();

    /**
     * Set once mergeSubProject has merged a whole file without a master row; after that, later
     * merges record no subproject link and isSubProjectLinked reports false.
     */
    private boolean inserted;

    /**
     * Static offset added to the unique IDs of each subproject's tasks and resources merged under
     * a row; it grows by 0x400000 after each such merge. Example: unique ID 7 becomes 8388615 in
     * the first merge and 12582919 in the second.
     */
    private static int uniqueIdOffset = 0x800000;

    public static boolean verbose = false;

    /**
     * Only the options and the view list exist after construction; the registries, calendars and
     * header come from a later openFile or loadProject.
     */
    public ProjectLoader() {
        projectOptions = new ProjectOptions();
        views = new LinkedList<ViewWrapper>();
    }

    /**
     * Writes the loaded project to another location
     * @param filePath path to save the file
     * @throws ProjectReadException
     */
    public void saveTo(String filePath) throws ProjectReadException {
        if (!isAvailable()) {
            throw new ProjectReadException(new Exception(encodedStrings[7]));
        }
        // Catches Throwable, so errors from the writer as well as exceptions are reported as a
        // ProjectReadException with a fixed message.
        try {
            projectData.write(filePath);
        } catch (Throwable e) {
            throw new ProjectReadException(new Exception(encodedStrings[8]));
        }
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Read the project file
     */
    public ProjectLoader openFile(String filePath, boolean usesColumnMapping) throws ProjectReadException {
        // All per-file state, including the static fields shared with subproject loaders, is reset
        // before loadProject reads anything, because that read depends on basePath and sppLoaded.
        needsRenumbering = false;
        // i is the index after the last separator, or 0 when there is none; for /p/plan.mpp,
        // basePath becomes /p/.
        int i = filePath.lastIndexOf(File.separator)+1;
        basePath = filePath.substring(0, i);
        if (null!=documentProperties) {
            documentProperties.clear();
        }
        nextFilterId = 0xf000;
        filterCriteria = new LinkedList<FilterCriterion>();
        // The list starts with the criterion that lets every task pass.
        filterCriteria.add(FilterCriterion.DEFAULT);
        uniqueIds.clear();
        customFieldsFound = false;
        sppLoaded = false;
        // Tasks that have been defined as sub projects
        subProjectTasks.clear();
        inserted = false;
        uniqueIdOffset = 0x800000;
        // The calendars and views of a file opened before
        calendars = null;
        views.clear();
        // An empty subproject definition marks a top-level read, which alone builds rows and runs
        // the linking steps.
        return loadProject(filePath, "", usesColumnMapping);
    }

    /**
     * Replaces the task and resource registries and the field validator, then picks a reader by
     * the suffix of the lower-cased path; a path with no known suffix gives a
     * ProjectReadException.
     */
    private ProjectLoader loadProject(String sourcePath, String subProjectDef, boolean usesColumnMapping) throws ProjectReadException {

        // notRead keeps a second reader from running once one has handled the file.
        boolean notRead = true;

        // Reset the table of tasks
        taskRegistry = new TaskRegistry(this);
        // Reset the table of resources
        resourceRegistry = new ResourceRegistry(this);
        // Reset the field validator
        fieldValidator = new FieldValidator(this);

        String lowerCasePath = sourcePath.toLowerCase();
        this.sourcePath = sourcePath;

        // Three suffixes go to the MPXJ readers and one to the spreadsheet reader.
        if(notRead && (lowerCasePath.endsWith(encodedStrings[4]) || lowerCasePath.endsWith(encodedStrings[6])
                || lowerCasePath.endsWith(encodedStrings[3]))) {
            readProjectFile(sourcePath, subProjectDef, usesColumnMapping);
            notRead = false;
        }

        if(notRead && (lowerCasePath.endsWith(encodedStrings[2]))) {
            readSpreadsheet(sourcePath);
            notRead = false;
        }

        if(notRead) {
            throw new ProjectReadException(new Exception(), encodedStrings[5]);
        }
        // Clean up after the read
        System.gc();

        // Returns this, so a caller can create and load a loader in one expression, as
        // mergeSubProject does.
        return this;
    }

    /**
     * Reads the file with MPXJ, decides between MPP, SPP and MSPDI, and wraps calendars, tasks and
     * resources; a top-level read then links and derives everything else. subProjectDef is empty
     * for a top-level read; a subproject read builds the file wrapper, calendars, resources and
     * dates but no rows, leaving the rows to mergeSubProject.
     */
    private void readProjectFile(String sourcePath, String subProjectDef, boolean usesColumnMapping) throws ProjectReadException {

        File file = new File(sourcePath);
        // A subproject file that does not exist at its stored path is looked for under basePath by
        // its file name alone, so /old/sub.mpp becomes /p/sub.mpp when basePath is /p/; a
        // top-level file that does not exist is an error.
        if (!file.exists()) {
            if (subProjectDef.length() > 0) {
                final int nameIndex = sourcePath.lastIndexOf(File.separator) + 1;
                sourcePath = basePath + sourcePath.substring(nameIndex);
            }
            else {
                throw new ProjectReadException(new Exception(encodedStrings[5]));
            }
        }

        try {
            // Load the project
            AbstractProjectReader projectReader;
            // The MSPDI suffix picks the XML reader; every other suffix goes to MPPReader, with
            // note formatting kept.
            if (sourcePath.toLowerCase().endsWith(encodedStrings[6])) {
                projectReader = new MSPDIReader();
            } else {
                projectReader = new MPPReader();
                ((MPPReader)projectReader).setPreserveNoteFormatting(true);
            }

            // The wrapper's constructor sets this loader's locale and currency format from the
            // file header, so both are in place before any row is built.
            projectData = new ProjectFileWrapper(this, projectReader.read(new File(sourcePath)));

            header = projectData.getHeader();

            String lowerPath = sourcePath.toLowerCase();

            // Two suffixes count as MPP and the MSPDI suffix as MSPDI; SPP is detected below from
            // a document property.
            if (lowerPath.endsWith(encodedStrings[4]) || lowerPath.endsWith(encodedStrings[3])) {
                //MPP file
                fileFormat = FileFormat.MPP;

                if (null!=header) {
                    Map summaryInformation = header.getDocumentSummaryInformation();

                    // Extract the document properties
                    if (subProjectDef.length() == 0) {
                        // Document properties and the week start come only from a top-level file.
                        // The week start day value, 1 to 7, is stored minus one, so a Monday start
                        // (2) gives 1.
                        documentProperties = this.convertSummaryMap(summaryInformation);
                        Day weekStart = header.getWeekStartDay();
                        if (null!=weekStart) {
                            weekStartOffset = weekStart.getValue() - 1;
                        }
                    }

                    // getProperty gives an empty text when no document properties are held, so a
                    // subproject read, made by a fresh loader, never takes the SPP branch.
                    String updateVal = this.getPropertyText(encodedStrings[15]);
                    if (updateVal.length() > 0) {
                        // MPP file is an SPP file locked for update so make sure calling class is ready to read it
                        if (!usesColumnMapping) {
                            // Calling class does not support SPP file so cancel here
                            throw new ProjectReadException(new Exception(encodedStrings[13]));
                        }
                        // An SPP file needs a caller that maps columns; loadFilters then sets the
                        // file's current filter on projectData, so the task loop below sees only
                        // the tasks that filter accepts.
                        fileFormat = FileFormat.SPP;
                        loadFilters();
                        // Indicate that the code reached this point
                        sppLoaded = true;
                    }
                }
            }
            else if (lowerPath.endsWith(encodedStrings[6])) {
                //MSPDI file
                fileFormat = FileFormat.MSPDI;
            }
        }
        catch (ProjectReadException ex2) {
            // Rethrown as it is, so the generic handler below does not wrap it a second time.
            throw ex2;
        }
        catch (Exception exception) {
            // A failed subproject read names the path in the message and leaves fileFormat alone;
            // a failed top-level read resets fileFormat to NONE.
            if (subProjectDef.length() > 0) {
                // Add warning to exception
                String message = encodedStrings[14] + sourcePath;

                throw new ProjectReadException(exception, message);
            }

            fileFormat = FileFormat.NONE;

            throw new ProjectReadException(exception);
        }

        assignments = new LinkedList<AssignmentLink>();

        // Calendars accumulate while the list exists; openFile nulls it, and each subproject
        // loader starts with its own.
        if (null==calendars) {
            calendars = new LinkedList<CalendarWrapper>();
        }

        // Every calendar of the file is wrapped, for top-level and subproject reads alike.
        for(ProjectCalendar calendar: projectData.getCalendars()) {
            CalendarWrapper calendarWrapper = new CalendarWrapper(calendar, this);
            calendars.add(calendarWrapper);
        }

        // Create a hash map which connect MSP data with TaskRow data
        for(Task task: projectData.getTasks()) {
            // Rows are built from projectData.getTasks(), which honours any filter that
            // loadFilters set.
            TaskRow taskRow = null;

            final boolean mpxSubProject = task.getSubProject() != null;
            final Integer subProjectTaskUniqueId = task.getSubprojectTaskUniqueID();
            // A task with a nonzero subproject task unique ID belongs to an inserted subproject
            // and gets no row.
            final boolean subProjectTask = null!=subProjectTaskUniqueId && subProjectTaskUniqueId.intValue()!=0;
            if (subProjectTask) {
                // Do not add sub project tasks to the list of tasks
                continue;
            }

            // Only a top-level read creates rows, and only for unique IDs that the registry's
            // canInsert accepts; every other task is skipped below.
            if (subProjectDef.length()==0) {
                if (taskRegistry.canInsert(task.getUniqueID())) {
                    taskRow = new TaskRow(task, 0, this);
                    taskRegistry.add(taskRow);
                }
            }
            if (null==taskRow) {
                // Task was not added so can bail out here
                continue;
            }
            // Gives the row the list of its task's MPXJ child tasks; the rows for those children
            // are resolved by loadChildren after the loop.
            this.addChildTasks(task, taskRow);

            // Connect task to its parent task
            Task parentTask = task.getParentTask();
            if(null!=parentTask) {
                // The parent is linked only when findTask already holds a row under the parent's
                // unique ID.
                TaskRow parentRow = this.findTask(parentTask.getUniqueID());
                if (null!=parentRow) {
                    taskRow.setParent(parentRow);
                }
            }
            // See if this task is a sub project
            if (mpxSubProject  && (null==subProjectTaskUniqueId || subProjectTaskUniqueId.intValue() == 0)) {
                if (subProjectDef.length() == 0) {
                    // SPP files with task specific subprojects are an exception
                    if (fileFormat != FileFormat.SPP) {
                        SubProject subProject = task.getSubProject();
                        if(subProject!=null) {
                            // This is a master project with no master task assigned to it
                            taskRow.setSubProject(subProject);
                            // Add task with sub project to the internal list
                            subProjectTasks.add(taskRow);
                        }
                    }
                }
            }
            if (fileFormat == FileFormat.MSPDI) {
                // Keep start/finish dates
                if ((null==startDate) || taskRow.getStart().before(startDate)) {
                    startDate = taskRow.getStart();
                }

                if ((null==finishDate) || taskRow.getFinish().after(finishDate)) {
                    finishDate = taskRow.getFinish();
                }
            }
        }

        // loadChildren runs only after every row is registered, so child tasks anywhere in the
        // file can be found.
        final LinkedList<TaskRow> tasks = taskRegistry.getTaskRows();

        for (TaskRow taskRow:tasks) {
            taskRow.loadChildren(this);
        }

        // Drops the SPP filter now that the rows are made; later reads of the tasks, as in
        // mergeSubProject, see all of them.
        projectData.finish();

        // Map tasks to MSP resources
        for (Resource resource:projectData.getResources()) {
            // A resource whose node comes back without an MPXJ resource is left out of the
            // registry.
            ResourceNode resourceNode = new ResourceNode(resource, this);
            if (null!=resourceNode.getNode()) {
                resourceRegistry.add(resourceNode);
            }
        }
        // The order matters: assignments must be linked before costs are rolled up and resource
        // costs summed, since both add assignment costs, and the custom field aliases must be
        // loaded before the validator resolves names through findByAlias.
        if (subProjectDef.length()==0) {
            if (needsRenumbering) {
                renumberTasks(tasks);
            }
            linkAssignments();
            // Accumulate costs of subtasks
            rollUpCosts();

            // Resources without a cost take the sum of their assignments' costs
            for (ResourceNode resourceNode:resourceRegistry.getNodes()) {
                // A resource with zero cost takes the sum of its assignments' costs: assignments
                // of 100 and 250 give 350.
                if (resourceNode.getCost().getValue()==0.0) {
                    for (AssignmentLink link: resourceNode.getAssignments()) {
                        resourceNode.getCost().setValue(resourceNode.getCost().getValue() + link.getCost().getValue());
                    }
                }
            }
            linkPredecessors();
            resolveHierarchy();
            FieldDescriptor.loadCustomFields(projectData.getCustomFields());
            fieldValidator.load(projectData.getFieldNames());
            // Extract all the views in the MPP file
            loadViews();
            this.configureDateFormat();
        }

        // Get the project start and finish dates
        startDate = projectData.getHeader().getStartDate();
        finishDate = projectData.getHeader().getFinishDate();

        onLoaded();
    }

    /**
     * Starts from the outline level 1 rows (field 8, OUTLINE_LEVEL); rollUpCost descends from each
     * of them to the leaves.
     */
    private void rollUpCosts() {
        for (TaskRow taskRow:taskRegistry.getTaskRows()) {
            if (taskRow.getField(8).equals(1)) {
                // Only roll up costs for top level tasks (will do the rollups recursively)
                rollUpCost(taskRow);
            }
        }
    }

    /**
     * Sets each row's cost bottom-up: a row with children gets the sum of their rolled-up costs
     * (field 27, COST) plus the costs of its own assignments, and a leaf gets its MPXJ task cost.
     * Example: children costing 100 and 200 and one assignment of 50 give 350.
     */
    private void rollUpCost(TaskRow taskRow) {
        LinkedList<TaskRow> sublist = taskRow.getChildren();
        if (null!=sublist && sublist.size()>0) {
            double taskCost = 0.0;
            // Only recurse if there are subtasks in the list
            for (TaskRow subtask:sublist) {
                // Roll up subtask costs
                rollUpCost(subtask);
                // Add subtask cost to task cost
                taskCost += (Double)subtask.getField(27);
            }
            // Now add the cost of the assignments on the master task
            if (null!=taskRow.getAssignments()) {
                for (AssignmentLink assignment:taskRow.getAssignments()) {
                    taskCost += assignment.getCostValue();
                }
            }
            taskRow.setCost(taskCost);
        }
        else {
            // No subtasks in the list so use the master task cost
            taskRow.setCost(taskRow.getTask().getCost().doubleValue());
        }
    }

    /**
     * Builds an in-memory MPXJ ProjectFile from the spreadsheet's tasks, predecessors, resources
     * and assignments, wraps it like a read file, and links rows, assignments and predecessors; a
     * reader failure becomes a ProjectReadException carrying the reader's message.
     */
    private void readSpreadsheet(String filePath) throws ProjectReadException {
        // Try to import the file using the SpreadsheetReader utility
        SpreadsheetReader spreadsheetReader;
        try {
            spreadsheetReader = new SpreadsheetReader(filePath);
        }
        catch (Exception exception) {
            throw new ProjectReadException(exception, exception.getMessage());
        }

        // Now convert the spreadsheet data to a simulated ProjectFile
        ProjectFile projectFile = new ProjectFile();
        currencyFormat = new DecimalFormat(encodedStrings[12]);
        currencyFormat.setCurrency(Currency.getInstance(Locale.getDefault()));
        // The single base calendar copies the name and the seven working-day flags of the default
        // calendar and gets unique ID 1; each resource below takes it as its calendar.
        ProjectCalendar baseCalendar = projectFile.addBaseCalendar();
        CalendarWrapper calendarWrapper = new CalendarWrapper(this);
        baseCalendar.setName(calendarWrapper.getName());
        baseCalendar.setUniqueID(1);
        for(int i=1;i<=7;i++){
            Day dayType = Day.getInstance(i);
            baseCalendar.setWorkingDay(dayType, calendarWrapper.getWorkingDay(i));
        }
        calendars = new LinkedList<CalendarWrapper>();
        calendars.add(calendarWrapper);

        // Create a hash map which connect MSP data with TaskRow data
        HashMap<SpreadsheetTask,Task> taskMap = new HashMap<SpreadsheetTask,Task>();
        HashMap<TaskRow,SpreadsheetTask> taskLinkMap = new HashMap<TaskRow,SpreadsheetTask>();

        locale = Locale.ENGLISH;
        taskRegistry = new TaskRegistry(this);
        
        // First pass: one MPXJ task and one row for each spreadsheet task, with maps both ways,
        // while tracking the earliest start and the latest finish.
        for (SpreadsheetTask task:spreadsheetReader.getTasks()) {
            Task mpxjTask = projectFile.addTask();
            mapTaskFields(task, mpxjTask);
            taskMap.put(task, mpxjTask);
            TaskRow taskRow = new TaskRow(mpxjTask, 0, this);
            taskLinkMap.put(taskRow, task);
            taskRegistry.add(taskRow);

            // Keep start/finish dates
            if ((null==startDate) || taskRow.getStart().before(startDate)) {
                startDate = taskRow.getStart();
            }

            if ((null==finishDate) || taskRow.getFinish().after(finishDate)) {
                finishDate = taskRow.getFinish();
            }
        }

        // Now set the predecessor links
        for (SpreadsheetTask spreadsheetTask:spreadsheetReader.getTasks()) {
            // Predecessors come in a second pass, because getTaskByID can only find tasks that the
            // first pass has added.
            SpreadsheetPredecessors preds = spreadsheetTask.getPredecessors();
            Task mpxjTask = taskMap.get(spreadsheetTask);
            if(null!=preds) {
                for (SpreadsheetPredecessor pred:preds.getPredecessors()) {
                    mpxjTask.addPredecessor(projectFile.getTaskByID(pred.getId()), RelationType.getInstance(pred.getType()), null);
                }
            }
        }
        // The tracked date range becomes the header's start and finish.
        projectFile.getProjectHeader().setStartDate(startDate);
        projectFile.getProjectHeader().setFinishDate(finishDate);
        Duration duration0 = Duration.getInstance(0.0, TimeUnit.HOURS);
        Rate rate0 = new Rate(0.0, TimeUnit.HOURS);
        AccrueType zeroAccrual = AccrueType.PRORATED;

        // Each resource gets its spreadsheet id as both ID and unique ID, zero rates and work, and
        // as initials the first character of its name, which therefore must not be empty.
        for (SpreadsheetResource resource:spreadsheetReader.getResources()) {
            Resource res = projectFile.addResource();
            res.setID(resource.getId());
            res.setUniqueID(resource.getId());
            res.setName(resource.getName());
            res.setInitials(resource.getName().substring(0,1));
            res.setGroup("");
            res.setMaxUnits(0);
            res.setStandardRate(rate0);
            res.setOvertimeRate(rate0);
            res.setCostPerUse(0);
            res.setAccrueAt(zeroAccrual);
            res.setWork(duration0);
            res.setCode("");
            res.setNotes("");
            res.setResourceCalendar(baseCalendar);
            ResourceNode resourceNode = new ResourceNode(res, this);
            resourceRegistry.add(resourceNode);
        }

        // Each spreadsheet assignment whose task has a row becomes a full-time assignment over the
        // whole task span with zero cost, bound to the resource by unique ID; a task at 100
        // percent also gets its work as actual work.
        assignments = new LinkedList<AssignmentLink>();
        for (SpreadsheetAssignment assignment:spreadsheetReader.getAssignments()) {
            TaskRow taskRow = this.findTask(assignment.getTask().getId());
            if (null!=taskRow) {
                Task mpxjTask = taskRow.getTask();
                if (null!=mpxjTask) {
                    ResourceAssignment resAsn = mpxjTask.addResourceAssignment();
                    // Create a dummy assignment
                    resAsn.setResourceUniqueID(assignment.getResource().getId());
                    resAsn.setStart(mpxjTask.getStart());
                    resAsn.setFinish(mpxjTask.getFinish());
                    resAsn.setUnits(100.0);
                    resAsn.setWork(mpxjTask.getWork());
                    resAsn.setWorkContour(WorkContour.FLAT);
                    resAsn.setCost(0.0);
                    if (mpxjTask.getPercentageComplete().doubleValue() == 100) {
                        resAsn.setActualWork(mpxjTask.getWork());
                    }
                }
            }
        }

        // Create the implied project file wrapper
        projectData = new ProjectFileWrapper(this, projectFile);

        linkAssignments();

        // Link up the predecessor relationships
        linkPredecessors();

        // Now add the resource names
        List<Task> subtasks = new LinkedList<Task>();
        // Writes the row's resource names (field 6) back to the MPXJ task, then makes the row of
        // each spreadsheet subtask a child of this row.
        for (TaskRow taskRow:taskRegistry.getTaskRows()) {
            taskRow.getTask().setResourceNames((String)taskRow.getField(6));
            subtasks.clear();

            SpreadsheetTask spreadsheetTask = taskLinkMap.get(taskRow);

            // Map out the subtasks
            for (SpreadsheetTask spreadsheetSubtask:spreadsheetTask.getSubtasks()) {
                Task subtask = taskMap.get(spreadsheetSubtask);
                if (subtask != null) {
                    TaskRow taskWrapper = this.findTaskWrapper(subtask);
                    if (null!=taskWrapper) {
                        taskWrapper.setParent(taskRow);
                    }
                    subtasks.add(subtask);
                }
            }

            taskRow.setSubtasks(subtasks);
            taskRow.loadChildren(this);
        }
        // The format is set last, so an exception above leaves the previous value.
        fileFormat = FileFormat.SXLS;
    }

    /**
     * Copies one spreadsheet task into an MPXJ task. Percent complete is capped at 100 and drives
     * both completion fields: 120 becomes 100, any value above 0 sets the actual start, and
     * exactly 100 sets the actual finish. Duration and work both get the duration in days.
     */
    private void mapTaskFields(SpreadsheetTask task, Task mpxjTask) {
        mpxjTask.setName(task.getName());
        mpxjTask.setID(task.getId());
        mpxjTask.setUniqueID(task.getId());
        mpxjTask.setStart(task.getStart());
        mpxjTask.setFinish(task.getFinish());
        int actWork = task.getPercentComplete().intValue();
        if (actWork>100) {
            actWork = 100;
        }
        mpxjTask.setPercentageComplete(actWork);
        mpxjTask.setPercentageWorkComplete(actWork);
        mpxjTask.setSummary(task.isSummary());
        mpxjTask.setOutlineNumber(task.getOutlineNumber());
        // Without a WBS code, the outline number is used as the WBS.
        String wbs = task.getWbs();
        if (wbs!=null && wbs.length()!=0) {
            mpxjTask.setWBS(wbs);
        } else {
            mpxjTask.setWBS(task.getOutlineNumber());
        }
        mpxjTask.setOutlineLevel(task.getOutlineLevel());
        if (actWork>0) {
            mpxjTask.setActualStart(task.getStart());
            if (actWork==100) {
                mpxjTask.setActualFinish(task.getFinish());
            }
        }
        Duration duration = Duration.getInstance(task.getDurationValue().getValue(), TimeUnit.DAYS);
        mpxjTask.setDuration(duration);
        mpxjTask.setWork(duration);
        // Extract milestone data
        mpxjTask.setMilestone(task.isMilestone());

        // Map other fields
        mpxjTask.setNotes(task.getNotes());
        mpxjTask.setPriority(Priority.getInstance(Priorities.DEFAULT));
        mpxjTask.setType(TaskType.FIXED_UNITS);
        mpxjTask.setCritical(task.isCritical());

        // Spreadsheet custom values 0 to 29 go to TEXT1 to TEXT30 through the descriptors at
        // indices 150 to 179; value 0 is written to TEXT1.
        for (int i=0;i<30;i++){
            String value = task.getCustomValue(i);
            if (value!=null) {
                int id = FieldDescriptor.getField(150+i).getFieldId();
                mpxjTask.set(TaskField.getInstance(id), value);
            }
        }
    }

    /**
     * Reads the document properties straight from the header, notes whether the file asks for
     * filtering by custom fields, and sets the file's current filter on projectData. A current
     * filter that the file lacks is built from the StandardFilter of that name; with no match the
     * filter stays null and every task is read.
     */
    private void loadFilters() {

        final ProjectHeader hdr = projectData.getHeader();
        if (hdr!=null) {

            // Extract the document properties
            final HashMap<Object,Object> summaryInformation = this.convertSummaryMap(hdr.getDocumentSummaryInformation());
            final String filterDefinedCustomFields = (String)summaryInformation.get(encodedStrings[10]);
            // When the flag matches, every TEXT2 descriptor (TEXT1 to TEXT30, indices 150 to 179)
            // adds its index to uniqueIds.
            if (null!=filterDefinedCustomFields && filterDefinedCustomFields.toLowerCase().equals(encodedStrings[11])) {
                customFieldsFound = true;
                // Collect the ids of the matching custom fields
                for (FieldDescriptor fd:FieldDescriptor.getAll()) {
                    switch (fd.getType()) {
                        case TEXT2:
                        {
                            uniqueIds.add(fd.getId());
                            break;
                        }
                        default: {
                        }
                    }
                }
            }
            String currentFilter = (String)summaryInformation.get(encodedStrings[9]);
            Filter filter = projectData.getFilter(currentFilter);
            if (null==filter) {
                for (StandardFilter standardFilter:StandardFilter.values()) {
                    if (standardFilter.getName().equals(currentFilter)) {
                        // createNamedFilter adds the filter to the file under this name, so the
                        // lookup below finds it.
                        currentFilter = this.createNamedFilter(currentFilter, standardFilter.getListFilterCriteria());
                        break;
                    }
                }
                filter = projectData.getFilter(currentFilter);
            }
            projectData.setFilter(filter);
        }
    }

    /**
     * Rewrites outline numbers from the prior row's number and the change in outline level: the
     * same level increments the last part, a shallower level first cuts the number down to that
     * level, and a deeper level extends it. A row whose number does not parse keeps its old number
     * yet still serves as the prior row for the next one.
     */
    private void renumberTasks(LinkedList<TaskRow> tasks) {
        needsRenumbering = false;
        TaskRow priorTask = null;
        for (TaskRow taskRow:tasks) {
            if (null!=priorTask) {
                Integer priorLevel = (Integer)priorTask.getField(8);
                Integer currentLevel = (Integer)taskRow.getField(8);
                String taskSequence = priorTask.getOutlineNumber();
                try {
                    if (priorLevel.equals(currentLevel)) {
                        // In the same branch of the tree - increment the leaf
                        int separatorIndex = taskSequence.lastIndexOf("");
                        if (separatorIndex>-1) {
                            int nextLeaf = Integer.parseInt(taskSequence.substring(separatorIndex+1))+1;
                            String substring = taskSequence.substring(0,separatorIndex+1);
                            taskRow.setOutlineNumber(substring + String.valueOf(nextLeaf));
                        }
                        else {
                            taskRow.setOutlineNumber(String.valueOf(Integer.parseInt(taskSequence)+1));
                        }
                    }
                    else if (priorLevel.intValue() > currentLevel.intValue()) {
                        // This task is higher in the tree - truncate syntax and increment the leaf
                        taskSequence = this.truncateOutline(taskSequence, currentLevel);
                        int separatorIndex = taskSequence.lastIndexOf("");
                        if (separatorIndex>-1) {
                            int nextLeaf = Integer.parseInt(taskSequence.substring(separatorIndex+1))+1;
                            StringBuffer buffer = new StringBuffer(taskSequence);
                            buffer.replace(separatorIndex+1, buffer.length(), String.valueOf(nextLeaf));
                            taskSequence = buffer.toString();
                            taskRow.setOutlineNumber(taskSequence);
                        }
                        else {
                            taskRow.setOutlineNumber(String.valueOf(Integer.parseInt(taskSequence)+1));
                        }
                    }
                    else {
                        // This task is deeper in the tree - extend syntax and add leaf
                        taskRow.setOutlineNumber(taskSequence + encodedStrings[1]);
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            else {
                // First task in the list so skip root projects
                final Integer value = (Integer)taskRow.getField(8);
                // A leading level 0 row, the project root, is passed over and does not become the
                // prior row.
                if (value==0) {
                    continue;
                }
                // First sub project task
                taskRow.setOutlineNumber("");
            }

            priorTask = taskRow;
        }
    }

    /**
     * Keeps the part of an outline number before its currentLevel-th dot: 1.2.3 at level 2 gives
     * 1.2, and 12.3.4 at level 1 gives 12.
     */
    private String truncateOutline(String taskSequence, Integer currentLevel) {
        int levelCount = 0;
        for (int i=0;i<taskSequence.length();i++) {
            if (levelCount==currentLevel.intValue()) {
                return taskSequence.substring(0,i-1);
            }
            if (taskSequence.charAt(i)=='.') {
                levelCount++;
            }
        }
        return "";
    }

    /**
     * Rebuilds the loader's assignment list from projectData, joining each assignment to its row
     * and resource node; assignments whose task or resource has no wrapper are skipped. It runs
     * again after every merge, and a new link over an assignment linked before equals the old
     * link, since AssignmentLink compares the wrapped assignment by identity.
     */
    private void linkAssignments() {
        // Map out the assignments
        assignments.clear();
        for (ResourceAssignment resourceAssignment:projectData.getAssignments()) {
            TaskRow taskRow = taskRegistry.findTaskWrapper(resourceAssignment.getTask());
            ResourceNode resourceNode = resourceRegistry.findResource(resourceAssignment.getResource());
            if ((null!=taskRow) && (null!=resourceNode)) {
                AssignmentLink assignmentLink = new AssignmentLink(resourceAssignment, this);
                taskRow.addAssignment(assignmentLink);
                assignmentLink.setTask(taskRow);
                resourceNode.addAssignment(assignmentLink);
                assignmentLink.setResource(resourceNode);
                assignments.add(assignmentLink);
            }
        }
    }

    /**
     * For each row, loads its predecessors (field 9) and adds each loaded predecessor as an MPXJ
     * relation of the row's task, but only when addDependentId accepts the row's unique ID. A
     * failure while linking one entry is ignored, and the loop goes on.
     */
    private void linkPredecessors() {

        for (TaskRow taskRow:taskRegistry.getTaskRows()) {
            taskRow.loadPredecessors(this);
            PredecessorList predecessors = (PredecessorList)taskRow.getField(9);
            if (null!=predecessors) {
                for (PredecessorEntry predEntry:predecessors.getEntries()) {
                    try {
                        TaskRow predRow = predEntry.getRow();
                        if ((null!=predRow) && (predRow.addDependentId(taskRow.getUniqueId()))) {
                            Task task = taskRow.getTask();
                            Task linkTask = predRow.getTask();
                            task.addPredecessor(linkTask, RelationType.getInstance(predEntry.getType()), null);
                        }
                    }
                    catch (Exception skip) {
                        // relations that cannot be linked are ignored
                    }
                }
            }
        }

    }

    /**
     * @return the resources
     */
    public LinkedList<ResourceNode> getResources() {
            return resourceRegistry.getNodes();
    }

    /**
     * @return the tasks
     */
    public LinkedList<TaskRow> getTasks() {
            return taskRegistry.getTaskRows();
    }

    /**
     * @return the assignments
     */
    public LinkedList<AssignmentLink> getAssignments() {
            return assignments;
    }

    public Set<String> getResourceNames() {
            return resourceRegistry.getNames();
    }
    
    public LinkedList<ResourceNode> findResources(String resourceName) {
            return resourceRegistry.findResources(resourceName);
    }

    public LinkedList<CalendarWrapper> getCalendars() {
            return calendars;
    }

    /**
     * A null name looks up the default calendar name instead; names compare exactly, the first
     * match wins, and null comes back when none matches.
     */
    public CalendarWrapper findCalendar(String calendarName) {
            if (null==calendarName) {
                    calendarName = encodedStrings[0];
            }
            for(CalendarWrapper calendarWrapper: calendars) {
                    if (calendarName.equals(calendarWrapper.getName())) {
                            return calendarWrapper;
                    }
            }

            return null;
    }

    /**
     * @return the currencyFormat
     */
    public NumberFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Package-private setters that ProjectFileWrapper calls while it is constructed; each returns
     * the value it set.
     */
    static Locale setLocale(ProjectLoader projectLoader, Locale locale) {
        return projectLoader.locale = locale;
    }

    static NumberFormat setCurrencyFormat(ProjectLoader projectLoader, NumberFormat currencyFormat) {
        return projectLoader.currencyFormat = currencyFormat;
    }

    public TaskRow findTask(Integer taskId) {
            return taskRegistry.findTask(taskId);
    }

    TaskRow findTaskWrapper(Task task) {
        return taskRegistry.findTaskWrapper(task);
    }

    public ProjectOptions getOptions() {
            return projectOptions;
    }

    /**
     * The header's finish date after a load, pushed later by any merged subproject.
     */
    public Date getFinishDate2() {
            return finishDate;
    }

    public Date getStartDate2() {
            return startDate;
    }

    /**
     * Wraps the Gantt chart views that have a table and whose names appear in the map from
     * ViewWrapper.collectNames; only MPP and SPP files carry views. The view that the view state
     * names as current also gets the state's unique ID order.
     */
    private void loadViews() {
        if (!this.fileFormat.containsViewInformation()) {
            // Do not attempt extraction from MPX file format
            return;
        }
        List<View> viewSet = projectData.getViews();
        final HashMap<String,View> viewMap = ViewWrapper.collectNames(viewSet);
        ViewState viewState = projectData.getViewState();
        for(View view:viewSet) {
           if (viewMap.containsKey(view.getName())) {
               if(view instanceof GanttChartView){
                   GanttChartView ganttView = (GanttChartView) view;
                   if (null!=ganttView.getTable()){
                        List<Integer> sortedTaskIds = null;
                        if (null!=viewState) {
                            String currentView = viewState.getViewName();
                            if (null!=currentView && currentView.equals(ganttView.getName())) {
                                sortedTaskIds = viewState.getUniqueIdList();
                            }
                        }
                        ViewWrapper viewWrapper = new ViewWrapper(ganttView, sortedTaskIds, this);
                        views.add(viewWrapper);
                   }
               }
           }
        }
    }

    public LinkedList<ViewWrapper> getViews() {
        return views;
    }

    public static void setSharedPath(String sharedPath) {
        ProjectLoader.sharedPath = sharedPath;
    }

    public static String getSharedPath() {
        return sharedPath;
    }

    /**
     * Get the name of the project file
     * @return the project name, or the file name when there is no header
     */
    public String getProjectName() {
        // Falls back from the header's name to its title; without a header, the file name of
        // sourcePath is used, so /p/plan.mpp gives plan.mpp.
        if (null!=header) {
            String projName = header.getName();
            if (null==projName || projName.length()==0) {
                projName = header.getProjectTitle();
            }
            return projName;
        }
        else {
            final int i = sourcePath.lastIndexOf(File.separator)+1;
            return sourcePath.substring(i);
        }
    }

    public String getTitle() {
        try {
            return this.getPropertyText(encodedStrings[18]);
        }
        catch (ClassCastException ex) {
            return "";
        }
    }

    public String getUpdateValue() {
        try {
            // Only MPP and SPP files hold this property; other formats return at once.
            if (!fileFormat.canSendTaskUpdate()) {
                return "";
            }
            return this.getPropertyText(encodedStrings[17]);
        }
        catch (ClassCastException ex) {
            return "";
        }
    }

    /**
     * Formats that cannot send task updates count as locked; otherwise the property's value
     * decides, with case ignored.
     */
    public boolean isTaskUpdateLocked() {
        try {
            if (!fileFormat.canSendTaskUpdate()) {
                return true;
            }
            String updateVal = this.getPropertyText(encodedStrings[20]);
            if (null==updateVal || updateVal.equalsIgnoreCase(encodedStrings[19])) {
                return true;
            }
        }
        catch (ClassCastException ex) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty text rather than null for a name that the document properties lack and
     * before any MPP file has been read, so getPropertyText can call toString without a check;
     * stored values are never null, because convertSummaryMap drops null entries.
     */
    public Object getProperty(String name) {
        if (null!=documentProperties) {
            if (documentProperties.containsKey(name)) {
                return documentProperties.get(name);
            }
        }
        return "";
    }

    public String getPropertyText(String name) {
        return getProperty(name).toString();
    }

    /**
     * Flattens the MPXJ document summary map: the entry at key 0xc8 maps Long offsets to property
     * names, and the value for each name sits at key 0xc8 plus its offset. Example: offset 5 puts
     * the named property's value at key 205. A map without the 0xc8 entry gives an empty result.
     */
    private HashMap<Object,Object> convertSummaryMap(Map rawMap) {
        HashMap<Object,Object> mspMap = new HashMap<Object,Object>();
        HashMap<Long,Object> outerObj = (HashMap)rawMap.get(0xc8);
        if (null==outerObj) {
            return mspMap;
        }
        for (Long key:outerObj.keySet()) {
            Integer innerKeyVal = 0xc8+key.intValue();
            Object mapKeyName = outerObj.get(key);
            Object mapKeyValue = rawMap.get(innerKeyVal);
            if ((null!=mapKeyName) && (null!=mapKeyValue)) {
                mspMap.put(mapKeyName, mapKeyValue);
            }
        }
        return mspMap;
    }

    /**
     * Loads each row's splits, once all rows, parents and predecessors are in place.
     */
    private void resolveHierarchy() {
        initTasks(taskRegistry.getTaskRows());
    }

    private void initTasks(LinkedList<TaskRow> tasks) {
        for (TaskRow taskRow:tasks) {
            taskRow.loadSplits(this);
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getWeekStartOffset() {
        return weekStartOffset;
    }

    /**
     * Builds the date settings from the header: its date format value, or that of DD_MM_YY when
     * the header has none, the order of day, month and year, and the separator. Orders other than
     * the three listed keep the DMY default.
     */
    private void configureDateFormat() {
        // Take the date format settings from the project header
        final ProjectDateFormat fileDateFormatSettings = header.getDateFormat();
        int intFlags = (null!=fileDateFormatSettings) ? fileDateFormatSettings.getValue() : DateFormatSettings.DD_MM_YY.getValue();
        dateFormatter = DateFormatSettings.getInstance(intFlags);
        switch (header.getDateOrder()) {
            case MMDDYY:
            {
                this.dateFormatter.setFormatFirst(DateOrder.MDY);
                break;
            }
            case DDMMYY:
            {
                this.dateFormatter.setFormatFirst(DateOrder.DMY);
                break;
            }
            case YYMMDD:
            {
                this.dateFormatter.setFormatFirst(DateOrder.YMD);
                break;
            }
            default: {
            }
        }
        this.dateFormatter.setDateSeparator(String.valueOf(header.getDateSeparator()));
    }

    public DateFormatSettings getDateFormatter() {
        return this.dateFormatter;
    }

    /**
     * Without a header, a day has 480 minutes (8 hours) and a week 2400 (five such days).
     */
    double getMinutesPerDay() {
        if (null!=header) {
            return header.getMinutesPerDay().doubleValue();
        }
        return 480;
    }

    double getMinutesPerWeek() {
        if (null!=header) {
            return header.getMinutesPerWeek().doubleValue();
        }
        return 2400;
    }

    public ArrayList<Integer> getUniqueIds() {
        return uniqueIds;
    }

    public boolean isCustomFieldsFound() {
        return customFieldsFound;
    }

    public boolean isSppFile() {
        return fileFormat==FileFormat.SPP;
    }

    /**
     * With no row, reads a whole file in a fresh loader and merges only its resources and
     * assignments. With a row that links a subproject, reads that file as a subproject and grafts
     * its tasks under the row, with unique IDs shifted by uniqueIdOffset, then merges resources,
     * assignments, predecessors and the date range. Returns the loader that read the file, or null
     * for a row whose task already belongs to a subproject.
     */
    public ProjectLoader mergeSubProject(TaskRow taskRow, String filePath) throws ProjectReadException {
        if (null==taskRow) {
            // An empty definition makes the nested loader run the full top-level processing on its
            // own state, which includes adding to the static subProjectTasks list.
            ProjectLoader subProject = new ProjectLoader().loadProject(filePath, "", false);
            // Sub project def - merge resources as well as assignments
            for (ResourceNode resourceNode: subProject.resourceRegistry.getNodes()) {
                // Resources already held, or with unique ID 0, are not added; the merged
                // assignments are then linked against the enlarged registry.
                if ((!this.resourceRegistry.getNodes().contains(resourceNode)) && (resourceNode.getUniqueId().intValue()!=0)) {
                    this.resourceRegistry.add(resourceNode);
                }
            }
            this.projectData.addSubProjectAssignments(subProject.projectData.getAssignments());
            // Bind assignments to new resources
            this.linkAssignments();
            inserted = true;
            return subProject;
        }
        // Access the task
        final Task task = taskRow.getTask();

        if (null==taskRow.getSubProject()) {
            // A row without a subproject link cannot be merged.
            throw new ProjectReadException(new Exception(), encodedStrings[21]);
        }
        final Integer subProjectTaskUniqueID = task.getSubprojectTaskUniqueID();
        if (null!=subProjectTaskUniqueID && subProjectTaskUniqueID.intValue()!=0) {
            // Only insert tasks with subproject ids, insert only happens in sub project def mode
            return null;
        }
        // The definition string is never empty here, so the nested loader builds no rows of its
        // own; they are made below.
        ProjectLoader subProject = new ProjectLoader().loadProject(filePath, String.valueOf(task.getSubprojectTasksUniqueIDOffset()), sppLoaded);
        if (!inserted) {
            // Is this file already linked in the master?
            final SubProject mspSubProject = subProject.projectData.getSubProject();
            // Set master file path
            if (null!=mspSubProject) {
                projectData.setSubProject(mspSubProject);
            }
        }
        // If the sub project file has tasks, add them to this row
        LinkedList<Task> subtasks = null;
        // Only a sub file read in a known format contributes tasks.
        if (subProject.fileFormat!=FileFormat.NONE) {
            subtasks = new LinkedList<Task>();
            // Transfer tasks from the sub project - iterate subproject file
            for (Task subProjectTask:subProject.projectData.getTasks()) {
                final Integer subProjectTaskUniqueID2 = subProjectTask.getSubprojectTaskUniqueID();
                final boolean nonSubtask2 = null==subProjectTaskUniqueID2 || subProjectTaskUniqueID2.intValue() == 0;
                // Each task with a nonzero ID that is not itself a subproject task gets a row in
                // this loader, carrying the current offset.
                if (uniqueIdOffset>0 && (subProjectTask.getID()!=0) && nonSubtask2) {
                    final TaskRow subProjectTaskRow = new TaskRow(subProjectTask, uniqueIdOffset, this);
                    // A nested sub project; SPP files with task specific subprojects are an exception
                    if (subProjectTask.getSubProject()!=null && nonSubtask2 && fileFormat!=FileFormat.SPP) {
                        final SubProject nestedSubProject = subProjectTask.getSubProject();
                        if(nestedSubProject!=null) {
                            // This is a master project with no master task assigned to it
                            subProjectTaskRow.setSubProject(nestedSubProject);
                            // Add task with sub project to the internal list
                            subProjectTasks.add(subProjectTaskRow);
                        }
                    }
                    // The outline number is read before updateOutlineLevel is given the master
                    // row's level.
                    final String outlineNumber = (String)subProjectTaskRow.getField(10);
                    subProjectTaskRow.updateOutlineLevel((Integer)taskRow.getField(8));
                    // Shifts the row's unique ID into this merge's range: 7 becomes 8388615 in the
                    // first merge.
                    subProjectTaskRow.setUniqueId(uniqueIdOffset+subProjectTaskRow.getUniqueId());

                    // canInsert is checked with the task's unshifted MPXJ unique ID.
                    if (subProject.taskRegistry.canInsert(subProjectTask.getUniqueID())) {
                        // Add the sub project task to the sub project's list
                        subProject.taskRegistry.add(subProjectTaskRow);
                    }
                    // Now add the sub project task's child tasks
                    addChildTasks(subProjectTask, subProjectTaskRow);
                    // Rows that have no parent yet become subtasks of the master row and take it
                    // as their parent.
                    if (outlineNumber.indexOf("")==-1 || null==subProjectTaskRow.getParent()) {
                        subtasks.add(subProjectTaskRow.getTask());
                        subProjectTaskRow.setParent(taskRow);
                    }
                    // Each merged row's outline number is prefixed with the master row's number.
                    subProjectTaskRow.setOutlineNumber(taskRow.getOutlineNumber() + "" + subProjectTaskRow.getOutlineNumber());
                }
            }
        }
        // Children are loaded through the nested loader, whose registry holds the merged rows.
        if (null!=subtasks && subtasks.size()>0) {
            taskRow.setSubtasks(subtasks);
            taskRow.loadChildren(subProject);
        }
        for (TaskRow taskWrapper: subProject.taskRegistry.getTaskRows()) {
            taskWrapper.loadChildren(subProject);
        }
        // Resolve the parents of the sub project tasks
        for (TaskRow taskWrapper:subProject.taskRegistry.getTaskRows()) {
            // Root tasks of the sub file, those with no parent or a parent with unique ID 0, go
            // under the master row; the rest take their parent's row from the nested registry.
            Task parent = taskWrapper.getTask().getParentTask();
            if (null==parent || parent.getUniqueID().equals(0)) {
                // Make master task the parent of the sub project root tasks
                taskWrapper.setParent(taskRow);
            }
            else {
                // Link to parent task
                final TaskRow parentTaskWrapper = subProject.taskRegistry.findTaskWrapper(parent);
                taskWrapper.setParent(parentTaskWrapper);
            }
        }
        // Add the sub project tasks below the master task
        taskRegistry.addChildTasks(taskRow, subProject.taskRegistry.getTaskRows());

        for (ResourceNode resourceNode: subProject.resourceRegistry.getNodes()) {
            // Resources with a unique ID above 0 are shifted by the offset and added without a
            // duplicate check.
            if (resourceNode.getUniqueId()>0) {
                // Only merge resources with a unique id
                if (uniqueIdOffset>0) {
                    resourceNode.setUniqueId(uniqueIdOffset+resourceNode.getUniqueId());
                }
                resourceRegistry.add(resourceNode);
            }
        }
        // The date range widens to the sub file's header dates.
        if (subProject.startDate.before(startDate)) {
            startDate = subProject.startDate;
        }
        if (subProject.finishDate.after(finishDate)) {
            finishDate = subProject.finishDate;
        }
        // Assignments and predecessors are then linked again over the enlarged registries.
        this.projectData.addSubProjectAssignments(subProject.projectData.getAssignments());
        // Bind assignments to new resources
        this.linkAssignments();
        // Bind predecessors to the new tasks
        this.linkPredecessors();
        // The offset moves on only after all IDs of this merge are shifted, so the next merge gets
        // a fresh range.
        uniqueIdOffset += 0x400000;
        return subProject;
    }

    /**
     * Hands the task's MPXJ child tasks to the row as a new list; a task without children leaves
     * the row unchanged.
     */
    private void addChildTasks(Task subProjectTask, TaskRow subProjectTaskRow) {
        List<Task> tasks = subProjectTask.getChildTasks();
        List<Task> subtasks = new LinkedList<Task>();

        if (null!=tasks && tasks.size()>0) {
            for (Task task:tasks) {
                subtasks.add(task);
            }
        }
        else {
            return;
        }
        if (subtasks.size()>0) {
            subProjectTaskRow.setSubtasks(subtasks);
        }
    }

    public boolean isKnownField(String fieldName) {
        return fieldValidator.isKnownField(fieldName);
    }

    private void onLoaded() {

    }

    /**
     * Wraps one criterion in a list and builds an automatic filter from it, returning the filter's
     * name.
     */
    public String createFilter(FilterCriterion filterCriterion) {
        LinkedList<FilterCriterion> filter = new LinkedList<FilterCriterion>();
        filter.add(filterCriterion);
        return createAutoFilter(filter);
    }

    /**
     * Takes the next static counter value whose decimal text names no filter in the file and
     * leaves the counter past it; with 61440 taken, 61441 is returned.
     */
    private int nextFilterId() {
        Integer filterIdx = nextFilterId++;
        String filterName = filterIdx.toString();
        while (null!=projectData.getFilter(filterName)) {
            // Name in use - find next name
            filterIdx = nextFilterId++;
            filterName = filterIdx.toString();
        }
        return filterIdx;
    }

    /**
     * The filter's name is its ID as text, such as 61440.
     */
    public String createAutoFilter(LinkedList<FilterCriterion> filterCriteria) {
        final Integer filterId = nextFilterId();
        return buildFilter(filterId, filterId.toString(), filterCriteria);
    }

    public String createNamedFilter(String name, LinkedList<FilterCriterion> filterCriteria) {
        final Integer filterId = nextFilterId();
        return buildFilter(filterId, name, filterCriteria);
    }

    /**
     * Makes an MPXJ filter with the given ID and name from the criteria, adds it to the file and
     * returns the name. Each criterion's field index becomes an MPXJ task field through
     * FieldDescriptor, the criteria are joined with AND or OR by their logicalAnd flags, and
     * related summary rows are shown.
     */
    private String buildFilter(Integer filterId, String name, LinkedList<FilterCriterion> filterCriteria) {
        Filter filter = new Filter();
        filter.setID(filterId);
        filter.setName(name);
        // The loader's criteria list is replaced by these criteria, not appended to.
        this.filterCriteria.clear();
        this.filterCriteria.addAll(filterCriteria);
        for (FilterCriterion crit:this.filterCriteria) {
            FilterCriteria criteria = projectData.newFilterCriteria();
            TaskField taskField = TaskField.getInstance(FieldDescriptor.getField(crit.fieldId).getFieldId());
            criteria.setField(taskField);
            // A criterion with no values and another field compares with that field, so value1
            // becomes the other field's TaskField; a CustomFieldValue is unwrapped to its Integer.
            // Both changes are made on the caller's criterion object.
            if (null==crit.value1 && null==crit.value2 && crit.fieldIdOther!=226) {
                taskField = TaskField.getInstance(FieldDescriptor.getField(crit.fieldIdOther).getFieldId());
                crit.value1 = taskField;
            }
            else if (crit.value1 instanceof CustomFieldValue) {
                crit.value1 = ((CustomFieldValue)crit.value1).getValue();
            }
            criteria.setValue(0, crit.value1);
            criteria.setValue(1, crit.value2);
            criteria.setOperator(crit.operator.getValue());
            criteria.setLogicalAnd(crit.logicalAnd);
            
            filter.addCriteria(criteria);
        }
        filter.setShowRelatedSummaryRows(true);
        projectData.addFilter(filter);
        return name;
    }

    public boolean isValueValid(TaskRow taskRow, String fieldName) {
        return fieldValidator.isValueValid(taskRow, fieldName);
    }

    public String getSubProjectFileName() {
        final SubProject subProject = projectData.getSubProject();
        if (null!=subProject) {
            return subProject.getFileName();
        }
        return null;
    }

    /**
     * A recorded subproject link counts only while no whole file has been merged.
     */
    public boolean isSubProjectLinked() {
        return !inserted && projectData.getSubProject()!=null;
    }

    /**
     * Masks the first character of a single character value
     */
    private static char[] scrambleChars(String value)
    {
        // Only a one-character array is changed; arrays of other lengths come back as they are.
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x67);
        }
        return chars;
    }

    /**
     * XOR each character with a key that repeats every five characters
     */
    private static String unscrambleString(char[] chars)
    {
        // An empty array returns at once, which lets the loop below run its body before it tests
        // the length.
        if (chars.length == 0)
        {
            return "";
        }
        int i = 0;
        do
        {
            switch (i % 5)
            {
            default:
                chars[i] = (char)(chars[i] ^ 0x67);
                break;
            case 0:
                chars[i] = (char)(chars[i] ^ 0x6E);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 0x27);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 0x60);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 0x3B);
            }
            i++;
        }
        while (i < chars.length);
        // intern returns the pooled instance of the text, so equal results share one object.
        return new String(chars).intern();
    }

    /**
     * Texts read by fixed index throughout the loader: path suffixes (2, 3, 4, 6), messages,
     * document property names and values, a calendar name, an outline part and a currency pattern.
     * Entries are built when the class initialises, and any change of order changes every indexed
     * use.
     */
    private static final String[] encodedStrings = {
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
        ProjectLoader.unscrambleString(ProjectLoader.scrambleChars("")),
    };
}
