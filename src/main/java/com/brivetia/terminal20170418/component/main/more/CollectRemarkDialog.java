/*
 * A dialog with one text field and a confirm button: tapping confirm hands the field's text to the
 * registered ConfirmListener and then empties the field. Custom hint and button text come either
 * from the four-argument constructor, applied in onCreate, or from the setters, which change the
 * views at once only after onCreate has found them.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import droid.app.hp.work.R;

public class CollectRemarkDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText et;
    private Button confirmBtn;
    private ConfirmListener confirmListener;
    private boolean isDefault = true;
    private String editHint;
    private String buttonStr;

    public CollectRemarkDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CollectRemarkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CollectRemarkDialog(Context context, int theme, String editHint,
            String buttonStr) {
        super(context, theme);
        this.buttonStr = buttonStr;
        this.editHint = editHint;
        isDefault = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collect_remark);
        et = (EditText) findViewById(R.id.et_collect_remark);
        confirmBtn = (Button) findViewById(R.id.btn_collect_remark_confirm);
        // isDefault is cleared only by the four-argument constructor, so only then are the stored
        // hint and button text put on the views; otherwise the layout's own text stays.
        if (!isDefault) {
            et.setHint(editHint);
            confirmBtn.setText(buttonStr);
        }
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            if (confirmListener != null) {
                confirmListener.onConfirm("" + et.getText().toString());
            }
            // The field is cleared even when no listener is set, so a reopened dialog starts
            // empty.
            et.setText("");
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
        // confirmBtn is null until onCreate runs; before that the text is only stored.
        if (confirmBtn != null) {
            confirmBtn.setText(buttonStr);
        }
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
        if (et != null) {
            et.setHint(editHint);
        }
    }

    public interface ConfirmListener {

        void onConfirm(String content);
    }
}
