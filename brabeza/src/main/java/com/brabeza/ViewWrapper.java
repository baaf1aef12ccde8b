package com.brabeza;

import java.util.HashMap;
import java.util.List;

import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttChartView;

/**
 * A Gantt view of the project: its name, its table and, for the current view, the order of its tasks.
 */
public class ViewWrapper {

    private final String name;

    private final String tableName;

    private final List<Integer> taskOrder;

    public ViewWrapper(GanttChartView view, List<Integer> sortedTaskIds, ProjectLoader loader) {
        name = view.getName();
        tableName = view.getTable().getName();
        taskOrder = sortedTaskIds;
    }

    /**
     * @return the named views by their names, the first of each name
     */
    public static HashMap<String,View> collectNames(List<View> views) {
        HashMap<String,View> names = new HashMap<String,View>();
        for (View view:views) {
            if (null!=view.getName()) {
                names.putIfAbsent(view.getName(), view);
            }
        }
        return names;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * @return the unique ids of the tasks in the order the view shows them, or null when it is not the current view
     */
    public List<Integer> getTaskOrder() {
        return taskOrder;
    }
}
