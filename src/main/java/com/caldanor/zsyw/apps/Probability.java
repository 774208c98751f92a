/*
 * Holds one probability card as parsed from JSON: a result code and description, four header
 * texts, a card name, and the rows in rsList. ProbabilityCardFragment fills it with Gson, from the
 * server reply or from cached JSON. It then copies rsList into the list that ProbabilityAdapter
 * draws, so each RsListBean becomes one four-column row.
 */
package com.caldanor.zsyw.apps;

import java.util.List;

/**
 * Probability bean
 */

public class Probability {


    /**
     * tableHeader_firstTitle：对应列表第一列的表头文案
     * tableHeader_secondTitle：同理，第二列
     * tableHeader_thirdTitle：同理，第三列
     * tableHeader_title：列表的表头标题文案
     */

    private String resultCode;
    /**
     * Field names double as the JSON keys for the reflection-based Gson parse in the fragment, so
     * renaming a field here leaves it null after parsing.
     */
    private String resultDesc;
    private String tableHeader_firstTitle;
    private String tableHeader_secondTitle;
    private String tableHeader_thirdTitle;
    private String tableHeader_title;
    private String cardName;
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
    /**
     * Rows of the card, which the fragment copies with addAll. If a reply has no rsList key this
     * stays null, and the fragment's addAll throws into its catch blocks.
     */
    private List<RsListBean> rsList;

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

    public String getTableHeader_firstTitle() {
        return tableHeader_firstTitle;
    }

    public void setTableHeader_firstTitle(String tableHeader_firstTitle) {
        this.tableHeader_firstTitle = tableHeader_firstTitle;
    }

    public String getTableHeader_secondTitle() {
        return tableHeader_secondTitle;
    }

    public void setTableHeader_secondTitle(String tableHeader_secondTitle) {
        this.tableHeader_secondTitle = tableHeader_secondTitle;
    }

    public String getTableHeader_thirdTitle() {
        return tableHeader_thirdTitle;
    }

    public void setTableHeader_thirdTitle(String tableHeader_thirdTitle) {
        this.tableHeader_thirdTitle = tableHeader_thirdTitle;
    }

    public String getTableHeader_title() {
        return tableHeader_title;
    }

    public void setTableHeader_title(String tableHeader_title) {
        this.tableHeader_title = tableHeader_title;
    }

    public List<RsListBean> getRsList() {
        return rsList;
    }

    public void setRsList(List<RsListBean> rsList) {
        this.rsList = rsList;
    }

    /**
     * One table row: itemTitle goes to the first column and the three target values go to the next
     * three. All are Strings, so numeric JSON values are read as text. The adapter shows a missing
     * target as the text null because it appends an empty string.
     */
    public static class RsListBean {

        private String itemTitle;
        private String firstTargetNum;
        private String secondTargetNum;
        private String thirdTargetNum;

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getFirstTargetNum() {
            return firstTargetNum;
        }

        public void setFirstTargetNum(String firstTargetNum) {
            this.firstTargetNum = firstTargetNum;
        }

        public String getSecondTargetNum() {
            return secondTargetNum;
        }

        public void setSecondTargetNum(String secondTargetNum) {
            this.secondTargetNum = secondTargetNum;
        }

        public String getThirdTargetNum() {
            return thirdTargetNum;
        }

        public void setThirdTargetNum(String thirdTargetNum) {
            this.thirdTargetNum = thirdTargetNum;
        }
    }
}
