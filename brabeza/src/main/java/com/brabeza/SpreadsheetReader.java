/*
 * Loads a project from an .xls workbook in one pass inside the constructor: the task sheet first,
 * then the resource sheet, then the assignment sheet. The resulting lists are exposed through
 * getters. The rows helper reads a sheet's header row into the shared columns map, and the text,
 * number, date and flag helpers look columns up there, so they work only for the sheet whose rows
 * were fetched last. Tasks and resources are indexed by their ID column so that assignment rows
 * can be resolved to objects.
 */
package com.brabeza;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.mpxj.RelationType;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Reads the tasks, resources and assignments of a project exported to an Excel workbook (.xls).
 * Columns are found by the header names in the first row of each sheet.
 */
public class SpreadsheetReader {

    /**
     * Matches an optional minus sign, digits and an optional fraction. It is used with lookingAt,
     * so trailing units such as days or % are ignored.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    /**
     * Group 1 is the predecessor's task id and group 2 the optional relation code in any case; a
     * lag after the code, such as +1d, is not captured.
     */
    private static final Pattern PREDECESSOR = Pattern.compile("(\\d+)\\s*(FS|SS|FF|SF)?", Pattern.CASE_INSENSITIVE);

    private final List<SpreadsheetTask> tasks = new ArrayList<SpreadsheetTask>();
    private final List<SpreadsheetResource> resources = new ArrayList<SpreadsheetResource>();
    private final List<SpreadsheetAssignment> assignments = new ArrayList<SpreadsheetAssignment>();
    /**
     * Locale.US fixes the decimal point to a dot when cells are formatted to text, which the
     * NUMBER pattern expects.
     */
    private final DataFormatter formatter = new DataFormatter(Locale.US);
    /**
     * Replaced by each rows call. It maps trimmed header text to a column index, and a later
     * duplicate header overwrites an earlier one.
     */
    private Map<String,Integer> columns;

    public SpreadsheetReader(String path) throws IOException {
        try (InputStream in = new FileInputStream(path); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            Map<Integer,SpreadsheetTask> taskById = new HashMap<Integer,SpreadsheetTask>();
            // rows is evaluated once before the loop, so columns holds this sheet's headers while
            // each row is read.
            for (Row row:rows(workbook.getSheet("Task_Table"))) {
                SpreadsheetTask task = new SpreadsheetTask();
                // A missing or non-numeric ID becomes 0, and a later row with the same id replaces
                // the earlier one in taskById.
                task.id = number(row, "ID").intValue();
                task.name = text(row, "Name");
                // The duration is the leading number of the cell as shown, with no unit
                // conversion, so "5 days" gives 5.0 and "2 wks" gives 2.0.
                task.duration = new TaskValue(number(row, "Duration"));
                task.start = date(row, "Start_Date");
                task.finish = date(row, "Finish_Date");
                task.predecessors = predecessors(text(row, "Predecessors"));
                task.outlineLevel = number(row, "Outline_Level").intValue();
                task.outlineNumber = text(row, "Outline_Number");
                task.wbs = text(row, "WBS");
                task.notes = text(row, "Notes");
                task.percentComplete = number(row, "Percent_Complete");
                task.milestone = flag(row, "Milestone");
                task.summary = flag(row, "Summary");
                task.critical = flag(row, "Critical");
                for (int i=0;i<30;i++) {
                    task.customValues[i] = text(row, "Text" + (i+1));
                }
                tasks.add(task);
                taskById.put(task.id, task);
            }
            // Builds the hierarchy from row order. For each row, the following rows with a deeper
            // outline level belong under it, and only those exactly one level deeper become its
            // direct children. With levels 1, 2, 3, 2, 1, the first row gets rows two and four as
            // children, and row two gets row three.
            for (int i=0;i<tasks.size();i++) {
                SpreadsheetTask parent = tasks.get(i);
                for (int j=i+1;j<tasks.size() && tasks.get(j).outlineLevel>parent.outlineLevel;j++) {
                    if (tasks.get(j).outlineLevel==parent.outlineLevel+1) {
                        parent.children.add(tasks.get(j));
                    }
                }
            }

            Map<Integer,SpreadsheetResource> resourceById = new HashMap<Integer,SpreadsheetResource>();
            for (Row row:rows(workbook.getSheet("Resource_Table"))) {
                SpreadsheetResource resource = new SpreadsheetResource(number(row, "ID").intValue(), text(row, "Name"));
                resources.add(resource);
                resourceById.put(resource.getId(), resource);
            }

            for (Row row:rows(workbook.getSheet("Assignment_Table"))) {
                // Ids go through the same number parsing, so an unparsable Task_ID or Resource_ID
                // is looked up as 0.
                SpreadsheetTask task = taskById.get(number(row, "Task_ID").intValue());
                SpreadsheetResource resource = resourceById.get(number(row, "Resource_ID").intValue());
                // Rows naming an unknown task or resource are dropped without error.
                if (null!=task && null!=resource) {
                    assignments.add(new SpreadsheetAssignment(task, resource));
                }
            }
        }
    }

    public List<SpreadsheetTask> getTasks() {
        return tasks;
    }

    public List<SpreadsheetResource> getResources() {
        return resources;
    }

    public List<SpreadsheetAssignment> getAssignments() {
        return assignments;
    }

    /** The rows below the header row; reads the header names into columns. */
    private List<Row> rows(Sheet sheet) {
        columns = new HashMap<String,Integer>();
        List<Row> rows = new ArrayList<Row>();
        // A missing sheet or header row leaves columns empty and yields no rows, so the matching
        // list stays empty.
        if (null==sheet || null==sheet.getRow(sheet.getFirstRowNum())) {
            return rows;
        }
        for (Cell cell:sheet.getRow(sheet.getFirstRowNum())) {
            columns.put(formatter.formatCellValue(cell).trim(), cell.getColumnIndex());
        }
        // Starts just below the header; rows that were never created in the sheet come back null
        // and are skipped.
        for (int i=sheet.getFirstRowNum()+1;i<=sheet.getLastRowNum();i++) {
            if (null!=sheet.getRow(i)) {
                rows.add(sheet.getRow(i));
            }
        }
        return rows;
    }

    /** The cell of the named column, or null. */
    private Cell cell(Row row, String column) {
        Integer index = columns.get(column);
        // An unknown header name gives null here, which text turns into null and number turns into
        // 0.
        return null==index ? null : row.getCell(index);
    }

    /** The cell's text as shown, or null for a missing or blank cell. */
    private String text(Row row, String column) {
        // DataFormatter turns a missing cell into an empty string, which the next line maps to
        // null.
        String value = formatter.formatCellValue(cell(row, column)).trim();
        return value.length()==0 ? null : value;
    }

    /** The number a cell's text starts with ("5 days", "50%", "2.5"), 0 if none. */
    private Number number(Row row, String column) {
        String value = text(row, column);
        Matcher matcher = NUMBER.matcher(null==value ? "" : value);
        // For "50%" this gives 50.0 and for "-2.5 d" it gives -2.5; a blank cell or text that does
        // not start with a number gives 0.0.
        return matcher.lookingAt() ? Double.valueOf(matcher.group()) : Double.valueOf(0);
    }

    private Date date(Row row, String column) {
        Cell cell = cell(row, column);
        // Only numeric cells are read as dates, since Excel stores dates as serial numbers; a date
        // typed as text yields null.
        return (null!=cell && cell.getCellType()==CellType.NUMERIC) ? cell.getDateCellValue() : null;
    }

    private boolean flag(Row row, String column) {
        String value = text(row, column);
        // "yes" and "true" match in any case and "1" only exactly; every other value, including a
        // blank cell, is false.
        return null!=value && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /** Entries such as "2FS,3SS+1d" or "2"; the relation type defaults to finish-to-start. */
    private SpreadsheetPredecessors predecessors(String value) {
        List<SpreadsheetPredecessor> list = new ArrayList<SpreadsheetPredecessor>();
        // Entries are split on commas or semicolons. A blank cell gives one empty entry that fails
        // the match, so the result is an empty list. For "2FS,3SS+1d" the entries give (2, FS) and
        // (3, SS), ignoring the lag, and an entry that does not start with digits is skipped.
        for (String entry:(null==value ? "" : value).split("[,;]")) {
            Matcher matcher = PREDECESSOR.matcher(entry.trim());
            if (matcher.lookingAt()) {
                String code = null==matcher.group(2) ? "FS" : matcher.group(2).toUpperCase();
                RelationType type = code.equals("SS") ? RelationType.START_START
                        : code.equals("FF") ? RelationType.FINISH_FINISH
                        : code.equals("SF") ? RelationType.START_FINISH : RelationType.FINISH_START;
                // Integer.parseInt throws NumberFormatException for an id too long for an int.
                list.add(new SpreadsheetPredecessor(Integer.parseInt(matcher.group(1)), type.getValue()));
            }
        }
        return new SpreadsheetPredecessors(list);
    }
}
