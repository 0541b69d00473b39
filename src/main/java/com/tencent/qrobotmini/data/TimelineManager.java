/*
 * Keeps one timeline record in memory and mirrors it, serialized, into GeneralColumn under
 * TIMELINE_KEY. initTimelineRecordFromLocal loads or creates the stored copy.
 * requestServerTimelines pages entries in from ResourceLoader and writes the whole record back
 * after each non-empty page. The record is a static shared by all callers, while the page counter
 * and the in-flight flag live on the instance that getInstance returns.
 */
package com.tencent.qrobotmini.data;

import com.tencent.qrobotmini.data.db.GeneralColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.net.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimelineManager {

    private static TimelineManager mTimelineManager;
    private static TimelineRecord timelineRecord;
    private static String TAG = "TimelineManager";
    public static String TIMELINE_KEY = "timeline_local";

    /**
     * Set during a fetch, so an overlapping call skips the network and returns false.
     */
    private AtomicBoolean isInRequested = new AtomicBoolean(false);
    private static int pageSize = 500;
    /**
     * Next page to fetch; it moves on only after a non-empty page, and a pull resets it to 0.
     */
    private int page = 0;

    private TimelineManager() {

    }

    public static TimelineManager getInstance() {
        if (mTimelineManager == null) {
            mTimelineManager = new TimelineManager();
        }
        return mTimelineManager;
    }

    public TimelineRecord getTimelineRecord() {
        if (timelineRecord == null) {
            timelineRecord = new TimelineRecord();
        }
        return timelineRecord;
    }

    @SuppressWarnings("resource")
    public TimelineRecord initTimelineRecordFromLocal() {
        TimelineRecord mTimelineRecord = null;
        GeneralColumn mGeneralTable = GeneralColumn.getInstance();
        byte[] timelinedata = mGeneralTable.getRowValue(TIMELINE_KEY);
        if (timelinedata == null) {
            timelineRecord = new TimelineRecord();
            mGeneralTable.newRow(TIMELINE_KEY, timelineRecord);
            mTimelineRecord = timelineRecord;
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(timelinedata);
            try {
                ObjectInputStream inputStream2 = new ObjectInputStream(inputStream);
                timelineRecord = (TimelineRecord) inputStream2.readObject();
                return timelineRecord;
            } catch (StreamCorruptedException e) {
                LogUtility.e(TAG, "StreamCorruptedException:" + e.getMessage());
            } catch (IOException e) {
                LogUtility.e(TAG, "IOException:" + e.getMessage());
            } catch (ClassNotFoundException e) {
                LogUtility.e(TAG, "ClassNotFoundException:" + e.getMessage());
            }
            mGeneralTable.updateRowValue(TIMELINE_KEY, getTimelineRecord());
            mTimelineRecord = timelineRecord;
        }
        return mTimelineRecord;
    }

    /**
     * With pageSize 500, a pull fetches page 0, clears the list, appends the entries and sets page
     * to 1; a later non-pull call fetches page 1 and appends. A null or empty page changes nothing
     * and returns false. The finally block clears the flag even on a NetworkException.
     */
    public boolean requestServerTimelines(boolean actionPull) throws ResourceLoader.NetworkException {
        boolean isUpdated = false;
        // 如果原子变量值为 false，则更新
        if (isInRequested.compareAndSet(false, true)) {
            try {
            	if(actionPull)
            		page = 0 ;
                List<TimelineRecord.TimeLineEntity> entities = ResourceLoader.getInstance().fetchTimelineData(page, pageSize) ;
                if (entities != null && entities.size() != 0) {
                	TimelineRecord t = getTimelineRecord();
                	if(page == 0){
                		t.getTimelines().clear();
                	}
                	page++ ;
                	// addTimelines appends this page after the pages already loaded.
                	t.addTimelines(entities) ;
                	GeneralColumn mGeneralTable = GeneralColumn.getInstance();
                    mGeneralTable.updateRowValue(TIMELINE_KEY, t);
                    isUpdated = true;
                }
            } finally {
                isInRequested.set(false);
            }
        }
        return isUpdated;
    }

}
