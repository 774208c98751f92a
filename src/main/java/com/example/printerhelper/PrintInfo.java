package com.example.printerhelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张待打印标签的内容：标签类型（EntityTypeId）、序号、条码内容、标题及各行文字
 */
public class PrintInfo {
	private String printType = "";
	private String sno = "";
	private String code = "";
	private String title = "";
	private List<String> texts = new ArrayList<String>();

	public String getPrintType() {
		return printType;
	}

	public void setPrintType(String printType) {
		this.printType = printType;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getTexts() {
		return texts;
	}
}
