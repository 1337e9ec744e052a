// Stand-in for the Accengage SDK device profile (com.ad4screen.sdk.service.modules.profile.DeviceInformation),
// which is not available: the pending updates of the device's profile fields, by key.
package com.ad4screen.sdk.service.modules.profile;

import java.util.HashMap;

public final class DeviceInformation {

    private final HashMap<String, Update> udiMap = new HashMap<String, Update>();

    public void set(String key, String value) {
        udiMap.put(key, new Update("set", value));
    }

    public void increment(String key, double value) {
        udiMap.put(key, new Update("increment", String.valueOf(value)));
    }

    public void decrement(String key, double value) {
        udiMap.put(key, new Update("decrement", String.valueOf(value)));
    }

    public void delete(String key) {
        udiMap.put(key, new Update("delete", ""));
    }

    public HashMap<String, Update> getUdiMap() {
        return udiMap;
    }

    public static final class Update {

        private final String action;
        private final String value;

        public Update(String action, String value) {
            this.action = action;
            this.value = value;
        }

        public String getAction() {
            return action;
        }

        public String getValue() {
            return value;
        }
    }
}
