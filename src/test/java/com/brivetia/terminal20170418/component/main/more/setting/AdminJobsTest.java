package com.brivetia.terminal20170418.component.main.more.setting;

import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.hub;
import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.main.chat.OrgUserInfoActivity;
import com.brivetia.terminal20170418.component.main.main.chat.OrganizationalActivity;
import com.brivetia.terminal20170418.component.main.more.AccountSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.trinea.android.common.util.PreferencesUtils;
import droid.app.hp.work.R;
import start.Stage;

/** 账号管理与审核（"我的"页签 → 账户设置），组织机构查询 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdminJobsTest {

    @Before
    public void setUp() throws Exception {
        Stage.start();
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    public static AccountSettingActivity accountSettings() {
        hub();
        return open(R.id.more_setting_myacct, AccountSettingActivity.class);
    }

    /** 等列表有第 row 行后点其中的 id 控件 */
    public static void clickRow(int list, int row, int id) {
        RecyclerView rv = Stage.view(list);
        assertTrue(Stage.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row));
        layout(rv);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(rv);
    }

    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    static String rowText(int list, int row, int id) {
        RecyclerView rv = Stage.view(list);
        assertTrue(Stage.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row));
        layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void addAccountWithApproverAndRoleThenHistory() {
        accountSettings();
        open(R.id.add_Account, HNOrganizationalActivity.class);
        clickRow(R.id.zuji_recycle, 1, R.id.list_select_layout);
        assertTrue(Stage.until(AddAccountActivity.class));
        Spinner role = Stage.view(R.id.spinner_role);
        Spinner approver = Stage.view(R.id.spinner_user);
        assertTrue(Stage.until(() -> role.getAdapter() != null && approver.getAdapter() != null));
        Stage.type(R.id.acc_username, "周八");
        Stage.type(R.id.acc_accname, "zhouba");
        Stage.type(R.id.acc_pwd, "Zb@12345");
        Stage.type(R.id.acc_phone, "12345678901");
        Stage.tap(R.id.add_Account_btn);
        assertEquals("手机号格式不符合规范", dialogMessage());
        Stage.type(R.id.acc_phone, "13900000008");
        Stage.tap(R.id.add_Account_btn);
        assertTrue(Stage.until(() -> "提交成功".equals(Stage.toast())));

        open(R.id.history, AddAccountHistoryActivity.class);
        clickRow(R.id.add_accout_recycle, 0, R.id.vrify_layout);
        Intent detail = shadowOf(Stage.app).getNextStartedActivity();
        assertEquals(AddAccountHisDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("zhouba", detail.getStringExtra("username"));
    }

    @Test
    public void serverAddressAndSwitchUser() {
        AccountSettingActivity s = accountSettings();
        PreferencesUtils.putString(s, "ip", "192.0.2.1");
        UrlConfig2017.ip = "192.0.2.1";
        Stage.tap(R.id.more_editservise_host);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) Stage.dialog();
        Stage.type(R.id.editport, "" + Stage.portal.port());
        Stage.type(R.id.eidtip, "127.0.0.1");
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", PreferencesUtils.getString(s, "ip"));
        assertEquals("127.0.0.1", UrlConfig2017.ip);

        Stage.tap(R.id.more_change_user);
        // 登录页：上次的账号不是手机号，转到账号登录并填好账号
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        assertTrue(s.isFinishing());
        assertEquals("zhangsan", ((TextView) Stage.view(R.id.login_acount)).getText().toString());
    }

    @Test
    public void approveAccountThenListRefreshes() {
        accountSettings();
        accountVerifyActivity list = open(R.id.user_check, accountVerifyActivity.class);
        clickRow(R.id.user_change_recycle, 0, R.id.vrify_layout);
        accountVerifyDetailActivity detail = (accountVerifyDetailActivity) (Stage.until(accountVerifyDetailActivity.class) ? Stage.top : null);
        assertEquals("钱九", ((TextView) Stage.view(R.id.acc_username)).getText().toString());
        Stage.tap(R.id.verify_Account_ok);
        assertTrue(Stage.until(detail::isFinishing));
        // 详情页关闭，列表回到前台
        Stage.top = list;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertTrue(Stage.until(() -> list.findViewById(R.id.wushuju_title).getVisibility() == View.VISIBLE));
    }

    @Test
    public void toDoCardOpensTheAppRequestsToApprove() {
        hub();
        ((ViewGroup) Stage.view(R.id.tl_main_tab)).getChildAt(0).performClick();
        RecyclerView card = Stage.view(R.id.dolist_recycle);
        assertTrue(Stage.until(() -> card.getAdapter() != null && card.getAdapter().getItemCount() == 3));
        layout(card);
        for (int i = 0; i < 3; i++) {
            View row = card.findViewHolderForAdapterPosition(i).itemView;
            if (")的应用(".equals(((TextView) row.findViewById(R.id.type_name)).getText().toString())) {
                assertEquals("实时告警", ((TextView) row.findViewById(R.id.user_acc)).getText().toString());
                row.findViewById(R.id.list_select_layout).performClick();
            }
        }
        assertTrue(Stage.until(accountVerifyActivity.class));
        accountVerifyActivity list = (accountVerifyActivity) Stage.top;
        assertEquals("实时告警", rowText(R.id.user_change_recycle, 0, R.id.apk_name));
        clickRow(R.id.user_change_recycle, 0, R.id.permisson_agree);
        assertTrue(Stage.until(() -> "提交成功".equals(Stage.toast())));
        // 再打开待审批的应用：已无记录
        Stage.launch(list.getIntent());
        assertTrue(Stage.until(() -> Stage.view(R.id.wushuju_title).getVisibility() == View.VISIBLE));
    }

    @Test
    public void rejectRoleChange() {
        accountSettings();
        open(R.id.userrole_check, accountVerifyActivity.class);
        clickRow(R.id.user_change_recycle, 0, R.id.vrify_layout);
        assertTrue(Stage.until(userroleVerifyDetailActivity.class));
        userroleVerifyDetailActivity detail = (userroleVerifyDetailActivity) Stage.top;
        Stage.tap(R.id.verify_Account_cancle);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Stage.until(detail::isFinishing));
    }

    @Test
    public void changeRoleWithApproverAndListLoginDevices() {
        shadowOf(Stage.app.getSystemService(TelephonyManager.class)).setDeviceId("a1b2c3d4e5f60718");
        AccountSettingActivity settings = accountSettings();
        open(R.id.user_change, UserChangeActivity.class);
        Stage.tap(R.id.user_change_next);
        assertEquals("请选择角色", Stage.toast());
        clickRow(R.id.user_change_recycle, 0, R.id.list_select);
        Stage.tap(R.id.user_change_next);
        assertEquals("请选择审批人", ((TextView) Stage.view(R.id.recycle_title)).getText().toString());
        Stage.tap(R.id.user_change_btn);
        assertEquals("请选择审批人", Stage.toast());
        clickRow(R.id.user_change_recycle, 0, R.id.list_select);
        Stage.tap(R.id.user_change_btn);
        assertTrue(Stage.until(() -> "提交成功".equals(Stage.toast())));
        assertTrue(Stage.top.isFinishing());

        Stage.top = settings;
        open(R.id.equipmentmanger, EquipMentManagerActivity.class);
        assertEquals("a1b2c3d4e5f60718", rowText(R.id.user_change_recycle, 0, R.id.equip_code));
    }

    @Test
    public void directoryByCityDepartmentAndPhone() {
        Stage.launch(new Intent(Stage.app, HNIMOrgActivity.class));
        Spinner dept = Stage.view(R.id.im_spinner_bumen);
        assertTrue(Stage.until(() -> dept.getAdapter() != null && dept.getAdapter().getCount() > 0));
        Stage.type(R.id.acc_phone_Im, "1380000");
        Stage.tap(R.id.search_org_im);
        assertEquals("手机号格式不符合规范", dialogMessage());
        Stage.type(R.id.acc_phone_Im, "");
        open(R.id.search_org_im, HNIMOrgResultActivity.class);
        clickRow(R.id.zuji_recycle, 0, R.id.list_select_layout);
        assertTrue(Stage.until(IMUserDetailActivity.class));
        assertEquals("张三", ((TextView) Stage.view(R.id.acc_username)).getText().toString());
    }

    @Test
    public void departmentTreeOpensAPersonsCard() {
        hub();
        Stage.launch(new Intent(Stage.app, OrganizationalActivity.class));
        ListView tree = Stage.view(R.id.demoTreeView);
        assertTrue(Stage.until(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0));
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        View row = tree.getAdapter().getView(2, null, tree);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        row.findViewById(R.id.img).performClick();
        assertTrue(Stage.until(OrgUserInfoActivity.class));
        assertTrue(Stage.until(() -> "张三".equals(((TextView) Stage.view(R.id.sns_friend_info_form_nickNameView)).getText().toString())));
    }

    /** 授权应用：告警类里待授权的应用 → 申请 → 选审批人提交，再看是“审核中” */
    @Test
    public void applyForAnAuthorisedApp() {
        hub();
        Stage.launch(new Intent(Stage.app, AppTypesActivity.class));
        assertEquals("申请", alarmApp().getText().toString());
        alarmApp().performClick();
        assertTrue(Stage.until(appApplyDetailActivity.class));
        Spinner approver = Stage.view(R.id.spinner_user);
        assertTrue(Stage.until(() -> approver.getAdapter() != null && approver.getAdapter().getCount() > 0));
        Stage.tap(R.id.verify_Account_ok);
        assertTrue(Stage.until(() -> "提交成功".equals(Stage.toast())));
        Stage.launch(new Intent(Stage.app, AppTypesActivity.class));
        assertEquals("审核中", alarmApp().getText().toString());
        // 行上只有名称和状态；点行打开应用详情
        View row = (View) alarmApp().getParent();
        assertEquals(java.util.List.of("实时告警", "审核中"), Stage.texts(row));
        row.findViewById(R.id.linear).performClick();
        assertTrue(Stage.until(() -> Stage.top instanceof AppDetailActivity
                && Stage.texts(Stage.top.getWindow().getDecorView()).contains("实时告警")));
        android.app.Activity turned = Stage.screen.recreate().get(); // the phone turned: its pages come back from the saved state
        assertTrue(Stage.until(() -> Stage.texts(turned.getWindow().getDecorView()).contains("实时告警")));
    }

    /** 授权应用页里唯一可见的待授权应用（实时告警）的申请按钮 */
    static TextView alarmApp() {
        ViewPager vp = Stage.view(R.id.vp);
        assertTrue(Stage.until(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 1));
        vp.setCurrentItem(1);
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(Stage.until(() -> {
            for (Fragment f : ((FragmentActivity) Stage.top).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.recycler)).getAdapter().getItemCount() == 1) rv[0] = f.getView().findViewById(R.id.recycler);
            }
            return rv[0] != null;
        }));
        layout(rv[0]);
        return rv[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvOpenOrDowload);
    }
}
