package com.brabeza;

/**
 * One predecessor of a task: its row and the relation type.
 */
public class PredecessorEntry {

    private final TaskRow row;

    private final int type;

    PredecessorEntry(TaskRow row, int type) {
        this.row = row;
        this.type = type;
    }

    /** @return the predecessor's row, or null when it is not loaded */
    public TaskRow getRow() {
        return row;
    }

    /** @return the MPXJ relation type value */
    public int getType() {
        return type;
    }
}
