/*
 * Holds one checkable entry with a name, a checked flag and several ids, built through the nested
 * Builder. The constructor is private, so outside code can create instances only with new
 * Builder() followed by build(), which copies each builder field through the setters. Instances
 * stay mutable through those setters after building.
 */
package com.caldanor.zsyw.bean;

public class checkBean {
    private String checkName;
    /**
     * Left unset in the builder, the flag is false and the string fields are null.
     */
    private boolean isChcked;
    private String roleId;
    private String splitId;
    private String moduleId;
    private String userName;
    private String liginId;

    /**
     * Copies the builder's values once, at build time, so later calls on the builder do not reach
     * this object.
     */
    private checkBean(Builder builder) {
        setCheckName(builder.checkName);
        setChcked(builder.isChcked);
        setRoleId(builder.roleId);
        setSplitId(builder.splitId);
        setModuleId(builder.moduleId);
        setUserName(builder.userName);
        setLiginId(builder.liginId);
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public boolean isChcked() {
        return isChcked;
    }

    public void setChcked(boolean chcked) {
        isChcked = chcked;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSplitId() {
        return splitId;
    }

    public void setSplitId(String splitId) {
        this.splitId = splitId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLiginId() {
        return liginId;
    }

    public void setLiginId(String liginId) {
        this.liginId = liginId;
    }


    /**
     * Each setter stores its value and returns the same builder, so calls chain. For example, new
     * Builder().checkName("A").isChcked(true).build() gives a checked entry named A with null ids.
     * A builder can be reused, and each build() returns a new checkBean.
     */
    public static final class Builder {
        private String checkName;
        private boolean isChcked;
        private String roleId;
        private String splitId;
        private String moduleId;
        private String userName;
        private String liginId;

        public Builder() {
        }

        public Builder checkName(String val) {
            checkName = val;
            return this;
        }

        public Builder isChcked(boolean val) {
            isChcked = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder splitId(String val) {
            splitId = val;
            return this;
        }

        public Builder moduleId(String val) {
            moduleId = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public Builder liginId(String val) {
            liginId = val;
            return this;
        }

        public checkBean build() {
            return new checkBean(this);
        }
    }
}
