/*
 * Language picker contract: taps report the chosen index outward, and setSelectLanguageItem marks
 * an index as selected.
 */
package com.tencent.qrobotmini.model.setting.view.views;

public interface ISetPageLanguageView {
    public interface OnSetPageLanguageClickListener {
        void onLanguageChange(int selectIndex);
    }

    void setSelectLanguageItem(int itemIndex);

    void setOnSetPageLanguageClickListener(OnSetPageLanguageClickListener listener);
}
