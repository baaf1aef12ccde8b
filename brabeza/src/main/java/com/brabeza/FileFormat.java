package com.brabeza;

/**
 * Formats of the files that the loader reads.
 */
public enum FileFormat {
    NONE, MPP, SPP, MSPDI, SXLS;

    /**
     * @return true for the formats that store views
     */
    public boolean containsViewInformation() {
        return this==MPP || this==SPP;
    }

    /**
     * @return true for the formats whose document properties carry the task update settings
     */
    public boolean canSendTaskUpdate() {
        return this==MPP || this==SPP;
    }
}
