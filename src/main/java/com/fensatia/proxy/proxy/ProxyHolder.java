/*
 * Lazily created singleton that uses double-checked locking on a volatile field and holds no state
 * and no other members.
 */
package com.fensatia.proxy.proxy;

public class ProxyHolder {


    private volatile static ProxyHolder instance;

    private ProxyHolder() {
    }

    public static ProxyHolder getInstance() {
        if (instance == null) {
            synchronized (ProxyHolder.class) {
                if (instance == null) {
                    instance = new ProxyHolder();
                }
            }
        }

        return instance;
    }


}
