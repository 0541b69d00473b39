/*
 * Shows the remote-control screen: onCreate builds a RemotectrlView, registers one click listener
 * for each control (volume, track skipping, play/pause, play modes, content categories and lights)
 * and sets that view as content. Each listener comes from its own getter, which returns a new
 * anonymous instance per call. The onClick of each one passes a fixed Chinese label to toastMsg,
 * so a tap gives visible feedback naming the action.
 */
package com.tencent.qrobotmini.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.view.interfaces.IRemotectrlView;
import com.tencent.qrobotmini.view.views.RemotectrlView;

public class RemotectrlActivity extends Activity {
    /**
     * Typed as the view interface so every registration in getRemotectrlView goes through its add
     * methods; set once per call of that method.
     */
    private IRemotectrlView mRemotectrl;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRemotectrlView());
    }

    /**
     * Wires all thirteen controls before the view goes back to onCreate; because each getter
     * builds a fresh listener, no two controls share a listener instance.
     */
    private View getRemotectrlView() {
        mRemotectrl = new RemotectrlView(this);

        mRemotectrl.addUpVolumeOnClickListener(getUpVolumeOnClickListener());
        mRemotectrl.addDownVolumeOnClickListener(getDownVolumeOnClickListener());
        mRemotectrl.addNextTrackOnClickListener(getNextTrackOnClickListener());
        mRemotectrl.addPreviousTrackOnClickListener(getPreviousTrackOnClickListener());
        mRemotectrl.addStoryOnClickListener(getStoryOnClickListener());
        mRemotectrl.addSinologyOnClickListener(getSinologyOnClickListener());
        mRemotectrl.addNightLightOnClickListener(getNightLightOnClickListener());
        mRemotectrl.addOnOffLightOnClickListener(getOnOffLightOnClickListener());

        mRemotectrl.addDirectoryPreviewOnClickListener(getDirectoryPreviewOnClickListener());
        mRemotectrl.addOrderPlayOnClickListener(getOrderPlayOnClickListener());
        mRemotectrl.addSingleOnClickListener(getSingleOnClickListener());
        mRemotectrl.addChildSongOnClickListener(getChildSongOnClickListener());

        mRemotectrl.addPlayPauseTrackOnClickListener(getPlayPauseTrackOnClickListener());
        // The cast assumes RemotectrlView is a View subclass as well as an IRemotectrlView
        // implementation.
        return (View) mRemotectrl;
    }

    /**
     * Common feedback path for every listener below; the activity is the Toast context and
     * LENGTH_LONG keeps the label on screen for the platform's long duration.
     */
    private void toastMsg(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * From here on every getter follows one pattern: an anonymous OnClickListener whose onClick
     * hands a constant label to toastMsg, with only the text changing from one getter to the next.
     */
    private View.OnClickListener getOrderPlayOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  顺序播放
                toastMsg("顺序播放");
            }
        };
    }

    /**
     * Private like the sequential-play getter above; the remaining getters are public but are
     * still registered only through getRemotectrlView.
     */
    private View.OnClickListener getDirectoryPreviewOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  目录预览
                toastMsg("目录预览");
            }
        };
    }

    /**
     * Volume up and the volume-down getter below are registered as a pair, first in
     * getRemotectrlView.
     */
    public View.OnClickListener getUpVolumeOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  增加音量
                toastMsg("增加音量");
            }
        };
    }

    public View.OnClickListener getDownVolumeOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  减少音量
                toastMsg("减少音量");
            }
        };
    }

    /**
     * Next and previous track are registered directly after the volume pair.
     */
    public View.OnClickListener getNextTrackOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  下一首
                toastMsg("下一首");
            }
        };
    }

    public View.OnClickListener getPreviousTrackOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  上一首
                toastMsg("上一首");
            }
        };
    }

    /**
     * Story and the sinology getter below each register a separate content-category control.
     */
    public View.OnClickListener getStoryOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  故事
                toastMsg("故事");
            }
        };
    }

    public View.OnClickListener getSinologyOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  国学
                toastMsg("国学");
            }
        };
    }

    /**
     * Night light and the on/off light getter below are distinct controls, each with its own
     * listener and label.
     */
    public View.OnClickListener getNightLightOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  夜灯
                toastMsg("夜灯");
            }
        };
    }

    public View.OnClickListener getOnOffLightOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  开/关灯
                toastMsg("开/关灯");
            }
        };
    }

    /**
     * Single-track play is registered beside sequential play, directory preview and children's
     * songs in the second group of registrations.
     */
    public View.OnClickListener getSingleOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  单曲播放
                toastMsg("单曲播放");
            }
        };
    }

    public View.OnClickListener getChildSongOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  儿歌
                toastMsg("儿歌");
            }
        };
    }

    /**
     * Registered last, for the one control that covers both play and pause; its toast text is a
     * single label for both actions.
     */
    public View.OnClickListener getPlayPauseTrackOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // TODO  播放 或者 暂停
                toastMsg("播放或暂停");
            }
        };
    }
}
