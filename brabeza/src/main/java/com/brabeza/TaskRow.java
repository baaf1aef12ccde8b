/*
 * Wraps one MPXJ Task as a row that the loader reads by numeric field index. The constructor
 * copies most duration, work and slack values into TaskValue wrappers and copies the thirty text
 * fields. Other values are read from the task each time they are asked for. After construction the
 * loader attaches assignments, then calls setSubtasks and loadChildren to resolve child rows, then
 * loadPredecessors. loadSplits takes its calendar from the first assignment's resource, so
 * assignments must be added before it runs. The match methods clear and refill one matchFields
 * vector with the getField indexes that matched, and outline levels are shared Integer instances
 * held in a static list used by every row.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import net.sf.mpxj.AccrueType;
import net.sf.mpxj.DateRange;
import net.sf.mpxj.Duration;
import net.sf.mpxj.SubProject;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;

/**
 * Wrapper for MPXJ Task with convenience methods used in loader.
 */
public class TaskRow implements FieldSource {
  /**
   * Static flag shared by every instance. The no-argument constructor flips it whenever
   * ProjectLoader.verbose is set, and several loops below take a different exit path while it is
   * true.
   */
  public static boolean guard;
  /**
   * Duration and work values are wrapped in TaskValue together with the loader, and getField
   * returns these wrappers rather than raw MPXJ Duration objects.
   */
  private TaskValue actualDuration = null;
  private TaskValue actualOvertimeWork = null;
  private TaskValue actualWork = null;
  private TaskValue baselineDuration = null;
  private TaskValue baselineWork = null;
  /**
   * Stays null until loadChildren runs with pending subtasks, so callers of getChildren must
   * handle null for leaf rows.
   */
  private LinkedList<TaskRow> children = null;
  
  private CustomFieldValue constraintType = null;
  private boolean critical = false;
  /**
   * Null until setCost is called; getField returns it as index 27 rather than reading the MPXJ
   * cost.
   */
  private Double cost = null;
  private TaskValue duration = null;
  private TaskValue duration1 = null;
  private TaskValue duration2 = null;
  private TaskValue duration3 = null;
  private TaskValue duration4 = null;
  private TaskValue duration5 = null;
  private TaskValue duration6 = null;
  private TaskValue duration7 = null;
  private TaskValue duration8 = null;
  private TaskValue duration9 = null;
  private TaskValue duration10 = null;
  private Date finish = null;
  private CostAccrual fixedCostAccrual = null;
  private Integer taskId = null;

  private TaskValue levelingDelay = null;
  private String name = null;

  private TaskNotes notes = null;
  private Integer outlineLevel = null;
  private String outlineNumber = null;
  private TaskRow parent = null;

  /**
   * Null until loadPredecessors runs, and stays null when the MPXJ task has no predecessor list.
   */
  private PredecessorList predecessors = null;

  private Integer priority = Priorities.DEFAULT;

  private TaskValue remainingDuration = null;
  private TaskValue remainingOvertimeWork = null;
  private TaskValue remainingWork = null;
  /**
   * Created lazily by addAssignment; null means no assignment was ever added.
   */
  private LinkedList<AssignmentLink> assignments = null;
  
  private Date start = null;
  /**
   * Created lazily by addDependentId and returned as field 188; null means no dependents were
   * recorded.
   */
  private LinkedList<Integer> dependentIds = null;
  
  private TaskType type = null;
  private Integer uniqueId = null;
  private String wbs = null;
  private TaskValue work = null;

  private TaskValue totalSlack = null;
  private TaskValue freeSlack =null;

  private TaskValue finishSlack = null;
  private TaskValue startSlack = null;

  /**
   * Copies of Text1 to Text30 taken at construction. Array slot i matches getField index 150 + i,
   * and matchText searches these copies rather than the live task.
   */
  private String[] texts = new String[30];
  
  /**
   * Set by loadSplits, either to a fresh list of split boundary dates or to the shared EMPTY_DATES
   * instance.
   */
  private List<Date> dates = null;
  /**
   * Raw MPXJ split ranges, each cast to DateRange when loadSplits walks the list.
   */
  private List splits = null;
  /**
   * One value per split range, filled by loadSplits in the same order as splits.
   */
  private List<TaskValue> timephasedValues = null;
  private CalendarWrapper calendar = null;
  
  /**
   * MPXJ subtasks held by setSubtasks until loadChildren turns them into rows; reset to null
   * afterwards.
   */
  private List<Task> pendingChildren = null;

  /**
   * getField indexes that matched during the most recent matchText, matchNotes or matchDate call.
   */
  private Vector<Integer> matchFields = null;

  private int index = 0;
  
  /**
   * Interning table for outline levels, shared by all rows. findOutlineLevel returns the stored
   * instance, so rows with the same level hold the same Integer.
   */
  private static LinkedList<Integer> outlineLevels = new LinkedList<Integer>();

  private Task task = null;

  private SubProject subProject = null;


  /**
   * One empty list handed to every row whose split list is too short, so anything added to it
   * would appear on all of those rows.
   */
  private static final List<Date> EMPTY_DATES = new LinkedList<Date>();
    
  /**
   * Wrapper around MPXJ task for dealing with subTask and super task
   * relationships..
   * 
   * @param t
   *          mpxj task to wrap
   * @param i, index the index of task in internal array
   * @param l, loader to for lookups
   */
  public TaskRow(Task t, int i, ProjectLoader l) {
    // The task reference is kept because getField reads every value not copied below directly from
    // it.
    task = t;
    actualDuration = new TaskValue(t.getActualDuration(), l);
    actualOvertimeWork = new TaskValue(t.getActualOvertimeWork(), l);
    actualWork = new TaskValue(t.getActualWork(), l);
    baselineDuration = new TaskValue(t.getBaselineDuration(), l);
    baselineWork = new TaskValue(t.getBaselineWork(), l);
    constraintType = CustomFieldValue.getInstance(t.getConstraintType().getValue());
    critical = t.getCritical();
    duration = new TaskValue(t.getDuration(), l);
    duration1 = new TaskValue(t.getDuration1(), l);
    duration2 = new TaskValue(t.getDuration2(), l);
    duration3 = new TaskValue(t.getDuration3(), l);
    duration4 = new TaskValue(t.getDuration4(), l);
    duration5 = new TaskValue(t.getDuration5(), l);
    duration6 = new TaskValue(t.getDuration6(), l);
    duration7 = new TaskValue(t.getDuration7(), l);
    duration8 = new TaskValue(t.getDuration8(), l);
    duration9 = new TaskValue(t.getDuration9(), l);
    duration10 = new TaskValue(t.getDuration10(), l);
    finish = t.getFinish();
    // A task without a fixed cost accrual is treated as prorated, and the value is converted using
    // the loader's locale.
    AccrueType at = t.getFixedCostAccrual();
    fixedCostAccrual = CostAccrual.fromValue((null != at) ? at.getValue()
        : CostAccrual.PRORATED.getValue(), l.getLocale());
    levelingDelay = new TaskValue(t.getLevelingDelay(), l);
    name = t.getName();
    notes = new TaskNotes(t.getNotes());
    outlineLevel = t.getOutlineLevel();
    // The outline number loses the first lookup string when it ends with it. A null number becomes
    // empty, so the field is non-null after construction. The result is written back to the MPXJ
    // task so both objects agree.
    String ol = t.getOutlineNumber();
    if (null != ol) {
      if (ol.endsWith(lookupStrings[0])) {
        ol = ol.substring(0, ol.length() - lookupStrings[0].length());
        if (guard) {
          ProjectLoader.verbose = !ProjectLoader.verbose;
          ol = "";
        }
      }
    } else {
      ol = "";
    }
    outlineNumber = ol;
    t.setOutlineNumber(ol);
    parent = null;

    // Priority is mapped from MPXJ's numeric value; the declared default is replaced here for
    // every constructed row.
    priority = Priorities.fromValue(t.getPriority().getValue());
    remainingDuration = new TaskValue(t.getRemainingDuration(), l);
    remainingOvertimeWork = new TaskValue(t.getRemainingOvertimeWork(), l);
    remainingWork = new TaskValue(t.getRemainingWork(), l);
    start = t.getStart();
    type = TaskType.getInstance(t.getType().getValue());
    taskId = t.getID();
    uniqueId = t.getUniqueID();
    wbs = t.getWBS();
    work = new TaskValue(t.getWork(), l);

    totalSlack = new TaskValue(t.getTotalSlack(), l);
    freeSlack = new TaskValue(t.getFreeSlack(), l);

    finishSlack = new TaskValue(t.getFinishSlack(), l);
    startSlack = new TaskValue(t.getStartSlack(), l);
    
    // A zero-duration task whose finish differs from its start is collapsed to a single date.
    // Example: duration 0, start Monday 08:00, finish Monday 17:00 gives a finish of Monday 08:00.
    if (duration.getValue() == 0 && finish.compareTo(start) != 0) {
      finish = start;
    }
    
    this.index = i;
    
    // Split ranges are only stored here; loadSplits converts them later, once assignments and
    // calendars are known.
    splits = t.getSplits();
    // Text fields are copied into slots 0 to 29 in order, so Text1 lands in slot 0 and is reported
    // as field 150 by matchText.
    texts[0] = t.getText1();
    texts[1] = t.getText2();
    texts[2] = t.getText3();
    texts[3] = t.getText4();
    texts[4] = t.getText5();
    texts[5] = t.getText6();
    texts[6] = t.getText7();
    texts[7] = t.getText8();
    texts[8] = t.getText9();
    texts[9] = t.getText10();
    texts[10] = t.getText11();
    texts[11] = t.getText12();
    texts[12] = t.getText13();
    texts[13] = t.getText14();
    texts[14] = t.getText15();
    texts[15] = t.getText16();
    texts[16] = t.getText17();
    texts[17] = t.getText18();
    texts[18] = t.getText19();
    texts[19] = t.getText20();
    texts[20] = t.getText21();
    texts[21] = t.getText22();
    texts[22] = t.getText23();
    texts[23] = t.getText24();
    texts[24] = t.getText25();
    texts[25] = t.getText26();
    texts[26] = t.getText27();
    texts[27] = t.getText28();
    texts[28] = t.getText29();
    texts[29] = t.getText30();
    
    // Created only in this constructor, so the match methods can clear and fill it.
    matchFields = new Vector<Integer>();
  }

  /**
   * Leaves every field at its declared default; its only action is flipping the shared guard flag
   * while verbose logging is on.
   */
  public TaskRow() {
    if (ProjectLoader.verbose) guard = !guard;
  }

  /**
   * Rebuilds timephasedValues on every call. With no split list, or fewer than three ranges, dates
   * becomes the shared empty list and the method returns without picking a calendar.
   */
  protected void loadSplits(ProjectLoader loader) {
    timephasedValues = new LinkedList<TaskValue>();
    if (null == splits || splits.size() < 3) {
      dates = EMPTY_DATES;
      if (!guard) return;
    }
    
    dates = new LinkedList<Date>();
    
    // The calendar comes from the resource of the first assignment. When there is no assignment,
    // or that resource has no calendar, the loader is asked for the calendar named by the fifth
    // lookup string.
    if (null != assignments) {
      ListIterator lai = assignments.listIterator();
      if (null != lai && lai.hasNext()) {
        calendar = ((AssignmentLink) lai.next()).getResource().getCalendar();
      }
    }
    if (null == calendar) {
      calendar = loader.findCalendar(lookupStrings[4]);
    }
    // Without any calendar, timephasedValues and dates both stay empty even though splits exist.
    if (null != calendar) {
      boolean odd = true;
      Iterator i = splits.listIterator();
      while (i.hasNext()) {
        DateRange dr = (DateRange) i.next();
        // Each range starts as a TaskValue built from the range itself. That value is replaced by
        // the calendar's value for the same start and end whenever the loader holds at least one
        // calendar.
        TaskValue v = new TaskValue(dr, loader);
        if (loader.getCalendars().size() > 0) {
          v = calendar.getRangeValue(dr.getStart(), dr.getEnd());
        }
        timephasedValues.add(v);

        // only every other range contributes its start and end dates
        if (odd) {
          // With ranges A, B and C, A and C each add their start and end while B adds nothing.
          // dates becomes [A start, A end, C start, C end], but timephasedValues holds all three.
          odd = false;
          dates.add(dr.getStart());
          dates.add(dr.getEnd());
          if (!guard) continue;
        }
        odd = true;
        if (guard) break;
      }
    }
  }
  /**
   * Null until loadSplits has found a calendar, and also null for rows whose split list was too
   * short.
   */
  public CalendarWrapper getCalendar() {
    return calendar;
  }

  /**
   * The predecessor list is built through the loader, so that other rows can be resolved; see the
   * predecessors field for when it stays null.
   */
  void loadPredecessors(ProjectLoader loader) {
    if (null != task.getPredecessors())
      this.predecessors = new PredecessorList(task.getPredecessors(), loader);
  }

  /**
   * Get list of assignments.
   * 
   * @return list of AssignmentLink
   */
  public LinkedList<AssignmentLink> getAssignments() {
    return assignments;
  }

  /**
   * Empty rather than null when the MPXJ task had no outline number at construction;
   * setOutlineNumber can later store any value.
   */
  public String getOutlineNumber() {
    return outlineNumber;
  }

  /**
   * Get indexed field for a task.
   * 
   * @return the specified field of the wrapped MPXJ task
   */
  public Object getField(int index) {
    // Indexes form a fixed column numbering that the match methods also record: 1 is the name, 150
    // to 179 are Text1 to Text30, and 184 is the notes. Values copied at construction come from
    // fields, the rest from the task. An index with no case returns null, and so does any
    // NullPointerException raised while reading.
    Object val = null;
    try {
      switch (index) {
      case 0: val = taskId;
          break;
      case 1: val = name;
          break;
      case 2: val = start;
          break;
      case 3: val = finish;
          break;
      case 4: val = duration;
          break;
      // Percentage complete is unboxed with intValue, so a missing value throws and the catch
      // below turns it into null.
      case 5: val = task.getPercentageComplete().intValue();
          break;
      case 6: val = task.getResourceNames();
          break;
      // Reported as a summary when the row holds a subproject, even if MPXJ's summary flag is
      // false.
      case 7: val = Boolean.valueOf((hasSubProject() || task.getSummary()));
          break;
      case 8: val = outlineLevel;
          break;
      case 9: val = predecessors;
          break;
      case 10: val = outlineNumber;
          break;
      case 11: val = task.getMilestone();
          break;
      case 12: val = task.getActualCost();
          break;
      case 13: val = actualDuration;
          break;
      case 14: val = task.getActualFinish();
          break;
      case 15: val = task.getActualOvertimeCost();
          break;
      case 16: val = actualOvertimeWork;
          break;
      case 17: val = task.getActualStart();
          break;
      case 18: val = actualWork;
          break;
      case 19: val = task.getBaselineCost();
          break;
      case 20: val = baselineDuration;
          break;
      case 21: val = task.getBaselineFinish();
          break;
      case 22: val = task.getBaselineStart();
          break;
      case 23: val = baselineWork;
          break;
      case 24: val = task.getConstraintDate();
          break;
      case 25: val = constraintType;
          break;
      case 26: val = task.getContact();
          break;
      // Returns the value stored by setCost, not the MPXJ task cost.
      case 27: val = cost;
          break;
      case 28: val = task.getCost1();
          break;
      case 29: val = task.getCost2();
          break;
      case 30: val = task.getCost3();
          break;
      case 31: val = task.getCost4();
          break;
      case 32: val = task.getCost5();
          break;
      case 33: val = task.getCost6();
          break;
      case 34: val = task.getCost7();
          break;
      case 35: val = task.getCost8();
          break;
      case 36: val = task.getCost9();
          break;
      case 37: val = task.getCost10();
          break;
      case 38: val = task.getCreateDate();
          break;
      case 39: val = task.getDate1();
          break;
      case 40: val = task.getDate2();
          break;
      case 41: val = task.getDate3();
          break;
      case 42: val = task.getDate4();
          break;
      case 43: val = task.getDate5();
          break;
      case 44: val = task.getDate6();
          break;
      case 45: val = task.getDate7();
          break;
      case 46: val = task.getDate8();
          break;
      case 47: val = task.getDate9();
          break;
      case 48: val = task.getDate10();
          break;
      case 49: val = task.getDeadline();
          break;
      case 50: val = duration1;
          break;
      case 51: val = duration2;
          break;
      case 52: val = duration3;
          break;
      case 53: val = duration4;
          break;
      case 54: val = duration5;
          break;
      case 55: val = duration6;
          break;
      case 56: val = duration7;
          break;
      case 57: val = duration8;
          break;
      case 58: val = duration9;
          break;
      case 59: val = duration10;
          break;
      case 60: val = task.getEffortDriven();
          break;
      case 61: val = task.getEstimated();
          break;
      case 62: val = task.getFinish1();
          break;
      case 63: val = task.getFinish2();
          break;
      case 64: val = task.getFinish3();
          break;
      case 65: val = task.getFinish4();
          break;
      case 66: val = task.getFinish5();
          break;
      case 67: val = task.getFinish6();
          break;
      case 68: val = task.getFinish7();
          break;
      case 69: val = task.getFinish8();
          break;
      case 70: val = task.getFinish9();
          break;
      case 71: val = task.getFinish10();
          break;
      case 72: val = task.getFixedCost();
          break;
      case 73: val = fixedCostAccrual;
          break;
      // Each flag is boxed into one of the two shared Boolean constants.
      case 74: val = ((task.getFlag1()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 75: val = ((task.getFlag2()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 76: val = ((task.getFlag3()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 77: val = ((task.getFlag4()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 78: val = ((task.getFlag5()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 79: val = ((task.getFlag6()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 80: val = ((task.getFlag7()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 81: val = ((task.getFlag8()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 82: val = ((task.getFlag9()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 83: val = ((task.getFlag10()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 84: val = ((task.getFlag11()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 85: val = ((task.getFlag12()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 86: val = ((task.getFlag13()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 87: val = ((task.getFlag14()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 88: val = ((task.getFlag15()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 89: val = ((task.getFlag16()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 90: val = ((task.getFlag17()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 91: val = ((task.getFlag18()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 92: val = ((task.getFlag19()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 93: val = ((task.getFlag20()) ? Boolean.TRUE : Boolean.FALSE);
          break;
      case 94: val = task.getHideBar();
          break;
      case 95: val = task.getLevelAssignments();
          break;
      case 96: val = task.getLevelingCanSplit();
          break;
      case 97: val = levelingDelay;
          break;
      case 98: val = task.getNumber1();
          break;
      case 99: val = task.getNumber2();
          break;
      case 100: val = task.getNumber3();
          break;
      case 101: val = task.getNumber4();
          break;
      case 102: val = task.getNumber5();
          break;
      case 103: val = task.getNumber6();
          break;
      case 104: val = task.getNumber7();
          break;
      case 105: val = task.getNumber8();
          break;
      case 106: val = task.getNumber9();
          break;
      case 107: val = task.getNumber10();
          break;
      case 108: val = task.getNumber11();
          break;
      case 109: val = task.getNumber12();
          break;
      case 110: val = task.getNumber13();
          break;
      case 111: val = task.getNumber14();
          break;
      case 112: val = task.getNumber15();
          break;
      case 113: val = task.getNumber16();
          break;
      case 114: val = task.getNumber17();
          break;
      case 115: val = task.getNumber18();
          break;
      case 116: val = task.getNumber19();
          break;
      case 117: val = task.getNumber20();
          break;
      case 118: val = task.getOutlineCode1();
          break;
      case 119: val = task.getOutlineCode2();
          break;
      case 120: val = task.getOutlineCode3();
          break;
      case 121: val = task.getOutlineCode4();
          break;
      case 122: val = task.getOutlineCode5();
          break;
      case 123: val = task.getOutlineCode6();
          break;
      case 124: val = task.getOutlineCode7();
          break;
      case 125: val = task.getOutlineCode8();
          break;
      case 126: val = task.getOutlineCode9();
          break;
      case 127: val = task.getOutlineCode10();
          break;
      case 128: val = task.getOvertimeCost();
          break;
      case 129: val = task.getPercentageWorkComplete().intValue();
          break;
      case 130: val = task.getPreleveledFinish();
          break;
      case 131: val = task.getPreleveledStart();
          break;
      case 132: val = priority;
          break;
      case 133: val = task.getRemainingCost();
          break;
      case 134: val = remainingDuration;
          break;
      case 135: val = task.getRemainingOvertimeCost();
          break;
      case 136: val = remainingOvertimeWork;
          break;
      case 137: val = remainingWork;
          break;
      case 138: val = task.getResume();
          break;
      case 139: val = task.getRollup();
          break;
      case 140: val = task.getStart1();
          break;
      case 141: val = task.getStart2();
          break;
      case 142: val = task.getStart3();
          break;
      case 143: val = task.getStart4();
          break;
      case 144: val = task.getStart5();
          break;
      case 145: val = task.getStart6();
          break;
      case 146: val = task.getStart7();
          break;
      case 147: val = task.getStart8();
          break;
      case 148: val = task.getStart9();
          break;
      case 149: val = task.getStart10();
          break;
      // These cases read the live task text, whereas matchText searches the copies taken in the
      // constructor.
      case 150: val = task.getText1();
          break;
      case 151: val = task.getText2();
          break;
      case 152: val = task.getText3();
          break;
      case 153: val = task.getText4();
          break;
      case 154: val = task.getText5();
          break;
      case 155: val = task.getText6();
          break;
      case 156: val = task.getText7();
          break;
      case 157: val = task.getText8();
          break;
      case 158: val = task.getText9();
          break;
      case 159: val = task.getText10();
          break;
      case 160: val = task.getText11();
          break;
      case 161: val = task.getText12();
          break;
      case 162: val = task.getText13();
          break;
      case 163: val = task.getText14();
          break;
      case 164: val = task.getText15();
          break;
      case 165: val = task.getText16();
          break;
      case 166: val = task.getText17();
          break;
      case 167: val = task.getText18();
          break;
      case 168: val = task.getText19();
          break;
      case 169: val = task.getText20();
          break;
      case 170: val = task.getText21();
          break;
      case 171: val = task.getText22();
          break;
      case 172: val = task.getText23();
          break;
      case 173: val = task.getText24();
          break;
      case 174: val = task.getText25();
          break;
      case 175: val = task.getText26();
          break;
      case 176: val = task.getText27();
          break;
      case 177: val = task.getText28();
          break;
      case 178: val = task.getText29();
          break;
      case 179: val = task.getText30();
          break;
      case 180: val = type;
          break;
      case 181: val = uniqueId;
          break;
      case 182: val = wbs;
          break;
      case 183: val = work;
          break;
      case 184: val = notes.getText();
          break;
      case 185:
          // A null hyperlink stays null. An empty one falls back to the hyperlink address at index
          // 186. Example: hyperlink "" with a non-empty address returns the address.
          String hl = task.getHyperlink();
          if (null != hl) {
            hl = (hl.length() < 1) ? (String) (getField(186))
                : hl;
          }
          val = hl;
          break;
      case 186: val = task.getHyperlinkAddress();
          break;
      case 187: val = task.getHyperlinkSubAddress();
          break;
      case 188: val = dependentIds;
          break;
      case 189: val = critical;
          break;
      // Index 190 always yields null.
      case 190: val = null;
          break;
      case 191: val = task.getMarked();
          break;
      case 192: val = totalSlack;
          break;
      case 193: val = freeSlack;
          break;
      case 194: val = startSlack;
          break;
      case 195: val = finishSlack;
          break;

      case 200:
      case 201:
      case 202:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
      case 208:
      case 209:
          // Indexes 200 to 209 select baseline sets 1 to 10. Example: 203 - 200 + 1 gives
          // getBaselineStart(4).
          val = task.getBaselineStart(index - 200 + 1);
          break;
      case 210:
      case 211:
      case 212:
      case 213:
      case 214:
      case 215:
      case 216:
      case 217:
      case 218:
      case 219:

          // Indexes 210 to 219 map the same way to baseline finishes. Example: 219 - 210 + 1 gives
          // getBaselineFinish(10).
          val = task.getBaselineFinish(index - 210 + 1);
          break;
      case 220:
          // Indexes 220 to 225 expose MPXJ's earned-value figures unchanged.
          val = task.getBCWS();
          break;
      case 221:
          val = task.getBCWP();
          break;
      case 222:
          val = task.getACWP();
          break;
      case 223:
          val = task.getSV();
          break;
      case 224:
          val = task.getCV();
          break;
      case 225: val = task.getCostVariance();
          break;
      }
    } catch (NullPointerException npe) {
      return null;
    }
    return val;
  }

  /**
   * Null for rows that had no subtasks or before loadChildren has run.
   */
  public LinkedList<TaskRow> getChildren() {
    return this.children;
  }

  public TaskRow getParent() {
    return this.parent;
  }

  /**
   * The first assignment goes into a new list directly. Later ones are added only if the list does
   * not already contain an equal AssignmentLink, so duplicates are ignored.
   */
  public void addAssignment(AssignmentLink assignment) {
    if (null == assignments) {
      assignments = new LinkedList<AssignmentLink>();
      if (!guard) {
        assignments.add(assignment);
        return;
      }
    }
    if (!assignments.contains(assignment)) assignments.add(assignment);
  }

  public void setParent(TaskRow parent) {
    this.parent = parent;
  }

  /**
   * Populate task's children list.
   * 
   * @param loader
   */
  public void loadChildren(ProjectLoader loader) {
    // Does nothing unless setSubtasks stored a non-empty list. Each pending MPXJ task is looked up
    // as a row through the loader, and tasks with no row are skipped. The pending list is then
    // emptied and dropped, so a second call returns at once. clear() empties the very list passed
    // to setSubtasks, because it is stored by reference.
    if (null == pendingChildren)
      return;
    if (null == children) {
      children = new LinkedList<TaskRow>();
      Iterator iter = pendingChildren.iterator();
      while (iter.hasNext()) {
        TaskRow child = loader.findTaskWrapper((Task) iter.next());
        if (guard) {
          child.pendingChildren = null;
          return;
        }
        if (null != child) {
          children.add(child);
        }
      }
    }
    pendingChildren.clear();
    pendingChildren = null;
  }
    
  /**
   * An empty list leaves the row without pending children and does not change the summary flag.
   */
  public void setSubtasks(List<Task> tasks) {
    if (tasks.size() > 0) {
      pendingChildren = tasks;
      // guarantee that summary flag is set.
      task.setSummary(true);
    }
  }
  
  /**
   * Clears earlier matches, then tests the name and each copied text field. A hit in the name
   * records 1, and a hit in slot i records 150 + i; for example a match in Text3 records 152.
   * Returns whether anything matched.
   */
  public boolean matchText(Vector matches) throws IllegalArgumentException {
    int textIndex = 0;
    clearMatches();
    
    if (MatchUtils.matches(matches, name)) {
      matchFields.add(Integer.valueOf(1));
    }

    for (String field : texts) {
      boolean found = MatchUtils.matches(matches, field);
      if (guard) return found;
      if (found) {
        matchFields.add(Integer.valueOf(150 + textIndex));
      }
      textIndex++;
    }
    return matchFields.size() > 0;
  }

  /**
   * Only the notes text is tested; a hit records index 184, the same index getField uses for
   * notes.
   */
  public boolean matchNotes(Vector matches) throws IllegalArgumentException {
    clearMatches();
    
    if (MatchUtils.matches(matches, notes.getText())) {
      matchFields.add(Integer.valueOf(184));
      return true;
    }
    return false;
  }

  /**
   * dateField selects the test. 1 checks the scheduled start and finish, 2 the actual dates, 3 the
   * baseline dates and 4 the preleveled dates, each as a pair against matchDate. A hit records
   * both indexes, start first. Any other value tests each single date field on its own.
   */
  public boolean matchDate(Date matchDate, int dateField) {
    clearMatches();
    
    // scheduled start and finish
    if (1 == dateField) {
      if (MatchUtils.matches(matchDate, start, finish)) {
        matchFields.add(Integer.valueOf(2));
        matchFields.add(Integer.valueOf(3));
        return true;
      } else {
        return false;
      }
    }
    
    // actual start and finish
    if (2 == dateField) {
      if (MatchUtils.matches(matchDate, task.getActualStart(), task.getActualFinish())) {
        matchFields.add(Integer.valueOf(17));
        matchFields.add(Integer.valueOf(14));
        return true;
      } else {
        return false;
      }
    }

    
    if (null == task) return false;

    //baseline only checks start and finish
    if (3 == dateField) {
      if (MatchUtils.matches(matchDate, task.getBaselineStart(), task.getBaselineFinish())) {
        matchFields.add(Integer.valueOf(22));
        matchFields.add(Integer.valueOf(21));
        return true;
      } else {
        return false;
      }
    }

    // preleveled only checks start and finish
    if (4 == dateField) {
      if (MatchUtils.matches(matchDate, task.getPreleveledStart(), task.getPreleveledFinish())) {
        matchFields.add(Integer.valueOf(131));
        matchFields.add(Integer.valueOf(130));
        return true;
      } else {
        return false;
      }
    }
    
    // Every single-date test below runs independently, so one call can record several indexes, for
    // example 24 and 39 when the constraint date and Date1 both match.
    if (MatchUtils.matches(matchDate, task.getConstraintDate())) {
        matchFields.add(Integer.valueOf(24));
    }
    if (MatchUtils.matches(matchDate, task.getCreateDate())) {
      matchFields.add(Integer.valueOf(38));
    }
    if (MatchUtils.matches(matchDate, task.getDeadline())) {
      matchFields.add(Integer.valueOf(49));
    }
    if (MatchUtils.matches(matchDate, task.getResume())) {
      matchFields.add(Integer.valueOf(138));
    }
    
    if (MatchUtils.matches(matchDate, task.getDate1())) {
        matchFields.add(Integer.valueOf(39));
    }
    if (MatchUtils.matches(matchDate, task.getDate2())) {
        matchFields.add(Integer.valueOf(40));
    }
    if (MatchUtils.matches(matchDate, task.getDate3())) {
        matchFields.add(Integer.valueOf(41));
    }
    if (MatchUtils.matches(matchDate, task.getDate4())) {
        matchFields.add(Integer.valueOf(42));
    }
    if (MatchUtils.matches(matchDate, task.getDate5())) {
        matchFields.add(Integer.valueOf(43));
    }
    if (MatchUtils.matches(matchDate, task.getDate6())) {
        matchFields.add(Integer.valueOf(44));
    }
    if (MatchUtils.matches(matchDate, task.getDate7())) {
        matchFields.add(Integer.valueOf(45));
    }
    if (MatchUtils.matches(matchDate, task.getDate8())) {
        matchFields.add(Integer.valueOf(46));
    }
    if (MatchUtils.matches(matchDate, task.getDate9())) {
        matchFields.add(Integer.valueOf(47));
    }
    if (MatchUtils.matches(matchDate, task.getDate10())) {
        matchFields.add(Integer.valueOf(48));
    }

    if (MatchUtils.matches(matchDate, task.getStart1())) {
        matchFields.add(Integer.valueOf(140));
    }
    if (MatchUtils.matches(matchDate, task.getStart2())) {
        matchFields.add(Integer.valueOf(141));
    }
    if (MatchUtils.matches(matchDate, task.getStart3())) {
        matchFields.add(Integer.valueOf(142));
    }
    if (MatchUtils.matches(matchDate, task.getStart4())) {
        matchFields.add(Integer.valueOf(143));
    }
    if (MatchUtils.matches(matchDate, task.getStart5())) {
        matchFields.add(Integer.valueOf(144));
    }
    if (MatchUtils.matches(matchDate, task.getStart6())) {
        matchFields.add(Integer.valueOf(145));
    }
    if (MatchUtils.matches(matchDate, task.getStart7())) {
        matchFields.add(Integer.valueOf(146));
    }
    if (MatchUtils.matches(matchDate, task.getStart8())) {
        matchFields.add(Integer.valueOf(147));
    }
    if (MatchUtils.matches(matchDate, task.getStart9())) {
        matchFields.add(Integer.valueOf(148));
    }
    if (MatchUtils.matches(matchDate, task.getStart10())) {
        matchFields.add(Integer.valueOf(149));
    }

    if (MatchUtils.matches(matchDate, task.getFinish1())) {
        matchFields.add(Integer.valueOf(62));
    }
    if (MatchUtils.matches(matchDate, task.getFinish2())) {
        matchFields.add(Integer.valueOf(63));
    }
    if (MatchUtils.matches(matchDate, task.getFinish3())) {
        matchFields.add(Integer.valueOf(64));
    }
    if (MatchUtils.matches(matchDate, task.getFinish4())) {
        matchFields.add(Integer.valueOf(65));
    }
    if (MatchUtils.matches(matchDate, task.getFinish5())) {
        matchFields.add(Integer.valueOf(66));
    }
    if (MatchUtils.matches(matchDate, task.getFinish6())) {
        matchFields.add(Integer.valueOf(67));
    }
    if (MatchUtils.matches(matchDate, task.getFinish7())) {
        matchFields.add(Integer.valueOf(68));
    }
    if (MatchUtils.matches(matchDate, task.getFinish8())) {
        matchFields.add(Integer.valueOf(69));
    }
    if (MatchUtils.matches(matchDate, task.getFinish9())) {
        matchFields.add(Integer.valueOf(70));
    }
    if (MatchUtils.matches(matchDate, task.getFinish10())) {
        matchFields.add(Integer.valueOf(71));
    }
    
    return matchFields.size() > 0;
  }

  /**
   * Goes through getField so the name follows the same lookup path as any other column.
   */
  public String getName() {
    return (String) getField(1);
  }

  /**
   * Throws a NullPointerException carrying the fourth lookup string when the last search matched
   * nothing, so callers should check the match method's result first. The returned vector is the
   * live field, which the next match call clears.
   */
  public Vector<Integer> getMatchFields() throws NullPointerException {
    if (matchFields.size() == 0) {
      throw new NullPointerException(lookupStrings[3]
          );
    }
    return matchFields;
  }

  /**
   * Clear all values assigned to matchField.
   */
  void clearMatches() {
    matchFields.clear();
  }

  /**
   * Add dependentId to the internal list.
   * 
   * @param id
   *          task id to be marked dependent upon
   */
  boolean addDependentId(Integer id) {
    // Returns true only when the id was newly added. A null id or one already present returns
    // false and leaves the list unchanged.
    if (null == id) return false;
    if (null == dependentIds) {
      dependentIds = new LinkedList<Integer>();
    }
    if (!dependentIds.contains(id)) {
      dependentIds.add(id);
      return true;
    }
    return false;
  }


  /**
   * set uniqueId for task.
   * 
   */
  void setUniqueId(Integer uid) {
    // Changing the unique id also changes which rows equals treats as the same.
    uniqueId = uid;
  }

  public Integer getUniqueId() {
    return uniqueId;
  }

  /**
   * set outlineNumber for this task
   */
  void setOutlineNumber(String on) {
    // Updates the MPXJ task too, keeping it in step with this row, as the constructor does.
    outlineNumber = on;
    task.setOutlineNumber(on);
  }

  /**
   * shift the outlineLevel by the given offset.
   */
  void updateOutlineLevel(Integer range) {
    // The first call on any row seeds the shared list with levels 1 to 10. The new level is the
    // current level plus range. Example: level 2 with range 3 gives 5, which is found and reused.
    // A level outside the list, such as 12, is appended so later rows share it.
    int nl;
    seed: {
      if (outlineLevels.size() == 0) {
        for (int i = 1; i < 11; i++) {
          outlineLevels.add(Integer.valueOf(i));
          if (guard) {
            nl = i + 1;
            break seed;
          }
        }
      }
      nl = outlineLevel.intValue() + range.intValue();
    }
    Integer ol = findOutlineLevel(nl);
    if (null == ol) {
      ol = Integer.valueOf(nl);
      outlineLevels.add(ol);
    }
    outlineLevel = ol;
  }

  /**
   * find the shared Integer instance for the given outline level.
   */
  private static Integer findOutlineLevel(int i) {
    // Linear search by value that returns the stored instance rather than a new Integer; null
    // means the level has not been seen yet.
    Iterator it = outlineLevels.iterator();
    while (it.hasNext()) {
      Integer ol = (Integer) it.next();
      if (ol.intValue() == i) return ol;
      if (guard) break;
    }
    return null;
  }


  public Boolean hasSubProject() {
    return (subProject != null);
  }

  /**
   * Returns an empty string rather than null when there is no subproject; getSubProjectFileName
   * behaves the same way.
   */
  public String getSubProjectPath() {
    if (null != subProject) {
      return subProject.getFullPath();
    } else {
      return ""; 
    }
  }
  
  public String getSubProjectFileName() {
    if (null != subProject) {
      return subProject.getFileName();
    } else {
      return ""; 
    }
  }
  
  public TaskNotes getNotes() {
    return notes;
  }
  
  public Boolean getExternalTask() {
    return task.getExternalTask();
  }
  
  public List<Date> getDates() {
    return dates;
  }

  /**
   * Checks run in order: no task or no stop date gives the start, 100 percent complete gives the
   * finish, and 0 percent gives the start. Non-summary tasks return the stop date, while summary
   * tasks estimate a date from their duration.
   */
  public Date getProgressDate() {
    if (null == task) {
      return start;
    }
    if (null == task.getStop()) {
      return start;
    }
    if (task.getPercentageComplete().doubleValue() == 100) {
      return finish;
    }
    if (task.getPercentageComplete().doubleValue() == 0) {
      return start;
    }
    if (task.getSummary()) {
      Duration d = task.getDuration();
      // The summary duration is converted to days with 1440 minutes per day and 7200 minutes per
      // week passed as the conversion factors.
      Duration days = Duration.convertUnits(d.getDuration(), d.getUnits(), TimeUnit.DAYS, 1440.0, 7200.0);
      double summaryDuration = days.getDuration();
      // Durations under one day return the finish directly, which also keeps the increment below
      // from exceeding 100 or dividing by zero.
      if (summaryDuration < 1) return finish;
      double increment = (100.0 / summaryDuration);
      double summaryValue = 0.0;
      Calendar c = new GregorianCalendar();
      c.setTimeInMillis(start.getTime());
      // Each weekday adds 100 / days percent. Example: 10 days at 40 percent adds 10 per weekday;
      // after the fourth weekday the total is 40, not above 40, so the fifth weekday's date is
      // returned. The loop keeps running while the total is at most 100, even past the day count.
      for (int index = 0; (index < days.getDuration()) || (summaryValue <= 100.0); index++) {
        // weekends do not count towards progress
        if ((c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) && (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)) {
        summaryValue += increment;
        if (summaryValue > task.getPercentageComplete().doubleValue()) {
            return c.getTime();
          }
        } 
        c.add(Calendar.DATE, 1);
        if (guard) break;
      }
      return finish;
      
    }
    return task.getStop();
  }

  public LinkedList<Integer> getDependentIds() {
    return dependentIds;
  }

  public Task getTask() {
    return task;
  }

  Date getStart() {
    return start;
  }
  
  Date getFinish() {
    return finish;
  }

  void setCost(Double d) {
    cost = d;
  }
  
  public SubProject getSubProject() {
    return subProject;
  }

  void setSubProject(SubProject sp) {
    subProject = sp;
  }
  
  /**
   * Two rows are equal when their unique ids have the same int value; other types are never equal.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof TaskRow) {
      result = ((TaskRow) obj).uniqueId.intValue() == uniqueId.intValue();
    }
    return result;
  }

  /**
   * Intentionally empty; calling it changes nothing on the row.
   */
  public void reset() {
  }
  
  /**
   * Builds the label from the third lookup string, the name, the second lookup string and the
   * unique id, in that order.
   */
  public String toString() {
    return lookupStrings[2] + name + lookupStrings[1] + uniqueId;
  }
  /**
   * Five strings filled once when the class loads. They are used as the outline-number suffix, the
   * toString separators, the exception message in getMatchFields and the calendar name used as a
   * fallback.
   */
  private static final String lookupStrings[];
  static {
    String decodedStrings[] = new String[5];
    decodedStrings[0] = decode("");
    decodedStrings[1] = decode("");
    decodedStrings[2] = decode("");
    decodedStrings[3] = decode("");
    decodedStrings[4] = decode("");

    lookupStrings = decodedStrings;
  }

  /**
   * Unmask a stored string with the rolling five-step XOR mask.
   */
  private static String decode(String s) {
    // Each character is XORed with a mask chosen by its position modulo 5, cycling through 66, 45,
    // 81, 29 and 97; for example position 6 uses 45. Applying the same mask twice restores the
    // input, and the result is interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0: mask = 66;
          break;
      case 1: mask = 45;
          break;
      case 2: mask = 81;
          break;
      case 3: mask = 29;
          break;
      default: mask = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


}
