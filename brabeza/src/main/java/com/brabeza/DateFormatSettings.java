package com.brabeza;

/**
 * How the project shows dates: the file's date format, the order of day, month and year, and the separator.
 */
public class DateFormatSettings {

    /** MS Project's date format "dd/mm/yy" */
    public static final DateFormatSettings DD_MM_YY = new DateFormatSettings(1);

    private final int value;

    private DateOrder formatFirst = DateOrder.DMY;

    private String dateSeparator = "/";

    private DateFormatSettings(int value) {
        this.value = value;
    }

    /**
     * @param value MPXJ project date format value
     */
    public static DateFormatSettings getInstance(int value) {
        return new DateFormatSettings(value);
    }

    public int getValue() {
        return value;
    }

    public DateOrder getFormatFirst() {
        return formatFirst;
    }

    public void setFormatFirst(DateOrder formatFirst) {
        this.formatFirst = formatFirst;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public void setDateSeparator(String dateSeparator) {
        this.dateSeparator = dateSeparator;
    }
}
