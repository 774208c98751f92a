/*
 * A BitmapDrawable that draws its bitmap in one flat color: the tint comes from a constructor or
 * setTint, and draw turns it into a paint color filter plus alpha.
 */
package com.brivetia.hn_heyunwei.view.tablayout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * 设置Bitmap的透明度的类
 *
 */
public final class TintedBitmapDrawable extends BitmapDrawable {

    // 定义透明度
    private int alpha;
    // 定义颜色
    private int tint;

    public TintedBitmapDrawable(Resources res, Bitmap bitmap, int newTint) {
        super(res, bitmap);

        // 设置颜色
        tint = newTint;
        // 获取透明度
        alpha = Color.alpha(newTint);
    }

    public TintedBitmapDrawable(Resources res, int id, int newTint) {
        // 解码Drawable资源
        super(res, BitmapFactory.decodeResource(res, id));

        tint = newTint;
        alpha = Color.alpha(newTint);
    }

    @Override
    public void setTint(int newTint) {
        tint = newTint;
        alpha = Color.alpha(newTint);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();
        // Filter and alpha are set only while the paint has no filter yet; LightingColorFilter(0,
        // tint) multiplies each pixel's RGB by 0, then adds the tint's RGB, keeping per-pixel
        // alpha.
        if (paint.getColorFilter() == null) {
            // 初始化ColorFilter
            paint.setColorFilter(new LightingColorFilter(0, tint));
            // Paint alpha is the tint's alpha byte, e.g. 0x80FF0000 gives 128, about half opacity.
            paint.setAlpha(alpha);
        }
        super.draw(canvas);
    }
}
