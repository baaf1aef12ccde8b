// Stand-in for MPXJ 3's TaskField; wraps MPXJ 14's org.mpxj.TaskField (and its numbering).
package net.sf.mpxj;

public final class TaskField {
    final org.mpxj.TaskField f;

    private TaskField(org.mpxj.TaskField f) { this.f = f; }

    public static TaskField getInstance(int value) { return of(org.mpxj.TaskField.getInstance(value)); }

    /** By MPXJ 14's constant name, e.g. "TEXT1". */
    public static TaskField valueOf(String name) { return new TaskField(org.mpxj.TaskField.valueOf(name)); }

    public int getValue() { return f.getValue(); }

    @Override
    public boolean equals(Object o) { return o instanceof TaskField && ((TaskField) o).f == f; }

    @Override
    public int hashCode() { return f.hashCode(); }

    static TaskField of(org.mpxj.TaskField f) { return f == null ? null : new TaskField(f); }
}
