package com.lantavan.tools.callback;

/**
 * Result of a server request: the content on success, or a failure.
 */
public interface ResultCallBack {

    void onSuccess(String content);

    void onFailed();
}
