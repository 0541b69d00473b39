/*
 * Declares the contract for a search screen that shows song or album results read by position from
 * an ISearchViewData source. It reports back through listeners for row clicks, per-row menu
 * choices, input text changes, and search, close and clear button clicks.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.view.View;

public interface IListenSearchView {
    /**
     * Menu actions passed to onMenuClick together with the row position.
     */
    enum MenuType{
        LIKE,
        COLLECT,
        DOWNLOAD
    }
    interface  ISearchViewData {

        /**
         * Kind of result at a position, as returned by getType.
         */
        enum SearchType{
            SONG,
            ALBUM
        }

        SearchType getType(int Pos);
        String getSongName(int Pos);
        String getSongAlbumName(int Pos);
        String getAlbumIconUrl(int pos);
        String getAlbumName(int pos);
        String getAlbumCategoryName(int pos);
        int getAlbumSongCount(int pos);
        int getSize();
    }

    interface OnMenuItemClickListener{
        public void onMenuClick(MenuType type, int pos);
    }

    void setOnOpenMenuClickListener(OnMenuItemClickListener listener);

    interface OnSearchItemClickListener{
        public void onItemClick(int pos);
    }

    interface OnInputTextChangeListener{
        public void onTextChange(String text);
    }

    void setOnSearchItemClickListener(OnSearchItemClickListener listener);

    void setOnInputTextChangeListener(OnInputTextChangeListener listener);

    void setResource(ISearchViewData data, boolean isNewData);

    void hideInputKey();

    void setOnSearchClickListener(View.OnClickListener listener);

    void setOnCloseSearchClickListener(View.OnClickListener listener);

    void clearInputText();

    void setOnClearClickListener(View.OnClickListener listener);

    void setClearButtonVisible(int visible);

    void dismissMenuDialog();
}
