package cn.brilelix.statecouncil.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期的对话框，选好的日期（"yyyy-M-d"）写回文本框；只有日期部分，没有时间
 */
public class ViewDateTimePickDialog {

    private final Activity activity;
    private final String initDate;

    public ViewDateTimePickDialog(Activity activity, boolean hasDate, boolean hasTime, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(initDate));
        } catch (ParseException e) {
            // 初始日期不对时从今天开始
        }
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(activity)
                .setTitle(initDate)
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        inputDate.setText(sdf.format(c.getTime()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
