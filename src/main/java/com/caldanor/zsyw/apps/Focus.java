/*
 * A plain data holder for a paged result: a card name, page size, start and total size, a result
 * code and description, and a list of items. Each ResultListBean item carries a title, two
 * targets, each with a description, number, URL and type, and two typeCn values. Every member is a
 * bare getter or setter that stores or returns the value as given, with no checks.
 */
package com.caldanor.zsyw.apps;

import java.util.List;

public class Focus {

    private String cardName;
    /**
     * The int fields read 0 until set; the String and list fields read null.
     */
    private int pageSize;
    private String resultCode;
    private String resultDesc;
    private int start;
    private int totalSize;
    /**
     * The getter returns the stored list itself, so a caller changing that list changes this
     * object too.
     */
    private List<ResultListBean> resultList;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Static, so items can be created without a Focus instance.
     */
    public static class ResultListBean {

        private String firstTargetDes;
        /**
         * Target numbers are kept as text, so "12" stays a String and no number parsing is done
         * here.
         */
        private String firstTargetNum;
        private String firstTargetUrl;
        /**
         * The getter and setter names follow this field's spelling, so renaming it means renaming
         * them too.
         */
        private String firstTtargetType;
        private String itemTitle;
        private String secondTargetDes;
        private String secondTargetNum;
        private String secondTargetUrl;
        private String secondTtargetType;
        /**
         * typeCn and typeCn2 are separate, independent values; setting one leaves the other
         * unchanged.
         */
        private String typeCn;
        private String typeCn2;

        public String getFirstTargetDes() {
            return firstTargetDes;
        }

        public void setFirstTargetDes(String firstTargetDes) {
            this.firstTargetDes = firstTargetDes;
        }

        public String getFirstTargetNum() {
            return firstTargetNum;
        }

        public void setFirstTargetNum(String firstTargetNum) {
            this.firstTargetNum = firstTargetNum;
        }

        public String getFirstTargetUrl() {
            return firstTargetUrl;
        }

        public void setFirstTargetUrl(String firstTargetUrl) {
            this.firstTargetUrl = firstTargetUrl;
        }

        public String getFirstTtargetType() {
            return firstTtargetType;
        }

        public void setFirstTtargetType(String firstTtargetType) {
            this.firstTtargetType = firstTtargetType;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getSecondTargetDes() {
            return secondTargetDes;
        }

        public void setSecondTargetDes(String secondTargetDes) {
            this.secondTargetDes = secondTargetDes;
        }

        public String getSecondTargetNum() {
            return secondTargetNum;
        }

        public void setSecondTargetNum(String secondTargetNum) {
            this.secondTargetNum = secondTargetNum;
        }

        public String getSecondTargetUrl() {
            return secondTargetUrl;
        }

        public void setSecondTargetUrl(String secondTargetUrl) {
            this.secondTargetUrl = secondTargetUrl;
        }

        public String getSecondTtargetType() {
            return secondTtargetType;
        }

        public void setSecondTtargetType(String secondTtargetType) {
            this.secondTtargetType = secondTtargetType;
        }

        public String getTypeCn() {
            return typeCn;
        }

        public void setTypeCn(String typeCn) {
            this.typeCn = typeCn;
        }

        public String getTypeCn2() {
            return typeCn2;
        }

        public void setTypeCn2(String typeCn2) {
            this.typeCn2 = typeCn2;
        }
    }
}
