package com.example.printerhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 标签模板：每个方法按一种标签纸（名称中的数字为宽、高，单位毫米）画出黑白位图，8点/毫米（203dpi）。
 * Code 画成二维码，文字按宽度自动换行。
 */
public class MyBarcode1 {
	/** 每毫米点数 */
	static final int DOT = 8;
	/** 边距（点） */
	static final int MARGIN = 8;

	/** 通信设备标签 30x67：标题、二维码、各行文字 */
	public static Bitmap CM30_67(Context context, String code, String title, List texts) throws WriterException {
		return column(30, 67, title, code, strings(texts));
	}

	/** 光缆/尾纤标签（P30） 40x30：左二维码，右各行文字 */
	public static Bitmap QS02FF_P30(Context context, String code, List texts) throws WriterException {
		return side(40, 30, code, strings(texts));
	}

	/** 光缆/尾纤标签 38x25：左二维码，右各行文字 */
	public static Bitmap QS03_8FF(Context context, String code, List texts) throws WriterException {
		return side(38, 25, code, strings(texts));
	}

	/** 光缆/尾纤标签（1006） 60x40：左二维码，右各行文字 */
	public static Bitmap QS02FF_1006(Context context, String code, List texts) throws WriterException {
		return side(60, 40, code, strings(texts));
	}

	/** 45x100：标题、二维码、一行文字 */
	public static Bitmap CM45100s2(Context context, String title, String text, String code) throws WriterException {
		return column(45, 100, title, code, Arrays.asList(text));
	}

	/** 25x75：标题、二维码、一行文字 */
	public static Bitmap CM25_75(Context context, String title, String text, String code) throws WriterException {
		return column(25, 75, title, code, Arrays.asList(text));
	}

	/** 45x60：标题、二维码 */
	public static Bitmap CM4560s32(Context context, String title, String code) throws WriterException {
		return column(45, 60, title, code, new ArrayList<String>());
	}

	/** 45x60（电源线）：标题、二维码、三行文字 */
	public static Bitmap CM4560_DYX(Context context, String title, String text1, String text2, String text3,
			String code) throws WriterException {
		return column(45, 60, title, code, Arrays.asList(text1, text2, text3));
	}

	/** 50x70：标题、二维码、一行文字 */
	public static Bitmap CM50_70(Context context, String title, String text, String code) throws WriterException {
		return column(50, 70, title, code, Arrays.asList(text));
	}

	/** 连续纸 50x16：三行文字，无二维码 */
	public static Bitmap CMD16(Context context, String text1, String text2, String text3) throws WriterException {
		return column(50, 16, null, null, Arrays.asList(text1, text2, text3));
	}

	/** 15x20：内容的二维码及其文字 */
	public static Bitmap P15_20(Context context, String code) throws WriterException {
		return column(15, 20, null, code, Arrays.asList(code));
	}

	/**
	 * Elements are cast one by one, so a non-String element throws ClassCastException while null
	 * elements pass through.
	 */
	private static List<String> strings(List texts) {
		List<String> list = new ArrayList<String>();
		for (Object o : texts)
			list.add((String) o);
		return list;
	}

	/** 竖排：标题（加粗）在上，二维码居中，文字在下；字号随剩余高度缩小 */
	static Bitmap column(int wMm, int hMm, String title, String code, List<String> texts) throws WriterException {
		Bitmap bmp = blank(wMm, hMm);
		Canvas canvas = new Canvas(bmp);
		int width = bmp.getWidth() - 2 * MARGIN;
		int y = MARGIN;
		// The text size is clamped to 12–24 dots (3 mm max). For example, 30 mm wide gives an
		// inner width of 224 and 224/6 = 37, so 24. At 15 mm, 104/6 gives 17.
		int textSize = Math.max(12, Math.min(3 * DOT, width / 6));
		if (title != null && title.length() > 0)
			y = drawText(canvas, title, MARGIN, y, width, textSize, true);
		boolean hasCode = code != null && code.length() > 0;
		if (hasCode) {
			// One line is reserved per text. For example, P15_20 has height 160 and room =
			// 160-8-8-21 = 123, so the side is min(104, 123) = 104.
			int room = bmp.getHeight() - y - MARGIN - (texts.isEmpty() ? 0 : texts.size() * (textSize + 4));
			int size = Math.min(width, room);
			// Below 21 dots the code is skipped and the texts move up, since 21 is the module
			// count of the smallest QR version.
			if (size >= 21) {
				drawQr(bmp, code, MARGIN + (width - size) / 2, y, size);
				y += size + 4;
			}
		}
		// Text-only labels split the full height between lines. For CMD16, (128-16)/3-4 = 33,
		// which is then capped by the width-based 24.
		if (!hasCode && (title == null || title.length() == 0) && !texts.isEmpty())
			textSize = Math.max(12, Math.min(textSize, (bmp.getHeight() - 2 * MARGIN) / texts.size() - 4));
		for (String text : texts)
			y = drawText(canvas, text, MARGIN, y, width, textSize, false);
		return bmp;
	}

	/** 横排：二维码占左侧整个高度，文字在右侧逐行排列 */
	static Bitmap side(int wMm, int hMm, String code, List<String> texts) throws WriterException {
		Bitmap bmp = blank(wMm, hMm);
		Canvas canvas = new Canvas(bmp);
		// The code's side equals the inner height, e.g. 30 mm gives 240-16 = 224 dots.
		int size = bmp.getHeight() - 2 * MARGIN;
		int x = MARGIN;
		if (code != null && code.length() > 0) {
			drawQr(bmp, code, x, MARGIN, size);
			// Text starts one margin right of the code. Without a code, the text uses the full
			// width.
			x += size + MARGIN;
		}
		int width = bmp.getWidth() - MARGIN - x;
		// Lines share the inner height. For example, four texts on 40x30 give 224/4-4 = 52, capped
		// at 24.
		int textSize = texts.isEmpty() ? 12 : Math.max(12, Math.min(3 * DOT, size / texts.size() - 4));
		int y = MARGIN;
		for (String text : texts)
			y = drawText(canvas, text, x, y, width, textSize, false);
		return bmp;
	}

	static Bitmap blank(int wMm, int hMm) {
		Bitmap bmp = Bitmap.createBitmap(wMm * DOT, hMm * DOT, Bitmap.Config.ARGB_8888);
		// New bitmaps are transparent, and the white fill makes unprinted areas white.
		bmp.eraseColor(Color.WHITE);
		return bmp;
	}

	/** 按宽度逐字换行画文字，返回下一行的y */
	static int drawText(Canvas canvas, String text, int x, int y, int width, int textSize, boolean bold) {
		// A null text draws nothing and takes no line, while an empty string still advances one
		// line.
		if (text == null)
			return y;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		int start = 0;
		do {
			int count = paint.breakText(text, start, text.length(), true, width, null);
			// A glyph wider than width gives 0. Forcing 1 makes sure the loop always advances and
			// ends.
			if (count <= 0)
				count = 1;
			int end = Math.min(text.length(), start + count);
			// The baseline sits at y + textSize, so the glyphs hang below y.
			canvas.drawText(text, start, end, x, y + textSize, paint);
			y += textSize + 4;
			start = end;
		} while (start < text.length());
		return y;
	}

	/** 画二维码（无静区），size 为边长（点） */
	static void drawQr(Bitmap bmp, String code, int left, int top, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets non-Latin text be encoded, so scanners must decode the result as UTF-8.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Margin 0 drops the quiet zone so the modules fill the requested size.
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size, hints);
		// The matrix can exceed size when the content needs more modules. Clipping to the bitmap
		// keeps setPixels within bounds.
		int w = Math.min(matrix.getWidth(), bmp.getWidth() - left);
		int h = Math.min(matrix.getHeight(), bmp.getHeight() - top);
		int[] pixels = new int[w * h];
		for (int yy = 0; yy < h; yy++) {
			for (int xx = 0; xx < w; xx++)
				pixels[yy * w + xx] = matrix.get(xx, yy) ? Color.BLACK : Color.WHITE;
		}
		bmp.setPixels(pixels, 0, w, left, top, w, h);
	}
}
