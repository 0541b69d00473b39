/*
 * Adds local saving of a list to the base resource contract, with listeners that are told whether
 * the save succeeded or failed.
 */
package com.tencent.qrobotmini.model.support.base;

import java.util.List;

public interface ISaveResourceSupport<T> extends IBaseResourceSupport {

    void saveLocal(List<T> l);

    void addOnSaveResourceListener(OnSaveResourceListener l);

    void removeOnSaveResourceListener(OnSaveResourceListener l);

    public interface OnSaveResourceListener {
        public void onSaveSucc();

        public void onSaveFail(Exception e);
    }
}
