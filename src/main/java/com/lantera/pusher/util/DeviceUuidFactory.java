/*
 * Reads the id string saved under device_uuid. On first use it creates a random UUID and saves it,
 * then parses the text into a UUID that this object holds for its lifetime.
 */
package com.lantera.pusher.util;

import android.content.Context;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后保存在本地，之后一直不变
 */
public class DeviceUuidFactory {
    private static final String KEY = "device_uuid";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        String saved = SharedPreferencesUtil.getStringByKey(KEY, context);
        // A null result means nothing was saved yet. The save happens before parsing, so later
        // instances read the same value.
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            SharedPreferencesUtil.save(KEY, saved, context);
        }
        // fromString throws IllegalArgumentException if the stored text is not a valid UUID.
        uuid = UUID.fromString(saved);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
