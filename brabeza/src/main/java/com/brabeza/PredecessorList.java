/*
 * Turns each MPXJ relation into a PredecessorEntry that holds the loader's row for the relation's
 * target task, or null when no row is registered, and the relation type's integer value.
 */
package com.brabeza;

import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Relation;

/**
 * The predecessors of a task.
 */
public class PredecessorList {

    private final LinkedList<PredecessorEntry> entries = new LinkedList<PredecessorEntry>();

    public PredecessorList(List<Relation> relations, ProjectLoader loader) {
        for (Relation relation:relations) {
            entries.add(new PredecessorEntry(loader.findTaskWrapper(relation.getTargetTask()), relation.getType().getValue()));
        }
    }

    public LinkedList<PredecessorEntry> getEntries() {
        return entries;
    }
}
