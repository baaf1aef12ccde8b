/*
 * Tests TaskRow: values read by field index, including ones from a hand-edited XML copy of a saved
 * project, matching of text, notes and dates with the fields that matched, the progress date, and
 * the dates of a split task.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskRowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsFieldsByIndex() throws Exception {
        ProjectLoader loader = Samples.open("sample.mpp");
        TaskRow first = Samples.row(loader, "First Task");

        // Each index gives a typed value: Integer, text, Date, a TaskValue read through getValue,
        // Boolean; field 150 is null here but holds a custom value in custom-field.xml.
        assertEquals(Integer.valueOf(1), first.getField(0));
        assertEquals("First Task", first.getField(1));
        assertEquals(Samples.date(2003, 1, 7, 8, 0), first.getField(2));
        assertEquals(50.0, ((TaskValue) first.getField(4)).getValue(), 0.001);
        assertEquals(Boolean.TRUE, first.getField(7));
        assertEquals("1", first.getField(10));
        assertEquals("Test Task Notes", first.getField(184));
        assertEquals(Integer.valueOf(1), first.getField(181));
        assertNull(first.getField(150));
        // Field 6 joins resource names with a comma and a space.
        assertEquals("First Resource, Second Resource", Samples.row(loader, "Second Task").getField(6));

        ProjectLoader custom = Samples.open("custom-field.xml");
        assertEquals("Design", Samples.row(custom, "Split Task 1").getField(150));

        // a blank hyperlink falls back to its address; baseline 1 start and finish
        File xml = new File(folder.getRoot(), "baseline.xml");
        loader.saveTo(xml.getPath());
        String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // The search for UID 1 starts at the Tasks element so an earlier UID 1 outside it is not
        // taken; the hyperlink goes in before IgnoreResourceCalendar and the baseline just before
        // the task's closing tag.
        int task = text.indexOf("<UID>1</UID>", text.indexOf("<Tasks>"));
        int link = text.indexOf("<IgnoreResourceCalendar>", task);
        int end = text.indexOf("</Task>", task);
        text = text.substring(0, link) + "<Hyperlink></Hyperlink><HyperlinkAddress>http://example.org/plan</HyperlinkAddress>"
                + text.substring(link, end)
                + "<Baseline><Number>1</Number><Start>2003-01-06T08:00:00</Start><Finish>2003-03-17T17:00:00</Finish></Baseline>"
                + text.substring(end);
        Files.write(xml.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A new loader reopens the saved file, so the values come from the edited XML.
        TaskRow edited = new ProjectLoader().openFile(xml.getPath(), false).findTask(1);
        assertEquals("http://example.org/plan", edited.getField(185));
        assertEquals(Samples.date(2003, 1, 6, 8, 0), edited.getField(200));
        assertEquals(Samples.date(2003, 3, 17, 17, 0), edited.getField(210));
    }

    @Test
    public void matchesTextNotesAndDates() throws Exception {
        ProjectLoader loader = Samples.open("sample.mpp");
        TaskRow second = Samples.row(loader, "Second Task");
        TaskRow third = Samples.row(loader, "Third task");

        // Patterns come in a Vector; one match is enough and case is ignored, as SECOND finds
        // Second Task; getMatchFields then lists field 1.
        assertTrue(second.matchText(new Vector<>(Arrays.asList("nothing", "SECOND"))));
        assertEquals(Arrays.asList(1), second.getMatchFields());
        assertFalse(third.matchText(new Vector<>(Arrays.asList("second"))));
        // After a failed match getMatchFields throws NullPointerException, so callers check the
        // match result first.
        try {
            third.getMatchFields();
            fail("match fields without a match");
        } catch (NullPointerException expected) {
        }
        // Patterns are regular expressions: an unbalanced parenthesis fails with
        // IllegalArgumentException, the superclass of PatternSyntaxException.
        try {
            second.matchText(new Vector<>(Arrays.asList("(")));
            fail("invalid pattern accepted");
        } catch (IllegalArgumentException expected) {
        }

        // matchNotes searches field 184; the escaped dot matches a literal period, and First
        // Task's notes text does not match Second Task.
        assertTrue(third.matchNotes(new Vector<>(Arrays.asList("task note\\."))));
        assertEquals(Arrays.asList(184), third.getMatchFields());
        assertFalse(second.matchNotes(new Vector<>(Arrays.asList("Test Task Notes"))));

        // With 1 as second argument this date matches and fields 2 and 3 are reported; a later
        // date, or 2 in place of 1, gives no match.
        assertTrue(second.matchDate(Samples.date(2003, 2, 1, 0, 0), 1));
        assertEquals(Arrays.asList(2, 3), second.getMatchFields());
        assertFalse(second.matchDate(Samples.date(2003, 3, 19, 0, 0), 1));
        assertFalse(second.matchDate(Samples.date(2003, 2, 1, 0, 0), 2));
    }

    @Test
    public void givesProgressDate() throws Exception {
        ProjectLoader loader = Samples.open("progress.xml");

        assertEquals(Samples.date(2003, 1, 7, 8, 0), Samples.row(loader, "Third task").getProgressDate());
        assertEquals(Samples.date(2003, 1, 7, 17, 0), Samples.row(loader, "Related Task 1a").getProgressDate());
        assertEquals(Samples.date(2003, 2, 11, 17, 0), Samples.row(loader, "Second Task").getProgressDate());
        // 50 % of the summary's 50 days, counted over working days from its start
        assertEquals(Samples.date(2003, 2, 11, 8, 0), Samples.row(loader, "First Task").getProgressDate());
    }

    @Test
    public void givesDatesOfSplitTasks() throws Exception {
        ProjectLoader loader = Samples.open("split-assigned.xml");

        // getDates gives start and finish for each part of a split task in order, here three parts
        // as six dates; task 0 gives an empty list.
        assertEquals(Arrays.asList(
                Samples.date(2006, 9, 21, 8, 0), Samples.date(2006, 9, 26, 17, 0),
                Samples.date(2006, 9, 27, 8, 0), Samples.date(2006, 9, 29, 17, 0),
                Samples.date(2006, 10, 2, 8, 0), Samples.date(2006, 10, 9, 17, 0)),
                Samples.row(loader, "Split Task 1").getDates());
        assertEquals("Standard", Samples.row(loader, "Split Task 1").getCalendar().getName());
        assertTrue(loader.findTask(0).getDates().isEmpty());
    }
}
