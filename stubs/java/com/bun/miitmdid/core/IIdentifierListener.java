/*
 * Stand-in for the device advertising-id SDK, which no public registry serves.
 * Here it is the callback that MdidSdkHelper.InitSdk answers: whether the device supports the ids,
 * and the supplier holding them (null where there is none).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
