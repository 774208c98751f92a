/*
 * Shows a paged news list fetched from the URL in the Intent's "url" extra. initUI sets up the
 * RecyclerView, requests the first page through initUserDate, then installs a scroll listener.
 * onScrolled records one past the last fully visible position. When scrolling stops and that value
 * equals the adapter's item count, the listener either requests the next page or, once a short
 * page has arrived, shows that everything is loaded. Each successful response appends its items to
 * models, which the single adapter instance reads, and refreshes the "total versus loaded" text.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.hnNewsAdapter;
import com.caldanor.zsyw.bean.HN_newsbean;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.component.guangmingtong.download.MyTools;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HNNewsActivity extends BaseActivity {//网络资讯
    /**
     * Request endpoint taken from the Intent. It stays null when there is no "url" extra.
     */
    private String url;
    /**
     * The one list handed to the adapter. Later pages are appended to this same list, so
     * notifyDataSetChanged is enough to show them.
     */
    private ArrayList<Object> models = new ArrayList<>();
    /**
     * This holds the next page to request. It starts at 1, is advanced on every request and is
     * stepped back when a request fails.
     */
    private int pageIndex = 1;
    private RecyclerView zuji_recycle;
    private TextView title,count_num;
    private hnNewsAdapter newsAdapter;
    /**
     * One past the last completely visible position, refreshed on every scroll event and compared
     * with the adapter's item count once scrolling stops.
     */
    private int lastLoadDataItemPosition;
    /**
     * Becomes true once a page returns fewer than 10 items. After that, reaching the bottom shows
     * a toast instead of sending another request.
     */
    private boolean loadAll = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(true);
        setTitle("网络资讯");
        setContentView(R.layout.activity_newslist_hn);
        if(getIntent() != null){
            url = getIntent().getStringExtra("url");
        }
        initUI();
    }

    private void initUI() {
        count_num = (TextView)findViewById(R.id.count_num);
        zuji_recycle = (RecyclerView)findViewById(R.id.zuji_recycle);
        zuji_recycle.setHasFixedSize(true);
        zuji_recycle.addItemDecoration(new DividerItemDecoration(HNNewsActivity.this, DividerItemDecoration.VERTICAL));
        zuji_recycle.setLayoutManager(new LinearLayoutManager(HNNewsActivity.this,LinearLayoutManager.VERTICAL,false));

        // The first page is requested before the scroll listener exists. Every later page is
        // requested only from that listener.
        initUserDate();

        zuji_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newsAdapter != null) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = lastLoadDataItemPosition;
                    // newsAdapter is null until the first response succeeds, so the check above
                    // skips this until that response has arrived.
                    int totalItemCount = newsAdapter.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount )) {

                        if (loadAll){
                            newsAdapter.setFlag(false);
                            newsAdapter.notifyDataSetChanged();
                            Toast.makeText(HNNewsActivity.this,"数据已全部加载",Toast.LENGTH_SHORT).show();

                        }else {
                            initUserDate();
                        }

                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // 判断是当前layoutManager是否为LinearLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // 获取第一个可见view的位置
                    int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                    // 获取最后一个完全可见view的位置
                    int lastVisibleItem = linearManager.findLastCompletelyVisibleItemPosition();
                    // firstVisibleItem cancels out, so this equals lastVisibleItem + 1. For
                    // example, first 3 and last 10 give 10 - 3 + 3 + 1 = 11. When no item is
                    // completely visible, the manager returns RecyclerView.NO_POSITION (-1),
                    // giving 0.
                    lastLoadDataItemPosition = lastVisibleItem - firstVisibleItem + firstVisibleItem +1;
                }
            }
        });

    }

    private void initUserDate() {
        Map<String, String> resParam = new HashMap<String, String>();

        // Post-increment sends the current page, then advances. The first call sends "1" and
        // leaves pageIndex at 2.
        resParam.put("pageIndex", String.valueOf(pageIndex++));
        // The page size of 10 must match the "< 10" end-of-data test in onSucceed; changing one
        // without the other breaks end detection.
        resParam.put("pageSize","10");
        Map<String,String> param = new HashMap<>();
        param.put("companyid",Const.companyid);
        // The server receives companyid inside a nested JSON string under "param", not as a
        // top-level field.
        resParam.put("param", JSON.toJSONString(param));
        NoHttpCallBack.getInstance().requestStringPost(this, 0,null,resParam, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d("获取资讯信息",response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optJSONObject returns null when "data" is absent, and the chained call then
                    // throws. The catch block below logs that exception.
                    JSONArray arrjson = json.optJSONObject("data").optJSONArray("list");
                    for (int i = 0;i<arrjson.length();i++){
                        HN_newsbean  newsbean = MyTools.getGson().fromJson(arrjson.optJSONObject(i).toString(),HN_newsbean.class);
                        models.add(newsbean);
                    }
                    // The adapter is created only on the first successful response. Later
                    // responses reuse it, together with the shared models list.
                    if (newsAdapter == null){
                        newsAdapter = new hnNewsAdapter(models, HNNewsActivity.this, true);
                        zuji_recycle.setAdapter(newsAdapter);
                    }
                    // A short page marks the end, and an empty page counts too, because 0 < 10. If
                    // the last page holds exactly 10 items, loadAll stays false. The next bottom
                    // reach then fetches an empty page, and that page sets the flag.
                    if (arrjson.length()<10){
                        loadAll = true;
                        newsAdapter.setFlag(false);
                    }
                    newsAdapter.notifyDataSetChanged();
                    // Produces "共N条数据,已加载M条", with M shown in red through Html.fromHtml. N is the
                    // server's totalCount, and M is the adapter's item count minus one.
                    String count = "共"+json.optJSONObject("data").optString("totalCount")+"条数据,"+"已加载"+"<font color='red'>"+(newsAdapter.getItemCount()-1)+"</font>"+"条";
                    count_num.setText(Html.fromHtml(count));
                }catch (Exception e){
                    // A parse exception is only logged, and pageIndex keeps its advanced value,
                    // unlike in onFailed.
                    Log.d("获取资讯信息",e.getMessage());
                }

            }


            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure pageIndex is stepped back, so the next attempt asks for the same page
                // again.
                pageIndex--;
                Log.d("获取资讯信息","失败");

            }
        },false, true);

    }

}
