/*
 * Heard through addExitListener once a channel's exit flow ends.
 */
package com.fensatia.proxy.callbacks;

public interface IExitListener {
    void onExit();
}
