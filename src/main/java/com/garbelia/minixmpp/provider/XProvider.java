/*
 * Forwards Activity lifecycle calls to the XmppRoomManager singleton. onCreate initializes the
 * singleton once with the given context, onResume queues a reconnect job on the shared worker, and
 * onDestroy tears the manager down. onPause does nothing, and onBackPressed always returns false.
 */
package com.garbelia.minixmpp.provider;

import android.content.Context;

import com.garbelia.minixmpp.manager.RoomFileTransferManager;
import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.garbelia.minixmpp.util.ToastUtil;
import com.garbelia.minixmpp.worker.WorkerJobs;

/**
 * XProvider 降低activity 复杂性
 * 负责Activity OR
 * 1.Activity 生命周期的 Listener.
 * 2.xmpp 房间的单例的生命周期
 */
public class XProvider {

    protected Context mParent = null;

    public void onCreate(Context context) {
        mParent = context;
        // The singleton is initialized only while it has no context, so a later onCreate keeps the
        // first context it was given.
        if (XmppRoomManager.getInstance().getContext() == null) {
            XmppRoomManager.getInstance().Initialization(mParent);
        }
    }

    public void onDestroy() {
        try {
            // Any exception from destroy is swallowed, so teardown never propagates an error to
            // the caller.
            XmppRoomManager.getInstance().destroy();
        } catch (Exception e) {

        }

    }

    public void onResume() {
        ResumeRoomConnect();
    }

    public void onPause() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void ResumeRoomConnect() {
        System.out.println("ResumeRoomConnect");
        RoomFileTransferManager.getInstance().getWorkerJob().submitWorkers(new WorkerJobs.Job<Integer>() {
            @Override
            public Integer run() {
                return XmppRoomManager.getInstance().ResumeConnect();
            }
        }, new WorkerJobs.WorkersListener<Integer>() {
            @Override
            public void onWorkersDone(Integer result) {
                // A null or 0 result shows nothing. Any other value is treated as a failed
                // reconnect and shows a toast.
                if (result == null || result == 0) {
                } else {
                    System.out.println("not connect");
                    ToastUtil.getInstance().showToast("not connect sucess");
                }
            }
        });
    }
}
