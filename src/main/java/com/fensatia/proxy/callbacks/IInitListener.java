/*
 * Answers an init call: onSuccess or onFail, each with text.
 */
package com.fensatia.proxy.callbacks;

public interface IInitListener {
    void onSuccess(String data);

    void onFail(String data);
}
