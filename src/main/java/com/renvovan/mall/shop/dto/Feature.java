package com.renvovan.mall.shop.dto;

import java.io.Serializable;

/**
 * 商品的特色展示图.
 */
public class Feature implements Serializable
{
	/** 图片路径 */
	private String pic_path;

	/**
	 * Getter only: filled as part of a Device from server JSON.
	 */
	public String getPic_path() {
		return pic_path;
	}
}
