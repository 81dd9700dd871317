/*
 * Stand-in for the AigeStudio DatePicker library (cn.aigestudio.datepicker), which no registry
 * serves: only the members this app calls. A month grid in the colours of the theme set through
 * DPTManager: the buttons change month and year, and in SINGLE mode a tap on a day picks it and
 * reports it as "year-month-day" (not zero-padded, e.g. "1990-5-3"). This stand-in has no
 * festival or holiday calendar: the festival, holiday and deferred switches are kept but have
 * nothing to show; with the holiday switch on, weekends are drawn in the weekend colour.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.themes.DPCNTheme;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final DPCNTheme theme;
    private final TextView titleText;
    private final TextView[] dayCells = new TextView[42];

    private int year;
    /** 1 = January. */
    private int month;
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private boolean festivalDisplay = true;
    private boolean todayDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    private DPMode mode;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        theme = DPTManager.getInstance().getTheme();
        setBackgroundColor(theme.colorBG());

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setBackgroundColor(theme.colorTitleBG());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.addView(navButton("前一年", -12), cellParams());
        titleRow.addView(navButton("上月", -1), cellParams());
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(theme.colorTitle());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleRow.addView(titleText, new LayoutParams(0, dp(40), 2f));
        titleRow.addView(navButton("下月", 1), cellParams());
        titleRow.addView(navButton("后一年", 12), cellParams());
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView week = new TextView(context);
            week.setGravity(Gravity.CENTER);
            week.setText(WEEK[i]);
            week.setTextColor(i == 0 || i == 6 ? theme.colorWeekend() : theme.colorL());
            weekRow.addView(week, cellParams());
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick((Integer) v.getTag());
                    }
                });
                dayCells[row * 7 + column] = cell;
                line.addView(cell, cellParams());
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        refresh();
    }

    /**
     * @param month 1 = January
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        refresh();
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
        refresh();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        refresh();
    }

    public void setHolidayDisplay(boolean display) {
        holidayDisplay = display;
        refresh();
    }

    public void setDeferredDisplay(boolean display) {
        deferredDisplay = display;
        refresh();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    /**
     * Taps pick a day only in SINGLE mode here; the AigeStudio library also has a MULTIPLE mode,
     * in which several days are picked and reported through a separate listener.
     */
    private void pick(int day) {
        if (mode != DPMode.SINGLE || day <= 0) {
            return;
        }
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
        refresh();
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
        }
    }

    private void moveMonths(int months) {
        int index = year * 12 + (month - 1) + months;
        year = index / 12;
        month = index % 12 + 1;
        refresh();
    }

    private void refresh() {
        titleText.setText(year + "年" + month + "月");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int day = i - firstColumn + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(0);
                cell.setClickable(false);
                cell.setBackgroundDrawable(null);
                continue;
            }
            cell.setText(String.valueOf(day));
            cell.setTag(day);
            cell.setClickable(true);
            int column = i % 7;
            boolean weekend = column == 0 || column == 6;
            cell.setTextColor(holidayDisplay && weekend ? theme.colorWeekend() : theme.colorG());
            if (pickedDay == day && pickedMonth == month && pickedYear == year) {
                cell.setBackgroundDrawable(circle(theme.colorBGCircle()));
            } else if (todayDisplay && thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
                cell.setBackgroundDrawable(circle(theme.colorToday()));
            } else {
                cell.setBackgroundDrawable(null);
            }
        }
    }

    private TextView navButton(String text, final int months) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(theme.colorTitle());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonths(months);
            }
        });
        return button;
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private LayoutParams cellParams() {
        return new LayoutParams(0, dp(34), 1f);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
