// Stand-in for the QQ Connect SDK (QQ login and share): the listener its calls answer.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
