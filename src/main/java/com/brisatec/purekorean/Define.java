/*
 * Shared constants; DBNAME names both the database file and its table.
 */
package com.brisatec.purekorean;

public class Define{

    static final int MON = 1;

    // SPF 저장 이름
    static final String SPF_NAME = "timetable";

    public static final String DBNAME = "purekorean";
}
