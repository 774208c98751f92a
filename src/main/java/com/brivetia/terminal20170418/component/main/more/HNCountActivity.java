/*
 * Paged list screen whose content is picked by the intent extras "type" ("1" to "8") and "url".
 * The type sets the title, adds header cells for type "7", and selects which bean each response is
 * parsed into. initUserDate posts a request for 20 rows, appends the parsed rows to models,
 * creates the adapter on the first success and updates the count line. When scrolling stops on the
 * last item, the scroll listener asks for the next page or, once loadAll is set, reports that
 * everything is loaded.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.hnAcountAdapter;
import com.caldanor.zsyw.bean.CMNETBean;
import com.caldanor.zsyw.bean.OnDutyBean;
import com.caldanor.zsyw.bean.donghuanBean;
import com.caldanor.zsyw.bean.geJieBean;
import com.caldanor.zsyw.bean.hexinBean;
import com.caldanor.zsyw.bean.jiakeBean;
import com.caldanor.zsyw.bean.jikeBean;
import com.caldanor.zsyw.bean.wuxianBean;
import com.brivetia.hn_heyunwei.core.BeanParserManager;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.Const;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义河南版列表
 */

public class HNCountActivity extends BaseActivity {


    /**
     * Single list handed to the adapter once; each page is appended and nothing clears it, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<Object> models =new ArrayList<>();

    // 值班人员和班次用的数组
    private String[] zhibanList = {"值班人", "班次","值班角色", "时间段", "地市"};
    private RecyclerView zuji_recycle;
    private hnAcountAdapter newsAdapter;
    private BeanParserManager beanParserManager;
    /**
     * Position just past the last completely visible item, set in onScrolled and compared with the
     * adapter's item count to detect the end of the list.
     */
    private int lastLoadDataItemPosition;

    //割接用的数组
    private String[] gejieList={"割接类型","割接标题","联系人","地市"};
    //无线用的数组
    private String[] wuxianList={"开始时间","结束时间","主题","预约人","地市"};
    //动环用的数组
    private String[] donghuanList={"开始时间","结束时间","主题","预约人"};
    //cmnet用的数组
    private String[] CMNETList={"开始时间","结束时间","主题","预约人","地市"};
    //家客用的数组
    private String[] jiakeList={"开始时间","结束时间","主题","预约人","地市"};
    //核心网用的
    private String[] hexinwangList={"网元","预约人","地市"};
    private LinearLayout hncount_title;

    private TextView count_num;

    private TextView title;
    private String type;
    /**
     * Page to request next; initUserDate sends it and then advances it, and onFailed steps it
     * back.
     */
    private int pageIndex=1;
    /**
     * Set once a page returns fewer than 20 rows and never reset.
     */
    private boolean loadAll=false;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist_hn);
        userToolBar(true);
        beanParserManager = new BeanParserManager();
        initUI();
        if (getIntent()!=null){
            type= getIntent().getStringExtra("type");
            url= getIntent().getStringExtra("url");
            if (type.equals("1")){
                setTitle("值班人员");
            }else if (type.equals("2")){
                setTitle("割接调整");
            }else if (type.equals("3")){
                setTitle("无线工程预约");
            }else if (type.equals("4")){
                setTitle("动环工程预约");
            }else if (type.equals("5")){
                setTitle("CMNET工程预约");
            }else if (type.equals("6")){
                setTitle("传输(家客)工程预约");
            }else if(type.equals("7")){
                setTitle("核心网工程预约");
                // For type "7" the first header cell gets weight 2 and the other two weight 1, so
                // when hncount_title lays them out horizontally they share its width 2:1:1.
                for (int i=0;i<hexinwangList.length;i++){
                    if (i==0){
                        AddText(hexinwangList[i],2);
                    }else {
                        AddText(hexinwangList[i],1);
                    }
                }
            }else if(type.equals("8")){
                setTitle("集客任务工单");
            }
        }

        initUserDate();
    }

    //新建一个TextView
    private void AddText(String text,float weightSum){
        // weightSum is used as this cell's layout weight; with width 0 the cell's share of the
        // header comes only from that weight. Margins are raw pixels, while the height is
        // converted from 35 dp.
        LinearLayout itemLaout =new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                dip2px(context,35), weightSum);
        layoutParams.setMargins(10, 5, 10, 5);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        itemLaout.setLayoutParams(layoutParams);

        TextView mTextView =new TextView(this);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(this,35)));
        mTextView.setText(text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        mTextView.setTextColor(Color.parseColor("#1185F1"));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0,0,0,0);
        itemLaout.addView(mTextView);
        hncount_title.addView(itemLaout);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 35 dp at density 2.0 gives 70.5, truncated to
        // 70; at density 1.5 it gives 53.0, i.e. 53.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initUI() {
        count_num = (TextView) findViewById(R.id.count_num);


        hncount_title = (LinearLayout) findViewById(R.id.hncount_title);
        hncount_title.setVisibility(View.VISIBLE);
        zuji_recycle = (RecyclerView) findViewById(R.id.zuji_recycle);
        zuji_recycle.setHasFixedSize(true);
        zuji_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        zuji_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置滑动监听
        zuji_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only when scrolling has stopped, an adapter exists and the last item is
                // completely visible; otherwise idle scrolls do nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newsAdapter != null && lastLoadDataItemPosition==newsAdapter.getItemCount()) {
                    if (loadAll){
                        newsAdapter.setFlag(false);
                        newsAdapter.notifyDataSetChanged();
                        Toast.makeText(HNCountActivity.this,"数据已全部加载",Toast.LENGTH_SHORT).show();
                    }else {
                        initUserDate();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager linearManager=(LinearLayoutManager)layoutManager;
                    int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearManager.findLastCompletelyVisibleItemPosition();
                    // The sum reduces to lastVisibleItem + 1, e.g. items 3 to 12 visible gives 13,
                    // which matches an adapter of 13 items. If no item is fully visible the
                    // position is -1 and the value becomes 0.
                    lastLoadDataItemPosition=firstVisibleItem + (lastVisibleItem-firstVisibleItem )+1;
                }
            }
        });


    }

    //发起网络请求
    private void initUserDate() {

        Map<String, String> map = new HashMap<>();
        // Post-increment sends the current page and advances it, so the first call asks for page 1
        // and the next for page 2.
        map.put("pageIndex",String.valueOf(pageIndex++));
        map.put("pageSize","20");
        Map<String,String> map1=new HashMap<>();
        map1.put("companyid", Const.companyid);
        // The filter is sent as a JSON string inside one form field, shaped like
        // {"companyid":"..."}.
        map.put("param",JSON.toJSONString(map1));


        NoHttpCallBack.getInstance().requestStringPost(this,0,null,map,url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d("获取信息",response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The raw list is read only to count this page's rows against the page size; a
                    // missing data object throws here and the catch below skips the page.
                    JSONArray arrjson = json.optJSONObject("data").optJSONArray("list");
                    ArrayList<Object> obj=new ArrayList<>();
                    // An unmatched type leaves obj empty, so nothing is appended.
                    if (type.equals("1")){
                        obj=beanParserManager.parseBean(json,new OnDutyBean());
                    }else if (type.equals("2")){
                        obj=beanParserManager.parseBean(json,new geJieBean());
                    }else if (type.equals("3")){
                        obj=beanParserManager.parseBean(json,new wuxianBean());
                    }else if (type.equals("4")){
                        obj=beanParserManager.parseBean(json,new donghuanBean());
                    }else if (type.equals("5")){
                        obj=beanParserManager.parseBean(json,new CMNETBean());
                    }else if (type.equals("6")){
                        obj=beanParserManager.parseBean(json,new jiakeBean());
                    }else if (type.equals("7")){
                        obj=beanParserManager.parseBean(json,new hexinBean());
                    }else if (type.equals("8")){
                        obj=beanParserManager.parseBean(json,new jikeBean());
                    }

                    models.addAll(obj);
                    // The adapter is created once, on the first successful page, and keeps the
                    // same models list afterwards.
                    if (newsAdapter == null) {
                        newsAdapter = new hnAcountAdapter(models, HNCountActivity.this,true);
                        zuji_recycle.setAdapter(newsAdapter);
                    }
                    // A short page means the end; when the total is an exact multiple of 20, one
                    // more request returns 0 rows and sets the flag.
                    if (arrjson.length()<20){
                        loadAll=true;
                        newsAdapter.setFlag(false);
                    }
                    newsAdapter.notifyDataSetChanged();
                    // Example: totalCount 45 with an item count of 41 shows 共45条数据,已加载40条, the
                    // loaded number in red via Html.fromHtml.
                    String t ="共"+json.optJSONObject("data").optString("totalCount")+"条数据,已加载<font color='red'>"+(newsAdapter.getItemCount()-1)+"</font>条";
                    count_num.setText( Html.fromHtml(t));
                }catch (Exception e){
                    Log.d("获取信息",e.getMessage());
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Undo the increment made when the request was sent, so the next scroll to the end
                // asks for the same page again.
                pageIndex--;
                Log.d("获取信息",response.get());
            }
        },false,true);
    }




}
