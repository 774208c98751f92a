package com.brivetia.terminal20170418;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brivetia.terminal20170418.permiso.PermissionUtil;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.selsatec.android.AppManager;

import droid.app.hp.work.R;

/**
 * 平台页面的基类：标题栏（Toolbar）、加载框、换肤属性和 NoHttp 请求队列
 */
public class BaseActivity extends AppCompatActivity {

    /** 当前（最近创建或回到前台的）页面 */
    public static Context context;

    protected LayoutInflater inflater;

    /** 页面顶部的标题栏，userToolBar(false) 时隐藏 */
    protected Toolbar toolbar;

    private boolean useToolBar = true;

    private ProgressDialog loadingDialog;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set in onResume, so this tracks the page most recently created or resumed.
        context = this;
        inflater = LayoutInflater.from(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout's root layout_ attributes.
        // setContentView(View) supplies new ones.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        TypedValue tv = new TypedValue();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Falls back to wrap_content when the theme has no actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.platformColorPrimary));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Height 0 with weight 1 makes the page fill everything below the toolbar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // AppCompat throws here if the theme already provides a window action bar, so themes must
        // have none.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Applies a userToolBar call made before setContentView.
        toolbar.setVisibility(useToolBar ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示标题栏（带返回键，标题由 setTitle 设置）；可在 setContentView 前后调用
     */
    public void userToolBar(boolean use) {
        useToolBar = use;
        // Before setContentView there is no toolbar yet. The stored flag is applied later.
        if (toolbar != null) {
            toolbar.setVisibility(use ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setContentView closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 换肤：把属性 attrName（background 或 src）设为资源 resId
     */
    public void dynamicAddView(View view, String attrName, int resId) {
        applySkinAttr(view, attrName, resId);
    }

    static void applySkinAttr(View view, String attrName, int resId) {
        if (view == null) {
            return;
        }
        // Only "background" on any view and "src" on an ImageView are applied. Other names are
        // ignored.
        if ("background".equals(attrName)) {
            view.setBackgroundResource(resId);
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * 显示加载框
     *
     * @param type 0 为可按返回键取消，其它值不可取消
     * @param msg  提示文字
     */
    public void showLoading(int type, String msg) {
        // No dialog is shown on a page that is finishing, which avoids a leaked window.
        if (isFinishing()) {
            return;
        }
        // One dialog per page is reused. Later calls only update the message and cancelability.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(type == 0);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 发起请求，页面销毁时未完成的请求被取消
     */
    public void request(int what, Request<String> request, OnResponseListener<String> listener) {
        if (requestQueue == null) {
            // Created on first use and stopped in onDestroy.
            requestQueue = NoHttp.newRequestQueue();
        }
        requestQueue.add(what, request, listener);
    }

    /**
     * 权限申请结果交给 PermissionUtil（本页面经 PermissionUtil 发起的申请）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not leaked.
        dismissLoading();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
