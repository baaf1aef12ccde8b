/*
 * Joins one MPXJ resource assignment to the task row and resource node that the loader sets after
 * construction, and holds its cost as a TaskValue. Equality and hash code follow the identity of
 * the wrapped assignment, so two links over the same assignment count as equal, whatever task or
 * resource they hold.
 */
package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

/**
 * An assignment of a resource to a task.
 */
public class AssignmentLink {

    private final ResourceAssignment assignment;

    private final TaskValue cost;

    private TaskRow task = null;

    private ResourceNode resource = null;

    public AssignmentLink(ResourceAssignment assignment, ProjectLoader loader) {
        this.assignment = assignment;
        cost = new TaskValue(assignment.getCost());
    }

    public TaskRow getTask() {
        return task;
    }

    void setTask(TaskRow task) {
        this.task = task;
    }

    public ResourceNode getResource() {
        return resource;
    }

    void setResource(ResourceNode resource) {
        this.resource = resource;
    }

    public TaskValue getCost() {
        return cost;
    }

    public double getCostValue() {
        return cost.getValue();
    }

    public boolean equals(Object obj) {
        return (obj instanceof AssignmentLink) && ((AssignmentLink) obj).assignment==assignment;
    }

    public int hashCode() {
        return System.identityHashCode(assignment);
    }
}
