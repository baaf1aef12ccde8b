package com.brabeza;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Task;

/**
 * The task rows of a loaded project in their order, found by unique id or by their MPXJ task.
 */
public class TaskRegistry {

    private final LinkedList<TaskRow> taskRows = new LinkedList<TaskRow>();

    private final HashMap<Integer,TaskRow> byUniqueId = new HashMap<Integer,TaskRow>();

    private final HashMap<Task,TaskRow> byTask = new HashMap<Task,TaskRow>();

    public TaskRegistry(ProjectLoader loader) {
    }

    public void add(TaskRow taskRow) {
        taskRows.add(taskRow);
        index(taskRow);
    }

    private void index(TaskRow taskRow) {
        byUniqueId.put(taskRow.getUniqueId(), taskRow);
        byTask.put(taskRow.getTask(), taskRow);
    }

    /**
     * @return true while no row with that unique id is held
     */
    public boolean canInsert(Integer uniqueId) {
        return !byUniqueId.containsKey(uniqueId);
    }

    public LinkedList<TaskRow> getTaskRows() {
        return taskRows;
    }

    public TaskRow findTask(Integer uniqueId) {
        return byUniqueId.get(uniqueId);
    }

    public TaskRow findTaskWrapper(Task task) {
        return byTask.get(task);
    }

    /**
     * Inserts the rows right after their parent row
     */
    public void addChildTasks(TaskRow parent, List<TaskRow> children) {
        taskRows.addAll(taskRows.indexOf(parent) + 1, children);
        for (TaskRow child:children) {
            index(child);
        }
    }
}
