package com.caldanor.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Stage.idle;
import static start.Stage.started;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.newAppStore.NewAppStoreFragment;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.search.NewUniSearchActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.brivetia.terminal20170418.component.search.UniSearchFragment;
import com.google.gson.reflect.TypeToken;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.trinea.android.common.util.PreferencesUtils;
import start.Stage;

/** The search over the server's sources, and a scanned code shown against the server's scan rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchAndScanTest {

    @Before
    public void setUp() throws Exception {
        Stage.start();
        shadowOf(Stage.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Stage.launch();
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        Stage.logIn("zhangsan", "Zs123456");
        assertTrue(Stage.until(HNMainActivity.class));
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    /** the store's search box */
    private static ActivityController<SearchActivity> search() {
        idle(() -> {
            for (Fragment f : ((HNMainActivity) Stage.top).getSupportFragmentManager().getFragments()) {
                if (f instanceof NewAppStoreFragment && f.getView() != null) {
                    f.getView().findViewById(R.id.title_right_edit).performClick();
                    return true;
                }
            }
            return false;
        });
        Intent open = started();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, open).setup();
    }

    @Test
    public void theStoresSearchAsksEachSourceOfTheArea() {
        ActivityController<SearchActivity> c = search();
        SearchActivity s = c.get();
        List<UniSearchFragment> sources = new ArrayList<>();
        idle(() -> {
            sources.clear();
            for (Fragment f : s.getSupportFragmentManager().getFragments()) {
                if (f instanceof UniSearchFragment) sources.add((UniSearchFragment) f);
            }
            return sources.size() == 1; // 工单: the one source of 湖南
        });
        ((EditText) s.findViewById(R.id.searchkey)).setText("岳麓");
        ListView rows = sources.get(0).getView().findViewById(R.id.lv);
        idle(() -> rows.getAdapter().getCount() == 1);
        // a turn: the system brings the source back with its name
        SearchActivity turned = c.recreate().get();
        idle(() -> {
            for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
                if (f instanceof UniSearchFragment && f.getView() != null) {
                    return "工单".equals(((TextView) f.getView().findViewById(butterknife.R.id.title)).getText().toString());
                }
            }
            return false;
        });
    }

    @Test
    public void aSearchShowsTheAppsTabAndATabPerSourceWithItsMatches() {
        EditText key = search().get().findViewById(R.id.searchkey);
        key.setText("岳麓");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NewUniSearchActivity n = Robolectric.buildActivity(NewUniSearchActivity.class, started()).setup().get();
        ViewPager tabs = n.findViewById(R.id.vp_content);
        idle(() -> tabs.getAdapter() != null);
        assertEquals(List.of("应用", "工单"), List.of(tabs.getAdapter().getPageTitle(0), tabs.getAdapter().getPageTitle(1)));
        tabs.setCurrentItem(1);
        idle(() -> {
            for (Fragment f : n.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabListFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view_test_rv);
                    return list.getAdapter().getItemCount() == 1; // the order of 岳麓 only
                }
            }
            return false;
        });
    }

    @Test
    public void aScannedCodeIsLookedUpInEachScanRule() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.portal.baseUrl() + "/mp6/rest/client/Scan/query").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("area=湖南&token=" + PreferencesUtils.getString(Stage.app, "tokenCacheKey")).getBytes(StandardCharsets.UTF_8));
        List<UniSearchConfigBean> rules = MyTools.getGson().fromJson(new JSONObject(new String(c.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("list").toString(), new TypeToken<List<UniSearchConfigBean>>() {
        }.getType());
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, new Intent(Stage.app, CaptureActivity.class)
                .putExtra("mUniSearchConfigBeanList", (Serializable) rules)).setup().get();
        scan.onDecoded("YL-001");
        assertEquals("YL-001", shadowOf(scan).getResultIntent().getStringExtra("qrcode"));
        QrcodeResuleTabActivity tabs = Robolectric.buildActivity(QrcodeResuleTabActivity.class, started()).setup().get();
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.vp_content)).getAdapter().getCount());
        idle(() -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabListFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view_test_rv);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
                }
            }
            return false;
        });
    }
}
