package com.k.permission;

import java.util.List;

/**
 * A request built from a list of permissions; requestAll asks for every one of them, sending
 * those the system no longer asks for to the settings screen.
 */
public class PermissionConfig extends PermissionRequest {

    public static class Builder {
        private final PermissionConfig config = new PermissionConfig();

        public Builder setRequestAll(boolean all) {
            config.forceRequest = all;
            return this;
        }

        public Builder setPermissions(List<?> items) {
            addNames(config.permissions, items);
            return this;
        }

        public Builder permissions(List<?> items) {
            return setPermissions(items);
        }

        public PermissionConfig build() {
            if (!config.permissions.isEmpty()) {
                config.permission = config.permissions.get(0);
            }
            return config;
        }
    }
}
