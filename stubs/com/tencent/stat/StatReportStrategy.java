// Stand-in for the MTA statistics SDK: when events are sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
