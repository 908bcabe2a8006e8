/*
 * Builds a dialog of three wheels for year, month and day. The constructor fixes the year range
 * and the starting date, onCreate fills the wheels, and each year or month change rebuilds the day
 * wheel for that month's length. Wheel positions are indexes: the year index plus firstYear gives
 * the year, and the month and day indexes are one less than the numbers they show. On confirm, the
 * listener from setListener receives the date and the dialog is cancelled; with no listener it
 * only closes.
 */
package cn.edu.dalviren.common.dialog;

import java.util.Calendar;
import java.util.Locale;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.wheel.OnWheelChangedListener;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.wheel.adapters.ArrayWheelAdapter;

/**
 * 年、月、日三个滚轮的日期选择框，确定后把日期以 yyyy-MM-dd（补零）交给 DateDialogListener。
 * 日的滚轮随所选年月的天数变化。
 */
public class DatePickerDialog extends Dialog {

    /** 年份滚轮在起始年之前、今年之后各多出的年数 */
    private static final int YEARS_BEFORE = 50;
    /**
     * Example: a startYear 30 years before this year gives a range from 80 years before to 10
     * years after this year, 91 entries.
     */
    private static final int YEARS_AFTER = 10;

    //UI
    private WheelView yearWheel, monthWheel, dayWheel;

    /**
     * May stay null; the confirm button then just closes the dialog.
     */
    private DateDialogListener listener = null;

    private final int firstYear;
    private final int lastYear;
    // 打开时停在的日期
    private final int startYear, startMonth, startDay;

    public interface DateDialogListener {
        void onSelect(String date);
    }

    /** 打开时停在今天 */
    public DatePickerDialog(Context context) {
        this(context, Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 打开时停在 startYear 年的今天这个月日（如出生日期从 30 年前开始选） */
    public DatePickerDialog(Context context, int startYear) {
        super(context, R.style.fzuDialogFullStyle);
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        this.startYear = startYear;
        // Calendar months are 0-based, so +1 stores the month as shown; the wheel index is later
        // set to startMonth - 1.
        startMonth = today.get(Calendar.MONTH) + 1;
        startDay = today.get(Calendar.DAY_OF_MONTH);
        // min and max keep both startYear and the current year inside the range, so the wheel can
        // open on startYear and still reach today.
        firstYear = Math.min(startYear, thisYear) - YEARS_BEFORE;
        lastYear = Math.max(startYear, thisYear) + YEARS_AFTER;
    }

    public void setListener(DateDialogListener newListener) {
        listener = newListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_datepicker);

        yearWheel = (WheelView) findViewById(R.id.fzu_dialog_datepicker_year);
        monthWheel = (WheelView) findViewById(R.id.fzu_dialog_datepicker_month);
        dayWheel = (WheelView) findViewById(R.id.fzu_dialog_datepicker_day);

        String[] years = new String[lastYear - firstYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (firstYear + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), years));
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), months));
        // Always in range, because the constructor built firstYear and lastYear around startYear.
        yearWheel.setCurrentItem(startYear - firstYear);
        monthWheel.setCurrentItem(startMonth - 1);
        // updateDays reads the year and month wheels, so it must run after they are positioned and
        // before the day index is set, or the day wheel would not yet hold that month's entries.
        updateDays();
        dayWheel.setCurrentItem(startDay - 1);

        // 年或月变了，日的滚轮换成那个月的天数
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(dateChanged);
        // Only year and month are listened to, because a day change does not alter the number of
        // days.
        monthWheel.addChangingListener(dateChanged);

        RelativeLayout bt = (RelativeLayout) findViewById(R.id.fzu_dialog_datepicker_yes);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getDate runs before cancel, so the wheels are read while the dialog is still
                    // open.
                    listener.onSelect(getDate());
                }
                cancel();
            }
        });
    }

    /** 所选年月的天数；日的下标超出时滚轮会停到最后一天 */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set below count
        // when the month length is computed.
        c.clear();
        // The month wheel index equals Calendar's 0-based month, so no offset is needed here,
        // unlike in getDate; index 1 in a leap year gives 29 days.
        c.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        String[] days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        // The adapter is replaced each time rather than updated.
        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), days));
    }

    private String getDate() {
        // Locale.US keeps the digits ASCII whatever the device locale is; month index 2 and day
        // index 4 format as -03-05.
        return String.format(Locale.US, "%04d-%02d-%02d", firstYear + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }
}
