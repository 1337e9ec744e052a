/*
 * Declares operations to read, write and check a persisted device identifier; reads and existence
 * checks may throw IOException.
 */
package com.ralsavia.paperlitcore.device;

import java.io.IOException;

public interface DeviceIdStore {
    String readDeviceId() throws IOException;

    boolean writeDeviceId(String deviceId);

    String readStoredDeviceId() throws IOException;

    void storeDeviceId(String deviceId);

    boolean hasDeviceIdFile() throws IOException;

    boolean hasDeviceId() throws IOException;
}
