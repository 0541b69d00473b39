/*
 * Fragment version of the about screen: onCreateView returns a newly built RemotectrlAboutView
 * with one check-change listener and two click listeners attached, and the remote listener
 * launches RemotectrlActivity from the hosting activity.
 */
package com.tencent.qrobotmini.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tencent.qrobotmini.controller.activity.RemotectrlActivity;
import com.tencent.qrobotmini.view.interfaces.IRemotectrlAboutView;
import com.tencent.qrobotmini.view.views.RemotectrlAboutView;

/**
 * A simple {@link Fragment} subclass.
 */
public class RemotectrlFragment extends Fragment {
    /**
     * Replaced each time onCreateView runs, so it tracks the view of the current view lifecycle.
     */
    private IRemotectrlAboutView mAboutView;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container go unused because the view is built in code; the fragment
        // manager attaches the returned view to the container.
        return getRemotectrlAboutView();
    }

    private View getRemotectrlAboutView() {
        // getActivity() supplies the context, which is available here because onCreateView runs
        // while the fragment is attached.
        mAboutView = new RemotectrlAboutView(getActivity());
        mAboutView.addHintOnCheckedChangeListener(getHinitOnCheckChangeListener());
        mAboutView.addHintOnClickListener(getHintOnClickListener());
        mAboutView.addRemoteOnClickListener(getRemoteOnClickListener());
        return (View) mAboutView;
    }

    private CompoundButton.OnCheckedChangeListener getHinitOnCheckChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
    }

    private View.OnClickListener getHintOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        };
    }

    private View.OnClickListener getRemoteOnClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both the Intent context and the caller of startActivity are the host activity,
                // so the new screen is started from the activity rather than through the fragment.
                Intent intent = new Intent(getActivity(), RemotectrlActivity.class);
                getActivity().startActivity(intent);
            }
        };
    }

}
