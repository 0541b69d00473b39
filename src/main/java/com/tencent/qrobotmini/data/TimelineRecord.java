package com.tencent.qrobotmini.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java-serialized and stored under TimelineManager.TIMELINE_KEY. The fixed serialVersionUID keeps
 * those stored bytes readable.
 */
public class TimelineRecord implements Serializable {
    private static final long serialVersionUID = -4776900239173561522L;
    
    private List<TimeLineEntity> timeLines = new ArrayList<TimeLineEntity>();

    /**
     * Returns the live list, so changes to it change this record.
     */
    public List<TimeLineEntity> getTimelines() {
        return this.timeLines;
    }
    
    /**
     * Appends the given entries after the current ones. A null or empty list leaves the current
     * entries in place.
     */
    public void addTimelines(List<TimeLineEntity> list){
    	if(list != null && list.size() != 0){
    		this.timeLines.addAll(list);
    	}
    }

    public static class TimeLineEntity implements Serializable {

        private static final long serialVersionUID = 6497642844350875972L;
        public int dateTime;
        public String text;
        public String dateTimeText ;
        
        /**
         * Plain decimal text of dateTime, for example 1234 gives "1234".
         */
        public String getFormatTime() {
			return dateTime+"";
		}
    }

}
