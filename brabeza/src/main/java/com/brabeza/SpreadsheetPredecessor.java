package com.brabeza;

/**
 * One predecessor of a spreadsheet task: the task id and the relation type.
 */
public class SpreadsheetPredecessor {

    private final int id;
    private final int type;

    SpreadsheetPredecessor(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    /** The value of a RelationType. */
    public int getType() {
        return type;
    }
}
