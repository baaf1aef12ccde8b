/*
 * Tests ProjectLoader against the shared sample files: opening builds the task tree, links,
 * resources, calendars and header settings; unreadable input and failed saves end in
 * ProjectReadException; lookups, document properties, an XML save and reopen, and the static
 * shared path are each checked. Each test opens its own loader through Samples, and the
 * TemporaryFolder rule gives file-writing tests a fresh folder that JUnit deletes afterwards.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensProjectFile() throws Exception {
        ProjectLoader loader = Samples.open("sample.mpp");

        // The sample holds 23 tasks; the parent link is checked from both sides, through getParent
        // of Second Task and getChildren of First Task.
        assertEquals(23, loader.getTasks().size());
        TaskRow first = Samples.row(loader, "First Task");
        TaskRow second = Samples.row(loader, "Second Task");
        assertSame(first, second.getParent());
        assertTrue(first.getChildren().contains(second));
        TaskRow task1a = Samples.row(loader, "Related Task 1a");
        TaskRow task1b = Samples.row(loader, "Related Task 1b");
        // Field 9 holds a PredecessorList whose entry must be the very TaskRow of this loader,
        // hence assertSame; field 188 of Related Task 1a gives the reverse link as a list of
        // unique ids.
        PredecessorList predecessors = (PredecessorList) task1b.getField(9);
        assertSame(task1a, predecessors.getEntries().get(0).getRow());
        assertEquals(Arrays.asList(task1b.getUniqueId()), task1a.getField(188));

        assertEquals(2, loader.getResources().size());
        for (ResourceNode resource : loader.getResources()) {
            assertEquals(2, resource.getAssignments().size());
        }
        assertEquals(4, loader.getCalendars().size());
        assertEquals(Samples.date(2003, 1, 7, 8, 0), loader.getStartDate2());
        assertEquals(Samples.date(2003, 3, 18, 8, 0), loader.getFinishDate2());
        assertEquals(1, loader.getWeekStartOffset());
        assertEquals(DateOrder.DMY, loader.getDateFormatter().getFormatFirst());
        assertEquals("/", loader.getDateFormatter().getDateSeparator());
        // rolled-up costs of summary rows
        assertEquals(3526.25, (Double) first.getField(27), 0.001);
        assertEquals(645.0, (Double) Samples.row(loader, "Task Relationships").getField(27), 0.001);

        // a second file replaces the first one's calendars and views
        loader.openFile(Samples.path("sample.mpp"), false);
        // Reopening on the same instance still gives four calendars, not eight, and one view.
        assertEquals(4, loader.getCalendars().size());
        assertEquals(1, loader.getViews().size());
        // a resource without a cost takes the sum of its assignments' costs
        ProjectLoader costs = new ProjectLoader().openFile(Samples.workerCosts(folder.getRoot()), false);
        // workerCosts makes both of Worker's assignments cost 10.00, so the expected sum is 2 ×
        // 10.00 = 20.0.
        assertEquals(20.0, costs.findResources("Worker").get(0).getCost().getValue(), 0.001);
    }

    /**
     * A missing path and a file of 1024 zero bytes must both end in ProjectReadException; the
     * empty catch blocks are the passing path.
     */
    @Test
    public void unreadableFilesEndInProjectReadException() throws Exception {
        try {
            Samples.open("missing.mpp");
            fail("missing file opened");
        } catch (ProjectReadException expected) {
        }
        File notAProject = folder.newFile("notes.txt");
        Files.write(notAProject.toPath(), new byte[1024]);
        try {
            new ProjectLoader().openFile(notAProject.getPath(), false);
            fail("file that is no project opened");
        } catch (ProjectReadException expected) {
        }
    }

    /**
     * findTask gives null for an unknown number, findResources an empty list rather than null when
     * no name matches, and findCalendar null for an unknown name.
     */
    @Test
    public void looksUpTasksResourcesAndCalendars() throws Exception {
        ProjectLoader loader = Samples.open("sample.mpp");

        assertEquals("Related Task 1b", loader.findTask(10).getName());
        assertNull(loader.findTask(999));
        assertEquals(1, loader.findResources("Second Resource").size());
        assertTrue(loader.findResources("Nobody").isEmpty());
        // Both sides are copied into ArrayList so the names compare in order whatever collection
        // getResourceNames returns.
        assertEquals(new ArrayList<>(Arrays.asList("First Resource", "Second Resource")),
                new ArrayList<>(loader.getResourceNames()));
        assertEquals("Night Shift", loader.findCalendar("Night Shift").getName());
        assertNull(loader.findCalendar("No Calendar"));
    }

    @Test
    public void readsDocumentPropertiesAndCurrency() throws Exception {
        ProjectLoader loader = Samples.open("properties.mpp");

        // getProperty gives a text property's value and an empty string, not null, for an unknown
        // name; getPropertyText gives the number as the text 1000.
        assertEquals("This is a custom property.", loader.getProperty("CustomString"));
        assertEquals("1000", loader.getPropertyText("CustomNumber"));
        assertEquals("", loader.getProperty("NoSuchProperty"));
        assertNotNull(loader.getLocale());
        assertTrue(loader.getCurrencyFormat().format(2.5).contains("£"));
    }

    @Test
    public void savesAndReopensAsProjectXml() throws Exception {
        ProjectLoader loader = Samples.open("sample.mpp");
        File saved = new File(folder.getRoot(), "saved.xml");
        // A new loader must read the saved XML back with the same task names in order, the same
        // resource names and the First Task parent link.
        loader.saveTo(saved.getPath());

        ProjectLoader reopened = new ProjectLoader().openFile(saved.getPath(), false);
        assertEquals(names(loader.getTasks()), names(reopened.getTasks()));
        assertEquals(loader.getResourceNames(), reopened.getResourceNames());
        assertSame(Samples.row(reopened, "First Task"), Samples.row(reopened, "Second Task").getParent());

        try {
            // Writing into a folder that does not exist ends in ProjectReadException, the same
            // type as read failures.
            loader.saveTo(new File(folder.getRoot(), "no/such/folder.xml").getPath());
            fail("write to a missing folder succeeded");
        } catch (ProjectReadException expected) {
        }
    }

    @Test
    public void keepsSharedPath() {
        // The shared path is static, so the finally block restores the earlier value for later
        // tests even when the assertion fails.
        String before = ProjectLoader.getSharedPath();
        ProjectLoader.setSharedPath("/srv/projects");
        try {
            assertEquals("/srv/projects", ProjectLoader.getSharedPath());
        } finally {
            ProjectLoader.setSharedPath(before);
        }
    }

    /**
     * Compares task lists by name, in order, since rows of two loaders are different objects.
     */
    private static List<String> names(List<TaskRow> rows) {
        List<String> names = new ArrayList<>();
        for (TaskRow row : rows) {
            names.add(row.getName());
        }
        return names;
    }
}
