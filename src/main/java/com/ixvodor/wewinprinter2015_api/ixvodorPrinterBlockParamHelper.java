/*
 * Holds the layout and drawing settings for one block of a label, either text or a bitmap, as a
 * serializable bean. Position, size, scale and rotation apply to both kinds of block. The bitmap
 * field serves image blocks, while font, size, bold, italic, alignment, content offsets and the
 * parameter list serve text blocks. getPaint turns the stored text settings into a fresh Paint on
 * each call, so setters called later affect only Paints built afterwards.
 */
package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.Serializable;

public class  ixvodorPrinterBlockParamHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Chooses which group of fields below a consumer should read; a new block starts as text.
	 */
	public enum ViewTypeEnum {text,imgae};

	//通用参数
	private ViewTypeEnum viewType = ViewTypeEnum.text;	//视图类型
	private float left = 0;	//左边的位置
	private float top = 0;		//上边的位置
	private float width = 0;	//宽度
	private float height = 0;	//高度
	/**
	 * Both multipliers start at 1.0, a value that leaves the stored size unchanged; the setters
	 * accept any value without checking.
	 */
	private float widthScale = 1.0f;		//宽度缩放倍数
	private float heightScale = 1.0f;     //高度缩放倍数
	private float rotation = 0;	//旋转角度

	//图片相关参数
	private Bitmap bitmap;	//位图图片
	
	//文字相关参数
	private String paintFontPath = "";	//字体路径
	private float paintTextSize = 0;	//字号大小
	private boolean paintTextBold = false; //加粗
	private boolean paintTextItalic = false; //斜体
	private Paint.Align paintTextAlign = Paint.Align.LEFT; //对齐方式
	private float contentLeft = 0; //文字内容左边的位置
	private float contentTop = 0; //文字内容上边的位置
	private String[] blockTextParamList = null; //区域内文字参数列表
	
	public ViewTypeEnum getViewType() {
		return viewType;
	}
	public void setViewType(ViewTypeEnum viewType) {
		this.viewType = viewType;
	}
	public float getLeft() {
		return left;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public float getTop() {
		return top;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getWidthScale() {
		return widthScale;
	}

	public void setWidthScale(float _widthScale) {
		widthScale = _widthScale;
	}

	public float getHeightScale() {
		return heightScale;
	}

	public void setHeightScale(float _heightScale) {
		heightScale = _heightScale;
	}
	public float getRotation() {
		return rotation;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	/**
	 * Builds a new Paint from the text fields: a Typeface loaded from the font file when that path
	 * exists, otherwise the default normal face, then the size, fake bold, italic skew and
	 * alignment.
	 */
	public Paint getPaint() {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		File tempFile = new File(getPaintFontPath());
		Typeface TextTypeface = null;
		if (tempFile.exists()) {
			TextTypeface = Typeface.createFromFile(getPaintFontPath());
		} else {
			TextTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}

		paint.setTypeface(TextTypeface);
		// The metrics are read while the Paint still has its default text size, before the stored
		// size is applied below; a face whose descent measures zero is swapped for the default
		// face.
		Paint.FontMetrics fm = paint.getFontMetrics();
		if (fm.descent == 0) // 如果descent=0，说明这不是一种效果字体，则创建默认字体
		{
			TextTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			paint.setTypeface(TextTypeface);
		}
		// Reapplies whichever face was finally chosen; when the fallback already ran, this call
		// changes nothing.
		paint.setTypeface(TextTypeface);

		paint.setTextSize(this.getPaintTextSize());
		paint.setFakeBoldText(this.getPaintTextBold());
		if (this.getPaintTextItalic()) // 斜体
		{
			// A negative skew leans the tops of the glyphs to the right, which gives a synthetic
			// italic; zero clears any earlier skew.
			paint.setTextSkewX(-0.25f);
		} else {
			paint.setTextSkewX(0);
		}
		paint.setTextAlign(this.getPaintTextAlign());
		return paint;
	}
	
	public String getPaintFontPath() {
		return paintFontPath;
	}
	public void setPaintFontPath(String _paintFontPath) {
		paintFontPath = _paintFontPath;
	}
	public float getPaintTextSize() {
		return paintTextSize;
	}
	public void setPaintTextSize(float paintTextSize) {
		this.paintTextSize = paintTextSize;
	}
	public boolean getPaintTextBold() {
		return paintTextBold;
	}
	public void setPaintTextBold(boolean paintTextBold) {
		this.paintTextBold = paintTextBold;
	}
	public boolean getPaintTextItalic() {
		return paintTextItalic;
	}
	public void setPaintTextItalic(boolean paintTextItalic) {
		this.paintTextItalic = paintTextItalic;
	}
	public Paint.Align getPaintTextAlign() {
		return paintTextAlign;
	}
	public void setPaintTextAlign(Paint.Align _paintTextAlign) {
		paintTextAlign = _paintTextAlign;
	}
	public float getContentLeft() {
		return contentLeft;
	}
	public void setContentLeft(float contentLeft) {
		this.contentLeft = contentLeft;
	}
	public float getContentTop() {
		return contentTop;
	}
	public void setContentTop(float contentTop) {
		this.contentTop = contentTop;
	}
	public String[] getBlockTextParamList() {
		return blockTextParamList;
	}
	public void setBlockTextParamList(String[] blockTextParamList) {
		this.blockTextParamList = blockTextParamList;
	}
}
