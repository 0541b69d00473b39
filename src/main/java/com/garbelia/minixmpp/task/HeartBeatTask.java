/*
 * Sends a fixed JSON heartbeat to the chat room through XmppRoomManager on a java.util.Timer,
 * first after five seconds and then every MAX_HEART_TIME (two minutes). startBeatTask creates the
 * timer and inner task only when missing, canelBeatTask cancels and clears both, and getBeatTask
 * and isBeatRun report state from those two fields plus the isRunTask flag.
 */
package com.garbelia.minixmpp.task;

import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.garbelia.minixmpp.util.LiblogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatTask {
    private boolean isRunTask =false;
    public  String getBeatTask(){
        // Both objects must exist before isRunTask is consulted; after canelBeatTask both are
        // null, so the last message is returned.
        if(mBeatTask!=null&&beatTimer!=null) {
        	if(isRunTask){
        		return "BeatTask is Running!";
        	}else{
        		return "BeatTask not Running!";
        	}
        }
        return "BeatTask not carate!";
    }
    private Timer beatTimer =null;
    private BeatTask  mBeatTask = null;
    private void sendBeat(){
    	LiblogUtils.LogD("room", "send heart beat message");
    	String beartMessage = "{\"from\":\"wifiq\",\"type\":\"heart\",\"content\":\"I'm online -- I speak for myself\"}";
        XmppRoomManager.getInstance().sendRommMessage(beartMessage);
    }
    //开始任务
    public static final int MAX_HEART_TIME =  2*60*1000; 
    public  void startBeatTask(){
        if(beatTimer == null){
            beatTimer = new Timer();
        }
        if(mBeatTask ==null){
            mBeatTask = new BeatTask();
        }
        try {
            // A TimerTask can be scheduled only once, so a repeat call without cancelling makes
            // schedule throw IllegalStateException, which is caught here and leaves isRunTask as
            // it was.
            beatTimer.schedule(mBeatTask,5 * 1000, MAX_HEART_TIME);
            isRunTask = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否开启
     */
    public  boolean  isBeatRun(){
        return beatTimer != null && mBeatTask != null;
    }
    public  void  canelBeatTask(){
        if(beatTimer != null){
            beatTimer.cancel();
            beatTimer = null;
        }
        if(mBeatTask != null){
            mBeatTask.cancel();
            mBeatTask = null;
        }
        isRunTask = false;
    }
    public  class  BeatTask extends TimerTask {
        @Override
        public void run() {
        	sendBeat();
        }
    }
	

}
