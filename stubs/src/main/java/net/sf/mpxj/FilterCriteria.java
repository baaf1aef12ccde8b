// Stand-in for MPXJ 3's FilterCriteria; builds an MPXJ 14 org.mpxj.GenericCriteria.
package net.sf.mpxj;

import org.mpxj.DataType;
import org.mpxj.GenericCriteria;
import org.mpxj.ProjectProperties;

public final class FilterCriteria {
    final ProjectProperties p;
    final GenericCriteria c;
    boolean logicalAnd = true;
    private org.mpxj.TaskField field;

    public FilterCriteria(ProjectFile file) {
        p = file.properties();
        c = new GenericCriteria(p);
    }

    public void setField(TaskField field) {
        this.field = field == null ? null : field.f;
        c.setLeftValue(this.field);
    }

    /**
     * Index 0 or 1; a TaskField compares with that field of the task. MPXJ 14 compares numbers of
     * one class only, so a number takes the class of the field's values: Integer or Double.
     */
    public void setValue(int index, Object value) {
        if (value instanceof Number && field != null) {
            DataType type = field.getDataType();
            Number n = (Number) value;
            value = type == DataType.INTEGER || type == DataType.SHORT ? (Object) n.intValue() : (Object) n.doubleValue();
        }
        c.setRightValue(index, ProjectFile.value(value));
    }

    /** Takes a TestOperator value. */
    public void setOperator(int operator) { c.setOperator(org.mpxj.TestOperator.getInstance(operator)); }

    /** True joins this criterion to the ones before it with AND, false with OR. */
    public void setLogicalAnd(boolean logicalAnd) { this.logicalAnd = logicalAnd; }
}
