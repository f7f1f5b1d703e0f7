// Stand-in for the MSA device-identifier SDK, which no registry here serves: the device's
// identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
