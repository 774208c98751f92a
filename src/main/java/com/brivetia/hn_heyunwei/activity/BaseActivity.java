package com.brivetia.hn_heyunwei.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetia.hn_heyunwei.util.StatusBarUtils;

import droid.app.hp.work.R;

import java.lang.reflect.Field;

import butterknife.BindView;

/**
 * 页面基类：顶部通用标题栏（返回、标题，默认隐藏）+ 内容区；
 * setContentView 的布局放入内容区，随后按 @BindView 注解用反射绑定控件字段。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Refers to this activity, so subclasses can use it wherever a Context is needed.
     */
    protected Context context = this;
    private View titleBar;
    private TextView titleText;
    private FrameLayout contentLayout;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root to get layout params but not attached; it is added explicitly
        // below.
        titleBar = LayoutInflater.from(this).inflate(R.layout.common_title, root, false);
        // Stays hidden until setTitleBarVisible(true) is called.
        titleBar.setVisibility(View.GONE);
        titleText = (TextView) titleBar.findViewById(R.id.title_content_text);
        // Starts with the activity label; onTitleChanged keeps it up to date afterwards.
        titleText.setText(getTitle());
        titleBar.findViewById(R.id.title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleBar);
        contentLayout = new FrameLayout(this);
        // Height 0 with weight 1 makes the content area fill all the space below the title bar.
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Calls super's version, because the overrides below put views into contentLayout, which
        // only exists after this point.
        super.setContentView(root);
        if (translucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Padding keeps the title bar out from under the translucent status bar.
            StatusBarUtils.setStatusBarPadding(titleBar);
        }
    }

    /**
     * 是否使用沉浸式状态栏，子类按需返回true
     */
    public boolean translucentStatusBar() {
        return false;
    }

    /**
     * 显示或隐藏通用标题栏
     */
    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏右侧文字（页面布局中的 title_right_text）
     */
    public void setRightText(String text) {
        // Searches the whole window. Nothing happens if no view has this id.
        TextView right = (TextView) findViewById(R.id.title_right_text);
        if (right != null) {
            right.setText(text);
            right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null check, since the title can change before onCreate has built the bar.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears earlier content, so repeated calls replace the views instead of stacking them.
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        // Binding must come after inflation, because it looks the views up by id.
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        bindViews();
    }

    /**
     * 给本类及父类中带 @BindView 的字段赋上对应id的控件
     */
    private void bindViews() {
        // Walks from the concrete class up to, but not including, BaseActivity, so only subclass
        // fields are bound. A missing view throws at once.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = findViewById(bind.value());
                if (view == null) {
                    throw new IllegalStateException("Required view with ID " + bind.value() + " for field '"
                            + field.getName() + "' was not found.");
                }
                try {
                    // Makes private fields writable.
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void showLoading() {
        // Created once and then reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        // Not shown while the activity is finishing, because a dialog on a finishing activity has
        // no window to attach to.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
