package com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 九宫格手势图案：手指依次经过的点组成图案，抬起时回调 onPatternComplete。
 * 直线越过的中间点自动加入图案；每个点只能用一次。
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点，同一位置只有一个实例 */
    public static class Cell {
        /**
         * One shared instance per position, so Cell.of(r, c) always returns the same object.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * row and column must be 0 to 2; other values throw ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 序号 0~8（从左上角按行数） */
        public int getIndex() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** 图案的显示方式：DEFAULT 正常，ERROR 错误（红色） */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        /** 开始绘制 */
        void onPatternStart();

        /** 绘制完成（手指抬起） */
        void onPatternComplete(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#C8C8C8");
    private static final int COLOR_DEFAULT = Color.parseColor("#1185F1");
    private static final int COLOR_ERROR = Color.parseColor("#F44336");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * pattern and drawn are kept in step: a cell is in the list exactly when its flag is set, so
     * the list holds at most 9 cells.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    private boolean inProgress;
    /**
     * -1 means there is no finger position, and onDraw then skips the trailing line.
     */
    private float touchX = -1, touchY = -1;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /** 设置当前图案的显示方式 */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** 清除图案 */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    /** delayMillis 毫秒后清除图案 */
    public void postClearPatternRunnable(long delayMillis) {
        // Removing before posting keeps a single pending clear and restarts its delay.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delayMillis);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height the view is square at full width; otherwise it is square at
        // the smaller side.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Only the width is used, which relies on onMeasure making the view square. Top padding is
        // applied separately in centerY.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** 手指所在的点，不在任何点的圆内时为 null */
    private Cell hitCell(float x, float y) {
        // The hit radius (0.35 of a cell) is larger than the drawn circle (0.3). Example: with a
        // 300 px cell, touches register within 105 px while the circle is 90 px.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j), dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row, dCol = cell.column - last.column;
            // 越过中间点时先把它加入
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dCol) == 2 || dCol == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dCol / 2);
                // A middle cell that is already used is not repeated; the line just passes over
                // it.
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removePostClearPatternRunnable();
                // A new press drops the previous pattern, its error display and any pending clear.
                clearPattern();
                // Falling through lets a press that lands directly on a cell start the pattern.
                inProgress = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                if (cell != null && !drawn[cell.row][cell.column]) {
                    // The start callback fires on the first cell reached, not on touch down. A
                    // touch that never hits a cell triggers neither callback.
                    if (!inProgress) {
                        inProgress = true;
                        if (onPatternListener != null) {
                            onPatternListener.onPatternStart();
                        }
                    }
                    addCell(cell);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = touchY = -1;
                // A cancelled gesture also reports its pattern as complete.
                if (inProgress) {
                    inProgress = false;
                    if (onPatternListener != null) {
                        // The listener gets a read-only copy, so a later clearPattern does not
                        // change the list it holds.
                        onPatternListener.onPatternComplete(Collections.unmodifiableList(new ArrayList<>(pattern)));
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        float radius = cell * 0.3f;
        int activeColor = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_DEFAULT;
        paint.setStrokeWidth(cell * 0.04f);
        // 连线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(activeColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        // The line to the finger is drawn only while a pattern is in progress.
        if (inProgress && !pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        // 圆圈
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                boolean selected = drawn[i][j];
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selected ? activeColor : COLOR_NORMAL);
                canvas.drawCircle(centerX(j), centerY(i), radius, paint);
                if (selected) {
                    paint.setStyle(Paint.Style.FILL);
                    // Example: with a 300 px cell the ring has a 90 px radius, the dot 27 px, and
                    // the stroke is 12 px wide.
                    canvas.drawCircle(centerX(j), centerY(i), radius * 0.3f, paint);
                }
            }
        }
    }
}
