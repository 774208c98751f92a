package com.brivetia.terminal20170418.common.utils.permission;

/**
 * 一次权限申请的参数
 */
public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {

        /**
         * Empty by default, so options built without setPermissions request nothing.
         */
        private String[] permissions = new String[0];

        /** 要申请的权限，如 Manifest.permission.CAMERA */
        public Builder setPermissions(String... permissions) {
            // The caller's array is kept as is, so later changes to it show up here.
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
