/*
 * Shows a table fetched from the card module's service URL. onCreate takes the module back from
 * the fragment arguments when the system rebuilt the fragment, and onCreateView starts the POST
 * request. On success the response's "columns" and "rows" arrays are parsed, and initData turns
 * them into string rows, with a header row first. It then sizes the panel layout to the row count
 * and hands the lists to a panel-list adapter. initData uses pl_root and lv_content, which
 * onCreateView looks up right after starting the request.
 */
package com.brivetia.terminal20170418.component.main.main.fragment.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.beans.TableBean;
import com.brivetia.terminal20170418.beans.TableColumns;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sysu.zyb.panellistlibrary.AbstractPanelListAdapter;
import sysu.zyb.panellistlibrary.PanelListLayout;

/**
 * 表格
 */

public class TableFragment extends BaseFragment {

    /**
     * Panel container; initData sets its height from the number of rows.
     */
    private PanelListLayout pl_root;
    private ListView lv_content;
    private AbstractPanelListAdapter adapter;
    //内容
    private List<List<String>> contentList=new ArrayList<>();
    /**
     * One width per column, always 83, given to the adapter in column order.
     */
    private List<Integer> itemWidthList=new ArrayList<>();
    /**
     * Parsed from "columns"; each entry gives a header text and the key under which rows hold that
     * column's value.
     */
    private ArrayList<TableColumns> columnsList;
    /**
     * Raw row list; initData parses each element's toString() as a JSON object.
     */
    private List rowsList;
    /**
     * Header row: an empty first cell, then each later column's text. The same list object is also
     * contentList's first entry.
     */
    private List<String> rowDataList=new ArrayList<>();
    /**
     * Column names in column order, used as the keys that pull each row's cells.
     */
    private List<String> rowTextList=new ArrayList<>();
    private String url;
    private THpCardModule tHpCardModule;

    private List<TableBean> list;

    public TableFragment() {
    }

    /**
     * Also stores the module in the arguments, so onCreate can restore it and the URL if the
     * system recreates the fragment through the empty constructor.
     */
    public TableFragment(THpCardModule tHpCardModule) {
        this.tHpCardModule=tHpCardModule;
        url=tHpCardModule.getServiceUrl();
        Bundle args = new Bundle();
        args.putSerializable("tHpCardModule", tHpCardModule);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tHpCardModule == null) { // recreated by the system
            tHpCardModule = (THpCardModule) getArguments().getSerializable("tHpCardModule");
            url = tHpCardModule.getServiceUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.table_fragment, null);
        list = new ArrayList<>();
        loadDataFromNet();
        pl_root = (PanelListLayout)view.findViewById(R.id.id_pl_root);
        lv_content = (ListView)view.findViewById(R.id.id_lv_content);
        return view;
    }


    /**
     * Example: columns [{text:"Name",name:"n"},{text:"Qty",name:"q"}] and rows [{"n":"A","q":3}].
     * This gives rowDataList ["","Qty"] and contentList [["","Qty"],["A","3"]], and the panel is 2
     * × 50dp high.
     */
    private void initData(){
        contentList.clear(); // a second load (the view made again) starts over
        itemWidthList.clear();
        rowDataList.clear();
        rowTextList.clear();
        for(int i=0;i<columnsList.size();i++){
            String titleText=columnsList.get(i).getText();
            String titleName=columnsList.get(i).getName();
            if(i==0){
                rowDataList.add("");
            }else{
                rowDataList.add(titleText);
            }
            rowTextList.add(titleName);
            itemWidthList.add(83);
        }
        contentList.add(rowDataList);
        for(int j=0;j<rowsList.size();j++){
                try {
                // JSONObject.get throws when a row lacks a column's key, so such a row, or one
                // that fails to parse, is logged and skipped while the others stay.
                JSONObject jobj=new JSONObject(rowsList.get(j).toString());
                List<String> data=new ArrayList<>();
                for(int i=0;i<rowTextList.size();i++){
                    data.add(jobj.get(rowTextList.get(i)).toString());
                }
                contentList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //PanelList 高度
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)  pl_root.getLayoutParams(); //取控件pl_root当前的布局参数

        // contentList includes the header row, and 50dp matches the adapter's item height set
        // later.
        linearParams.height = contentList.size() * dp2px(50);// 每行高度50dp

        pl_root.setLayoutParams(linearParams); //使设置好的布局参数应用到控件pl_root中
        initAdapter();
    }

    /**
     * Scales by screen density and rounds to nearest. At density 1.5, 50dp gives 75 + 0.5 = 75.5,
     * truncated to 75; at 2.75 it gives 137.5 + 0.5 = 138.
     */
    private int dp2px(int dp){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Posts an empty parameter map; only the success path builds the table, and onFailed does
     * nothing.
     */
    private void loadDataFromNet(){
        Map<String,String> map=new HashMap<>();
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, map, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Expects {"data":{"columns":[...],"rows":[...]}}. A missing key throws
                    // JSONException, which is caught here, and the table is not built.
                    JSONObject jArray = object.getJSONObject("data");
                    JSONArray  arr=jArray.getJSONArray("columns");
                    JSONArray  roo=jArray.getJSONArray("rows");
                    String colum=arr.toString();
                    String row=roo.toString();

                    Gson gson=new Gson();
                    columnsList= gson.fromJson(colum,new TypeToken<List<TableColumns>>(){}.getType());
                    // Rows stay JSON objects here; initData reads each element again through
                    // toString() and JSONObject.
                    rowsList=gson.fromJson(row,new TypeToken<List<JsonObject>>(){}.getType());
                    initData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,false);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {

        adapter = new AbstractPanelListAdapter(context, pl_root, lv_content) {
            @Override
            protected BaseAdapter getContentAdapter() {
                return null;
            }
        };
        adapter.setSwipeRefreshEnabled(false);//禁用下拉刷新
        adapter.setRowColor("#ffffff");
        adapter.setRowDataList(rowDataList);
        adapter.setContentDataList(contentList);
        // Title width and height are zero; the header is instead the first entry of the content
        // list built in initData.
        adapter.setTitleWidth(0);
        adapter.setTitleHeight(0);
        adapter.setItemWidthList(itemWidthList);
        adapter.setItemHeight(50);
        pl_root.setAdapter(adapter);

    }
}
