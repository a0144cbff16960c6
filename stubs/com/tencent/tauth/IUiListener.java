/*
 * Stand-in for the QQ open SDK (not served): the listener that login, share and user-info
 * requests report to.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** The request succeeded; response is the JSONObject QQ answered with. */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
