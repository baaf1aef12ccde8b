/*
 * Holds the predecessor list parsed from one task's Predecessors cell, keeping the list object it
 * is given.
 */
package com.brabeza;

import java.util.List;

/**
 * The predecessors of a spreadsheet task.
 */
public class SpreadsheetPredecessors {

    private final List<SpreadsheetPredecessor> predecessors;

    SpreadsheetPredecessors(List<SpreadsheetPredecessor> predecessors) {
        this.predecessors = predecessors;
    }

    public List<SpreadsheetPredecessor> getPredecessors() {
        return predecessors;
    }
}
