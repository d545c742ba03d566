/*
 * Callback with two outcomes: a typed value on success, but only a text message on failure.
 */
package com.solnevik.anycore.interfaces;

/**
 * Result callback of the channel layer.
 */
public interface AnyCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
