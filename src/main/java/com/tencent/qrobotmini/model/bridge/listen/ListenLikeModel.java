/*
 * Keeps the user's favourite tracks grouped by category, where a track's category is the
 * getFsinger_all() value of its album. initDataResource fills mTrackResourceMap for one category
 * by resolving each favourite to its track and then its album through local queries.
 * getCategoryTrack, getCategorySize and getCategoryTrackIds read that cached list, so they reflect
 * the last initDataResource call for the category. Insert, delete and existence checks query the
 * favourites table by track id directly.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ListenLikeModel implements IListenLikeModel {

	private IResourceSupport<List<T_Baby_Favourite>> mLikeTrackSupport;
	
	private IResourceSupport<List<T_Track>> mTrackSupport;
	
	private IResourceSupport<List<T_Album>> mAlbumSupport;
	
	/**
	 * Cache from category name to its favourite tracks; only initDataResource writes to it.
	 */
	private Map<String, List<T_Track>> mTrackResourceMap;
	
	public ListenLikeModel() {
		Context context = ApplicationContextManager.getInstance().getApplicationContext();
		mLikeTrackSupport = ResourceSupportFactory.getLikeAlbumSupport(context);
		
		mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(context);
		mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(context);
		
		mTrackResourceMap = new HashMap<String, List<T_Track>>();
	}

	@Override
	public void initDataResource(String categoryName) {
		List<T_Track> tCategoryTracks;
		List<String> param = new ArrayList<String>();
		
		List<T_Baby_Favourite> tLikeResources = mLikeTrackSupport.loadResources();
		if (tLikeResources == null) {
			mTrackResourceMap.put(categoryName, new ArrayList<T_Track>());
		} else {
			tCategoryTracks = mTrackResourceMap.get(categoryName);
			if (isListEmpty(tCategoryTracks)) 
				tCategoryTracks = new ArrayList<T_Track>();
			else
				tCategoryTracks.clear();
			for (T_Baby_Favourite like : tLikeResources) {
				// param is reused for both the track query and the album query, so it is cleared
				// before each one.
				param.clear();
				param.add("Ftrack_id = " + like.getFtrack_id());
				List<T_Track> tracks = mTrackSupport.getLocalWhereResourceData(param);
				
				if (!isListEmpty(tracks)) {
					T_Track track = tracks.get(0);
					param.clear();
					param.add("Falbum_id = " + track.getFalbum_id());
					List<T_Album> albums = mAlbumSupport.getLocalWhereResourceData(param);
					
					if (!isListEmpty(albums)) {
						T_Album album = albums.get(0);
						String albumCategoryName = album.getFsinger_all();
						if (TextUtils.equals(albumCategoryName, categoryName)) {
							tCategoryTracks.add(track);
							mTrackResourceMap.put(albumCategoryName, tCategoryTracks);
						}
					}
				}
			}
		}
	}

	@Override
	public T_Track getCategoryTrack(String categoryName, int postion) {
		return mTrackResourceMap.get(categoryName).get(postion);
	}

	@Override
	public int getCategorySize(String categoryNames) {
		List<T_Track> tracks;
		tracks = mTrackResourceMap.get(categoryNames);
		return isListEmpty(tracks) ? 0 : tracks.size();
	}

	@Override
	public String getAlbumName(int albumId) {
		ArrayList<String> params = new ArrayList<String>();
		params.add("Falbum_id = " + String.valueOf(albumId));
		List<T_Album> albums = mAlbumSupport.getLocalWhereResourceData(params);
		return isListEmpty(albums) ? null : albums.get(0).getFalbum_name();
	}

	@Override
	public boolean insertLikeTrack(int trackId) {
		boolean status = false;
		T_Baby_Favourite favourite;
		List<T_Baby_Favourite> resources;
		
		favourite = queryTrackIdForLikeTrack(trackId);
		if (favourite == null) {
			resources = new ArrayList<T_Baby_Favourite>();
			T_Baby_Favourite likeTrack = new T_Baby_Favourite();
			likeTrack.setFtrack_id(trackId);
			resources.add(likeTrack);
			mLikeTrackSupport.insterResource(resources);
			status = true;
		}
		
		return status;
	}
	
	@Override
	public boolean isExistsLike(int trackId) {
		return queryTrackIdForLikeTrack(trackId) == null ? false : true;
	}
	
	@Override
	public void deleteLikeHistory(int trackId) {
		List<T_Baby_Favourite> resources;
		T_Baby_Favourite baby;
		
		baby = queryTrackIdForLikeTrack(trackId);
		if (baby != null) {
			resources = new ArrayList<T_Baby_Favourite>();
			resources.add(baby);
			mLikeTrackSupport.deleteResource(resources);
		}
	}

	@Override
	public ArrayList<Integer> getCategoryTrackIds(String categoryName) {
		ArrayList<Integer> trackIds;
		List<T_Track> resources;
		
		trackIds = new ArrayList<Integer>();
		resources = mTrackResourceMap.get(categoryName);
		
		if (isListEmpty(resources))
			return trackIds;
		
		for (T_Track track : resources)
			trackIds.add(track.getFtrack_id());
		return trackIds;
	}
	
	private <T> boolean isListEmpty(List<T> data) {
		return data == null || data.isEmpty() ? true : false;
	}
	
	/**
	 * Returns the first favourite row for trackId, or null when there is none.
	 */
	private T_Baby_Favourite queryTrackIdForLikeTrack(int trackId) {
		List<T_Baby_Favourite> likeTracks;
		List<String> param;
		
		param = new ArrayList<String>();
		param.add("Ftrack_id = " + String.valueOf(trackId));
		likeTracks = mLikeTrackSupport.getLocalWhereResourceData(param);
		return isListEmpty(likeTracks) ? null : likeTracks.get(0);
	}
	
}
