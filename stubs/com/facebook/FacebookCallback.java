// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a sign-in callback.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
