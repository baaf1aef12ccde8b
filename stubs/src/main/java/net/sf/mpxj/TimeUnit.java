// Stand-in for MPXJ 3's TimeUnit; maps by name to MPXJ 14's org.mpxj.TimeUnit.
package net.sf.mpxj;

public enum TimeUnit {
    MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS, PERCENT,
    ELAPSED_MINUTES, ELAPSED_HOURS, ELAPSED_DAYS, ELAPSED_WEEKS, ELAPSED_MONTHS, ELAPSED_YEARS, ELAPSED_PERCENT
}
