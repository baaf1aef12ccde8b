/*
 * Tests ProjectLoader.mergeSubProject: a linked subproject merged under its row, a row without a
 * subproject refused, and a null row merging only a resource pool. Each test opens
 * mpp14subproject.mpp afresh, since merging changes the loader's task and resource lists.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SubProjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mergesInsertedSubprojectsUnderTheirRows() throws Exception {
        ProjectLoader loader = Samples.open("mpp14subproject.mpp");
        TaskRow rowA = Samples.row(loader, "SubprojectA-9");
        TaskRow rowB = Samples.row(loader, "SubprojectB-9");
        assertEquals("SubprojectA-9.mpp", rowA.getSubProjectFileName());
        assertEquals("SubprojectA-9.mpp", loader.getSubProjectFileName());
        assertTrue(loader.isSubProjectLinked());

        // The subproject file is looked up in the same data folder as the master, by the name the
        // row holds.
        loader.mergeSubProject(rowA, Samples.path(rowA.getSubProjectFileName()));

        List<TaskRow> tasks = loader.getTasks();
        // Merged tasks are inserted right after their row in getTasks, so the first sits at index
        // at + 1.
        int at = tasks.indexOf(rowA);
        TaskRow taskA = tasks.get(at + 1);
        assertEquals("Subproject Task A", taskA.getName());
        // Unique ids are moved by an offset per subproject: tasks under rowA start at 0x800001,
        // those under rowB at 0xC00001.
        assertEquals(Integer.valueOf(0x800001), taskA.getUniqueId());
        assertSame(rowA, taskA.getParent());
        assertEquals(Integer.valueOf(2), taskA.getField(8));
        TaskRow a1 = loader.findTask(0x800002);
        TaskRow a2 = loader.findTask(0x800003);
        assertEquals("Subproject Task A1", a1.getName());
        assertSame(taskA, a1.getParent());
        assertEquals(Integer.valueOf(3), a1.getField(8));
        assertTrue(rowA.getChildren().contains(taskA));
        // Links inside the subproject follow the moved ids: field 188 of A1 holds 0x800003, and
        // A2's predecessor entry is the merged A1 row itself.
        assertEquals(Arrays.asList(0x800003), a1.getField(188));
        assertSame(a1, ((PredecessorList) a2.getField(9)).getEntries().get(0).getRow());

        loader.mergeSubProject(rowB, Samples.path(rowB.getSubProjectFileName()));
        assertEquals("Subproject Task B", loader.findTask(0xC00001).getName());
        assertSame(rowB, loader.findTask(0xC00001).getParent());
        // Four master tasks, three merged from A and four from B.
        assertEquals(4 + 3 + 4, loader.getTasks().size());
        assertTrue(loader.isSubProjectLinked());

        // merged resources keep their own unique ids, moved by the offset of their subproject
        ProjectLoader other = Samples.open("mpp14subproject.mpp");
        other.mergeSubProject(Samples.row(other, "SubprojectA-9"), Samples.workerCosts(folder.getRoot()));
        // Worker's unique id 5 becomes 5 + 0x800000 = 0x800005 under rowA.
        assertEquals(Integer.valueOf(0x800005), other.findResources("Worker").get(0).getUniqueId());
    }

    @Test
    public void rowWithoutSubprojectEndsInProjectReadException() throws Exception {
        // A row with no subproject file name must be refused with ProjectReadException.
        ProjectLoader loader = Samples.open("mpp14subproject.mpp");
        try {
            loader.mergeSubProject(Samples.row(loader, "Normal Task"), Samples.path("SubprojectA-9.mpp"));
            fail("merged under a row without subproject");
        } catch (ProjectReadException expected) {
        }
    }

    @Test
    public void mergesResourcePool() throws Exception {
        ProjectLoader loader = Samples.open("mpp14subproject.mpp");
        assertTrue(loader.getResources().isEmpty());

        // With a null row only resources are taken from sample.mpp: the four master tasks stay and
        // isSubProjectLinked then reports false.
        loader.mergeSubProject(null, Samples.path("sample.mpp"));

        assertEquals(Arrays.asList("First Resource", "Second Resource"), Arrays.asList(loader.getResourceNames().toArray()));
        assertEquals(4, loader.getTasks().size());
        assertFalse(loader.isSubProjectLinked());
    }
}
