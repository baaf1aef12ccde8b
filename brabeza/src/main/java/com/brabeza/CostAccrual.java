package com.brabeza;

import java.util.Locale;

/**
 * When the fixed cost of a task accrues.
 */
public enum CostAccrual {
    START(1), END(2), PRORATED(3);

    private final int value;

    CostAccrual(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @param value MPXJ accrue type value
     * @param locale locale of the project (the names are not localised)
     */
    public static CostAccrual fromValue(int value, Locale locale) {
        for (CostAccrual accrual:values()) {
            if (accrual.value==value) {
                return accrual;
            }
        }
        return PRORATED;
    }
}
