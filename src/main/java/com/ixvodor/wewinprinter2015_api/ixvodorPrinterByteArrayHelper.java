package com.ixvodor.wewinprinter2015_api;

/**
 * 一块点阵数据：在标签上的位置、大小（单位：点）及按行排列的点阵字节
 */
class ixvodorPrinterByteArrayHelper {
	private int left = 0;
	private int top = 0;
	private int width = 0;
	private int height = 0;
	private byte[] byteArray = null;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
