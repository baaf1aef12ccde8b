package com.brabeza;

import java.util.HashMap;

/**
 * A value of an enumerated field (such as the constraint type), one instance per value.
 */
public class CustomFieldValue {

    private static final HashMap<Integer,CustomFieldValue> instances = new HashMap<Integer,CustomFieldValue>();

    private final Integer value;

    private CustomFieldValue(Integer value) {
        this.value = value;
    }

    public static synchronized CustomFieldValue getInstance(int value) {
        return instances.computeIfAbsent(value, CustomFieldValue::new);
    }

    public Integer getValue() {
        return value;
    }
}
