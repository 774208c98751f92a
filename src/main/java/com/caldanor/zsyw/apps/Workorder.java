/*
 * Holds a work order reply: a result code and description plus rows in rsList. Each row is a
 * RslistBean with a package name, a title and five more string fields.
 */
package com.caldanor.zsyw.apps;

import java.util.List;

/**
 * Workorder bean
 */

public class Workorder {

    private String resultCode;
    private String resultDesc;
    /**
     * The accessors are named getRslist and setRslist, but a field-based parser such as Gson maps
     * the JSON key rsList to this field by the field's own name.
     */
    private List<RslistBean> rsList;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public List<RslistBean> getRslist() {
        return rsList;
    }

    public void setRslist(List<RslistBean> rslist) {
        this.rsList = rslist;
    }

    /**
     * One row. Every value is a String, so with Gson a numeric JSON value such as 12 is read as
     * the text 12 rather than failing.
     */
    public static class RslistBean {

        private String packageName;
        private String title;
        private String daishouli;
        private String daichuli;
        private String jijiangchaoshi;
        private String yichaoshi;
        private String sum;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDaishouli() {
            return daishouli;
        }

        public void setDaishouli(String daishouli) {
            this.daishouli = daishouli;
        }

        public String getDaichuli() {
            return daichuli;
        }

        public void setDaichuli(String daichuli) {
            this.daichuli = daichuli;
        }

        public String getJijiangchaoshi() {
            return jijiangchaoshi;
        }

        public void setJijiangchaoshi(String jijiangchaoshi) {
            this.jijiangchaoshi = jijiangchaoshi;
        }

        public String getYichaoshi() {
            return yichaoshi;
        }

        public void setYichaoshi(String yichaoshi) {
            this.yichaoshi = yichaoshi;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }
}
