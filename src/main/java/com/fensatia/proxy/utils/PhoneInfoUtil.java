/*
 * A public static IdSupplier slot, null until some code assigns it.
 */
package com.fensatia.proxy.utils;

import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * The device's identifiers, once the MSA SDK has supplied them.
 */
public class PhoneInfoUtil {
    public static IdSupplier mIdSupplier;
}
