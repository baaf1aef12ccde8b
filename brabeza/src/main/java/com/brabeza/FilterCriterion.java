package com.brabeza;

import net.sf.mpxj.TestOperator;

/**
 * One condition of a task filter: a field (a TaskRow field index), an operator and up to two values,
 * or another field to compare with.
 */
public class FilterCriterion {

    /** Every task passes */
    public static final FilterCriterion DEFAULT = new FilterCriterion(181, TestOperator.IS_ANY_VALUE, null, null);

    public int fieldId;

    /** Field compared with when both values are null; 226 for none */
    public int fieldIdOther = 226;

    public Object value1;

    public Object value2;

    public TestOperator operator;

    /** true: joined to the criteria before it with AND, false: with OR */
    public boolean logicalAnd = true;

    public FilterCriterion(int fieldId, TestOperator operator, Object value1, Object value2) {
        this.fieldId = fieldId;
        this.operator = operator;
        this.value1 = value1;
        this.value2 = value2;
    }
}
