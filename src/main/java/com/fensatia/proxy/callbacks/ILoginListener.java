/*
 * Answers a login; the success data holds uid and token.
 */
package com.fensatia.proxy.callbacks;

public interface ILoginListener {
    void onSuccess(String data);

    void onFail(String data);
}
