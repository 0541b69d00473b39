/*
 * Lists the recently played tracks, with a header row that starts random playback of them. Each
 * start submits a recent-plays query to the application's worker job, stores the result as the
 * data list, then refreshes the list on the UI thread.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.PlayRecentColumn;
import com.tencent.qrobotmini.utils.JumpHelper;

import java.util.List;

public class RecentFragment extends BaseListFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View headerView = mInflater.inflate(R.layout.buletooth_list_item_random, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands over the whole current data list, so it plays whatever the last load
				// returned.
				JumpHelper.addToPlayListAndToPlayViewRandom(mActivity, getDataList(), 0);
			}
		});
		// Added before the adapter is set, since older ListView versions reject headers added
		// afterwards.
		getListView().addHeaderView(headerView);
		
		setListAdapter(mAdatper);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();
		// Reloading on every start picks up plays recorded while the fragment was hidden.
		workJob.submit(new RecentLoader(), new WorkerJob.WorkerListener<List<TrackEntity>>() {
			@Override
			public void onWorkerDone(List<TrackEntity> result) {
				setDataList(result);
				// Only the notify is posted to the UI thread; setDataList runs in the listener's
				// own thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataDirty();
					}
				});
			}
		});
	}
	
	private class RecentLoader implements WorkerJob.Job<List<TrackEntity> > {
		public List<TrackEntity> run() {
			return PlayRecentColumn.getInstance().queryRecentPlays();
		}
	}
}
