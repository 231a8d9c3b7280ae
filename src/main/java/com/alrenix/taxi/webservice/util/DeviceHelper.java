package com.alrenix.taxi.webservice.util;

import org.open.udid.OpenUDIDmanager;

/**
 * Identifies this device to the services.
 */
public class DeviceHelper {

    /**
     * The device's OpenUDID, or null until OpenUDIDmanager has synced.
     */
    public static String getEntityId() {
        return OpenUDIDmanager.isInitialized() ? OpenUDIDmanager.getOpenUDID() : null;
    }
}
