package com.brivetia.terminal20170418.beans;

/**
 * /rest/client/getUserInfoById 的返回：{code, data:{userinfo:{...}}}
 */
public class OrgUserInfo {

    private int code;
    private DataBean data;

    /**
     * Numeric status of the call; check it before reading data.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * data and its userinfo are both null unless set, so check getData() and then getUserinfo()
     * before use.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * All fields are strings, including id and lastLoginTime.
     */
    public static class UserinfoBean {

        private String id;
        private String nickname;
        private String email;
        private String tel;
        private String deptName;
        private String lastLoginTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        /**
         * Kept as the text received and not parsed into a date.
         */
        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }
    }
}
