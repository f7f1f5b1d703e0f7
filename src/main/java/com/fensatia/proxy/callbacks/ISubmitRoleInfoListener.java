/*
 * Answers submitRoleInfo: success alone, or failure with its message.
 */
package com.fensatia.proxy.callbacks;

public interface ISubmitRoleInfoListener {
    void onSuccess();

    void onFail(String errorMsg);
}
