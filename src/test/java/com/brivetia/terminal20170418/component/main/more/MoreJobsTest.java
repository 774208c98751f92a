package com.brivetia.terminal20170418.component.main.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.component.main.my.material.MaterialListActivity;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.Stage;

/** "更多"页（HNMainActivity 的 MyFragment 页签）及其设置、讨论组；首页搜到的资料库 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own Stage, started here and stopped in tearDown.
        Stage.start();
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    /** 登录后点主界面的"我的"页签（服务器给的第 5 个） */
    public static void hub() {
        main();
        myTab();
    }

    /** 主界面的"我的"页签 */
    public static void myTab() {
        ((ViewGroup) Stage.view(R.id.tl_main_tab)).getChildAt(4).performClick();
        // Idle so the tab switch is applied before the account settings entry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Stage.view(R.id.more_setting_myacct));
    }

    /** 登录，等主界面的页签 */
    public static void main() {
        Stage.launch();
        // Credentials are typed on the account login screen, so the launch must reach it first.
        Stage.until(LoginByAccountSecondActivity.class);
        Stage.logIn("zhangsan", "Zs123456");
        mainTabs();
    }

    /** 等主界面的页签 */
    public static void mainTabs() {
        boolean main = false;
        // Stops at the first success. The main screen counts only once it is on top and its tab
        // bar holds all five tabs.
        for (int i = 0; i < 3 && !main; i++) {  // the first start in a JVM is slow
            main = Stage.until(() -> Stage.top instanceof HNMainActivity
                    && ((ViewGroup) Stage.view(R.id.tl_main_tab)).getChildCount() == 5);
        }
        assertTrue(main);
    }

    /** 点一项，等它打开的页面 */
    public static <T> T open(int id, Class<T> screen) {
        Stage.tap(id);
        // asSubclass makes a class that is not an activity fail here with ClassCastException
        // instead of being waited on.
        assertTrue(screen.getName(), Stage.until(screen.asSubclass(android.app.Activity.class)));
        return screen.cast(Stage.top);
    }

    @Test
    public void hubChecksUpdateSharesLinkAndSendsFeedback() {
        hub();
        Stage.tap(R.id.more_update);
        // The update check is done once the server's answer shows as the alert's message.
        assertTrue(Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "修复已知问题".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));

        // Reset so that the next wait cannot accept the update dialog left from the step above.
        ShadowAlertDialog.reset();
        Stage.tap(R.id.more_shared);
        assertTrue(Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The share goes through a chooser, so the actual share intent is the EXTRA_INTENT inside
        // it.
        Intent share = shadowOf(Stage.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The download link is built from the server in use, so its port must follow the portal's.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址:http://127.0.0.1:" + Stage.portal.port()));

        open(R.id.more_myhuida, FeedBackActivity.class);
        Stage.tap(R.id.tijiao);
        // An empty text is refused with a toast.
        assertEquals("内容不能为空", Stage.toast());
        Stage.type(R.id.feedback_ed, "首页加载慢");
        Stage.tap(R.id.tijiao);
        assertTrue(Stage.until(() -> "提交成功".equals(Stage.toast())));
    }

    @Test
    public void settingsKeepTogglesAndTimeWindow() {
        hub();
        SettingActivity s = open(R.id.more_setting, SettingActivity.class);
        // This ToggleButton is the app's class from this package, with a public isChecked field.
        ToggleButton auto = s.findViewById(R.id.btn_auto_update);
        assertTrue(auto.isChecked);
        // Releasing at x = 0 slides the switch to its off end, and the new state is stored under
        // autoCheckUpdate.
        slide(auto, 0);
        assertFalse(PerferenceModel.getPM(s).getValue("autoCheckUpdate", true));

        Stage.tap(R.id.rec_app_msg_time);
        // Only the start hour is changed. The text joins start and end with three dashes and pads
        // the hour, so 8 gives 08:00.
        TimePicker start = ShadowDialog.getLatestDialog().findViewById(R.id.tp_start);
        start.setCurrentHour(8);
        Stage.tap(R.id.dialog_button_ok);
        assertEquals("08:00---17:00", ((TextView) s.findViewById(R.id.conf_reci_time_msg)).getText().toString());
    }

    @Test
    public void hubClearsTheCaches() throws Exception {
        hub();
        // One file in the image folder and one in the cache folder; clearing must remove both.
        File img = new File(BaseApplication.IMG_PATH, "a.png");
        File cache = new File(Stage.app.getCacheDir(), "b.tmp");
        // The folder is made first, since createNewFile throws when the parent folder is missing.
        img.getParentFile().mkdirs();
        assertTrue(img.createNewFile() && cache.createNewFile());
        Stage.tap(R.id.more_clear);
        assertTrue(Stage.until(() -> "缓存清除完毕!".equals(Stage.toast())));
        assertFalse(img.exists() || cache.exists());
    }

    /** 我的问答：未装知维时提示下载；装了则带 action=myQuestion 打开它 */
    @Test
    public void hubOpensTheQaApp() {
        hub();
        Stage.tap(R.id.more_myfaq);
        // Without the package installed, a dialog offers the download; its texts are message,
        // cancel and download, in that order.
        assertEquals(List.of("\"我的问题\"功能需要知维提供支持，是否现在下载?", "取消", "下载"), Stage.texts(Stage.dialog().getWindow().getDecorView()));
        Stage.dialog().dismiss();

        PackageInfo kqa = new PackageInfo();
        kqa.packageName = "com.caldanor.kqa";
        shadowOf(Stage.app.getPackageManager()).installPackage(kqa);
        ComponentName main = new ComponentName("com.caldanor.kqa", "com.caldanor.kqa.MainActivity");
        // The installed app gets an activity with a MAIN filter in the DEFAULT category, which the
        // second tap must resolve to.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Stage.app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(Stage.app.getPackageManager()).addIntentFilterForActivity(main, filter);
        Stage.tap(R.id.more_myfaq);
        Intent started = shadowOf(Stage.app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("myQuestion", started.getStringExtra("action"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForAnUpdate() {
        hub();
        open(R.id.more_about, AboutActivity.class);
        assertEquals("当前版本: 3.0.140", ((TextView) Stage.view(R.id.versioncode)).getText().toString());
        Stage.tap(R.id.versioncode);
        assertTrue(Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "修复已知问题".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }

    /**
     * 资料库：首页搜到的"资料库"打开知维资料列表。本版的登录都不取知维令牌（只有旧登录页对另一包名取），服务器拒绝；
     * 有了令牌（如旧登录页向知维登录后所存），下拉刷新列出资料
     */
    @Test
    public void materialsFromTheHomeSearch() throws Exception {
        // Only login is needed here, not the "my" tab.
        main();
        Stage.type(R.id.search_edit, "资料");
        ListView result = Stage.view(R.id.search_result);
        // The search for this word must give exactly one result row.
        assertTrue(Stage.until(() -> result.getAdapter() != null && result.getAdapter().getCount() == 1));
        // The row is built straight from the adapter, since the list is not laid out, and its open
        // button is clicked.
        result.getAdapter().getView(0, null, result).findViewById(R.id.tvOpenOrDowload).performClick();
        assertTrue(Stage.until(MaterialListActivity.class));
        // With no stored token the server refuses, and the list shows this toast.
        assertTrue(Stage.until(() -> "失败!token已失效，请重新登录".equals(Stage.toast())));

        // Gets a token from the portal's login endpoint and stores it under tokenWithZhiWei, as a
        // stored login would.
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.portal.baseUrl() + "/knowledge/api/v1/authenticate/loginNew").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // setDoOutput makes HttpURLConnection send this body as a POST.
        c.getOutputStream().write("{\"account\":\"zhangsan\",\"pwd\":\"Zs123456\",\"uuid\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        String token = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        PreferencesUtils.putString(Stage.app, "tokenWithZhiWei", token);
        ((MaterialListActivity) Stage.top).onRefresh();
        RecyclerView rv = Stage.view(R.id.recyclerView);
        assertTrue(Stage.until(() -> rv.getAdapter().getItemCount() >= 2));
        // The list gets no layout pass on its own, so it is measured and laid out at 1080 by 1920
        // before its first child exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The first row shows title, publisher and time, in that order.
        assertEquals(List.of("基站巡检手册", "发布人：张三", "2024-01-10 10:00:00"), Stage.texts(rv.getChildAt(0)));
    }

    /** 在开关上按下再于 x 处抬起 */
    public static void slide(View v, float x) {
        // Both events share one time: DOWN at (1, 1), UP at (x, 1).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
        // Idle so the state change and its stored value apply before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discussionGroupTopicReplyAndRecommend() {
        hub();
        open(R.id.more_taolunzu, TlGroupActivity.class);
        ListView lv = Stage.view(R.id.lv_talk_group);
        assertTrue(Stage.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        // The click passes position 0 and no row view, so the listener must not need the view.
        lv.performItemClick(null, 0, 0);
        assertTrue(Stage.until(TalkGroupTopicsAct.class));
        ListView tl = Stage.view(R.id.lv_talk_group_topics);
        assertTrue(Stage.until(() -> tl.getAdapter() != null && tl.getAdapter().getCount() > 0));
        tl.performItemClick(null, 0, 0);
        assertTrue(Stage.until(TalkGroupTopicAct.class));
        assertEquals("高铁覆盖优化", ((TextView) Stage.view(R.id.tv_topic_name)).getText().toString());
        ListView replies = Stage.view(R.id.lv);
        assertTrue(Stage.until(() -> replies.getAdapter().getCount() == 1));

        // The first tap opens the reply input and the second sends the typed text.
        Stage.tap(R.id.btn_topic_reply);
        Stage.type(R.id.et_topic_apply, "同意，先查邻区");
        Stage.tap(R.id.btn_topic_reply);
        // The reply list must grow from one row to two.
        assertTrue(Stage.until(() -> replies.getAdapter().getCount() == 2));

        Stage.tap(R.id.btn_topic_recmomend);
        assertTrue(Stage.until(() -> Stage.toast() != null && Stage.toast().contains("推荐")));
    }
}
