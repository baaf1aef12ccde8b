package com.brabeza;

/**
 * Anything whose fields are read by their index.
 */
public interface FieldSource {
    Object getField(int index);
}
