/*
 * Keeps the project's resource nodes in insertion order and looks them up by name or by the MPXJ
 * resource object itself.
 */
package com.brabeza;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import net.sf.mpxj.Resource;

/**
 * The resources of a loaded project.
 */
public class ResourceRegistry {

    private final LinkedList<ResourceNode> nodes = new LinkedList<ResourceNode>();

    public ResourceRegistry(ProjectLoader loader) {
    }

    public void add(ResourceNode resourceNode) {
        nodes.add(resourceNode);
    }

    public LinkedList<ResourceNode> getNodes() {
        return nodes;
    }

    public Set<String> getNames() {
        // LinkedHashSet drops repeated names while keeping the order of first appearance; nameless
        // nodes are left out.
        Set<String> names = new LinkedHashSet<String>();
        for (ResourceNode resourceNode:nodes) {
            if (null!=resourceNode.getName()) {
                names.add(resourceNode.getName());
            }
        }
        return names;
    }

    public LinkedList<ResourceNode> findResources(String name) {
        LinkedList<ResourceNode> found = new LinkedList<ResourceNode>();
        for (ResourceNode resourceNode:nodes) {
            // A null name matches nothing and yields an empty list; several nodes may share a
            // name, so all of them are returned.
            if (null!=name && name.equals(resourceNode.getName())) {
                found.add(resourceNode);
            }
        }
        return found;
    }

    public ResourceNode findResource(Resource resource) {
        for (ResourceNode resourceNode:nodes) {
            // Compares by identity, not equals. Since getNode returns null for a nameless
            // resource, such a node is never found, and the method returns null.
            if (null!=resource && resource==resourceNode.getNode()) {
                return resourceNode;
            }
        }
        return null;
    }
}
