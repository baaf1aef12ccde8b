package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.DateOrder;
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
import net.sf.mpxj.Relation;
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
import net.sf.mpxj.mpp.SplitView9;
import net.sf.mpxj.mspdi.MSPDIReader;
import net.sf.mpxj.reader.AbstractProjectReader;

public class ProjectLoader {
    private static int  filterIdCounter;
    private FileFormat            format                = FileFormat.NONE;
    private TaskTable             tasks                 = null;
    private ResourceTable         resources             = null;
    private FieldTable fieldValues = null;
    private LinkedList<AssignmentWrapper>      assignments           = null;
    private LinkedList<CalendarWrapper> calendars = null;
    private NumberFormat          currencyFormat        = null;
    private Locale                locale                = null;
    private ProjectSettings       settings              = null;

    private static String  baseDirectory;

    private Date                  projectStart          = null;
    private Date                  projectFinish         = null;

    private LinkedList<ViewWrapper>            views                 = null;

    private boolean               renumberOutline       = false;
    private static              String  sourceName;
    private ProjectHeader         header                = null;
    private int firstDayOfWeek = 1;
    private DateFormatter dateFormat = null;
    private HashMap<Object, Object>   documentProperties    = null;
    private Vector<ProjectMessage>        messages              = new Vector<>();
    private String                        fileName              = null;
    private LinkedList<FilterCriterion>    filterCriteria        = null;
    private ArrayList<Integer>       flaggedIds            = new ArrayList<>();
    private boolean               hasFlaggedFilters     = false;
    private static boolean  subprojectsLoaded;
    private static LinkedList<TaskWrapper>            pendingSubprojects;
    private ProjectModel projectModel;

    private boolean merged;
    public static boolean enabled;
    private static final String[] encodedLabels =
            {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                    decodeString(xorChars("")), decodeString(xorChars(""))};

    static {
        filterIdCounter = 61440;
        baseDirectory = null;
        sourceName = decodeString(xorChars(""));
        subprojectsLoaded = false;
        pendingSubprojects = new LinkedList<>();
    }

    public ProjectLoader() {
        this.settings = new ProjectSettings();
        this.views = new LinkedList<>();
    }

    public void write(String fileName) throws ProjectException {
        if (this.canWrite()) {
            try {
                this.projectModel.save(fileName);
            } catch (Throwable e) {
                throw new ProjectException(new Exception(ProjectLoader.encodedLabels[13]));
            }
        } else {
            throw new ProjectException(new Exception(ProjectLoader.encodedLabels[12]));
        }
    }

    public boolean canWrite() {
        return true;
    }

    public ProjectLoader open(String fileName, boolean alreadyFiltered) throws ProjectException {
        this.renumberOutline = false;
        ProjectLoader.baseDirectory = fileName.substring(0, fileName.lastIndexOf(System.getProperty(ProjectLoader.encodedLabels[1])) + 1);
        if (null != this.documentProperties) {
            this.documentProperties.clear();
        }
        ProjectLoader.filterIdCounter = 61440;
        this.filterCriteria = new LinkedList<>();
        this.filterCriteria.add(FilterCriterion.DEFAULT);
        this.flaggedIds.clear();
        this.hasFlaggedFilters = false;
        subprojectsLoaded = false;
        pendingSubprojects.clear();
        merged = false;
        return this.readByExtension(fileName, "", alreadyFiltered);
    }

    private ProjectLoader readByExtension(String fileName, String offset, boolean alreadyFiltered) throws ProjectException {
        this.tasks = new TaskTable(this);
        this.resources = new ResourceTable(this);
        this.fieldValues = new FieldTable(this);
        final String lowerFileName = fileName.toLowerCase();
        this.fileName = fileName;
        if (lowerFileName.endsWith(ProjectLoader.encodedLabels[7]) || lowerFileName.endsWith(ProjectLoader.encodedLabels[3]) || lowerFileName.endsWith(ProjectLoader.encodedLabels[6])) {
            this.readProjectFile(fileName, offset, alreadyFiltered);
            System.gc();
            return this;
        }
        if (lowerFileName.endsWith(ProjectLoader.encodedLabels[11])) {
            this.readSpreadsheet(fileName);
            System.gc();
            return this;
        }
        throw new ProjectException(new Exception(), ProjectLoader.encodedLabels[4]);
    }

    private void readProjectFile(String fileName, String offset, boolean alreadyFiltered) throws ProjectException {
        if (!new File(fileName).exists()) {
            if (offset.length() > 0) {
                // a subproject that moved is looked up beside the master project
                final int pos = fileName.lastIndexOf(System.getProperty(ProjectLoader.encodedLabels[1])) + 1;
                fileName = ProjectLoader.baseDirectory + fileName.substring(pos);
            }
            else {
                throw new ProjectException(new Exception(ProjectLoader.encodedLabels[4]));
            }
        }
        try {
            final AbstractProjectReader reader;
            if (fileName.toLowerCase().endsWith(ProjectLoader.encodedLabels[3])) {
                reader = new MSPDIReader();
            }
            else {
                final MPPReader mppReader = new MPPReader();
                mppReader.setPreserveNoteFormatting(true);
                reader = mppReader;
            }
            this.projectModel = new ProjectModel(this, reader.read(new File(fileName)));
            this.header = this.projectModel.getProjectHeader();
            final String lowerFileName = fileName.toLowerCase();
            if (lowerFileName.endsWith(ProjectLoader.encodedLabels[7]) || lowerFileName.endsWith(ProjectLoader.encodedLabels[6])) {
                this.format = FileFormat.MPP;
                if (null != this.header) {
                    final Map mp = this.header.getDocumentSummaryInformation();
                    if (offset.length() == 0) {
                        this.documentProperties = this.extractProperties(mp);
                        final Day firstDay = this.header.getWeekStartDay();
                        if (null != firstDay) {
                            this.firstDayOfWeek = firstDay.getValue() - 1;
                        }
                    }
                    if (this.getPropertyText(ProjectLoader.encodedLabels[9]).length() > 0) {
                        if (!alreadyFiltered) {
                            throw new ProjectException(new Exception(ProjectLoader.encodedLabels[5]));
                        }
                        this.format = FileFormat.SPP;
                        this.applyFilters();
                        ProjectLoader.subprojectsLoaded = true;
                    }
                }
            }
            else if (lowerFileName.endsWith(ProjectLoader.encodedLabels[3])) {
                this.format = FileFormat.MSPDI;
            }
        }
        catch (ProjectException e2) {
            throw e2;
        }
        catch (Exception e3) {
            if (offset.length() > 0) {
                final String message = ProjectLoader.encodedLabels[8] + fileName;
                throw new ProjectException(e3, message);
            }
            this.format = FileFormat.NONE;
            throw new ProjectException(e3);
        }
        this.assignments = new LinkedList<>();
        if (null == this.calendars) {
            this.calendars = new LinkedList<>();
        }
        final Iterator calendarIterator = this.projectModel.getCalendars().iterator();
        while (calendarIterator.hasNext()) {
            final ProjectCalendar cal = (ProjectCalendar) calendarIterator.next();
            final CalendarWrapper calendarWrapper = new CalendarWrapper(cal, this);
            this.calendars.add(calendarWrapper);
        }
        final Iterator taskIterator = this.projectModel.getAllTasks().iterator();
        while (taskIterator.hasNext()) {
            final Task curTask = (Task) taskIterator.next();
            final boolean hasSubProject = curTask.getSubProject() != null;
            final Integer taskID = curTask.getSubprojectTaskUniqueID();
            if (!((null == taskID || taskID.intValue() == 0) && offset.length() == 0)) {
                continue;
            }
            if (!TaskTable.isNew(this.tasks, curTask.getUniqueID())) {
                continue;
            }
            final TaskWrapper curTaskInfo = new TaskWrapper(curTask, 0, this);
            this.tasks.add(curTaskInfo);
            this.addChildTasks(curTask, curTaskInfo);
            final Task parent = curTask.getParentTask();
            if (null != parent) {
                final TaskWrapper parentInfo = this.findTaskByUniqueID(parent.getUniqueID());
                if (null != parentInfo) {
                    curTaskInfo.setParent(parentInfo);
                }
            }
            final Integer childTaskID = curTask.getSubprojectTaskUniqueID();
            if (hasSubProject && (null == childTaskID || childTaskID.intValue() == 0)
                    && offset.length() == 0 && this.format != FileFormat.SPP) {
                final SubProject sp = curTask.getSubProject();
                if (sp != null) {
                    if (sp.getFileName().length() == 0 || sp.getFullPath().length() == 0
                            || sp.getDosFullPath().length() == 0 || sp.getDosFileName().length() == 0) {
                        continue;
                    }
                    curTaskInfo.setSubProject(sp);
                    ProjectLoader.pendingSubprojects.add(curTaskInfo);
                }
            }
            if (this.format == FileFormat.MSPDI) {
                if (null == this.projectStart || curTaskInfo.getStart().before(this.projectStart)) {
                    this.projectStart = curTaskInfo.getStart();
                }
                if (null == this.projectFinish || curTaskInfo.getFinish().after(this.projectFinish)) {
                    this.projectFinish = curTaskInfo.getFinish();
                }
            }
        }
        final LinkedList<TaskWrapper> taskList = this.tasks.getTasks();
        for (final TaskWrapper taskWrapper : taskList) {
            taskWrapper.refresh(this);
        }
        this.projectModel.synchronize();
        for (final Resource resource : this.projectModel.getAllResources()) {
            final ResourceWrapper resourceWrapper = new ResourceWrapper(resource, this);
            if (null != resourceWrapper.getResource()) {
                this.resources.add(resourceWrapper);
            }
        }
        if (offset.length() == 0) {
            if (this.renumberOutline) {
                this.renumberOutlineList(taskList);
            }
            this.mapAssignments();
            for (final ResourceWrapper resourceWrapper : this.resources.getResources()) {
                if (resourceWrapper.getRate().getValue() == 0.0) {
                    final Iterator assignmentIterator = resourceWrapper.getAssignments().iterator();
                    while (assignmentIterator.hasNext()) {
                        final AssignmentWrapper assignment = (AssignmentWrapper) assignmentIterator.next();
                        resourceWrapper.getRate().setValue(assignment.getRate().getValue());
                    }
                }
            }
            this.linkSuccessors();
            this.refreshTasks();
            FieldMapper.load(this.projectModel.getCustomFields());
            this.fieldValues.load(this.projectModel.getExtendedAttributes());
            this.attachViews();
            this.loadDateFormat();
        }
        this.projectStart = this.projectModel.getProjectHeader().getStartDate();
        this.projectFinish = this.projectModel.getProjectHeader().getFinishDate();
        this.finishLoading();
    }

    private void readSpreadsheet(String fileName) throws ProjectException {
        final SpreadsheetProject spreadsheet;
        try {
            spreadsheet = new SpreadsheetProject(fileName);
        }
        catch (Exception e) {
            throw new ProjectException(e, e.getMessage());
        }
        final ProjectFile projectFile = new ProjectFile();
        this.currencyFormat = new DecimalFormat(ProjectLoader.encodedLabels[16]);
        this.currencyFormat.setCurrency(Currency.getInstance(Locale.getDefault()));
        final ProjectCalendar calendar = projectFile.addBaseCalendar();
        final CalendarWrapper calendarWrapper = new CalendarWrapper(this);
        calendar.setName(calendarWrapper.getName());
        calendar.setUniqueID(1);
        for (int day = 1; day <= 7; ++day) {
            calendar.setWorkingDay(Day.getInstance(day), calendarWrapper.isWorkingDay(day));
        }
        this.calendars = new LinkedList<>();
        this.calendars.add(calendarWrapper);
        final HashMap spreadsheetToTask = new HashMap<>();
        final HashMap wrapperToSpreadsheet = new HashMap<>();
        this.locale = Locale.ENGLISH;
        this.tasks = new TaskTable(this);
        final Iterator taskIterator = spreadsheet.getTasks().iterator();
        while (taskIterator.hasNext()) {
            final SpreadsheetTask spreadsheetTask = (SpreadsheetTask) taskIterator.next();
            final Task task = projectFile.addTask();
            this.copyTask(spreadsheetTask, task);
            spreadsheetToTask.put(spreadsheetTask, task);
            final TaskWrapper taskWrapper = new TaskWrapper(task, 0, this);
            wrapperToSpreadsheet.put(taskWrapper, spreadsheetTask);
            this.tasks.add(taskWrapper);
            if (null == this.projectStart || taskWrapper.getStart().before(this.projectStart)) {
                this.projectStart = taskWrapper.getStart();
            }
            if (null == this.projectFinish || taskWrapper.getFinish().after(this.projectFinish)) {
                this.projectFinish = taskWrapper.getFinish();
            }
        }
        projectFile.getProjectHeader().setStartDate(this.projectStart);
        projectFile.getProjectHeader().setFinishDate(this.projectFinish);
        final Iterator predecessorTaskIterator = spreadsheet.getTasks().iterator();
        while (predecessorTaskIterator.hasNext()) {
            final SpreadsheetTask spreadsheetTask = (SpreadsheetTask) predecessorTaskIterator.next();
            final SpreadsheetPredecessors predecessors = spreadsheetTask.getPredecessors();
            final Task task = (Task) spreadsheetToTask.get(spreadsheetTask);
            if (null != predecessors) {
                final Iterator linkIterator = predecessors.getLinks().iterator();
                while (linkIterator.hasNext()) {
                    final SpreadsheetPredecessor predecessor = (SpreadsheetPredecessor) linkIterator.next();
                    final Relation relation = task.addPredecessor(projectFile.getTaskByID(predecessor.getTaskID()));
                    if (predecessor.getType() != 1) {
                        relation.setType(RelationType.getInstance(predecessor.getType()));
                    }
                }
            }
        }
        final Duration work = Duration.getInstance(0.0, TimeUnit.HOURS);
        final Rate rate = new Rate(0.0, TimeUnit.HOURS);
        final AccrueType accrueType = AccrueType.PRORATED;
        final Iterator resourceIterator = spreadsheet.getResources().iterator();
        while (resourceIterator.hasNext()) {
            final SpreadsheetResource spreadsheetResource = (SpreadsheetResource) resourceIterator.next();
            final Resource resource = projectFile.addResource();
            resource.setID(spreadsheetResource.getID());
            resource.setUniqueID(spreadsheetResource.getID());
            resource.setName(spreadsheetResource.getName());
            resource.setInitials(spreadsheetResource.getName().substring(0, 1));
            resource.setGroup("");
            resource.setMaxUnits(0);
            resource.setStandardRate(rate);
            resource.setOvertimeRate(rate);
            resource.setCostPerUse(0);
            resource.setAccrueAt(accrueType);
            resource.setWork(work);
            resource.setCode("");
            resource.setNotes("");
            resource.setResourceCalendar(calendar);
            final ResourceWrapper resourceWrapper = new ResourceWrapper(resource, this);
            this.resources.add(resourceWrapper);
        }
        this.assignments = new LinkedList<>();
        final Iterator assignmentIterator = spreadsheet.getAssignments().iterator();
        while (assignmentIterator.hasNext()) {
            final SpreadsheetAssignment spreadsheetAssignment = (SpreadsheetAssignment) assignmentIterator.next();
            final TaskWrapper taskWrapper = this.findTaskByUniqueID(spreadsheetAssignment.getTaskRef().getID());
            if (null != taskWrapper) {
                final Task task = taskWrapper.getTask();
                if (null != task) {
                    final ResourceAssignment assignment = task.addResourceAssignment();
                    assignment.setResourceUniqueID(spreadsheetAssignment.getResource().getID());
                    assignment.setStart(task.getStart());
                    assignment.setFinish(task.getFinish());
                    assignment.setUnits(100.0);
                    assignment.setWork(task.getWork());
                    assignment.setWorkContour(WorkContour.FLAT);
                    if (task.getPercentageComplete().equals(100)) {
                        assignment.setActualWork(task.getWork());
                    }
                }
            }
        }
        this.projectModel = new ProjectModel(this, projectFile);
        this.mapAssignments();
        this.linkSuccessors();
        final List childTasks = new LinkedList<>();
        for (final TaskWrapper taskWrapper : this.tasks.getTasks()) {
            taskWrapper.getTask().setResourceNames((String) taskWrapper.getField(6));
            childTasks.clear();
            final SpreadsheetTask spreadsheetTask = (SpreadsheetTask) wrapperToSpreadsheet.get(taskWrapper);
            if (null != spreadsheetTask) {
                final Iterator childIterator = spreadsheetTask.getChildren().iterator();
                while (childIterator.hasNext()) {
                    final Task childTask = (Task) spreadsheetToTask.get((SpreadsheetTask) childIterator.next());
                    if (null != childTask) {
                        final TaskWrapper childWrapper = this.findTask(childTask);
                        if (null != childWrapper) {
                            childWrapper.setParent(taskWrapper);
                        }
                        childTasks.add(childTask);
                    }
                }
            }
            taskWrapper.setChildTasks(childTasks);
            taskWrapper.refresh(this);
        }
        this.format = FileFormat.SXLS;
    }
    
    private void copyTask(final SpreadsheetTask spreadsheetTask, final Task task) {
        task.setName(spreadsheetTask.getName());
        task.setID(spreadsheetTask.getID());
        task.setUniqueID(spreadsheetTask.getID());
        task.setStart(spreadsheetTask.getStart());
        task.setFinish(spreadsheetTask.getFinish());
        final int pct = Math.min(spreadsheetTask.getPercentComplete().intValue(), 100);
        task.setPercentageComplete(pct);
        task.setPercentageWorkComplete(pct);
        task.setSummary(spreadsheetTask.isSummary());
        task.setOutlineNumber(spreadsheetTask.getOutlineNumber());
        String outline = spreadsheetTask.getWBS();
        if (outline == null || outline.length() == 0) {
            task.setWBS(spreadsheetTask.getOutlineNumber());
        }
        else {
            task.setWBS(outline);
        }
        task.setOutlineLevel(spreadsheetTask.getOutlineLevel());
        if (pct > 0) {
            task.setActualStart(spreadsheetTask.getStart());
            if (pct == 100) {
                task.setActualFinish(spreadsheetTask.getFinish());
            }
        }
        final Duration dur = Duration.getInstance(spreadsheetTask.getDuration().getValue(), TimeUnit.DAYS);
        task.setDuration(dur);
        task.setWork(dur);
        task.setMilestone(spreadsheetTask.isMilestone());
        task.setNotes(spreadsheetTask.getNotes());
        task.setPriority(Priority.getInstance(500));
        task.setType(TaskType.FIXED_UNITS);
        task.setCritical(spreadsheetTask.isCritical());
        // custom text columns are mapped onto fields 150..179
        for (int xlCol = 0; xlCol < 30; ++xlCol) {
            final String value = spreadsheetTask.getCustomText(xlCol);
            if (value != null) {
                task.set(TaskField.getInstance(FieldMapper.fieldFor(150 + xlCol).getTaskFieldValue()), value);
            }
        }
    }
    
    private void applyFilters() {
        final ProjectHeader projectHeader = this.projectModel.getProjectHeader();
        if (projectHeader != null) {
            final HashMap myProperties = this.extractProperties(projectHeader.getDocumentSummaryInformation());
            final String filterValue = (String) myProperties.get(ProjectLoader.encodedLabels[17]);
            if (filterValue != null && filterValue.toLowerCase().equals(ProjectLoader.encodedLabels[19])) {
                this.hasFlaggedFilters = true;
                final Iterator fieldIterator = FieldMapper.getAll().iterator();
                while (fieldIterator.hasNext()) {
                    final FieldMapper f = (FieldMapper) fieldIterator.next();
                    switch (TypeMap.ordinalMap[f.getType().ordinal()]) {
                        case 1: {
                            this.flaggedIds.add(Integer.valueOf(f.getId()));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            String filterName = (String) myProperties.get(ProjectLoader.encodedLabels[18]);
            Filter filter = this.projectModel.getFilterByName(filterName);
            if (filter == null) {
                final FilterType[] types = FilterType.values();
                for (int ix = 0, s = types.length; ix < s; ++ix) {
                    final FilterType t = types[ix];
                    if (t.getName().equals(filterName)) {
                        filterName = this.createNamedFilter(filterName, t.getListFilterCriteria());
                        break;
                    }
                }
                filter = this.projectModel.getFilterByName(filterName);
            }
            this.projectModel.applyFilter(filter);
        }
    }
    
    private void renumberOutlineList(final LinkedList<TaskWrapper> taskInfoList) {
        this.renumberOutline = false;
        TaskWrapper previous = null;
        for (final TaskWrapper current : taskInfoList) {
            if (null != previous) {
                final Integer previousLevel = (Integer) previous.getField(8);
                final Integer currentLevel = (Integer) current.getField(8);
                final String previousOutline = previous.getOutlineNumber();
                try {
                    if (previousLevel.equals(currentLevel)) {
                        final int pos = previousOutline.lastIndexOf("");
                        if (pos > -1) {
                            int n = Integer.parseInt(previousOutline.substring(pos + 1));
                            ++n;
                            final String suffix = previousOutline.substring(0, pos + 1);
                            current.setOutlineNumber(suffix + String.valueOf(n));
                        }
                        else {
                            current.setOutlineNumber(String.valueOf(Integer.parseInt(previousOutline) + 1));
                        }
                    }
                    else if (previousLevel.intValue() > currentLevel.intValue()) {
                        String trunc = this.truncateOutline(previousOutline, currentLevel);
                        int pos = trunc.lastIndexOf("");
                        if (pos > -1) {
                            int n = Integer.parseInt(trunc.substring(pos + 1));
                            ++n;
                            final StringBuffer buffer = new StringBuffer(trunc);
                            buffer.replace(pos + 1, buffer.length(), String.valueOf(n));
                            trunc = buffer.toString();
                            current.setOutlineNumber(trunc);
                        }
                        else {
                            current.setOutlineNumber(String.valueOf(Integer.parseInt(trunc) + 1));
                        }
                    }
                    else {
                        current.setOutlineNumber(previousOutline + ProjectLoader.encodedLabels[21]);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            else {
                // top level tasks before the first numbered task are skipped
                if (((Integer) current.getField(8)).intValue() == 0) {
                    continue;
                }
                current.setOutlineNumber("");
            }
            previous = current;
        }
    }
    
    private String truncateOutline(final String outline, final Integer level) {
        int levelFound = 0;
        for (int ix = 0, s = outline.length(); ix < s; ++ix) {
            if (levelFound == level.intValue()) {
                return outline.substring(0, ix - 1);
            }
            if (outline.charAt(ix) == '.') {
                ++levelFound;
            }
        }
        return "";
    }
    
    private void mapAssignments() {
        this.assignments.clear();
        for (final ResourceAssignment assignment : this.projectModel.getAllResourceAssignments()) {
            final TaskWrapper task = this.tasks.findByTask(assignment.getTask());
            final ResourceWrapper resource = this.resources.find(assignment.getResource());
            if (null != task && null != resource) {
                final AssignmentWrapper a = new AssignmentWrapper(assignment, this);
                task.addAssignment(a);
                a.setTask(task);
                resource.addAssignment(a);
                a.setResource(resource);
                this.assignments.add(a);
            }
        }
    }
    
    private void linkSuccessors() {
        for (final TaskWrapper localTask : this.tasks.getTasks()) {
            localTask.linkPredecessors(this);
            final PredecessorList pl = (PredecessorList) localTask.getField(9);
            if (null != pl) {
                final Iterator linkIterator = pl.getLinks().iterator();
                while (linkIterator.hasNext()) {
                    final PredecessorLink link = (PredecessorLink) linkIterator.next();
                    try {
                        final TaskWrapper predecessor = link.getTask();
                        if (null != predecessor && predecessor.acceptsSuccessor(localTask.getId())) {
                            predecessor.getTask().addSuccessor(localTask.getTask());
                        }
                    }
                    catch (Exception exception) {}
                }
            }
        }
    }
    
    public LinkedList<ResourceWrapper> getResources() {
        return this.resources.getResources();
    }
    
    public LinkedList<TaskWrapper> getTasks() {
        return this.tasks.getTasks();
    }
    
    public LinkedList<AssignmentWrapper> getAssignments() {
        return this.assignments;
    }
    
    public Set<String> getResourceNames() {
        return this.resources.getNames();
    }
    
    public LinkedList<ResourceWrapper> findResources(final String v) {
        return this.resources.findAll(v);
    }
    
    public LinkedList<CalendarWrapper> getCalendars() {
        return this.calendars;
    }
    
    public CalendarWrapper getCalendar(String v) {
        if (null == v) {
            v = ProjectLoader.encodedLabels[0];
        }
        for (final CalendarWrapper c : this.calendars) {
            if (v.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }
    
    public NumberFormat getCurrencyFormat() {
        return this.currencyFormat;
    }
    
    public Locale getLocale() {
        return this.locale;
    }
    
    public TaskWrapper findTaskByUniqueID(final Integer v) {
        return this.tasks.findByUniqueID(v);
    }
    
    TaskWrapper findTask(final Task v) {
        return this.tasks.findByTask(v);
    }
    
    public ProjectSettings getSettings() {
        return this.settings;
    }
    
    public Date getProjectFinish() {
        return this.projectFinish;
    }
    
    public Date getProjectStart() {
        return this.projectStart;
    }
    
    private void attachViews() {
        if (!this.format.containsViewInformation()) {
            return;
        }
        final List viewList = this.projectModel.getViews();
        final HashMap viewsByName = ViewWrapper.mapByName(viewList);
        final ViewState viewState = this.projectModel.getViewState();
        for (final View view : (List<View>) viewList) {
            if (viewsByName.containsKey(view.getName())) {
                if (view instanceof SplitView9) {}
                if (view instanceof GanttChartView) {
                    final GanttChartView ganttView = (GanttChartView) view;
                    if (null != ganttView.getTable()) {
                        List taskUniqueIDs = null;
                        if (viewState != null) {
                            final String viewName = viewState.getViewName();
                            if (viewName != null && viewName.equals(ganttView.getName())) {
                                taskUniqueIDs = viewState.getUniqueIdList();
                            }
                        }
                        final ViewWrapper viewWrapper = new ViewWrapper(ganttView, taskUniqueIDs, this);
                        this.views.add(viewWrapper);
                    }
                }
            }
        }
    }
    
    public LinkedList<ViewWrapper> getViews() {
        return this.views;
    }
    
    public static void setSourceName(final String v) {
        ProjectLoader.sourceName = v;
    }
    
    public static String getSourceName() {
        return ProjectLoader.sourceName;
    }
    
    public String getProjectName() {
        if (null != this.header) {
            String name = this.header.getName();
            if (null == name || name.length() == 0) {
                name = this.header.getProjectTitle();
            }
            return name;
        }
        final int pos = this.fileName.lastIndexOf(System.getProperty(ProjectLoader.encodedLabels[1])) + 1;
        return this.fileName.substring(pos);
    }
    
    public String getUserName() {
        String userName;
        try {
            userName = this.getPropertyText(ProjectLoader.encodedLabels[10]);
        }
        catch (ClassCastException cce) {
            userName = "";
        }
        return userName;
    }
    
    public String getUpdateUserName() {
        String userName;
        try {
            if (!this.format.canSendTaskUpdate()) {
                userName = "";
            }
            else {
                userName = this.getPropertyText(ProjectLoader.encodedLabels[2]);
            }
        }
        catch (ClassCastException cce) {
            userName = "";
        }
        return userName;
    }
    
    public boolean isManagerOnly() {
        boolean managerOnly;
        try {
            if (!this.format.canSendTaskUpdate()) {
                managerOnly = true;
            }
            else {
                final String only = this.getPropertyText(ProjectLoader.encodedLabels[14]);
                managerOnly = (only == null || only.equalsIgnoreCase(ProjectLoader.encodedLabels[15]));
            }
        }
        catch (ClassCastException cce) {
            managerOnly = true;
        }
        return managerOnly;
    }
    
    public Object getProperty(final String propertyName) {
        if (null != this.documentProperties && this.documentProperties.containsKey(propertyName)) {
            return this.documentProperties.get(propertyName);
        }
        return "";
    }
    
    public String getPropertyText(final String propertyName) {
        return this.getProperty(propertyName).toString();
    }
    
    // entry 200 holds the custom property names, keyed by offsets to their values
    private HashMap<Object, Object> extractProperties(final Map map) {
        final HashMap properties = new HashMap<>();
        final HashMap names = (HashMap) map.get(200);
        if (null == names) {
            return properties;
        }
        for (final Long key : (Set<Long>) names.keySet()) {
            final Integer valueKey = 200 + (int) key.longValue();
            final Object name = names.get(key);
            final Object value = map.get(valueKey);
            if (null != name && null != value) {
                properties.put(name, value);
            }
        }
        return properties;
    }
    
    private void refreshTasks() {
        this.prepareTasks(TaskTable.listOf(this.tasks));
    }
    
    private void prepareTasks(final LinkedList<TaskWrapper> taskList) {
        for (final TaskWrapper task : taskList) {
            task.initialize(this);
        }
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }
    
    private void loadDateFormat() {
        final ProjectDateFormat projectDateFormat = this.header.getDateFormat();
        this.dateFormat = DateFormatter.getInstance((projectDateFormat == null) ? DateFormatter.DD_MM_YY.getValue() : projectDateFormat.getValue());
        this.dateFormat.setMonthsFirst(this.header.getDateOrder().getValue() == DateOrder.MDY.getValue());
        this.dateFormat.setDateSeparator(String.valueOf(this.header.getDateSeparator()));
    }
    
    public DateFormatter getDateFormat() {
        return this.dateFormat;
    }
    
    double getMinutesPerDay() {
        if (header != null) {
            return header.getMinutesPerDay().doubleValue();
        }
        return 480.0;
    }
    
    double getMinutesPerWeek() {
        if (header != null) {
            return header.getMinutesPerWeek().doubleValue();
        }
        return 2400.0;
    }
    
    public ArrayList<Integer> getFlaggedIds() {
        return this.flaggedIds;
    }
    
    public boolean hasFlaggedFilters() {
        return this.hasFlaggedFilters;
    }
    
    public boolean isSppFormat() {
        return this.format == FileFormat.SPP;
    }
    
    public ProjectLoader addSubproject(final TaskWrapper parent, final String subprojectFileName) throws ProjectException {
        if (parent == null) {
            final ProjectLoader subprojectLoader = new ProjectLoader().readByExtension(subprojectFileName, "", false);
            for (final ResourceWrapper rw : subprojectLoader.resources.getResources()) {
                if (!this.resources.getResources().contains(rw) && rw.getID().intValue() != 0) {
                    this.resources.add(rw);
                }
            }
            this.projectModel.addResourceAssignments(subprojectLoader.projectModel.getAllResourceAssignments());
            this.mapAssignments();
            this.merged = true;
            return subprojectLoader;
        }
        final Task parentTask = parent.getTask();
        if (parent.getSubProject() == null) {
            throw new ProjectException(new Exception(), ProjectLoader.encodedLabels[20]);
        }
        final Integer subprojectID = parentTask.getSubprojectTaskUniqueID();
        if (null != subprojectID && subprojectID.intValue() != 0) {
            return null;
        }
        final ProjectLoader subprojectLoader = new ProjectLoader().readByExtension(subprojectFileName, String.valueOf(parentTask.getSubprojectTasksUniqueIDOffset()), ProjectLoader.subprojectsLoaded);
        if (!this.merged) {
            final SubProject subProject = subprojectLoader.projectModel.getSubProject();
            if (subProject != null) {
                this.projectModel.setSubProject(subProject);
            }
        }
        final int offset = parentTask.getSubprojectTasksUniqueIDOffset();
        LinkedList<Task> taskList = null;
        if (subprojectLoader.format != FileFormat.NONE) {
            taskList = new LinkedList<Task>();
            final Iterator subTaskIterator = subprojectLoader.projectModel.getAllTasks().iterator();
            while (subTaskIterator.hasNext()) {
                final Task t = (Task) subTaskIterator.next();
                final Integer taskID = t.getSubprojectTaskUniqueID();
                if (offset > 0 && t.getID().intValue() != 0 && (null == taskID || taskID.intValue() == 0)) {
                    final TaskWrapper ti = new TaskWrapper(t, offset, this);
                    final String displayName = (String) ti.getField(10);
                    ti.setOutlineLevel((Integer) parent.getField(8));
                    ti.setId(Integer.valueOf(offset + ti.getId().intValue()));
                    if (TaskTable.isNew(subprojectLoader.tasks, t.getUniqueID())) {
                        subprojectLoader.tasks.add(ti);
                    }
                    this.addChildTasks(t, ti);
                    if (displayName.indexOf("") == -1 || null == ti.getParent()) {
                        taskList.add(ti.getTask());
                        ti.setParent(parent);
                    }
                    ti.setOutlineNumber(parent.getOutlineNumber() + "" + ti.getOutlineNumber());
                }
            }
        }
        if (null != taskList) {
            final int s = taskList.size();
            if (s > 0) {
                parent.setChildTasks(taskList);
                parent.refresh(this);
            }
        }
        for (final TaskWrapper sub : subprojectLoader.tasks.getTasks()) {
            sub.refresh(this);
        }
        for (final TaskWrapper sub : subprojectLoader.tasks.getTasks()) {
            final Task parentTask2 = sub.getTask().getParentTask();
            if (parentTask2 != null) {
                sub.setParent(subprojectLoader.tasks.findByTask(parentTask2));
            }
            else {
                sub.setParent(parent);
            }
        }
        this.tasks.addSubTasks(parent, subprojectLoader.tasks.getTasks());
        for (final ResourceWrapper resourceWrapper : subprojectLoader.resources.getResources()) {
            final int resourceId = resourceWrapper.getID();
            if (resourceId > 0) {
                if (offset > 0) {
                    resourceWrapper.setUniqueID(Integer.valueOf(offset + resourceWrapper.getUniqueID().intValue()));
                }
                this.resources.add(resourceWrapper);
            }
        }
        if (subprojectLoader.projectStart.before(this.projectStart)) {
            this.projectStart = subprojectLoader.projectStart;
        }
        if (subprojectLoader.projectFinish.after(this.projectFinish)) {
            this.projectFinish = subprojectLoader.projectFinish;
        }
        this.projectModel.addResourceAssignments(subprojectLoader.projectModel.getAllResourceAssignments());
        this.mapAssignments();
        this.linkSuccessors();
        return subprojectLoader;
    }
    
    private void addChildTasks(final Task sourceTask, final TaskWrapper wrapper) {
        final List children = sourceTask.getChildTasks();
        final List childList = new LinkedList();
        if (null == children || children.size() <= 0) {
            return;
        }
        for (final Task child : (List<Task>) children) {
            childList.add(child);
        }
        if (childList.size() > 0) {
            wrapper.setChildTasks(childList);
        }
    }
    
    public boolean hasFieldValue(final String uid) {
        return this.fieldValues.hasField(uid);
    }
    
    private void finishLoading() {}
    
    public String createFilter(final FilterCriterion filterCriterion) {
        final LinkedList<FilterCriterion> fl = new LinkedList<FilterCriterion>();
        fl.add(filterCriterion);
        return this.createFilterFromList(fl);
    }
    
    // returns the next id whose name is not yet taken by a filter
    private int nextFilterId() {
        Integer newId = ProjectLoader.filterIdCounter++;
        String testId = newId.toString();
        while (this.projectModel.getFilterByName(testId) != null) {
            newId = ProjectLoader.filterIdCounter++;
            testId = newId.toString();
        }
        return newId;
    }
    
    public String createFilterFromList(final LinkedList<FilterCriterion> filterList) {
        final Integer filterID = this.nextFilterId();
        final String filterName = filterID.toString();
        return this.buildFilter(filterID, filterName, filterList);
    }
    
    public String createNamedFilter(final String filterName, final LinkedList<FilterCriterion> filterList) {
        final Integer filterID = this.nextFilterId();
        return this.buildFilter(filterID, filterName, filterList);
    }
    
    private String buildFilter(final Integer filterID, final String filterName, final LinkedList<FilterCriterion> filterList) {
        final Filter filter = new Filter();
        filter.setID(filterID);
        filter.setName(filterName);
        this.filterCriteria.clear();
        this.filterCriteria.addAll(filterList);
        for (final FilterCriterion fc : this.filterCriteria) {
            final FilterCriteria fcr = this.projectModel.createFilterCriteria();
            fcr.setField(TaskField.getInstance(FieldMapper.fieldFor(fc.fieldIndex).getTaskFieldValue()));
            if (fc.firstValue == null && fc.secondValue == null && fc.valueFieldIndex != 220) {
                // compare against another field instead of a constant
                fc.firstValue = TaskField.getInstance(FieldMapper.fieldFor(fc.valueFieldIndex).getTaskFieldValue());
            }
            else if (fc.firstValue instanceof FilterValue) {
                fc.firstValue = ((FilterValue) fc.firstValue).getValue();
            }
            fcr.setValue(0, fc.firstValue);
            fcr.setValue(1, fc.secondValue);
            fcr.setOperator(fc.operator.getTestOperator());
            fcr.setLogicalAnd(fc.logicalAnd);
            filter.addCriteria(fcr);
        }
        filter.setShowRelatedSummaryRows(true);
        this.projectModel.addFilter(filter);
        return filterName;
    }
    
    public boolean isFieldSet(final TaskWrapper task, final String key) {
        return this.fieldValues.isSet(task, key);
    }
    
    public String getSubProjectFileName() {
        final SubProject subProject = this.projectModel.getSubProject();
        if (subProject != null) {
            return subProject.getFileName();
        }
        return null;
    }
    
    public boolean hasUnmergedSubProject() {
        return !this.merged && this.projectModel.getSubProject() != null;
    }

    static FileFormat formatOf(final ProjectLoader projectLoader) {
        return projectLoader.format;
    }
    
    static ResourceTable resourcesOf(final ProjectLoader projectLoader) {
        return projectLoader.resources;
    }
    
    static TaskTable tasksOf(final ProjectLoader projectLoader) {
        return projectLoader.tasks;
    }
    
    static Locale setLocale(final ProjectLoader projectLoader, final Locale locale) {
        return projectLoader.locale = locale;
    }
    
    static NumberFormat setCurrencyFormat(final ProjectLoader projectLoader, final NumberFormat currencyFormat) {
        return projectLoader.currencyFormat = currencyFormat;
    }
    
    static Locale localeOf(final ProjectLoader projectLoader) {
        return projectLoader.locale;
    }
    
    static NumberFormat currencyFormatOf(final ProjectLoader projectLoader) {
        return projectLoader.currencyFormat;
    }
    
    static FieldTable fieldValuesOf(final ProjectLoader projectLoader) {
        return projectLoader.fieldValues;
    }
    
    static boolean isMerged(final ProjectLoader projectLoader) {
        return projectLoader.merged;
    }
    
    private static char[] xorChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        final int length = chars.length;
        int index = 0;
        do {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

}
