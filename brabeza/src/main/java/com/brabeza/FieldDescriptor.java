/*
 * Maps TaskRow field indices 0 to 225 to MPXJ task fields and value types, filled once by the
 * static block; indices 190 and 196 to 199 stay empty. loadCustomFields attaches the loaded file's
 * custom field aliases to every descriptor, and findByAlias then turns an alias back into a
 * descriptor, which gives the TaskRow index and MPXJ field that the loader and validator work
 * with.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.mpxj.TaskField;

/**
 * The task fields that TaskRow.getField reads, by their index: the MPXJ task field of each and its type.
 */
public class FieldDescriptor {

    /**
     * TEXT2 marks TEXT1 to TEXT30, the fields that the loader collects for custom field filtering.
     */
    public enum Type {
        TEXT, TEXT2, DATE, DURATION, NUMBER, COST, FLAG, OTHER
    }

    /**
     * Size 226 covers indices 0 to 225; getField gives null for 226, which FilterCriterion uses to
     * mean no second field.
     */
    private static final FieldDescriptor[] fields = new FieldDescriptor[226];

    static {
        // Names and types are parallel arrays: entry i of each describes index i, so both must
        // keep the same length and order.
        String[] single = {
            "ID", "NAME", "START", "FINISH", "DURATION", "PERCENT_COMPLETE", "RESOURCE_NAMES", "SUMMARY",
            "OUTLINE_LEVEL", "PREDECESSORS", "OUTLINE_NUMBER", "MILESTONE", "ACTUAL_COST", "ACTUAL_DURATION",
            "ACTUAL_FINISH", "ACTUAL_OVERTIME_COST", "ACTUAL_OVERTIME_WORK", "ACTUAL_START", "ACTUAL_WORK",
            "BASELINE_COST", "BASELINE_DURATION", "BASELINE_FINISH", "BASELINE_START", "BASELINE_WORK",
            "CONSTRAINT_DATE", "CONSTRAINT_TYPE", "CONTACT", "COST"};
        Type[] singleTypes = {
            Type.NUMBER, Type.TEXT, Type.DATE, Type.DATE, Type.DURATION, Type.NUMBER, Type.TEXT, Type.FLAG,
            Type.NUMBER, Type.OTHER, Type.TEXT, Type.FLAG, Type.COST, Type.DURATION,
            Type.DATE, Type.COST, Type.DURATION, Type.DATE, Type.DURATION,
            Type.COST, Type.DURATION, Type.DATE, Type.DATE, Type.DURATION,
            Type.DATE, Type.OTHER, Type.TEXT, Type.COST};
        list(0, single, singleTypes);
        // Expanded by run: COST1 at 28 up to COST10 at 37.
        run(28, "COST", "", 10, Type.COST);
        add(38, "CREATED", Type.DATE);
        run(39, "DATE", "", 10, Type.DATE);
        add(49, "DEADLINE", Type.DATE);
        run(50, "DURATION", "", 10, Type.DURATION);
        add(60, "EFFORT_DRIVEN", Type.FLAG);
        add(61, "ESTIMATED", Type.FLAG);
        run(62, "FINISH", "", 10, Type.DATE);
        add(72, "FIXED_COST", Type.COST);
        add(73, "FIXED_COST_ACCRUAL", Type.OTHER);
        run(74, "FLAG", "", 20, Type.FLAG);
        add(94, "HIDE_BAR", Type.FLAG);
        add(95, "LEVEL_ASSIGNMENTS", Type.FLAG);
        add(96, "LEVELING_CAN_SPLIT", Type.FLAG);
        add(97, "LEVELING_DELAY", Type.DURATION);
        run(98, "NUMBER", "", 20, Type.NUMBER);
        run(118, "OUTLINE_CODE", "", 10, Type.TEXT);
        add(128, "OVERTIME_COST", Type.COST);
        add(129, "PERCENT_WORK_COMPLETE", Type.NUMBER);
        add(130, "PRELEVELED_FINISH", Type.DATE);
        add(131, "PRELEVELED_START", Type.DATE);
        add(132, "PRIORITY", Type.NUMBER);
        add(133, "REMAINING_COST", Type.COST);
        add(134, "REMAINING_DURATION", Type.DURATION);
        add(135, "REMAINING_OVERTIME_COST", Type.COST);
        add(136, "REMAINING_OVERTIME_WORK", Type.DURATION);
        add(137, "REMAINING_WORK", Type.DURATION);
        add(138, "RESUME", Type.DATE);
        add(139, "ROLLUP", Type.FLAG);
        run(140, "START", "", 10, Type.DATE);
        // TEXT1 at 150 up to TEXT30 at 179; their TEXT2 type sets them apart from the other text
        // fields.
        run(150, "TEXT", "", 30, Type.TEXT2);
        String[] tail = {"TYPE", "UNIQUE_ID", "WBS", "WORK", "NOTES", "HYPERLINK", "HYPERLINK_ADDRESS",
            "HYPERLINK_SUBADDRESS", "SUCCESSORS", "CRITICAL"};
        Type[] tailTypes = {Type.OTHER, Type.NUMBER, Type.TEXT, Type.DURATION, Type.TEXT, Type.TEXT, Type.TEXT,
            Type.TEXT, Type.OTHER, Type.FLAG};
        // From 180: TYPE, UNIQUE_ID at 181, and on to CRITICAL at 189.
        list(180, tail, tailTypes);
        add(191, "MARKED", Type.FLAG);
        add(192, "TOTAL_SLACK", Type.DURATION);
        add(193, "FREE_SLACK", Type.DURATION);
        add(194, "START_SLACK", Type.DURATION);
        add(195, "FINISH_SLACK", Type.DURATION);
        // BASELINE1_START at 200 up to BASELINE10_START at 209; the next run puts the matching
        // finish fields at 210 to 219.
        run(200, "BASELINE", "_START", 10, Type.DATE);
        run(210, "BASELINE", "_FINISH", 10, Type.DATE);
        add(220, "BCWS", Type.COST);
        add(221, "BCWP", Type.COST);
        add(222, "ACWP", Type.COST);
        add(223, "SV", Type.COST);
        add(224, "CV", Type.COST);
        add(225, "COST_VARIANCE", Type.COST);
    }

    private final int id;

    private final int fieldId;

    private final Type type;

    /**
     * Alias of the field in the last loaded file, or null; shared by all loaders, since the
     * descriptors are static.
     */
    private String alias = null;

    private FieldDescriptor(int id, int fieldId, Type type) {
        this.id = id;
        this.fieldId = fieldId;
        this.type = type;
    }

    private static void add(int index, String fieldName, Type type) {
        // TaskField.valueOf throws for a name that is no TaskField constant, which would make the
        // class fail to initialise.
        fields[index] = new FieldDescriptor(index, TaskField.valueOf(fieldName).getValue(), type);
    }

    /** Adds fields with consecutive indices */
    private static void list(int first, String[] fieldNames, Type[] types) {
        for (int i=0;i<fieldNames.length;i++) {
            add(first+i, fieldNames[i], types[i]);
        }
    }

    /** Adds a numbered run of fields such as TEXT1 ... TEXT30 */
    private static void run(int first, String prefix, String suffix, int count, Type type) {
        for (int i=0;i<count;i++) {
            add(first+i, prefix + (i+1) + suffix, type);
        }
    }

    /**
     * @param index TaskRow field index
     * @return the field, or null for an index that stands for no MPXJ task field
     */
    public static FieldDescriptor getField(int index) {
        // Indices outside 0 to 225 and the empty slots give null.
        return (index>=0 && index<fields.length) ? fields[index] : null;
    }

    /**
     * Descriptors in index order, with the empty slots left out.
     */
    public static List<FieldDescriptor> getAll() {
        List<FieldDescriptor> all = new ArrayList<FieldDescriptor>();
        for (FieldDescriptor fd:fields) {
            if (null!=fd) {
                all.add(fd);
            }
        }
        return all;
    }

    /**
     * Takes the aliases that the loaded file gives its custom fields.
     */
    public static void loadCustomFields(Map<TaskField,String> aliases) {
        for (FieldDescriptor fd:getAll()) {
            // Every alias is overwritten, with null where the new file has none, so aliases of an
            // earlier file do not linger.
            fd.alias = aliases.get(TaskField.getInstance(fd.fieldId));
        }
    }

    /**
     * @return the field with that alias in the loaded file, or null
     */
    static FieldDescriptor findByAlias(String alias) {
        // The lowest index wins when two fields share an alias.
        for (FieldDescriptor fd:getAll()) {
            if (null!=fd.alias && fd.alias.equals(alias)) {
                return fd;
            }
        }
        return null;
    }

    /** @return the TaskRow field index */
    public int getId() {
        return id;
    }

    /** @return the MPXJ task field value */
    public int getFieldId() {
        return fieldId;
    }

    public Type getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }
}
