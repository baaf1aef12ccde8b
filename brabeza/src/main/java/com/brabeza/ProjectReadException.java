package com.brabeza;

/**
 * A project file that could not be read or written.
 */
public class ProjectReadException extends Exception {

    public ProjectReadException(Exception cause) {
        super(cause);
    }

    public ProjectReadException(Exception cause, String message) {
        super(message, cause);
    }
}
