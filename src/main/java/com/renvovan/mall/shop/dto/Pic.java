package com.renvovan.mall.shop.dto;

import java.io.Serializable;

/**
 * 商品某个颜色的一张图片.
 */
public class Pic implements Serializable
{
	/** 图片路径 */
	private String pic_path;

	/**
	 * A relative path; the viewer prefixes it with GOODS_PIC_HTTP_ROOT_URL.
	 */
	public String getPic_path() {
		return pic_path;
	}
}
