/*
 * Draws a switch view from three bitmaps: an on background, an off background and a sliding knob.
 * The view always takes the size of the on bitmap. A touch sets isChecked by whether the finger
 * lifts on the right or left half of the view. While drag is enabled, the knob follows the finger.
 * The listener is told only when the state actually flipped and notification is on. setChecked
 * changes the state in code without any callback, and onDraw works out the background and knob
 * position from isChecked, onSlip and nowX.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import droid.app.hp.work.R;

/**
 * 自定义Switch开关
 */
public class ToggleButton extends View implements View.OnTouchListener {

    /**
     * on 的背景
     */
    private Bitmap onBitmap;
    /**
     * off时的背景
     */
    private Bitmap offBitmap;
    /**
     * on关中间滑动按钮
     */
    private Bitmap toggleBitmap;
    /**
     * on开按钮区域
     */
    private Rect btnOnRect;
    /**
     * off关按钮区域
     */
    private Rect btnOffRect;

    /**
     * 按钮的状态
     */
    public boolean isChecked = false;
    /**
     * 按钮是否发生在移动
     */
    private boolean onSlip = false;
    /**
     * 按下及当前的位置
     */
    public float downX = 0, nowX = 0;
    /**
     * Left edge of the knob, recomputed from zero on every onDraw.
     */
    private float x;

    /**
     * Set by setChecked(true) and consumed by the next onDraw, which puts nowX back to 80 and
     * clears it.
     */
    public boolean flag = false;

    /**
     * 是否拖动
     */
    private boolean isDragEnabled = false;

    /**
     * 是否可用
     */
    private boolean enabled = true;

    /**
     * 是否通知状态改变
     */
    private boolean isNotifyChange = true;

    /**
     * An identity matrix, so both backgrounds are drawn at the origin without scaling.
     */
    private Matrix matrix = new Matrix();

    private Paint paint = new Paint();

    private OnCheckedChangeListener checkedChangeListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public ToggleButton(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置按钮开关状态，不通知回调
     *
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        // Returning early means setting the current state again causes no redraw.
        if (this.isChecked == isChecked) {
            return;
        }

        if (isChecked) {
            flag = true;
            this.isChecked = true;
            nowX = 80;
        } else {
            flag = false;
            this.isChecked = false;
            nowX = 0;
        }
        invalidate();
    }

    /**
     * Only stores the local flag that onTouch checks; super.setEnabled is not called.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public void toggle() {
        setChecked(!isChecked);
    }

    /**
     * 初始化布局及相关变量
     */
    private void init() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off);
        toggleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
        // btnOnRect places the knob at the left edge, and btnOffRect places it flush with the
        // right edge of the off bitmap. For example, with an off bitmap 100 wide and a knob 40
        // wide, it starts at 60.
        btnOnRect = new Rect(0, 0, toggleBitmap.getWidth(), toggleBitmap.getHeight());
        btnOffRect = new Rect(offBitmap.getWidth() - toggleBitmap.getWidth(), 0, offBitmap.getWidth(), toggleBitmap.getHeight());

        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored.
        setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        x = 0;
        if (flag) {
            nowX = 80;
            flag = false;
        }

        // Checked case by case, every branch draws the bitmap that matches isChecked, so the nowX
        // tests never change which background is shown.
        if (nowX < (onBitmap.getWidth() / 2) && !isChecked) {

            canvas.drawBitmap(offBitmap, matrix, paint); //画出关闭时的背景
        } else if (nowX >= (onBitmap.getWidth() / 2) && isChecked) {
            canvas.drawBitmap(onBitmap, matrix, paint);//画出打开时的背景
        } else if (!isChecked) {
            canvas.drawBitmap(offBitmap, matrix, paint);//画出关闭时的背景
        } else if (isChecked) {
            canvas.drawBitmap(onBitmap, matrix, paint);//画出打开时的背景
        }

        // While sliding, the knob is centred under the finger; for example, with a knob 40 wide
        // and the finger at 50, x is 30.
        if (onSlip) {    //是否是在滑动状态,
            if (nowX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - toggleBitmap.getWidth() / 2;
            } else {
                x = nowX - toggleBitmap.getWidth() / 2;
            }
        } else {
            // At rest, a checked switch uses btnOffRect.left (right side) and an unchecked one
            // uses btnOnRect.left (0).
            if (isChecked) {
                x = btnOffRect.left;
            } else {
                x = btnOnRect.left;
            }
        }

        // Clamps x to the range 0 to onWidth minus knobWidth. With widths 100 and 40, a finger at
        // 95 gives 75, which is clamped to 60.
        if (x < 0) {    //对滑动的处理,不能超过边界
            x = 0;
        } else if (x > onBitmap.getWidth() - toggleBitmap.getWidth()) {
            x = onBitmap.getWidth() - toggleBitmap.getWidth();
        }
        canvas.drawBitmap(toggleBitmap, x, 0, paint);//画出slipButton
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed and skips the redraw.
        if (!enabled) {//false 直接返回
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press to the right of or below the on bitmap is rejected without redrawing.
                if (event.getX() > onBitmap.getWidth()//不能越出边界
                        || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                if (isDragEnabled) {        //响应拖动
                    onSlip = true;
                }
                downX = event.getX();
                nowX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragEnabled) {        //响应拖动
                    nowX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragEnabled) {        //响应拖动
                    onSlip = false;
                }

                boolean lastChoose = isChecked;
                // The new state depends only on where the finger lifts, even without drag, and
                // half the width uses integer division. With a width of 100, lifting at 50 turns
                // it on and lifting at 49.9 turns it off.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }

                // Both conditions are needed: a listener must be set and notification enabled, and
                // the state must differ from before the press.
                if (checkedChangeListener != null && isNotifyChange) {
                    if (lastChoose != isChecked) {
                        //回调
                        checkedChangeListener.onCheckedChanged(this, isChecked);
                    }
                }
                break;
        }

        // Each handled event redraws, and returning true consumes it.
        invalidate();
        return true;
    }

    /**
     * 设置状态改变的回调
     *
     * @param checkedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * 是否通知状态改变
     *
     * @return
     */
    public boolean isNotifyChange() {
        return isNotifyChange;
    }

    /**
     * 设置是否通知状态改变
     *
     * @param isNotifyChange
     */
    public void setNotifyChange(boolean isNotifyChange) {
        this.isNotifyChange = isNotifyChange;
    }

    /**
     * 是否可以拖动
     *
     * @return
     */
    public boolean isDragEnabled() {
        return isDragEnabled;
    }

    /**
     * 设置是否可以托动
     *
     * @param isDragEnabled
     */
    public void setDragEnabled(boolean isDragEnabled) {
        this.isDragEnabled = isDragEnabled;
    }
}
