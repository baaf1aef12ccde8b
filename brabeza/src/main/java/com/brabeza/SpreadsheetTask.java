/*
 * Holds one task row as read by SpreadsheetReader. The reader fills the package-private fields
 * directly and appends subtasks to children only after every task row has been read. The getters
 * return the values unchanged, so anything the reader left blank stays null or false.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of a spreadsheet's task sheet.
 */
public class SpreadsheetTask {

    int id;
    String name;
    /**
     * Wraps the duration cell's leading number as given, with no unit conversion.
     */
    TaskValue duration;
    Date start;
    Date finish;
    SpreadsheetPredecessors predecessors;
    int outlineLevel;
    String outlineNumber;
    String wbs;
    String notes;
    /**
     * Filled by the reader with the leading number of the percent cell, for example 50.0 for
     * "50%", or 0.0 when the cell is blank.
     */
    Number percentComplete;
    boolean milestone;
    boolean summary;
    boolean critical;
    /**
     * Slot i holds the column Text(i+1), or null when that cell is blank.
     */
    final String[] customValues = new String[30];
    final List<SpreadsheetTask> children = new ArrayList<SpreadsheetTask>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The duration in days. */
    public TaskValue getDurationValue() {
        return duration;
    }

    public Date getStart() {
        return start;
    }

    public Date getFinish() {
        return finish;
    }

    public SpreadsheetPredecessors getPredecessors() {
        return predecessors;
    }

    /** The subtasks: the following rows one outline level deeper. */
    public List<SpreadsheetTask> getSubtasks() {
        return children;
    }

    public int getOutlineLevel() {
        return outlineLevel;
    }

    public String getOutlineNumber() {
        return outlineNumber;
    }

    public String getWbs() {
        return wbs;
    }

    public String getNotes() {
        return notes;
    }

    public Number getPercentComplete() {
        return percentComplete;
    }

    public boolean isMilestone() {
        return milestone;
    }

    public boolean isSummary() {
        return summary;
    }

    public boolean isCritical() {
        return critical;
    }

    /** Text1 to Text30 (index 0 to 29), or null. */
    public String getCustomValue(int index) {
        // An index outside 0 to 29 throws ArrayIndexOutOfBoundsException.
        return customValues[index];
    }
}
