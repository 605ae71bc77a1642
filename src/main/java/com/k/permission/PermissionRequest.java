package com.k.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for one or more permissions. As a single entry it names one permission (the one a
 * callback reports, e.g. to onRequestSettings). forceRequest sends a permission the system no
 * longer asks for to the settings screen through onRequestSettings.
 */
public class PermissionRequest extends PermissionEntry {
    public String title;
    public String message;
    public boolean forceRequest;
    public final List<String> permissions = new ArrayList<>();

    public PermissionRequest() {
    }

    public PermissionRequest(String permission) {
        super(permission);
        permissions.add(permission);
    }

    /** The names in a list of names, entries or requests. */
    static void addNames(List<String> out, List<?> items) {
        if (items == null) {
            return;
        }
        for (Object o : items) {
            if (o instanceof PermissionRequest && !((PermissionRequest) o).permissions.isEmpty()) {
                out.addAll(((PermissionRequest) o).permissions);
            } else if (o instanceof PermissionEntry) {
                out.add(((PermissionEntry) o).permission);
            } else if (o instanceof String) {
                out.add((String) o);
            }
        }
    }

    public static class Builder {
        protected final PermissionRequest request;

        public Builder() {
            this(new PermissionRequest());
        }

        protected Builder(PermissionRequest request) {
            this.request = request;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            request.message = message;
            return this;
        }

        public Builder setForceRequest(boolean force) {
            request.forceRequest = force;
            return this;
        }

        public Builder setPermissions(List<?> items) {
            addNames(request.permissions, items);
            return this;
        }

        public PermissionRequest build() {
            if (request.permission == null && !request.permissions.isEmpty()) {
                request.permission = request.permissions.get(0);
            }
            return request;
        }
    }
}
