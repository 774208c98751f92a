package com.brivetia.hn_heyunwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Stage.idle;
import static start.Stage.started;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.activity.NoticeDetailActivity;
import com.brivetia.hn_heyunwei.activity.NoticeListActivity;
import com.brivetia.hn_heyunwei.fragment.NewDoubleGridFragment;
import com.brivetia.hn_heyunwei.fragment.NewNoticeFragment;
import com.brivetia.hn_heyunwei.fragment.NewTabFragment;
import com.brivetia.hn_heyunwei.newAppStore.CategoryBean;
import com.brivetia.hn_heyunwei.newAppStore.NewAppDetailActivity;
import com.brivetia.hn_heyunwei.newAppStore.NewAppStoreFragment;
import com.brivetia.hn_heyunwei.newAppStore.ReplyDetailActivity;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.receiver.ApkReceiver;
import com.brivetia.terminal20170418.component.main.home.myapp.MyAppScreenFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.CardFragment;
import com.brivetia.terminal20170418.component.main.main.fragment.HNCountFragment;
import com.brivetia.terminal20170418.component.main.more.HNCountActivity;
import com.brivetia.terminal20170418.component.main.more.HNCountDetailActivity;
import com.brivetia.terminal20170418.component.main.more.HNNewsActivity;
import com.brivetia.terminal20170418.component.main.more.HNNewsDetailActivity;
import com.brivetia.terminal20170418.component.main.msg.MsgActivity;
import com.brivetia.terminal20170418.component.main.msg.MsgFragment;
import com.caldanor.zsyw.apps.WebActivity;
import com.caldanor.zsyw.common.Constant;

import droid.app.hp.api.share.IShareCallbackWithAction;
import droid.app.hp.api.share.IShareService;
import droid.app.hp.api.share.ShareService;
import droid.app.hp.work.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.trinea.android.common.util.PreferencesUtils;
import start.Stage;

/** Home cards, my apps, the store, notices, self-update, statistics and the package receiver, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // the app's folders (Constant) and the FileProvider's roots are read once per process: one sd card for all tests
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.SDCARD_PATH).toPath());
        if (new File(Constant.APP_SDCARD_DIR).exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(new File(Constant.APP_SDCARD_DIR).toPath())) {
                all.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Stage.start();
        shadowOf(Stage.app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Stage.app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    /** logged in from the launcher; the home tab with all its cards */
    private static NewTabFragment home(String account, String password) {
        Stage.launch();
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        Stage.logIn(account, password);
        assertTrue(Stage.until(() -> Stage.top instanceof HNMainActivity && frag(NewTabFragment.class) != null
                && frag(NewTabFragment.class).getChildFragmentManager().getFragments().size() == 14));
        return frag(NewTabFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T frag(Class<T> c) {
        for (Fragment f : ((FragmentActivity) Stage.top).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment p, Class<T> c) {
        T last = null;
        for (Fragment f : p.getChildFragmentManager().getFragments()) {
            if (c == f.getClass()) last = (T) f;
        }
        return last;
    }

    /** a finger drags the pull-to-refresh view by dy (down: refresh, up: more) */
    private static void pull(View srf, int dy) {
        int y = dy > 0 ? 50 : srf.getHeight() - 50;
        long t = android.os.SystemClock.uptimeMillis();
        int[][] moves = {{android.view.MotionEvent.ACTION_DOWN, y}, {android.view.MotionEvent.ACTION_MOVE, y + dy / 2},
                {android.view.MotionEvent.ACTION_MOVE, y + dy}, {android.view.MotionEvent.ACTION_UP, y + dy}};
        for (int[] m : moves) {
            srf.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the "my apps" grid of the card, once drawn */
    private static AdapterView<?> grid(NewDoubleGridFragment cell) {
        Stage.settle(300);
        idle(() -> child(cell, MyAppScreenFragment.class) != null && child(cell, MyAppScreenFragment.class).getView() != null);
        return child(cell, MyAppScreenFragment.class).getView().findViewById(R.id.zslGrid);
    }

    private static void tapItem(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int find(AdapterView<?> list, String name) {
        int i = names(list).indexOf(name);
        if (i < 0) throw new AssertionError(name);
        return i;
    }

    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((AppBean) list.getAdapter().getItem(i)).NAME);
        return names;
    }

    /** the stand-in's answer to a request with the session's token */
    private static String ask(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.portal.baseUrl() + "/mp6" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&token=" + PreferencesUtils.getString(Stage.app, "tokenCacheKey"))
                .getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** waits until the stand-in's answer holds (or no longer holds) the text */
    private static void untilServer(String path, String form, String text, boolean present) {
        idle(() -> {
            try {
                return ask(path, form).contains(text) == present;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void homeDrawsTheServersCardsSearchesAppsAndCountsNewNotices() {
        NewTabFragment home = home("zhangsan", "Zs123456");
        List<String> cards = new ArrayList<>();
        for (Fragment f : home.getChildFragmentManager().getFragments()) cards.add(f.getClass().getSimpleName());
        assertEquals(List.of("NewScrollFragment", "NewNoticeFragment", "ScreenAppGridFragment", "NewDoubleGridFragment",
                "FocusCardFragment", "CardFragment", "ProbabilityCardFragment", "GeneralListFragment", "WebCardFragment",
                "WorkorderHandleFragment", "toDoListFragment", "HNNewsFragment", "HNCountFragment", "jiaKeDaiBanFragment"),
                cards);
        View badge = home.getView().findViewById(R.id.news_num);
        idle(() -> badge.getVisibility() == View.VISIBLE);

        EditText search = home.getView().findViewById(R.id.search_edit);
        search.setText("工");
        search.append("单"); // typed before the answer for 工 came
        ListView result = home.getView().findViewById(R.id.search_result);
        idle(() -> result.getAdapter() != null && result.getAdapter().getCount() == 2);
        Stage.settle(1000); // both answers in
        assertEquals(List.of("故障工单", "投诉工单"), names(result));

        home.getView().findViewById(R.id.home_msg).performClick();
        assertEquals(MsgActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());

        FragmentActivity turned = (FragmentActivity) Stage.screen.recreate().get(); // the phone turned: the cards come back
        idle(() -> turned.getSupportFragmentManager().getFragments().stream().anyMatch(t -> {
            CardFragment card = t instanceof NewTabFragment ? child(t, CardFragment.class) : null;
            return card != null && card.getView() != null
                    && Stage.texts(card.getView()).equals(List.of("家客装维", "网络资讯", "实时告警"));
        }));
    }

    @Test
    public void myAppsDownloadAndOpenALightAppReportUseAndRemoveItAndAWebOne() throws Exception {
        NewTabFragment home = home("zhangsan", "Zs123456");
        AdapterView<?> grid = grid(child(home, NewDoubleGridFragment.class));

        tapItem(grid, find(grid, "故障工单"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 继续下载（非 Wi-Fi）
        Intent open = started();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("gzgdApp/index.html", open.getStringExtra("name2"));
        assertTrue(open.getStringExtra("name1"), open.getStringExtra("name1").contains("张三"));
        assertTrue(new File(Constant.LIGHT_UNPACK_PATH + "gzgdApp/index.html").exists());
        grid = grid(child(home, NewDoubleGridFragment.class)); // the cards anew: the app was added to my apps
        tapItem(grid, find(grid, "故障工单"));
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());

        untilServer("/rest/client/app/info2", "appID=4001013", "\"USECOUNT\":\"0\"", false); // the use was reported

        for (String name : List.of("网络资讯", "故障工单")) { // a web app, then the downloaded light app
            AdapterView<?> shown = grid(child(home, NewDoubleGridFragment.class));
            shown.getOnItemLongClickListener().onItemLongClick(shown, null, find(shown, name), 0);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 移除
            idle(() -> ("\"" + name + "\"移除成功").equals(Stage.toast()));
            idle(() -> {
                List<String> left = names(grid(child(home, NewDoubleGridFragment.class)));
                return left.size() > 0 && !left.contains(name);
            });
        }
        assertFalse(new File(Constant.LIGHT_UNPACK_PATH + "gzgdApp").exists());
    }

    @Test
    public void myAppsInstallANativeAppAndOnceInstalledStartIt() {
        NewDoubleGridFragment cell = child(home("zhangsan", "Zs123456"), NewDoubleGridFragment.class);
        AdapterView<?> grid = grid(cell);
        tapItem(grid, find(grid, "家客装维"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 继续下载（非 Wi-Fi）
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(Constant.APK_PATH, "家客装维_21.apk").length() > 0);

        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.caldanor.guesthouse";
        installed.versionCode = 21;
        shadowOf(Stage.app.getPackageManager()).installPackage(installed);
        tapItem(grid, find(grid, "家客装维"));
        Intent start = started();
        assertEquals("com.caldanor.guesthouse.SplashActivity", start.getComponent().getClassName());
        assertEquals("zhangsan", start.getStringExtra("account"));
    }

    @Test
    public void pullingTheHomeDownReloadsItsCardsFromTheServer() throws Exception {
        NewTabFragment home = home("zhangsan", "Zs123456");
        AdapterView<?> grid = grid(child(home, NewDoubleGridFragment.class));
        find(grid, "网络资讯");
        ask("/rest/client/userApp/remove2", "app=4002001&type=WEB"); // removed elsewhere (another phone)
        pull(home.getView().findViewById(R.id.srf_message), 400);
        AdapterView<?> again = grid(child(home, NewDoubleGridFragment.class));
        assertTrue(again != grid);
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            assertFalse("网络资讯".equals(((AppBean) again.getAdapter().getItem(i)).NAME));
        }
        assertEquals(14, home.getChildFragmentManager().getFragments().size()); // the new cards in place of the old
    }

    @Test
    public void aPageThatChangedTheServicesRefreshesTheHomeOnReturn() throws Exception {
        NewTabFragment home = home("zhangsan", "Zs123456");
        AdapterView<?> grid = grid(child(home, NewDoubleGridFragment.class));
        ask("/rest/client/userApp/remove2", "app=4002001&type=WEB"); // the page removed 网络资讯
        com.brivetia.terminal20170418.component.main.main.WebActivity page = Robolectric.buildActivity(
                com.brivetia.terminal20170418.component.main.main.WebActivity.class,
                new Intent().putExtra("url", Stage.portal.baseUrl() + "/files/web/apps.html")).setup().get();
        ((com.brivetia.terminal20170418.component.main.main.WebActivity.AndroidInteractiveJs) shadowOf(
                (android.webkit.WebView) page.findViewById(R.id.tutorialView)).getJavascriptInterface("getAndroidInfo")).sendInfo();
        Stage.screen.pause().stop().restart().start().resume(); // the page closes: back home
        AdapterView<?> again = grid(child(home, NewDoubleGridFragment.class));
        assertTrue(again != grid);
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            assertFalse("网络资讯".equals(((AppBean) again.getAdapter().getItem(i)).NAME));
        }
    }

    @Test
    public void editingMyAppsListsEveryAppByCategoryAndTogglesItsSubscription() {
        AdapterView<?> grid = grid(child(home("zhangsan", "Zs123456"), NewDoubleGridFragment.class));
        tapItem(grid, grid.getAdapter().getCount() - 1); // the "more" tile
        Intent open = started();
        assertEquals(ModifyMyAppActivity.class.getName(), open.getComponent().getClassName());
        ModifyMyAppActivity m = Robolectric.buildActivity(ModifyMyAppActivity.class, open).setup().get();
        ListView categories = m.findViewById(R.id.linear_all);
        idle(() -> categories.getAdapter().getCount() == 4);
        View workorders = categories.getAdapter().getView(0, null, categories);
        assertEquals("工单", ((TextView) workorders.findViewById(R.id.blank)).getText().toString());
        android.widget.GridView apps = workorders.findViewById(R.id.gridView);
        View tsgd = apps.getAdapter().getView(1, null, apps); // 投诉工单: not in my apps, shown faint
        assertEquals(0.4f, tsgd.getAlpha(), 0.01f);
        tsgd.performClick();
        assertEquals(1f, apps.getAdapter().getView(1, null, apps).getAlpha(), 0.01f);
        assertEquals(View.GONE, m.findViewById(R.id.title_right_text).getVisibility()); // 完成 is hidden in the code
    }

    @Test
    public void thePackageReceiverKeepsMyAppsInStep() throws Exception {
        home("13800000002", "Ls123456"); // 家客装维 is not among this user's apps
        View row = storeRow(2, 0); // 维护: 家客装维
        assertTrue(Stage.texts(row).contains("家客装维"));
        row.findViewById(R.id.item_home_action).performClick(); // 安装
        idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "继续下载".equals(ShadowAlertDialog.getLatestAlertDialog()
                .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())); // not on Wi-Fi
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("application/vnd.android.package-archive", started().getType());
        Stage.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.caldanor.guesthouse")));
        untilServer("/rest/client/userApp/list2", "area=湖南", "家客装维", true);
        AppBean app = com.brivetia.terminal20170418.common.utils.MyTools.getGson().fromJson(
                new org.json.JSONObject(ask("/rest/client/app/info2", "appID=4001023")).toString(), AppBean.class);
        String record = com.brivetia.terminal20170418.common.utils.MyTools.getGson().toJson(java.util.Map.of(app.STARTINFO, app));
        PreferencesUtils.putString(Stage.app, "apkDeleteCacheKey", record); // as the detail page's uninstall records it
        Stage.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.caldanor.guesthouse")));
        untilServer("/rest/client/userApp/list2", "area=湖南", "家客装维", false);
    }

    @Test
    public void theStoreShowsCategoriesWithTheirButtonsAndTheDetailTakesAComment() throws Exception {
        home("zhangsan", "Zs123456");
        NewAppStoreFragment store = frag(NewAppStoreFragment.class);
        ListView menu = store.getView().findViewById(R.id.lv_menu);
        ListView sections = store.getView().findViewById(R.id.lv_home);
        idle(() -> sections.getAdapter().getCount() == 4);
        assertEquals(5, menu.getAdapter().getCount());
        View row = sections.getAdapter().getView(0, null, sections);
        assertEquals("工单", ((TextView) row.findViewById(R.id.blank)).getText().toString());
        ListView apps = row.findViewById(R.id.item_listView);
        assertEquals("下载", ((TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.item_home_action)).getText().toString());

        apps.getAdapter().getView(1, null, apps).findViewById(R.id.item_home_item_text_container).performClick();
        Intent open = started();
        AppBean tsgd = (AppBean) open.getSerializableExtra("AppBean");
        assertEquals("投诉工单", tsgd.NAME);
        NewAppDetailActivity d = Robolectric.buildActivity(NewAppDetailActivity.class, open).setup().get();
        TextView button = d.findViewById(R.id.tvDownload);
        assertEquals("加载应用", button.getText().toString());
        ((ViewPager) d.findViewById(R.id.vp)).setCurrentItem(1);
        assertEquals("评论", button.getText().toString());
        button.performClick();
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        ((RatingBar) dlg.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) dlg.findViewById(R.id.comment)).setText("好用");
        dlg.findViewById(R.id.submit).performClick();
        untilServer("/rest/client/evaluation/list", "appid=" + tsgd.APP_ID + "&index=1&pageSize=20", "好用", true);
    }

    @Test
    public void theTickerOpensTheNoticesWhoseListLoadsMoreWhenPulledUp() {
        for (int i = 1; i <= 20; i++) Stage.portal.publish("值班通知" + i, "<p>请按时到岗</p>");
        View card = child(home("zhangsan", "Zs123456"), NewNoticeFragment.class).getView().findViewById(R.id.notice_bg);
        idle(() -> Stage.texts(card).stream().anyMatch(t -> t.startsWith("值班通知")) && card.getHeight() > 0); // a card to tap
        card.performClick();
        Intent open = started();
        assertEquals(NoticeListActivity.class.getName(), open.getComponent().getClassName());
        NoticeListActivity n = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        ListView lv = n.findViewById(R.id.lv);
        idle(() -> lv.getAdapter().getCount() == 20); // the first page
        lv.setSelection(19); // scrolled to its end
        shadowOf(Looper.getMainLooper()).idle();
        pull(n.findViewById(R.id.srf), -400);
        idle(() -> lv.getAdapter().getCount() == 23);
        assertEquals("机房巡检规范更新", ((TextView) lv.getAdapter().getView(22, null, lv).findViewById(R.id.tvTitle)).getText().toString());
    }

    /** the store's row of the section (工单, 告警, 维护, 资讯) */
    private static View storeRow(int section, int row) {
        ListView sections = frag(NewAppStoreFragment.class).getView().findViewById(R.id.lv_home);
        idle(() -> sections.getAdapter().getCount() == 4);
        ListView apps = sections.getAdapter().getView(section, null, sections).findViewById(R.id.item_listView);
        return apps.getAdapter().getView(row, null, apps);
    }

    private static ActivityController<NewAppDetailActivity> detail(int section, int row) {
        storeRow(section, row).findViewById(R.id.item_home_item_text_container).performClick();
        return Robolectric.buildActivity(NewAppDetailActivity.class, started()).setup();
    }

    @Test
    public void theDetailShowsRepliesTakesAReplyAndAnAdvice() throws Exception {
        home("zhangsan", "Zs123456");
        NewAppDetailActivity d = detail(0, 0).recreate().get(); // 故障工单; the phone turned: its pages come back from the saved state
        RecyclerView rows = comments(d);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reply_text).performClick(); // 派单很及时: 查看回复
        ReplyDetailActivity replies = Robolectric.buildActivity(ReplyDetailActivity.class, started()).setup().get();
        ListView lv = replies.findViewById(R.id.listView);
        assertTrue(Stage.texts(lv.getAdapter().getView(0, null, lv)).contains("同感"));

        reply(rows, "已优化");
        untilServer("/rest/client/evaluation/list", "appid=4001013&index=1&pageSize=20", "已优化", true);

        d.findViewById(R.id.iv_fankuijianyi).performClick(); // 反馈建议
        androidx.appcompat.app.AlertDialog advice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) advice.findViewById(R.id.radio2)).setChecked(true);
        ((EditText) advice.findViewById(R.id.et_jianyi)).setText("希望支持离线");
        advice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(() -> "提交成功".equals(Stage.toast()));
    }

    /** the detail's comment page, laid out */
    private static RecyclerView comments(NewAppDetailActivity d) {
        ((ViewPager) d.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView rows = d.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.brivetia.hn_heyunwei.newAppStore.CommentFragment).findFirst().get().getView().findViewById(R.id.recyclerview);
        idle(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** 回复 on the first comment (偶尔加载慢) */
    private static void reply(RecyclerView rows, String text) {
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply_btn).performClick();
        androidx.appcompat.app.AlertDialog reply = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_jianyi)).setText(text);
        reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aReplyThatTheServerRefusesIsNotShownAsSent() throws Exception {
        home("zhangsan", "Zs123456");
        RecyclerView rows = comments(detail(0, 0).get());
        loggedInElsewhere();
        reply(rows, "已优化");
        idle(() -> "此用户已从其他设备登录，如需继续使用，请重新登录".equals(Stage.toast()));
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("提交回复成功"));
    }

    @Test
    public void theDetailUninstallsALightApp() throws Exception {
        home("zhangsan", "Zs123456");
        NewAppDetailActivity d = detail(0, 1).get(); // 投诉工单
        d.findViewById(R.id.tvDownload).performClick(); // 加载应用
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 继续下载
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        untilServer("/rest/client/userApp/list2", "area=湖南", "投诉工单", true);
        assertEquals("打开应用", ((TextView) d.findViewById(R.id.tvDownload)).getText().toString());

        d.findViewById(R.id.ivShare).performClick(); // 卸载
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilServer("/rest/client/userApp/list2", "area=湖南", "投诉工单", false);
        assertFalse(new File(Constant.LIGHT_UNPACK_PATH + "tsgdApp").exists());
        idle(() -> "加载应用".equals(((TextView) d.findViewById(R.id.tvDownload)).getText().toString()));
    }

    @Test
    public void theDetailHandsAnInstalledNativeAppToTheUninstaller() {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.caldanor.guesthouse";
        installed.versionCode = 21;
        shadowOf(Stage.app.getPackageManager()).installPackage(installed);
        home("zhangsan", "Zs123456");
        NewAppDetailActivity d = detail(2, 0).get(); // 家客装维
        assertEquals("打开应用", ((TextView) d.findViewById(R.id.tvDownload)).getText().toString());
        d.findViewById(R.id.ivShare).performClick();
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.caldanor.guesthouse", uninstall.getDataString());
        assertTrue(PreferencesUtils.getString(Stage.app, "apkDeleteCacheKey").contains("com.caldanor.guesthouse"));
    }

    @Test
    public void aRestrictedAppAsksForAccessThroughAnApprover() throws Exception {
        home("zhangsan", "Zs123456");
        View row = storeRow(1, 0); // 实时告警
        assertEquals("待授权", ((TextView) row.findViewById(R.id.imgPublic)).getText().toString());
        row.findViewById(R.id.item_home_action).performClick(); // 下载
        idle(() -> Stage.dialog() instanceof com.brivetia.hn_heyunwei.view.CommomDialog);
        View approvers = Stage.dialog().getWindow().getDecorView();
        assertTrue(Stage.texts(approvers).toString(), Stage.texts(approvers).containsAll(List.of("请选择审核人", "张三")));
        button(approvers, "确定").performClick();
        untilServer("/rest/client/app/info2", "appID=59106", "AUDITING", true);
    }

    private static View button(View v, String text) {
        if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View b = button(((android.view.ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void noticesOpenTheirDetailAndTheMessageCentreHasATabPerType() {
        home("zhangsan", "Zs123456");
        NoticeListActivity n = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView lv = n.findViewById(R.id.lv);
        idle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        tapItem(lv, 0);
        Intent detail = started();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup();

        ActivityController<MsgActivity> m = Robolectric.buildActivity(MsgActivity.class).setup();
        java.util.function.BooleanSupplier threeTabs = () -> {
            for (Fragment f : m.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof MsgFragment && f.getView() != null) {
                    return ((ViewPager) f.getView().findViewById(R.id.vp_message)).getAdapter().getCount() == 3;
                }
            }
            return false;
        };
        idle(threeTabs);
        m.recreate(); // the phone turned: the tabs come back from the saved state
        idle(threeTabs);
    }

    @Test
    public void anAppMessageOpensItsAppsDetail() {
        home("zhangsan", "Zs123456").getView().findViewById(R.id.home_msg).performClick();
        MsgActivity m = Robolectric.buildActivity(MsgActivity.class, started()).setup().get();
        idle(() -> m.findViewById(R.id.lv_message) != null
                && ((ListView) m.findViewById(R.id.lv_message)).getAdapter().getCount() == 2); // 应用消息
        tapItem(m.findViewById(R.id.lv_message), 0); // 您有2条新故障工单
        Intent open = started();
        assertEquals(NewAppDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("故障工单", ((AppBean) open.getSerializableExtra("AppBean")).NAME);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        home("13800000002", "Ls123456"); // 株洲: the grey release matches
        idle(() -> updateOffer() != null);
        AlertDialog offer = updateOffer();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theGreyReleaseIsNotOfferedOutsideItsCity() {
        home("zhangsan", "Zs123456"); // 长沙
        Stage.settle(1000);
        assertNull(updateOffer());
    }

    /** the shown 发现新版本 dialog: a page that an earlier test opened can still put up Cordova's load-error dialog */
    private static AlertDialog updateOffer() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void aStatisticsCardOpensItsListAndARowItsDetail() {
        HNCountFragment card = child(home("zhangsan", "Zs123456"), HNCountFragment.class);
        card.getView().performClick();
        Intent list = started();
        assertEquals(HNCountActivity.class.getName(), list.getComponent().getClassName());
        HNCountActivity a = Robolectric.buildActivity(HNCountActivity.class, list).setup().get();
        RecyclerView rows = a.findViewById(R.id.zuji_recycle);
        idle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acount_layout_all).performClick();
        Intent detail = started();
        assertEquals(HNCountDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(HNCountDetailActivity.class, detail).setup();
    }

    @Test
    public void theNewsCardOpensItsListAndARowItsDetail() {
        child(home("zhangsan", "Zs123456"), com.brivetia.terminal20170418.component.main.main.fragment.HNNewsFragment.class)
                .getView().performClick();
        HNNewsActivity a = Robolectric.buildActivity(HNNewsActivity.class, started()).setup().get();
        RecyclerView rows = a.findViewById(R.id.zuji_recycle);
        idle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_normal_list).performClick();
        HNNewsDetailActivity d = Robolectric.buildActivity(HNNewsDetailActivity.class, started()).setup().get();
        assertEquals("岳麓区4G扩容完成", ((TextView) d.findViewById(R.id.news_title)).getText().toString());
        assertEquals("新增站点12个", ((TextView) d.findViewById(R.id.news_content)).getText().toString());
    }

    @Test
    public void theAlarmAndWorkOrderCardsReadTheirEncryptedReplies() {
        NewTabFragment home = home("zhangsan", "Zs123456");
        AdapterView<?> focus = child(home, com.brivetia.terminal20170418.component.main.main.fragment.FocusCardFragment.class)
                .getView().findViewById(R.id.focous_recyclerview);
        idle(() -> focus.getAdapter().getCount() == 2); // 长沙 (731): 2G and 4G stations out of service
        ViewPager systems = child(home, com.caldanor.zsyw.apps.WorkorderHandleFragment.class).getView().findViewById(R.id.vp_workorder);
        idle(() -> systems.getAdapter().getCount() == 2); // one tab per system: 故障工单, 投诉工单
    }

    /** the same account logs in on another phone: this session's token ends */
    private static void loggedInElsewhere() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.portal.baseUrl() + "/mp6/rest/client/loginwithencrypt").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(standin.portal.PortalServer.encrypt(standin.portal.PortalServer.LOGIN_KEY,
                "{\"loginType\":3,\"account\":\"zhangsan\",\"pwd\":\"Zs123456\",\"deviceid\":\"other-phone\",\"area\":\"湖南\"}")
                .getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }

    @Test
    public void myAppsTellTheUserWhenTheAccountLoggedInElsewhere() throws Exception {
        NewDoubleGridFragment cell = child(home("zhangsan", "Zs123456"), NewDoubleGridFragment.class);
        grid(cell);
        loggedInElsewhere();
        org.greenrobot.eventbus.EventBus.getDefault().post("event_tag_on_myapp_added");
        idle(() -> "此用户已从其他设备登录，如需继续使用，请重新登录".equals(Stage.toast()));
    }

    /** another app on the phone binds the portal's ShareService: its calls reach the server of the settings */
    @Test
    public void anotherAppCallsThePortalThroughTheShareService() throws Exception {
        IShareService share = IShareService.Stub.asInterface(Robolectric.setupService(ShareService.class).onBind(new Intent()));
        List<String> replies = new CopyOnWriteArrayList<>();
        share.registerWithActionCallback(new IShareCallbackWithAction.Stub() {
            @Override
            public void onSuccess(String action, String data) {
                replies.add(data);
            }

            @Override
            public void onFailure(String action, String msg) {
                replies.add("failed: " + msg);
            }
        });
        share.callService("searchToDoTaskList", "{}"); // nobody has logged in yet, so no area is known
        idle(() -> replies.size() == 1);
        assertTrue(replies.get(0), replies.get(0).startsWith("failed"));

        home("zhangsan", "Zs123456");
        share.callService("searchToDoTaskList", new JSONObject().put("userAccount", "zhangsan")
                .put("token", share.getToken(Stage.app.getPackageName())).toString());
        idle(() -> replies.size() == 2);
        assertTrue(replies.get(1), replies.get(1).contains("\"totalSize\":\"2\""));
        share.request(new JSONObject().put("action", "getCompany").put("packageName", "com.other.app").toString());
        assertEquals("长沙分公司", replies.get(2));

        share.recordAppUse("4002001", "WEB", "网络资讯", "1");
        untilServer("/rest/client/app/info2", "appID=4002001", "\"USECOUNT\":\"1\"", true);
    }
}
