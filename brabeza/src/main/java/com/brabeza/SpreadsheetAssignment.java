package com.brabeza;

/**
 * One row of a spreadsheet's assignment sheet: a task and a resource assigned to it.
 */
public class SpreadsheetAssignment {

    private final SpreadsheetTask task;
    private final SpreadsheetResource resource;

    SpreadsheetAssignment(SpreadsheetTask task, SpreadsheetResource resource) {
        this.task = task;
        this.resource = resource;
    }

    public SpreadsheetTask getTask() {
        return task;
    }

    public SpreadsheetResource getResource() {
        return resource;
    }
}
