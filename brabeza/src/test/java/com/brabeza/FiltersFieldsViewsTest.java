/*
 * Checks, against sample project files, that the loader numbers new filters, recognises custom
 * fields and their values, and lists Gantt views with their tables and task order.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import net.sf.mpxj.TestOperator;

public class FiltersFieldsViewsTest {

    @Test
    public void createsFiltersWithNextFreeNumber() throws Exception {
        ProjectLoader loader = Samples.open("mpp14filter.mpp");
        FilterCriterion done = new FilterCriterion(5, TestOperator.EQUALS, 100, null);

        // The first filter created for this sample is expected to take 61440 as its name.
        assertEquals("61440", loader.createFilter(done));
        FilterCriterion critical = new FilterCriterion(189, TestOperator.EQUALS, Boolean.TRUE, null);
        critical.logicalAnd = false;
        // One criterion starts with a custom field value and another with a second field id, so
        // the asserts after the filter is created can check how the loader rewrote value1.
        FilterCriterion constraint = new FilterCriterion(25, TestOperator.EQUALS, CustomFieldValue.getInstance(0), null);
        FilterCriterion startAfterFinish = new FilterCriterion(2, TestOperator.IS_GREATER_THAN, null, null);
        startAfterFinish.fieldIdOther = 3;
        // the name 61442 is taken by the named filter, so the next automatic one skips it
        assertEquals("61442", loader.createNamedFilter("61442", new LinkedList<>(Arrays.asList(done, critical))));
        // Creating the auto filter turns the custom field value into its Integer and the second
        // field id into a TaskField held in value1.
        assertEquals("61443", loader.createAutoFilter(new LinkedList<>(Arrays.asList(constraint, startAfterFinish))));
        assertEquals(Integer.valueOf(0), constraint.value1);
        assertTrue(startAfterFinish.value1 instanceof net.sf.mpxj.TaskField);
    }

    @Test
    public void knowsCustomFieldsAndTheirValues() throws Exception {
        ProjectLoader aliases = Samples.open("alias.mpp");
        // In this sample the aliased name is known while the plain field name is not.
        assertTrue(aliases.isKnownField("Text14t"));
        assertFalse(aliases.isKnownField("Text14"));

        ProjectLoader loader = Samples.open("custom-field.xml");
        // Split Task 1 is expected to hold a valid Department value and Split Task 2 not; an
        // unknown field name gives false.
        assertTrue(loader.isValueValid(Samples.row(loader, "Split Task 1"), "Department"));
        assertFalse(loader.isValueValid(Samples.row(loader, "Split Task 2"), "Department"));
        assertFalse(loader.isValueValid(Samples.row(loader, "Split Task 1"), "Unknown"));
    }

    @Test
    public void listsGanttViewsWithTaskOrder() throws Exception {
        ProjectLoader loader = Samples.open("mpp14filter.mpp");
        assertEquals(1, loader.getViews().size());
        ViewWrapper view = loader.getViews().get(0);
        assertEquals("Gantt Chart", view.getName());
        assertEquals("Entry", view.getTableName());
        // The current view's task order is the unique ids 1 to 7, in the order the view shows
        // them.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), view.getTaskOrder());

        ProjectLoader sample = Samples.open("sample.mpp");
        assertEquals(1, sample.getViews().size());
        assertEquals("Gantt Chart", sample.getViews().get(0).getName());
    }
}
