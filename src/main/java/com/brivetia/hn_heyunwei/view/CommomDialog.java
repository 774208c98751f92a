package com.brivetia.hn_heyunwei.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivetia.hn_heyunwei.util.ApplyForPermission;
import com.caldanor.zsyw.bean.SpinnerData;

import java.util.List;

/**
 * 应用权限提示框：
 * 一种显示提示文字（确定/取消回调 OnCloseListener）；
 * 一种列出审核人供选择，确定后按所选审核人提交权限申请。
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    private OnCloseListener listener;
    /**
     * Non-null selects approver mode. The title, the body and what confirm does all depend on
     * this.
     */
    private List<SpinnerData> approvers;
    private String positiveName = "确定";
    private boolean negativeVisible = true;
    private Spinner spinner;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Approver mode has no OnCloseListener. Confirm submits the chosen approver.
     */
    public CommomDialog(Context context, int themeResId, List<SpinnerData> approvers) {
        super(context, themeResId);
        this.approvers = approvers;
    }

    /**
     * Must be called before show, because show builds the view from these fields.
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    /**
     * When hidden, the confirm button is the only child with weight 1, so it takes the full width.
     */
    public CommomDialog setNegativeButtonVisible(boolean visible) {
        this.negativeVisible = visible;
        return this;
    }

    @Override
    public void show() {
        // The view is rebuilt on every show, so setter changes made between shows take effect.
        setContentView(buildView());
        // Touching outside does not close the dialog. Only the buttons or the back key do.
        setCanceledOnTouchOutside(false);
        super.show();
    }

    private View buildView() {
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(dp(280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText(approvers == null ? "提示" : "请选择审核人");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        if (approvers == null) {
            TextView text = new TextView(context);
            text.setText(content);
            text.setTextColor(Color.parseColor("#666666"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad, 0, pad);
            root.addView(text);
        } else {
            spinner = new Spinner(context);
            // ArrayAdapter shows each SpinnerData through its toString.
            ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(context,
                    android.R.layout.simple_spinner_item, approvers);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setPadding(0, pad, 0, pad);
            root.addView(spinner);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (negativeVisible) {
            Button cancel = new Button(context);
            cancel.setText("取消");
            // onClick reads this Boolean tag to tell cancel from confirm. Any view routed to
            // onClick needs one.
            cancel.setTag(Boolean.FALSE);
            cancel.setOnClickListener(this);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button ok = new Button(context);
        ok.setText(positiveName);
        ok.setTextColor(Color.parseColor("#1296db"));
        ok.setTag(Boolean.TRUE);
        ok.setOnClickListener(this);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /**
     * Converts dp to px with the screen density, e.g. dp(16) is 32 px at density 2.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        boolean confirm = (Boolean) v.getTag();
        if (approvers != null) {
            // Dismisses before applying, so the dialog is closed even when nothing is selected.
            dismiss();
            // With an empty approver list nothing is selected, so no request is sent.
            if (confirm && spinner.getSelectedItem() != null) {
                ApplyForPermission.applyForPermission(((SpinnerData) spinner.getSelectedItem()).getValue());
            }
        } else if (listener != null) {
            // The dialog stays open here. The listener is responsible for dismissing it.
            listener.onClick(this, confirm);
        } else {
            // Without a listener, either button just closes the dialog.
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
