/*
 * Two private fields, an int datetime and a detail string, without accessors.
 */
package com.tencent.qrobotmini.data;

public class TimelineItem {

    private int datetime;
    private String detail;

}
