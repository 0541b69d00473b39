/*
 * Hosts the family chat screen: it inflates a layout and hands that layout's background
 * LinearLayout to a MiniFamilyViewerAdapter, which builds and drives the chat content. Visibility
 * changes, back presses and resume events go to that adapter or to the MessageManager and
 * TtsAudioPlay singletons. The adapter is destroyed when the view goes away. The adapter field is
 * null before onCreateView and after onDestroyView, so each forwarding method checks it first.
 */
package com.tencent.qrobotmini.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garbelia.minifamily.adapter.BaseMiniAdapter;
import com.garbelia.minifamily.adapter.MiniFamilyViewerAdapter;
import com.garbelia.minifamily.connected.MessageManager;
import com.garbelia.minifamily.connected.TtsAudioPlay;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.MTAReport;

/**
 * 聊天界面
 */
public class FamilyChatFragment extends Fragment {
    private static final String TAG = "FamilyChatFragment";
    protected Activity mActivity;//上下文


    private String defaultHello = "default value";


    private BaseMiniAdapter mAdapter = null;

    /**
     * Factory that stores the given text in the arguments bundle under the key "hello".
     */
    public static FamilyChatFragment newInstance(String hello) {
        FamilyChatFragment newFragment = new FamilyChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", hello);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "FamilyChatFragment-----onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.w(TAG, "FamilyChatFragment-----onCreateView");
        View view = inflater.inflate(R.layout.buletooth_fv_family_chat_main, container, false);
        // The adapter renders into the family_layout_background view. rebuild runs only after
        // setFragment, so the adapter already knows its host fragment when it builds.
        mAdapter = new MiniFamilyViewerAdapter(inflater.getContext(), null, (LinearLayout) view.findViewById(R.id.family_layout_background));
        ((MiniFamilyViewerAdapter) mAdapter).setFragment(this);
        ((MiniFamilyViewerAdapter) mAdapter).rebuild();
        return view;
    }

    /**
     * Set when the adapter was reshown for the chat page. Hiding the page stops TTS playback and
     * the adapter only after such a show; a hide without a prior show does nothing.
     */
    boolean inter=false;
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        Log.w(TAG, "FamilyChatFragment-----setUserVisibleHint "+isVisibleToUser);
        // This can be called before onCreateView or after onDestroyView, when there is no adapter;
        // the call is then only logged.
        if (mAdapter==null){
            Log.w(TAG, "FamilyChatFragment-----setUserVisibleHint mAdapter null");
        }else {
            if (isVisibleToUser){
                // Becoming visible counts only while HomeActivity reports the chat view as
                // current; otherwise inter stays false and the later hide is skipped.
                if(HomeActivity.isOnChatView){
                    ((MiniFamilyViewerAdapter) mAdapter).onReShowView();
                    inter =true;
                    MTAReport.customReport(BaseApplication.getInstance().getContext(), "300", "chat");
                }
            }else {
                if(inter){
                    TtsAudioPlay.getInstance().stopTts();
                    ((MiniFamilyViewerAdapter) mAdapter).onStop();
                    inter =false;
                }

            }
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Returns the adapter's answer to the back press, or false when no adapter exists.
     */
    public boolean OnBackPressed() {//back被按下
        if (mAdapter != null) {
            return ((MiniFamilyViewerAdapter) mAdapter).onBackPressed();
        }
        return false;
    }

    @Override
    public void onResume() {
        Log.w(TAG, "FamilyChatFragment-----onResume");
        super.onResume();
        if (mAdapter != null) {
            // If MessageManager reports that chat must be fetched, it is told to load; otherwise
            // it is asked to notify a chat update with argument 0.
            if (MessageManager.getInstance().isNeedGetChat()) {
                MessageManager.getInstance().onLoaded();
            } else {
                MessageManager.getInstance().notifyChatToUpdate(0);
            }
        }
    }

    @Override
    public void onPause() {
        Log.w(TAG, "FamilyChatFragment-----onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.w(TAG, "FamilyChatFragment-----onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.w(TAG, "FamilyChatFragment-----onDestroyView");
        // mAdapter is cleared here, so when onDestroy runs afterwards the adapter's onDestroy is
        // not called a second time.
        if (mAdapter instanceof MiniFamilyViewerAdapter) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "FamilyChatFragment-----onDestroy");
        if (mAdapter instanceof MiniFamilyViewerAdapter) {
            mAdapter.onDestroy();
        }
    }
}
