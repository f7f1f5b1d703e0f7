// Stand-in for the MSA device-identifier SDK, which no registry here serves: the listener that
// hears whether the device supports identifiers and, if so, where to read them.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
