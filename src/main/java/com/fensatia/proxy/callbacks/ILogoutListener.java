/*
 * Heard on logout, told whether it was an account switch.
 */
package com.fensatia.proxy.callbacks;

public interface ILogoutListener {
    void onLogout(Boolean isSwitchAccount);
}
