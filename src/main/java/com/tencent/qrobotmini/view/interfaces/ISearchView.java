/*
 * Contract for a search screen. Results arrive as SearchEntity items marked song or album. The
 * view reports search, clear, close, text change, item tap and menu-open events through separate
 * listeners. The menu dialog is given both a listener and the entity it concerns, so a LIKE,
 * COLLECT or DOWNLOAD choice can come back paired with that entity.
 */
package com.tencent.qrobotmini.view.interfaces;

import android.view.View;

import java.util.List;

public interface ISearchView {
    public enum SearchType {
        SONG,      // 歌曲
        ALBUM      // 专辑
    }

    public enum MenuType {
        LIKE,       // 喜欢
        COLLECT,    // 收藏
        DOWNLOAD    // 下载
    }

    public static class SearchEntity {

        public String name;
        public int count;
        public String albumName;
        public String iconUrl;

        /**
         * Marks which of the two result kinds this entry is.
         */
        public SearchType type;
    }

    void setClearButtonVisible(int visible);

    void setResource(List<SearchEntity> resource, boolean isSendData);

    void setOnSearchClickListener(View.OnClickListener listener);

    void setOnClearClickListener(View.OnClickListener listener);

    void clearInputText();

    void setOnInputTextChangeListener(OnInputTextChangeListener listener);

    public interface OnInputTextChangeListener {
        void onTextChange(String value);
    }

    void setOnSearchItemClickListener(OnSearchItemClickListener listener);

    public interface OnSearchItemClickListener {
        void onItemClick(SearchEntity searchEntity);
    }

    /**
     * 打开查询View中ITEM的菜单选项
     */
    public interface OnOpenMenuClickListener {
        void onOpenMenu(SearchEntity searchEntity);
    }

    /**
     * 菜单选项回掉
     */
    public interface OnMenuItemClickListener {
        void onMenuClick(MenuType menuType, SearchEntity entity);
    }

    /**
     * 搜索界面中的菜单的弹出
     */
    void showMeunDialog(OnMenuItemClickListener onMenuItemClickListener, SearchEntity data);

    void setOnOpenMenuClickListener(OnOpenMenuClickListener listener);

    void setOnCloseSearchClickListener(View.OnClickListener listener);

    void hideInputKey();

    /**
     * Closes the dialog opened by showMeunDialog.
     */
    void dismissMenuDialog();
}
