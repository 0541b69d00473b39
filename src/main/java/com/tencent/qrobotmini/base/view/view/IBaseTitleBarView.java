package com.tencent.qrobotmini.base.view.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 标题栏接口类
 *
 */
public interface IBaseTitleBarView {
    /**
     * 设置返回图标+次按钮字显示
     *
     * @param visibility
     */
    public void setBackVisible(int visibility);

    /**
     * 设置音量调节图标按钮的显示
     *
     * @param visibility
     */
    public void setVolumnVisible(int visibility);

    /**
     * 设置查找图标按钮的显示
     *
     * @param visibility
     */
    public void setSearchVisible(int visibility);

    /**
     * 设置返回大按钮字显示
     */
    public void setBackTextVisible(int visibility);
    
    /**
     * 设置返回图标
     */
    public void setBackIcon(Drawable icon);

    /**
     * 设置添加图标按钮的事件监听
     *
     */
    public void setAddOnClickListener(View.OnClickListener listener);

    /**
     * 设置创建播放列表图标按钮的事件监听
     *
     */
    public void setPlayListOnClickListener(View.OnClickListener listener);

    /**
     * 设置设置图标按钮的事件侦听
     *
     * @param listener
     */
    public void setSettingOnClickListener(View.OnClickListener listener);

    /**
     * 设置返回的事件监听
     *
     */
    public void setBackClickListener(View.OnClickListener listener);

    /**
     * 音量调节的监听设置
     *
     */
    public void setVolumnOnClickListener(View.OnClickListener listener);

    /**
     * 设置查找的事件监听
     *
     */
    public void setSearchOnClickListener(View.OnClickListener listener);

    /**
     * 设置左+标题的标题信息
     *
     * @param titleText
     */
    public void setLeftTitleText(String titleText);

    /**
     * 设置播放标题元素是否可见,设置上一首下一首播放歌曲名字
     *
     * @param visidility
     */
    public void setPlayingVisible(int visidility, boolean isready);

    /**
     * 播放标题元素获取焦点侦听
     *
     * @param listener
     */
    public void setPlayingOnClickListener(View.OnClickListener listener);

    /**
     * 设置标题显示区域的显示文本
     *
     *            文本
     */
    public void setTitleText(String text);

    /**
     * 设置标题显示区域的显示文本
     *
     * @param text
     *            文本
     */
    public void setCenterTitle(String text);
    
    /**
     * 电量设置
     */
    public void setIconBattery(int value);
    
    /**
     * Takes a View visibility value, like the other visibility setters here.
     */
    public void setIconVisible(int visibility);


    /**
     * 播放队列的可见性设置
     *
     * @param visibility
     */
    public void setPlayListVisible(int visibility);
	
	    /**
     * 可添加文件
     *
     * @param visibility
     */
    public void setAddVisible(int visibility);

    /**
     * 可删除文件
     * @param visibility
     */
    public void setDeleteVisible(int visibility);

    /**
     * 删除文件
     * @param listener
     */
    public void setDelelteOnClickListener(View.OnClickListener listener);

    /**
     * 设置设置图标按钮的可见性
     *
     * @param visibility
     */
    public void setSettingVisible(int visibility);

}
