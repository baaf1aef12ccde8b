package com.brabeza;

/**
 * The notes of a task.
 */
public class TaskNotes {

    private final String text;

    public TaskNotes(String text) {
        this.text = (null==text) ? "" : text;
    }

    public String getText() {
        return text;
    }
}
