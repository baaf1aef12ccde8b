/*
 * Gives each of six built-in filter names a single criterion made of a field id, a test operator
 * and a comparison value. getListFilterCriteria wraps that criterion in the list form the loader's
 * filters use.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.TestOperator;

/**
 * MS Project's standard task filters, for files that name one that they do not hold.
 */
public enum StandardFilter {
    /**
     * IS_ANY_VALUE needs no comparison value, hence null.
     */
    ALL_TASKS("All Tasks", 181, TestOperator.IS_ANY_VALUE, null),
    COMPLETED_TASKS("Completed Tasks", 5, TestOperator.EQUALS, 100),
    INCOMPLETE_TASKS("Incomplete Tasks", 5, TestOperator.DOES_NOT_EQUAL, 100),
    CRITICAL("Critical", 189, TestOperator.EQUALS, Boolean.TRUE),
    MILESTONES("Milestones", 11, TestOperator.EQUALS, Boolean.TRUE),
    SUMMARY_TASKS("Summary Tasks", 7, TestOperator.EQUALS, Boolean.TRUE);

    private final String name;
    private final int fieldId;
    private final TestOperator operator;
    private final Object value;

    StandardFilter(String name, int fieldId, TestOperator operator, Object value) {
        this.name = name;
        this.fieldId = fieldId;
        this.operator = operator;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public LinkedList<FilterCriterion> getListFilterCriteria() {
        // A new list and criterion are built on each call, so callers may change them without
        // affecting the constant.
        LinkedList<FilterCriterion> criteria = new LinkedList<FilterCriterion>();
        criteria.add(new FilterCriterion(fieldId, operator, value, null));
        return criteria;
    }
}
