// Stand-in for MPXJ 3's TestOperator; hands on to MPXJ 14's org.mpxj.TestOperator.
package net.sf.mpxj;

public enum TestOperator {
    IS_ANY_VALUE, IS_WITHIN, IS_GREATER_THAN, IS_LESS_THAN, IS_GREATER_THAN_OR_EQUAL_TO, IS_LESS_THAN_OR_EQUAL_TO,
    EQUALS, DOES_NOT_EQUAL, CONTAINS, IS_NOT_WITHIN, DOES_NOT_CONTAIN, CONTAINS_EXACTLY;

    public int getValue() { return ProjectFile.map(this, org.mpxj.TestOperator.class).getValue(); }
}
