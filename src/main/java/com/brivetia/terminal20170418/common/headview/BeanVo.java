/*
 * Serializable value object with five string fields: two name and age pairs, plus a content text.
 * Getters and setters expose each field. The four-argument constructor fills both pairs but leaves
 * content null, and the no-argument constructor leaves every field null.
 */
package com.brivetia.terminal20170418.common.headview;

import java.io.Serializable;

public class BeanVo implements Serializable {
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String name;
	private String content;
	private String age;

	public BeanVo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNamesecond() {
		return namesecond;
	}

	public void setNamesecond(String namesecond) {
		this.namesecond = namesecond;
	}

	public String getAgesecond() {
		return agesecond;
	}

	public void setAgesecond(String agesecond) {
		this.agesecond = agesecond;
	}

	private String namesecond;
	private String agesecond;

	/**
	 * Content is not a parameter here, so it must be set through setContent if a row needs it.
	 */
	public BeanVo(String name, String age, String namesecond, String agesecond) {
		this.name = name;
		this.age = age;
		this.namesecond = namesecond;
		this.agesecond = agesecond;
	}

}
