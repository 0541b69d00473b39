/*
 * Builds a search panel: a text field whose every edit is passed on as a String to a registered
 * listener, a status text, and a list of song and album results read from an ISearchViewData
 * source. Callers push state through setResource, which switches on the main thread between the
 * start prompt, the no-result text and the result list. The nested SearchAdapter feeds the list,
 * picking one of two row layouts per position and opening a popup menu for song rows. Click
 * listeners set on this view go straight to child views or to the adapter, which holds them until
 * rows are bound.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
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

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.dialog.CustomActionDialog;

/**
 * 搜索View
 */
public class ListenSearchView extends LinearLayout implements IListenSearchView {
    /**
     * Tag for the warnings logged when a null listener is passed in.
     */
    private static final String TAG = "SearchView";
    private LinearLayout mCloseView;
    private TextView mNonResultView;
    private EditText mInputTextView;
    private ImageView mSearchCloseView;
    private ListView mSearchListView;
    private ImageView mSearchView;
    /**
     * Created once in loadInitView and reused. It is attached to the list only after setResource
     * has given it data, so its getCount never runs without data.
     */
    private SearchAdapter mAdapter;
    /**
     * May stay null, in which case text changes are dropped.
     */
    private OnInputTextChangeListener mInputChangeListener;
    /**
     * Used only in dismissMenuDialog, and only when it is set and showing.
     */
    protected CustomActionDialog mMenu;

    public ListenSearchView(Context context) {
        super(context);
        loadInitView();
    }

    public ListenSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(11)
    public ListenSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * Every constructor ends here, so the child views and the adapter exist before any setter can
     * be called. The layout is inflated with this view as its parent, so its children can be
     * looked up directly on this view.
     */
    private void loadInitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_listen_search, this);
        mCloseView = (LinearLayout) findViewById(R.id.search_dialog_close);
        mSearchView = (ImageView) findViewById(R.id.search_edit_img);
        mSearchListView = (ListView) findViewById(R.id.search_list_view);
        mInputTextView = (EditText) findViewById(R.id.search_edit_text);
        mNonResultView = (TextView) findViewById(R.id.non_result_view);
        mSearchCloseView = (ImageView) findViewById(R.id.image_close_btn);
        mAdapter = new SearchAdapter();

        // The watcher needs mInputTextView, so it is attached only after the lookups above.
        setViewListener();
    }

    private void setViewListener() {
        mInputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mInputChangeListener != null) {
                    // Appending an empty string turns the CharSequence into a String. The listener
                    // gets the whole current text after each change, not just the changed part.
                    mInputChangeListener.onTextChange(s + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setResource(final ISearchViewData viewData, final boolean isStart) {
        // The update is posted to the main looper, so this may be called from any thread. The
        // views change only once the main thread runs the post, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 搜索状态的设置
                if (isStart) {
                    // isStart takes priority over viewData: any data passed with it is ignored,
                    // and the list is hidden behind the start prompt.
                    mNonResultView.setVisibility(VISIBLE);
                    mSearchListView.setVisibility(GONE);
                    mNonResultView.setText(getContext().getString(R.string.search_start_result));
                } else {
                    // 搜索结果的设置

                    if (viewData == null || viewData.getSize() == 0) {
                        // 为空
                        mNonResultView.setVisibility(VISIBLE);
                        mSearchListView.setVisibility(GONE);
                        mNonResultView.setText(getContext().getString(R.string.search_not_result));
                    } else {
                        // 不为空
                        mNonResultView.setVisibility(GONE);
                        mSearchListView.setVisibility(VISIBLE);
                        // The data goes into the adapter before the adapter is attached, so the
                        // list's first getCount call already sees the new size.
                        mAdapter.setViewData(viewData);
                        // Setting the adapter again for each result makes the list rebuild its
                        // rows and scroll back to the top.
                        mSearchListView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        if (listener != null) {
            mAdapter.setOnSearchItemClickListener(listener);
        } else {
            // A null listener leaves the adapter's previous listener in place. The new exception
            // only adds a stack trace to the warning.
            Log.w(TAG, "current listener can't is empty!", new NullPointerException());
        }
    }

    /**
     * 弹出菜单
     */
    @Override
    public void setOnOpenMenuClickListener(OnMenuItemClickListener listener) {
        if (listener != null) {
            mAdapter.setOnOpenMenuClickListener(listener);
        } else {
            Log.w(TAG, "current listener can't is empty!", new NullPointerException());
        }
    }

    @Override
    public void setOnCloseSearchClickListener(OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }

    @Override
    public void setOnSearchClickListener(OnClickListener listener) {
        mSearchView.setOnClickListener(listener);
    }

    @Override
    public void setOnInputTextChangeListener(OnInputTextChangeListener listener) {
        mInputChangeListener = listener;
    }

    @Override
    public void dismissMenuDialog() {
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
        // Also closes the song-row menu the adapter opened last, whether or not mMenu exists.
        mAdapter.dismissMenuDialog();
    }

    @Override
    public void clearInputText() {
        // Setting the text fires the watcher, so the input listener receives an empty string.
        mInputTextView.setText("");
    }

    @Override
    public void setClearButtonVisible(int visible) {
        // visible takes View.VISIBLE, INVISIBLE or GONE. Nothing happens if the layout had no such
        // button.
        if (mSearchCloseView != null) {
            mSearchCloseView.setVisibility(visible);
        }
    }

    @Override
    public void hideInputKey() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the input field; 0 passes no extra flags.
        imm.hideSoftInputFromWindow(mInputTextView.getWindowToken(), 0);
    }

    @Override
    public void setOnClearClickListener(OnClickListener listener) {
        mSearchCloseView.setOnClickListener(listener);
    }

    /**
     * Static, so it keeps no reference to the outer view; data and listeners arrive through
     * setters. It remembers the last song menu it opened so the outer view can close it.
     */
    private static class SearchAdapter extends BaseAdapter {
        private final int ITEM_TYPE_SONG = 0;
        private final int ITEM_TYPE_ALBUM = 1;
        /**
         * Number of row layouts. ListView needs every value from getItemViewType to be below this
         * count.
         */
        private final int MAX_ITEM_COUNT = 2;
        private LayoutInflater mInflater;
        private ISearchViewData mViewData;
        private OnMenuItemClickListener mMenuClickListener;
        private OnSearchItemClickListener mItemClickListener;
        /**
         * Set only by the song menu listener, and cleared when closed through dismissMenuDialog.
         */
        private AnimationMenuDialog mOpenMenuDialog;

        private void dismissMenuDialog() {
            if (mOpenMenuDialog != null) {
                mOpenMenuDialog.dismiss();
                // Cleared so that a second call does nothing.
                mOpenMenuDialog = null;
            }
        }

        public void setViewData(ISearchViewData viewData) {
            // A null argument keeps the previous data.
            if (viewData != null) {
                mViewData = viewData;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Reads the data without a null check; the outer view always hands over data before
            // attaching this adapter.
            return mViewData.getSize();
        }

        @Override
        public Object getItem(int i) {
            // Rows are bound straight from mViewData by position, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            SongHolder songHolder;
            AlbumHolder albumHolder;
            // The inflater is taken from the parent on every call, so it always matches the list's
            // context.
            mInflater = LayoutInflater.from(viewGroup.getContext());
            // A recycled view is reused as it is. Because item types and getViewTypeCount agree,
            // the list only passes back a view of this position's type.
            if (view == null) {
                if (type == ITEM_TYPE_SONG) {
                    // Inflated without a parent, so the list gives the row its own default layout
                    // params.
                    view = mInflater.inflate(R.layout.view_listen_search_adapter_song, null);
                    songHolder = getSongHolder(view);
                    view.setTag(songHolder);
                } else if (type == ITEM_TYPE_ALBUM) {
                    view = mInflater.inflate(R.layout.view_listen_search_adapte_album, null);
                    albumHolder = getAblumHolder(view);
                    view.setTag(albumHolder);
                }
            }

            if (type == ITEM_TYPE_ALBUM) {
                albumHolder = (AlbumHolder) view.getTag();
                setAlbumHolder(albumHolder, position);
                // A new listener is set on every bind so that a recycled row reports its current
                // position, not an earlier one.
                view.setOnClickListener(getItemClickListener(position));
            } else if (type == ITEM_TYPE_SONG) {
                songHolder = (SongHolder) view.getTag();
                setSongHolder(songHolder, position);
                view.setOnClickListener(getItemClickListener(position));
            }

            return view;
        }

        private View.OnClickListener getItemClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            };
        }

        private void setAlbumHolder(AlbumHolder albumHolder, int position) {
            String url = mViewData.getAlbumIconUrl(position);
            // With an empty url no load is posted and the icon is cleared.
            if (!TextUtils.isEmpty(url)) {
                RoundImageTask task = new RoundImageTask(albumHolder.mAlbumIcon, url);
                AsyncImageLoader.post(task);
            } else {
                albumHolder.mAlbumIcon.setImageDrawable(null);
            }
            String albumName = mViewData.getAlbumName(position);
            String albumCategory = mViewData.getAlbumCategoryName(position);
            int songCount = mViewData.getAlbumSongCount(position);
            albumHolder.mAlbumName.setText(albumName);
            // For example, a category "Pop" with a count of 12 gives "Pop,共12首".
            albumHolder.mAlbumAbout.setText(albumCategory + ",共" + songCount + "首");
        }

        private void setSongHolder(SongHolder songHolder, int position) {
            songHolder.mAlbumSongName.setText(mViewData.getSongName(position));
            songHolder.mAlbumSongAbout.setText(mViewData.getSongAlbumName(position));
            // The position is stored under the menu view's own id as the tag key, so the one
            // shared listener can tell which row was tapped. Rebinding a recycled row overwrites
            // it.
            songHolder.mAlbumSongMenu.setTag(songHolder.mAlbumSongMenu.getId(), position);
            songHolder.mAlbumSongMenu.setOnClickListener(mAlbumSongMenuListener);

        }

        /**
         * One listener serves every song row. Its fields hold the last tapped position and dialog,
         * and the three menu-entry listeners read them when an entry is tapped.
         */
        private View.OnClickListener mAlbumSongMenuListener = new View.OnClickListener() {
            private int mPosition;
            private AnimationMenuDialog mMenuDialog;

            @Override
            public void onClick(View v) {
                // Reads back the position that setSongHolder stored under this view's id.
                mPosition = (Integer) v.getTag(v.getId());
                // A new dialog is built on every tap, with the volume control hidden and three
                // entries, each tied to a listener below.
                mMenuDialog = new AnimationMenuDialog(v.getContext());
                mMenuDialog.setVolumeVisible(View.GONE);
                mMenuDialog.addMenuItem("添加到喜欢", R.drawable.wifi_fun_like, mMenuLikeClickListener);
                mMenuDialog.addMenuItem("收藏到歌单", R.drawable.fun_list, mMenuCollClickListener);
                mMenuDialog.addMenuItem("下载", R.drawable.fun_download, mMenuDownClickListener);
                mMenuDialog.showMenuDialog();
                // Kept so that the outer view's dismissMenuDialog can close it later.
                mOpenMenuDialog = mMenuDialog;
            }

            private View.OnClickListener mMenuLikeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the choice with the tapped position, then closes the dialog. A
                    // listener must have been set through setOnOpenMenuClickListener before an
                    // entry is tapped.
                    mMenuClickListener.onMenuClick(MenuType.LIKE, mPosition);
                    mMenuDialog.dismiss();
                }
            };
            private View.OnClickListener mMenuCollClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the first entry, reporting COLLECT.
                    mMenuClickListener.onMenuClick(MenuType.COLLECT, mPosition);
                    mMenuDialog.dismiss();
                }
            };
            private View.OnClickListener mMenuDownClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the first entry, reporting DOWNLOAD.
                    mMenuClickListener.onMenuClick(MenuType.DOWNLOAD, mPosition);
                    mMenuDialog.dismiss();
                }
            };
        };

        private AlbumHolder getAblumHolder(View view) {
            AlbumHolder albumHolder = new AlbumHolder();
            albumHolder.mAlbumIcon = (ImageView) view.findViewById(R.id.index_songs_album_cover);
            albumHolder.mAlbumName = (TextView) view.findViewById(R.id.child_album_name);
            albumHolder.mAlbumAbout = (TextView) view.findViewById(R.id.child_album_path);
            return albumHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than ALBUM, SONG included, maps to the song layout.
            return mViewData.getType(position) == ISearchViewData.SearchType.ALBUM ? ITEM_TYPE_ALBUM : ITEM_TYPE_SONG;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_ITEM_COUNT;
        }

        public SongHolder getSongHolder(View view) {
            SongHolder songHolder = new SongHolder();
            songHolder.mAlbumSongName = (TextView) view.findViewById(R.id.search_view_group_name);
            songHolder.mAlbumSongAbout = (TextView) view.findViewById(R.id.search_view_group_about);
            // This LinearLayout gets the per-row position tag and the shared menu listener in
            // setSongHolder.
            songHolder.mAlbumSongMenu = (LinearLayout) view.findViewById(R.id.search_view_group_open);
            return songHolder;
        }

        /**
         * Holders keep the child view lookups, so rebinding a recycled row needs no findViewById.
         */
        private static class SongHolder {
            private TextView mAlbumSongName;
            private TextView mAlbumSongAbout;
            private LinearLayout mAlbumSongMenu;
        }

        private static class AlbumHolder {
            private ImageView mAlbumIcon;
            private TextView mAlbumName;
            private TextView mAlbumAbout;
        }

        public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
            // Not checked for null here; the outer setter filters out null.
            mItemClickListener = listener;
        }

        public void setOnOpenMenuClickListener(OnMenuItemClickListener listener) {
            mMenuClickListener = listener;
        }
    }

}
