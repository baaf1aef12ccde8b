package com.brabeza;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The custom fields that the loaded file names, and whether a task has a value in one.
 */
public class FieldValidator {

    private final Set<String> fieldNames = new HashSet<String>();

    public FieldValidator(ProjectLoader loader) {
    }

    /**
     * @param names the aliases of the file's custom fields
     */
    public void load(Collection<String> names) {
        fieldNames.clear();
        fieldNames.addAll(names);
    }

    public boolean isKnownField(String name) {
        return fieldNames.contains(name);
    }

    /**
     * @return true when the task has a value in the custom field of that name
     */
    public boolean isValueValid(TaskRow taskRow, String name) {
        FieldDescriptor fd = isKnownField(name) ? FieldDescriptor.findByAlias(name) : null;
        if (null==fd) {
            return false;
        }
        Object value = taskRow.getField(fd.getId());
        return null!=value && value.toString().trim().length()>0;
    }
}
