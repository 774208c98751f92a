/*
 * Fetches rows four at a time from the module's service URL and shows them as coloured tiles in a
 * grid, with a bar underneath that loads the next page. onResume restarts at page 1 with flag set,
 * so the next response replaces everything shown; tapping the bar clears flag, so the next
 * response is appended. Each response switches to the UI thread, turns the JSON into column
 * definitions and rows through generalPrecenter, and stores both in shared lists. The response
 * also hides or shows the bar, and then the adapter redraws straight from itemList.
 */
package com.caldanor.zsyw.newCards;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.MyGridView;
import com.caldanor.zsyw.bean.columnsBean;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.core.generalPrecenter;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.uniresult.SignMaker;
import com.renvovan.mall.Utility;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class generalFocusCardFragment extends Fragment {

    /**
     * Root of the inflated layout; it is made visible once any row exists and is never hidden
     * again here.
     */
    private View view;
    private GridViewAdapter adapter;
    ImageView img;
    TextView tv;
    private LinearLayout more;
    private MyGridView recyclerView;
    /**
     * Column definitions from the responses; cleared only when flag is true, so appended pages add
     * to it.
     */
    private List<columnsBean> list = new ArrayList<>();
    /**
     * Rows shown by GridViewAdapter, which reads this list directly; each row's first five entries
     * fill one tile.
     */
    private List<List<Object>> itemList = new ArrayList<>();
    /**
     * Page number for the next request; initdata post-increments it, so after requesting page 1 it
     * holds 2.
     */
    private int pageIndex = 1;
    /**
     * True means the next response replaces the shown rows rather than appending; set on resume
     * and after the last page.
     */
    private boolean flag = false;
    private String[] corlors = {"#fd8b45", "#fab92e", "#fe5656", "#c180f1", "#32dea7", "#23a8f7"};
    private String url;
    private THpCardModule mTHpCardModul;
    private generalPrecenter generalprecenter;


    public generalFocusCardFragment() {
        // Required empty public constructor
    }

    /**
     * The module supplies both the request URL and the tile font sizes; onCreate replaces them
     * when arguments are present.
     */
    public generalFocusCardFragment(THpCardModule module) {
        url = module.getServiceUrl();
        mTHpCardModul = module;
    }

    public void refresh(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument under "tHpCardModule" must be a THpCardModule, or the cast throws; with
            // no arguments the constructor's values stay.
            url = ((THpCardModule) getArguments().getSerializable("tHpCardModule")).getServiceUrl();
            mTHpCardModul = (THpCardModule) getArguments().getSerializable("tHpCardModule");
        }
        generalprecenter = new generalPrecenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_focuscard, container, false);
        initview();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The adapter takes mTHpCardModul here, and getView reads font sizes from it, so the module
     * must be set before the grid draws.
     */
    private void initview() {
        recyclerView = (MyGridView) view.findViewById(R.id.focous_recyclerview);
        more = (LinearLayout) view.findViewById(R.id.linear_more);
        tv = (TextView) view.findViewById(R.id.tv_show);
        img = (ImageView) view.findViewById(R.id.img_show);
        adapter = new GridViewAdapter(mTHpCardModul);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting both values before loading makes each return to the screen show page 1 alone,
        // replacing the pages loaded before.
        flag = true;
        pageIndex = 1;
        initdata();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initdata() {
        Map<String, String> resParam = new HashMap<>();
        // Sends the current page and then advances it: the first call after onResume sends "1" and
        // leaves pageIndex at 2.
        resParam.put("pageIndex", String.valueOf(pageIndex++));
        // The size check in onSucceed compares against this same 4, so both must change together.
        resParam.put("pageSize", "4");
        Map<String, String> param = new HashMap<>();
        param.put("owerId", Const.useraccount);
        resParam.put("param", JSON.toJSONString(param));
        // Signing runs after every parameter is in the map, and the signed map replaces resParam
        // before it is posted.
        resParam = SignMaker.getInstance().signParamsMap(resParam);
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, resParam, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, final String result) {
                // getActivity() is null once the fragment is detached, so a late response is
                // dropped here, outside the try block.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clearing happens before parsing, so with flag false the new page is
                            // added after the rows already shown.
                            if (flag) {
                                list.clear();
                                itemList.clear();
                            }
                            // getJSONObject throws when "data" is absent; the catch below then
                            // ends the update without notifying the adapter.
                            JSONArray array = new JSONObject(result).getJSONObject("data").optJSONArray("list");
                            list.addAll(generalprecenter.getcolumns(result));
                            List<List<Object>> sitems = generalprecenter.getItemList(list, array);
                            // A page shorter than the page size means everything has been loaded
                            if (sitems.size() < 4){
                                flag = true;
                                pageIndex = 1;
                                more.setVisibility(View.GONE);
                                AlertUtil.getInstance().showToast(getContext(), "数据已全部加载");
                            } else {
                                more.setVisibility(View.VISIBLE);
                                tv.setText("加载更多");
                            }
                            // Rows are kept only when column definitions exist; otherwise the page
                            // is dropped even though the bar was updated.
                            if (list != null && list.size() > 0) {
                                itemList.addAll(sitems);
                            }
                            if(itemList.size() > 0){
                                view.setVisibility(View.VISIBLE);
                            }
                            // Must follow the changes to itemList, because the adapter reads that
                            // list directly.
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){

                        }

                    }
                });


            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
        // Set again on every load, each time replacing the listener set before.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing flag makes the coming response append to the current rows; pageIndex
                // already points at the next page.
                flag = false;
                tv.setText("正在加载...");
                initdata();
            }
        });
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    /**
     * Fills the view with a rectangle with 5 dp rounded corners, filled and outlined (1 px) in the
     * same colour; the colour string must be one Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    public void setBacCorlor(View view, String corlor) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor(corlor));
        gd.setStroke(1, Color.parseColor(corlor));
        gd.setCornerRadius(Utility.dip2px(getContext(), 5));
        gd.setShape(GradientDrawable.RECTANGLE);
        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    /**
     * Count and items come from the fragment's itemList, so the grid always matches that list
     * after notifyDataSetChanged.
     */
    private class GridViewAdapter extends BaseAdapter {
        private THpCardModule mCardBean;

        public GridViewAdapter(THpCardModule listBean) {
            mCardBean = listBean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled tile already carries its Holder as the tag, so the views are looked up
            // only when a tile is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_focus, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_focus1);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv_focus2);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv_focus3);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv_focus4);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv_title_focus);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_focus);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            List<Object> objects = itemList.get(position);
            // Entry 0 is the title, 1 goes to tv_focus1, 2 to tv_focus3, 3 to tv_focus2 and 4 to
            // tv_focus4; entries past the fifth are ignored.
            for (int i = 0; i < objects.size(); i++) {
                if (i == 0) {
                    holder.tv4.setText(objects.get(i).toString());
                } else if (i == 1) {
                    holder.tv.setText(objects.get(i).toString());
                } else if (i == 2) {
                    holder.tv2.setText(objects.get(i).toString());
                } else if (i == 3) {
                    holder.tv1.setText(objects.get(i).toString());
                } else if (i == 4) {
                    holder.tv3.setText(objects.get(i).toString());
                }
            }

            // The sizes are strings from the module; Integer.parseInt throws NumberFormatException
            // unless the main, left and right values are whole numbers.
            String mainSize = mCardBean.getGrid_2_mainFontsize();
            String leftSize = mCardBean.getGrid_2_leftFontsize();
            String rightSize = mCardBean.getGrid_2_rightFontsize();
            holder.tv4.setTextSize(Integer.parseInt(mainSize));
            // The value views are 1.5 times their label size: with leftSize "12", tv_focus1 gets
            // 18 sp and tv_focus2 gets 12 sp (setTextSize(float) uses sp).
            holder.tv.setTextSize(1.5f * Float.parseFloat(leftSize));
            holder.tv1.setTextSize(Integer.parseInt(leftSize));
            holder.tv2.setTextSize(1.5f * Float.parseFloat(rightSize));
            holder.tv3.setTextSize(Integer.parseInt(rightSize));

            // Colours cycle every six tiles by position, so tile 7 gives 7 % 6 = 1 and is yellow.
            if (position % 6 == 0){ //橙色
                setBacCorlor(holder.linearLayout, "#fd8b45");
            } else if (position % 6 == 1){ //黄色
                setBacCorlor(holder.linearLayout, "#fab92e");
            } else if (position % 6 == 2){ //红色
                setBacCorlor(holder.linearLayout, "#fe5656");
            } else if (position % 6 == 3){ //紫色
                setBacCorlor(holder.linearLayout, "#c180f1");
            } else if (position % 6 == 4){ //绿色
                setBacCorlor(holder.linearLayout, "#32dea7");
            } else if (position % 6 == 5){ //蓝色
                setBacCorlor(holder.linearLayout, "#23a8f7");
            }
            return convertView;
        }

        class Holder {
            LinearLayout linearLayout;
            TextView tv4;
            TextView tv3;
            TextView tv2;
            TextView tv1;
            TextView tv;
        }

    }

}
