/*
 * Helpers for the tests: they open the shared sample files, find task rows by name, build expected
 * dates and write an edited copy of split-assigned.xml. The data folder is the brabeza.data system
 * property, else a path relative to the working directory.
 */
package com.brabeza;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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

    /**
     * split-assigned.xml with the resource "Worker" under unique id 5 (its id stays 1) and both its
     * assignments costing 10.00, written to the folder
     */
    static String workerCosts(File folder) throws IOException {
        // Three edits in order: the UID 1 right before Worker's ID, Type and Name becomes 5, with
        // $1 putting the matched rest back; every ResourceUID 1 follows it; each zero Cost just
        // before a CostRateTable becomes 1000.
        String text = new String(Files.readAllBytes(Paths.get(path("split-assigned.xml"))), StandardCharsets.UTF_8)
                .replaceAll("<UID>1</UID>(\\s*<ID>1</ID>\\s*<Type>1</Type>\\s*<Name>Worker)", "<UID>5</UID>$1")
                .replace("<ResourceUID>1</ResourceUID>", "<ResourceUID>5</ResourceUID>")
                .replaceAll("<Cost>0</Cost>(\\s*<CostRateTable>)", "<Cost>1000</Cost>$1");
        File file = new File(folder, "worker-costs.xml");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    static TaskRow row(ProjectLoader loader, String name) {
        for (TaskRow row : loader.getTasks()) {
            if (name.equals(row.getName())) {
                return row;
            }
        }
        // A missing name fails the calling test; with duplicate names the first row in task order
        // wins.
        throw new AssertionError("no task " + name);
    }

    static Date date(int year, int month, int day, int hour, int minute) {
        // GregorianCalendar months start at zero, hence month - 1; seconds stay zero and the
        // default time zone applies.
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }
}
