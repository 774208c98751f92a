/*
 * Settings screen for the auto-update switch, the app-message switch and the daily window in which
 * app messages are received. Initial states come from PerferenceModel: both switches default to on
 * and the window defaults to 9:00 to 17:00. Tapping a row flips its cached flag and sets the
 * matching switch. Switch changes reach onCheckedChanged, which saves them. The time dialog edits
 * the four window values and refreshes the summary text after saving.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.terminal20170418.common.utils.StringUtils;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        OnCheckedChangeListener {

    private RelativeLayout  update;
    private RelativeLayout rec_app_msg, rec_app_msg_time, conf_app_msg;
    private ToggleButton btn_auto_update;
    private ToggleButton btn_rec_app_msg;

    private TextView conf_reci_time_msg;
    /**
     * Cached switch states; loadData overwrites them before they are applied to the switches.
     */
    private boolean autoCheckUpdate = false;
    private boolean recAppMsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setTitleBarVisible(true);
        setTitle("设置");
        initUI();
    }

    @Override
    public boolean translucentStatusBar() { return true;    }

    private void initUI() {

        update = (RelativeLayout) findViewById(R.id.update);
        update.setOnClickListener(this);

        rec_app_msg = (RelativeLayout) findViewById(R.id.rec_app_msg);
        rec_app_msg.setOnClickListener(this);

        rec_app_msg_time = (RelativeLayout) findViewById(R.id.rec_app_msg_time);
        rec_app_msg_time.setOnClickListener(this);

        conf_app_msg = (RelativeLayout) findViewById(R.id.conf_app_msg);
        conf_app_msg.setOnClickListener(this);

        btn_auto_update = (ToggleButton) findViewById(R.id.btn_auto_update);
        btn_auto_update.setOnCheckedChangeListener(this);

        btn_rec_app_msg = (ToggleButton) findViewById(R.id.btn_rec_app_msg);
        btn_rec_app_msg.setOnCheckedChangeListener(this);
        conf_reci_time_msg = (TextView) findViewById(R.id.conf_reci_time_msg);

        loadData();
        // The switches are set only after loadData, so they show the stored values rather than the
        // false field defaults.
        btn_auto_update.setChecked(autoCheckUpdate);
        btn_rec_app_msg.setChecked(recAppMsg);
        // The time-window rows are enabled only when message receiving is on; no branch here
        // disables them.
        if (btn_rec_app_msg.isChecked) {
            rec_app_msg_time.setEnabled(true);
            conf_app_msg.setEnabled(true);
        }
    }

    private void loadData() {
        autoCheckUpdate = PerferenceModel.getPM(this).getValue("autoCheckUpdate", true);
        recAppMsg = PerferenceModel.getPM(this).getValue("recAppMsg", true);
        loadReciAppMsgTime();
    }

    private void loadReciAppMsgTime() {
        // The four parts are read separately with defaults 9, 0, 17 and 0, so an unset window is
        // 9:00 to 17:00.
        int obj = PerferenceModel.getPM(this).getValue("rec_time_start_hour", 9);
        int tmp1 = PerferenceModel.getPM(this).getValue("rec_time_start_min", 0);
        int obj1 = PerferenceModel.getPM(this).getValue("rec_time_end_hour", 17);
        int tmp3 = PerferenceModel.getPM(this).getValue("rec_time_end_min", 0);
        // Each number is padded to two characters with '0', and the start and end parts are joined
        // by "---".
        String ms = StringUtils.pad("" + obj, 2, '0', false) + ":"
                + StringUtils.pad("" + tmp1, 2, '0', false) + "---"
                + StringUtils.pad("" + obj1, 2, '0', false) + ":"
                + StringUtils.pad("" + tmp3, 2, '0', false);
        String ss = ms;
        conf_reci_time_msg.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // Tapping the row is the same as tapping the switch: the cached flag flips and the
                // switch is set to match it.
                autoCheckUpdate = !autoCheckUpdate;
                btn_auto_update.setChecked(autoCheckUpdate);
                break;
            case R.id.rec_app_msg:
                recAppMsg = !recAppMsg;
                btn_rec_app_msg.setChecked(recAppMsg);

                break;

            case R.id.conf_app_msg:
                // This row does nothing further after the check; it only returns early while
                // message receiving is off.
                boolean config = btn_rec_app_msg.isChecked;
                if (!config)
                    return;
                break;
            case R.id.rec_app_msg_time:
                // The time dialog opens only while message receiving is on.
                boolean ischecked = btn_rec_app_msg.isChecked;
                if (!ischecked)
                    return;
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                dialog.show();
                dialog.setContentView(R.layout.dialog_app_reci_timebucket);
                TextView title = (TextView)dialog.findViewById(R.id.title);
                title.setText("接收应用消息的时间段:");
                final TimePicker tp_start = (TimePicker)dialog.findViewById(R.id.tp_start);
                final TimePicker tp_end = (TimePicker)dialog.findViewById(R.id.tp_end);
                tp_start.setIs24HourView(Boolean.valueOf(true));
                tp_end.setIs24HourView(Boolean.valueOf(true));
                // The end picker warns when the end is at or before the start. For example, with a
                // 9:30 start, picking 9:30 or 9:15 shows the toast. The chosen value is kept; the
                // code only warns and requests focus.
                tp_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                {
                    public void onTimeChanged(TimePicker view, int hh, int min)
                    {
                        int oldHour = tp_start.getCurrentHour().intValue();
                        int oldMin = tp_start.getCurrentMinute().intValue();
                        if (((hh == oldHour) && (min <= oldMin)) || (hh < oldHour)) {
                            Util.ToastUtil.showToast(SettingActivity.this, "截止时间不能小于开始时间！");
                            tp_end.requestFocus();
                        }
                    }
                });
                // This is the mirror check for the start picker: a start at or after the end warns
                // in the same way without changing the value.
                tp_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                {
                    public void onTimeChanged(TimePicker view, int hh, int min)
                    {
                        int oldHour = tp_end.getCurrentHour().intValue();
                        int oldMin = tp_end.getCurrentMinute().intValue();
                        if (((hh == oldHour) && (min >= oldMin)) || (hh > oldHour)) {
                            Util.ToastUtil.showToast(SettingActivity.this, "开始时间不能大于截止时间！");
                            tp_start.requestFocus();
                        }
                    }
                });

                // The pickers are seeded with the same keys and defaults as loadReciAppMsgTime, so
                // the dialog opens on the window the summary shows.
                int obj = PerferenceModel.getPM(this).getValue("rec_time_start_hour", 9);
                tp_start.setCurrentHour(Integer.valueOf(obj));
                int tmp1 = PerferenceModel.getPM(this).getValue("rec_time_start_min", 0);
                tp_start.setCurrentMinute(Integer.valueOf(tmp1));
                int obj1 = PerferenceModel.getPM(this).getValue("rec_time_end_hour", 17);
                tp_end.setCurrentHour(Integer.valueOf(obj1));
                int tmp3 = PerferenceModel.getPM(this).getValue("rec_time_end_min", 0);
                tp_end.setCurrentMinute(Integer.valueOf(tmp3));
                final Button ok = (Button)dialog.findViewById(R.id.dialog_button_ok);
                ok.setText("设置");
                ok.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The picker values are saved as they stand, then loadReciAppMsgTime reads
                        // them back into the summary before the dialog closes.
                        PerferenceModel.getPM(SettingActivity.this).insertPreference("rec_time_start_hour", tp_start.getCurrentHour().intValue());
                        PerferenceModel.getPM(SettingActivity.this).insertPreference("rec_time_start_min", tp_start.getCurrentMinute().intValue());
                        PerferenceModel.getPM(SettingActivity.this).insertPreference("rec_time_end_hour", tp_end.getCurrentHour().intValue());
                        PerferenceModel.getPM(SettingActivity.this).insertPreference("rec_time_end_min", tp_end.getCurrentMinute().intValue());
                        SettingActivity.this.loadReciAppMsgTime();
                        dialog.dismiss();
                    }
                });
                final Button cancel = (Button)dialog.findViewById(R.id.dialog_button_cancel);
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
        // Each switch change is saved under its preference key. The cached flag is flipped rather
        // than copied from isChecked.
        switch (buttonView.getId()) {
            case R.id.btn_auto_update:
                PerferenceModel.getPM(this).insertPreference("autoCheckUpdate", isChecked);
                autoCheckUpdate = !autoCheckUpdate;
                break;
            case R.id.btn_rec_app_msg:
                PerferenceModel.getPM(this).insertPreference("recAppMsg", isChecked);
                recAppMsg = !recAppMsg;
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
