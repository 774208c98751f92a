package com.brivetia.terminal20170418.component.main.main.group;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.brivetia.terminal20170418.BaseFragment;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 带数据加载流程的 Fragment（主界面的消息、通讯录、群组标签），与 com.selsatec.android.DataLoadableActivity 的流程相同：
 * 视图创建后调用 {@link #initListeners()}，然后（除非 setLoadDataOnCreate(false)）调用 {@link #loadData(String...)}：
 * 后台执行 {@link #queryData(String...)}，成功后把数据交给 {@link #refreshToView(Object)}
 */
public class DataLoadableActivity extends BaseFragment {

    private boolean loadDataOnCreate = true;
    private ProgressDialog loadingDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        if (loadDataOnCreate) {
            loadData();
        }
    }

    /** 设置界面组件的事件监听 */
    protected void initListeners() {
    }

    /**
     * 取界面数据（在后台线程执行）
     *
     * @return 服务端数据，成功时其 returnValue 交给 refreshToView；为 null 时不刷新界面
     */
    protected DataFromServer queryData(String... params) {
        return null;
    }

    /** 把取得的数据显示到界面上（在界面线程执行） */
    protected void refreshToView(Object dataToView) {
    }

    /** 是否在视图创建后自动加载数据，须在 onCreateView 或之前设置 */
    public void setLoadDataOnCreate(boolean loadDataOnCreate) {
        this.loadDataOnCreate = loadDataOnCreate;
    }

    /** 异步加载数据 */
    public void loadData(final String... params) {
        new DataLoadingAsyncTask<Object, Integer, DataFromServer>(getActivity(), "加载中，请稍候...") {
            private boolean nothing = false;

            @Override
            protected DataFromServer doInBackground(Object... p) {
                DataFromServer dfs = queryData(params);
                nothing = dfs == null;
                return dfs;
            }

            @Override
            protected void onPostExecuteImpl(Object result) {
                if (!nothing && isAdded()) {
                    refreshToView(result);
                }
            }
        }.execute();
    }

    /**
     * 显示加载框
     *
     * @param type 0 为可按返回键取消，其它值不可取消
     */
    public void showLoading(int type, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
        }
        loadingDialog.setCancelable(type == 0);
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

    @Override
    public void onDestroyView() {
        dismissLoading();
        loadingDialog = null;
        super.onDestroyView();
    }
}
