/*
 * Answers a pay call with success or failure data.
 */
package com.fensatia.proxy.callbacks;

public interface IPayListener {
    void onSuccess(String data);

    void onFail(String data);
}
