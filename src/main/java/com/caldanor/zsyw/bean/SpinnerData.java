package com.caldanor.zsyw.bean;

/**
 * 下拉框选项：text为显示文字，value为取值
 */
public class SpinnerData {

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * An ArrayAdapter shows toString, so the spinner displays text and keeps value out of view.
     */
    @Override
    public String toString() {
        return text;
    }
}
