package com.brabeza;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Test helper: the sample files in ../shared/data (system property brabeza.data).
 */
final class Samples {

    private Samples() {
    }

    static String path(String name) {
        return System.getProperty("brabeza.data", "../../shared/data") + "/" + name;
    }

    static ProjectLoader open(String name) throws ProjectReadException {
        return new ProjectLoader().openFile(path(name), false);
    }

    static TaskRow row(ProjectLoader loader, String name) {
        for (TaskRow row : loader.getTasks()) {
            if (name.equals(row.getName())) {
                return row;
            }
        }
        throw new AssertionError("no task " + name);
    }

    static Date date(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }
}
