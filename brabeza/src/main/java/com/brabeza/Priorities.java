package com.brabeza;

/**
 * Task priorities, 0 to 1000 as in MS Project.
 */
public final class Priorities {

    public static final Integer DEFAULT = Integer.valueOf(500);

    private Priorities() {
    }

    public static Integer fromValue(int value) {
        return Integer.valueOf(value);
    }
}
