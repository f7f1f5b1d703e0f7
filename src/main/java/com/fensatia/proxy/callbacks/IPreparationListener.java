/*
 * A bare success signal, with no data and no failure path.
 */
package com.fensatia.proxy.callbacks;

public interface IPreparationListener {
    void onSuccess();
}
