/*
 * Shows a search panel: it inflates its own layout, reports each edit of the input box to a
 * listener, and lists results in two row layouts, one for albums and one for everything else.
 * Results arrive through setResource. It runs on the main thread, sets a prompt or no-result text,
 * and hands the list to the private adapter. Listeners given to the panel go to fixed child views,
 * or to the adapter for row taps and menu-area taps. showMeunDialog builds a three-button action
 * dialog whose buttons report a MenuType and the chosen entity to the stored menu listener, and
 * dismissMenuDialog closes the latest such dialog.
 */
package com.tencent.qrobotmini.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.ISearchView;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements ISearchView {

    private static final String TAG = "SearchView";

    private LinearLayout mCloseView;

    private ImageView mSearchView;

    private ListView mSearchListView;

    private EditText mInputTextView;

    private ImageView mSearchCloseView;

    private SearchAdapter mAdapter;

    private TextView mNonResultView;

    private OnInputTextChangeListener mInputChangeListener;

    private OnMenuItemClickListener mMenuClickListener;

    protected CustomActionDialog mMenu;

    public SearchView(Context context) {
        super(context);
        loadInitView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(11)
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * Inflating with this as the root adds the layout's children to this LinearLayout, so the
     * findViewById lookups below only work after the inflate. The adapter is created here but is
     * attached to the list only in setResource.
     */
    private void loadInitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_search_view_layout, this);
        mCloseView = (LinearLayout) findViewById(R.id.search_dialog_close);
        mSearchView = (ImageView) findViewById(R.id.search_edit_img);
        mSearchListView = (ListView) findViewById(R.id.search_list_view);
        mInputTextView = (EditText) findViewById(R.id.search_edit_text);
        mNonResultView = (TextView) findViewById(R.id.non_result_view);
        mSearchCloseView = (ImageView) findViewById(R.id.image_close_btn);

        mAdapter = new SearchAdapter();

        // Needs mInputTextView to be found first, because the watcher is attached to it.
        setViewListener();
    }

    private void setViewListener() {
        mInputTextView.addTextChangedListener(new TextWatcher() {

            // Reads mInputChangeListener at each edit, so a listener set after construction still
            // receives changes. The s + "" turns the CharSequence into a String of the whole
            // current text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mInputChangeListener != null) {
                    mInputChangeListener.onTextChange(s + "");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setResource(final List<SearchEntity> searchs, final boolean isStart) {
        // Posting to the main looper lets callers deliver results from any thread, but the views
        // change later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // isStart wins over the list contents and always shows the start prompt, yet the
                // list is still handed to the adapter below. Example: isStart false with an empty
                // list shows the no-result text over an empty list; isStart false with three items
                // hides the text.
                if (isStart) {
                    mNonResultView.setVisibility(View.VISIBLE);
                    mNonResultView.setText(getContext().getString(R.string.search_start_result));
                } else {
                    if (searchs == null || searchs.size() == 0) {
                        mNonResultView.setVisibility(View.VISIBLE);
                        mNonResultView.setText(getContext().getString(R.string.search_not_result));
                    } else {
                        mNonResultView.setVisibility(View.GONE);
                    }
                }
                // The adapter is set again on every call, then refilled. setEntitys copies the
                // list, so the caller may reuse its own list afterwards.
                mSearchListView.setAdapter(mAdapter);
                mAdapter.setEntitys(searchs);
            }
        });
    }

    @Override
    public void setOnSearchItemClickListener(OnSearchItemClickListener l) {
        // A null listener is ignored with a warning, so any listener set earlier stays in place.
        if (l != null) {
            mAdapter.setOnSearchItemClickListener(l);
        } else {
            Log.w(TAG, "current listener can't is empty!");
        }
    }

    @Override
    public void setOnOpenMenuClickListener(OnOpenMenuClickListener l) {
        if (l != null) {
            mAdapter.setOnOpenMenuClickListener(l);
        } else {
            Log.w(TAG, "current listener can't is empty!");
        }
    }

    @Override
    public void setOnCloseSearchClickListener(OnClickListener l) {
        mCloseView.setOnClickListener(l);
    }

    @Override
    public void setOnSearchClickListener(OnClickListener l) {
        mSearchView.setOnClickListener(l);
    }

    @Override
    public void setOnInputTextChangeListener(OnInputTextChangeListener l) {
        // May be null; the text watcher checks for null before each call.
        mInputChangeListener = l;
    }

    /**
     * Each call makes a new dialog in mMenu and replaces mMenuClickListener. The button listeners
     * read that field when clicked, so the buttons of an older dialog also report to the newest
     * listener.
     */
    @Override
    public void showMeunDialog(OnMenuItemClickListener listener, SearchEntity searchEntity) {
        int likeStrId, collectStrId, downloadStrId, likeDrawId, collectDrawId, downloadDrawId;
        likeStrId = R.string.fun_add_to_favourite;
        collectStrId = R.string.fun_add_to_custom_albums;
        downloadStrId = R.string.fun_download;
        likeDrawId = R.drawable.fun_like;
        collectDrawId = R.drawable.fun_collect;
        downloadDrawId = R.drawable.fun_download;
        mMenuClickListener = listener;
        mMenu = new CustomActionDialog(getContext());
        mMenu.addButton(likeStrId, likeDrawId, getLikeMenuClickListener(searchEntity));
        mMenu.addButton(collectStrId, collectDrawId, getCollectMenuClickListener(searchEntity));
        mMenu.addButton(downloadStrId, downloadDrawId, getDownloadMenuClickListener(searchEntity));

        mMenu.show();
    }

    /**
     * Captures only the entity; the menu listener is looked up at click time, as in the two
     * builders below.
     */
    private OnClickListener getDownloadMenuClickListener(final SearchEntity searchEntity) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMenuClickListener.onMenuClick(MenuType.DOWNLOAD, searchEntity);
            }
        };
    }

    private OnClickListener getCollectMenuClickListener(final SearchEntity searchEntity) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMenuClickListener.onMenuClick(MenuType.COLLECT, searchEntity);
            }
        };
    }

    public OnClickListener getLikeMenuClickListener(final SearchEntity searchEntity) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMenuClickListener.onMenuClick(MenuType.LIKE, searchEntity);
            }
        };
    }

    /**
     * Only the dialog from the latest showMeunDialog call is tracked here.
     */
    @Override
    public void dismissMenuDialog() {
        if (mMenu != null) {
            if (mMenu.isShowing()) {
                mMenu.dismiss();
            }
        }
    }

    @Override
    public void clearInputText() {
        // setText fires the TextWatcher, so the input listener also receives an empty string.
        mInputTextView.setText("");
    }

    @Override
    public void setClearButtonVisible(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        if (mSearchCloseView != null) {
            mSearchCloseView.setVisibility(visibility);
        }
    }

    @Override
    public void hideInputKey() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input box's window token, so the keyboard attached to that window is hidden.
        imm.hideSoftInputFromWindow(mInputTextView.getWindowToken(), 0);
    }

    @Override
    public void setOnClearClickListener(OnClickListener l) {
        mSearchCloseView.setOnClickListener(l);
    }

    /**
     * Static, so it holds no reference to the panel. It keeps its own copy of the entities and the
     * two listeners that the panel forwards.
     */
    private static class SearchAdapter extends BaseAdapter {

        private List<SearchEntity> mEntitys = new ArrayList<SearchEntity>();

        private LayoutInflater mInflater;

        private OnSearchItemClickListener mItemClickListener;

        private OnOpenMenuClickListener mOpenMenuClickListener;

        /**
         * Clears first and then copies, so a null list leaves the adapter empty, and later changes
         * to the caller's list do not reach the rows.
         */
        public void setEntitys(List<SearchEntity> entitys) {
            mEntitys.clear();
            if (entitys != null) {
                mEntitys.addAll(entitys);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mEntitys.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntitys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change when the list is replaced.
            return position;
        }

        /**
         * View type values 0 and 1. MAX_ITEM_COUNT is what getViewTypeCount returns, and it must
         * stay above the largest type value.
         */
        private final int ITEM_TYPE_SONG = 0, ITEM_TYPE_ALBUM = 1, MAX_ITEM_COUNT = 2;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchEntity searchEntity = mEntitys.get(position);
            int type = getItemViewType(position);
            // Taken again from the parent's context on every call.
            mInflater = LayoutInflater.from(parent.getContext());
            // The list recycles only views of the same type as getItemViewType reports, so the
            // holder cast below matches the layout that was inflated for that type.
            if (convertView == null) {
                if (type == ITEM_TYPE_SONG) {
                    convertView = mInflater.inflate(R.layout.buletooth_search_view_adapter_song, null);
                    SongHolder songHolder = getSongHolder(convertView);
                    convertView.setTag(songHolder);
                } else if (type == ITEM_TYPE_ALBUM) {
                    convertView = mInflater.inflate(R.layout.buletooth_search_view_adapte_album, null);
                    AlbumHolder ablumHolder = getAblumHolder(convertView);
                    convertView.setTag(ablumHolder);
                }
            }

            // Binding and the click listener are applied on every call, for new and recycled rows
            // alike, so a recycled row never keeps the previous entity's data or click target.
            if (type == ITEM_TYPE_ALBUM) {
                AlbumHolder songHolder = (AlbumHolder) convertView.getTag();
                setAlbumHolder(songHolder, searchEntity);
                setAlbumItemViewListener(convertView, searchEntity);
            } else if (type == ITEM_TYPE_SONG) {
                SongHolder songHolder = (SongHolder) convertView.getTag();
                setSongHolder(songHolder, searchEntity);
                setSongItemViewListener(convertView, searchEntity);
            }

            return convertView;
        }

        private void setAlbumItemViewListener(View itemView, final SearchEntity entity) {
            itemView.setOnClickListener(getItemClickListener(entity));
        }

        private void setSongItemViewListener(View itemView, final SearchEntity entity) {
            itemView.setOnClickListener(getItemClickListener(entity));
        }

        /**
         * With no item listener set, taps on a row do nothing.
         */
        private OnClickListener getItemClickListener(final SearchEntity entity) {
            return new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(entity);
                    }
                }
            };
        }

        /**
         * Builds a new ImageLoader on each bind, but it shares the application's request queue and
         * the single LruImageCache. Example: albumName "A" and count 12 give the subtitle
         * "A,共12首".
         */
        private void setAlbumHolder(AlbumHolder holder, SearchEntity entity) {
            RequestQueue mRequestQueue = BaseApplication.getInstance().getRequestQueue();
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, LruImageCache.instance());
            holder.mSongIcon.setImageUrl(entity.iconUrl, mImageLoader);
            holder.mSongIcon.setDefaultImageResId(R.drawable.album_index_cover);
            holder.mSongName.setText(entity.name);
            holder.mSongAbout.setText(entity.albumName + ",共" + entity.count + "首");

        }

        /**
         * Song rows show the name and album name, and their open area gets a listener that opens
         * the menu for this entity.
         */
        private void setSongHolder(SongHolder holder, SearchEntity entity) {
            holder.mAlbumName.setText(entity.name);
            holder.mAlbumAbout.setText(entity.albumName);
            holder.mOpenAlbum.setOnClickListener(getOpenMenuListener(entity));
        }

        private AlbumHolder getAblumHolder(View convertView) {
            AlbumHolder holder;
            holder = new AlbumHolder();
            holder.mSongIcon = (NetworkImageView) convertView.findViewById(R.id.index_songs_album_cover);
            holder.mSongName = (TextView) convertView.findViewById(R.id.child_album_name);
            holder.mSongAbout = (TextView) convertView.findViewById(R.id.child_album_path);
            return holder;
        }

        private static class AlbumHolder {

            private NetworkImageView mSongIcon;

            private TextView mSongName;

            private TextView mSongAbout;
        }

        @Override
        public int getItemViewType(int position) {
            // Only SearchType.ALBUM uses the album layout; every other type uses the song layout.
            return mEntitys.get(position).type == SearchType.ALBUM ? ITEM_TYPE_ALBUM : ITEM_TYPE_SONG;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_ITEM_COUNT;
        }

        public SongHolder getSongHolder(View conventView) {
            SongHolder holder = new SongHolder();
            holder.mAlbumName = (TextView) conventView.findViewById(R.id.search_view_group_name);
            holder.mAlbumAbout = (TextView) conventView.findViewById(R.id.search_view_group_about);
            holder.mOpenAlbum = (LinearLayout) conventView.findViewById(R.id.search_view_group_open);
            return holder;
        }

        private static class SongHolder {

            private LinearLayout mOpenAlbum;

            private TextView mAlbumName;

            private TextView mAlbumAbout;
        }

        /**
         * Reads mOpenMenuClickListener when clicked, so it uses whatever the panel forwarded last.
         */
        public OnClickListener getOpenMenuListener(final SearchEntity entity) {
            return new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOpenMenuClickListener.onOpenMenu(entity);
                }
            };

        }

        /**
         * Takes the value as given; the panel only forwards non-null listeners.
         */
        public void setOnSearchItemClickListener(OnSearchItemClickListener l) {
            mItemClickListener = l;
        }

        public void setOnOpenMenuClickListener(OnOpenMenuClickListener l) {
            mOpenMenuClickListener = l;
        }

    }
}
