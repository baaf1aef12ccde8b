package com.brabeza;

/**
 * One row of a spreadsheet's resource sheet.
 */
public class SpreadsheetResource {

    private final int id;
    private final String name;

    SpreadsheetResource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
