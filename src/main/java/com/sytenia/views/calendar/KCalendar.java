package com.sytenia.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Month calendar: a row of week-day names over six weeks of seven days (Sunday first), with the
 * days of the neighbouring months greyed. A tap on a day gives its row, column and "yyyy-M-d"
 * date (unpadded); a tap on a day after the maximum day gives onCalendarNorClick. A sideways
 * fling pages to the next or previous month. Days can carry a background drawable.
 */
public class KCalendar extends View {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);

        void onCalendarNorClick();
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final int ROWS = 6;
    private static final int COLS = 7;

    private int calendarYear;
    private int calendarMonth;          // 1..12
    private Date maxDay;
    private final Map<String, Integer> dayBgColorMap = new HashMap<>();
    private final Map<Integer, Drawable> drawableCache = new HashMap<>();
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekNames = new String[COLS];
    private final GestureDetector gestureDetector;
    private final float cellHeight;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < COLS; i++) {
            weekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
        }
        calendarYear = DateUtil.getYear();
        calendarMonth = DateUtil.getMonth();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)
                        || Math.abs(e2.getX() - e1.getX()) < getWidth() / 5f) {
                    return false;
                }
                if (velocityX < 0) {
                    nextMonth();
                } else {
                    lastMonth();
                }
                return true;
            }
        });
    }

    public void setMaxDay(Date maxDay) {
        this.maxDay = maxDay;
        invalidate();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void showCalendar(int year, int month) {
        CustomDate d = new CustomDate(year, month, 1);
        calendarYear = d.year;
        calendarMonth = d.month;
        invalidate();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void lastMonth() {
        showCalendar(calendarYear, calendarMonth - 1);
    }

    public void nextMonth() {
        showCalendar(calendarYear, calendarMonth + 1);
    }

    public void toNow() {
        showCalendar(DateUtil.getYear(), DateUtil.getMonth());
    }

    /**
     * Gives the day a background; the date may be padded or not ("2024-03-07" or "2024-3-7").
     */
    public void setCalendarDayBgColor(String date, int color) {
        dayBgColorMap.put(normalize(date), color);
        invalidate();
    }

    public void removeAllBgColor() {
        dayBgColorMap.clear();
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    private static String normalize(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length < 3) {
            return date;
        }
        try {
            return Integer.parseInt(parts[0].trim()) + "-" + Integer.parseInt(parts[1].trim()) + "-"
                    + Integer.parseInt(parts[2].trim().split("\\s")[0]);
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /** The date shown in the given cell of the day grid. */
    private Calendar cellDate(int row, int col) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(calendarYear, calendarMonth - 1, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, row * COLS + col - lead);
        return c;
    }

    private static String format(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private boolean afterMaxDay(Calendar c) {
        if (maxDay == null) {
            return false;
        }
        Calendar max = Calendar.getInstance();
        max.setTime(maxDay);
        int a = c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int b = max.get(Calendar.YEAR) * 10000 + max.get(Calendar.MONTH) * 100 + max.get(Calendar.DAY_OF_MONTH);
        return a > b;
    }

    private void onTap(float x, float y) {
        float cellW = getWidth() / (float) COLS;
        float cellH = getHeight() / (float) (ROWS + 1);
        int row = (int) (y / cellH) - 1;
        int col = (int) (x / cellW);
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS || onCalendarClickListener == null) {
            return;
        }
        Calendar c = cellDate(row, col);
        if (afterMaxDay(c)) {
            onCalendarClickListener.onCalendarNorClick();
        } else {
            onCalendarClickListener.onCalendarClick(row, col, format(c));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (cellHeight * (ROWS + 1)), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLS;
        float cellH = getHeight() / (float) (ROWS + 1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float shift = -(fm.ascent + fm.descent) / 2f;
        paint.setColor(Color.GRAY);
        for (int col = 0; col < COLS; col++) {
            canvas.drawText(weekNames[col], cellW * col + cellW / 2, cellH / 2 + shift, paint);
        }
        String today = DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getCurrentMonthDay();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                Calendar c = cellDate(row, col);
                String key = format(c);
                float left = cellW * col;
                float top = cellH * (row + 1);
                Integer bg = dayBgColorMap.get(key);
                if (bg != null) {
                    Drawable d = drawableCache.get(bg);
                    if (d == null) {
                        d = getContext().getDrawable(bg);
                        drawableCache.put(bg, d);
                    }
                    float size = Math.min(cellW, cellH) * 0.9f;
                    int l = (int) (left + (cellW - size) / 2);
                    int t = (int) (top + (cellH - size) / 2);
                    d.setBounds(l, t, l + (int) size, t + (int) size);
                    d.draw(canvas);
                }
                boolean inMonth = c.get(Calendar.MONTH) + 1 == calendarMonth;
                if (bg != null) {
                    paint.setColor(Color.WHITE);
                } else if (!inMonth || afterMaxDay(c)) {
                    paint.setColor(Color.LTGRAY);
                } else if (key.equals(today)) {
                    paint.setColor(Color.parseColor("#2C9AF5"));
                } else {
                    paint.setColor(Color.DKGRAY);
                }
                canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + cellW / 2, top + cellH / 2 + shift, paint);
            }
        }
    }
}
