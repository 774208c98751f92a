package com.renvovan.mall.shop.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的一种颜色及其图片.
 */
public class Color implements Serializable
{
	private String color_id;
	/** 颜色说明 */
	private String color_desc;
	/** 该颜色的商品图片 */
	private ArrayList<Pic> picsOfColor;

	/**
	 * Getters only: instances are filled from server data, not built in code.
	 */
	public String getColor_id() {
		return color_id;
	}
	public String getColor_desc() {
		return color_desc;
	}
	/**
	 * Null when the server data has no pictures for this color.
	 */
	public ArrayList<Pic> getPicsOfColor() {
		return picsOfColor;
	}
}
