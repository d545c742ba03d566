/*
 * One async result: onSuccess takes the payload and returns a String, and onFailure takes a
 * message.
 */
package com.solnevik.core.interfaces;

/**
 * 联运SDK通用回调
 */
public interface UnionCallBack<T> {

    String onSuccess(T t);

    void onFailure(String msg);
}
