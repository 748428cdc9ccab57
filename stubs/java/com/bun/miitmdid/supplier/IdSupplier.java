/*
 * Stand-in for the device advertising-id SDK, which no public registry serves.
 * Here it is only the supplier interface that BGSession, BGMiitHelper and BGParamsHelper use: the
 * ids a device hands out (OAID, VAID, AAID), whether it supports them, and shutDown.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
