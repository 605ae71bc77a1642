package com.ui.lib.permission;

/**
 * A row of a permission page: what the permission lets the feature do, with an icon.
 */
public class PermissionItem {
    public String title;
    public int icon;

    public static class Builder {
        private final PermissionItem item = new PermissionItem();

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            item.icon = icon;
            return this;
        }

        public PermissionItem build() {
            return item;
        }
    }
}
