package com.brabeza;

/**
 * The type of a task: what stays fixed when it is rescheduled.
 */
public enum TaskType {
    FIXED_UNITS, FIXED_DURATION, FIXED_WORK, FIXED_DURATION_AND_UNITS;

    /**
     * @param value MPXJ task type value
     */
    public static TaskType getInstance(int value) {
        return (value>=0 && value<values().length) ? values()[value] : FIXED_UNITS;
    }
}
