/*
 * Wraps one MPXJ resource for the loader, keeping its cost as a TaskValue, the assignment links
 * added to it and a unique id that starts as the resource's own but can be reassigned within the
 * package. Equality and hashing use only that unique id.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.Resource;

/**
 * A resource of the project with its cost and assignments.
 */
public class ResourceNode {

    private final Resource resource;

    private final ProjectLoader loader;

    private final TaskValue cost;

    private final LinkedList<AssignmentLink> assignments = new LinkedList<AssignmentLink>();

    /**
     * Copied from the resource at construction, but setUniqueId can later make it differ from
     * resource.getUniqueID(). Because equals and hashCode follow this copy, change it only while
     * the node is in no hashed collection.
     */
    private Integer uniqueId;

    public ResourceNode(Resource resource, ProjectLoader loader) {
        this.resource = resource;
        this.loader = loader;
        cost = new TaskValue(resource.getCost());
        uniqueId = resource.getUniqueID();
    }

    /**
     * @return the MPXJ resource, or null for an entry that names no resource
     */
    public Resource getNode() {
        // A resource with a null name is reported as no node, which also keeps
        // ResourceRegistry.findResource from matching it.
        return (null!=resource.getName()) ? resource : null;
    }

    public String getName() {
        return resource.getName();
    }

    public TaskValue getCost() {
        return cost;
    }

    public LinkedList<AssignmentLink> getAssignments() {
        return assignments;
    }

    public void addAssignment(AssignmentLink assignment) {
        // Duplicates, as judged by AssignmentLink.equals, are skipped; the contains scan makes
        // each add linear in the list size.
        if (!assignments.contains(assignment)) {
            assignments.add(assignment);
        }
    }

    public Integer getUniqueId() {
        return uniqueId;
    }

    void setUniqueId(Integer uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Integer getId() {
        return resource.getID();
    }

    /**
     * @return the resource's own calendar, or null
     */
    public CalendarWrapper getCalendar() {
        ProjectCalendar calendar = resource.getResourceCalendar();
        // A fresh wrapper is built on every call, so two calls return distinct objects for the
        // same calendar.
        return (null!=calendar) ? new CalendarWrapper(calendar, loader) : null;
    }

    public boolean equals(Object obj) {
        return (obj instanceof ResourceNode) && ((ResourceNode) obj).uniqueId.equals(uniqueId);
    }

    public int hashCode() {
        return uniqueId.hashCode();
    }
}
