/*
 * Shows a list of news entries in a RecyclerView, optionally followed by one footer row.
 * getItemCount and getItemViewType together make the last position the footer when needBot is
 * true. onCreateViewHolder then inflates the footer layout for that position and the news row
 * layout for every other one. The footer's look comes from the flag set through setFlag and is
 * read at bind time, so a change shows only after the footer is rebound. Tapping a news row opens
 * HNNewsDetailActivity with the item's fields as string extras.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.HN_newsbean;
import com.brivetia.terminal20170418.component.main.more.HNNewsDetailActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;

public class hnNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the items; an entry that is not an HN_newsbean still gets a row, but setData does not
     * set its text.
     */
    private ArrayList<Object> list;
    private final static int ITEM_FOOTER = 1;
    private final static int ITEM_DATA = 2;
    /**
     * Read by the footer on each bind: true shows foot_layout, false shows the dixian text
     * instead.
     */
    private boolean flag = true;



    /**
     * When true, one extra position past the end of list is reserved for the footer.
     */
    private boolean needBot = true;

    public hnNewsAdapter(ArrayList<Object> list,Context context,boolean needBot) {
        this.context=context;
        this.list = list;
        this.needBot=needBot;
    }
    /**
     * Only stores the value; the footer reflects it after the caller triggers a rebind, such as a
     * notify call.
     */
    public void  setFlag(boolean flag) {
        this.flag=flag;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==ITEM_DATA)
            return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_list_item_type4, parent, false));
          else return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ModleHolder){
            ModleHolder modle=(ModleHolder)holder;
            modle.setData(list.get(position));
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder modle=(FooterViewHolder)holder;
            modle.setdata(flag);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Example: with needBot true and 3 items, getItemCount is 4, so position 3 is the footer
        // and positions 0 to 2 are data.
        if (needBot&&position==getItemCount()-1)
            return ITEM_FOOTER;
        else return ITEM_DATA;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer slot; list.get is not called for it because onBindViewHolder
        // sends footer holders to their own branch.
        if(needBot)return list.size() + 1;
        else
            return list.size();
    }

    public class  ModleHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_normal_list=itemView.findViewById(R.id.ll_normal_list);
        private TextView list_title = itemView.findViewById(R.id.list_title);
        private TextView list_content = itemView.findViewById(R.id.list_content);
        private TextView list_sub_title = itemView.findViewById(R.id.list_sub_title);
        HN_newsbean newsbean;
        public ModleHolder(View view) {
            super(view);
            // Hidden once per holder, so the subtitle stays gone for every item later bound to it.
            list_sub_title.setVisibility(View.GONE);
        }

        void setData(Object object){

            if (object instanceof HN_newsbean) {
                 newsbean=(HN_newsbean)object;

                list_title.setText(newsbean.getTitle());
                list_content.setText(newsbean.getContent());
            }

            // The listener is replaced on each bind and reads newsbean only when clicked, so it
            // opens whichever item was bound last.
            ll_normal_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Extras use fixed keys that the detail screen must read by the same names;
                    // the local company name goes under "company_name".
                    Intent intent=new Intent(context,HNNewsDetailActivity.class);
                    intent.putExtra("title",newsbean.getTitle());
                    intent.putExtra("content",newsbean.getContent());
                    intent.putExtra("start_time",newsbean.getStart_time());
                    intent.putExtra("form_no",newsbean.getForm_no());
                    intent.putExtra("company_name",newsbean.getLocal_comp_name());
                    context.startActivity(intent);
                }
            });

        }

    }
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout foot_layout;
        private TextView dixian;
        public FooterViewHolder(View itemView)
        {
            super(itemView);
            dixian=(TextView) itemView.findViewById(R.id.dixian);
            foot_layout=(LinearLayout)itemView.findViewById(R.id.foot_layout);

        }
        void setdata(Boolean flag){
            // The two views are mutually exclusive: one is visible and the other gone.
            if(flag){
                foot_layout.setVisibility(View.VISIBLE);
                dixian.setVisibility(View.GONE);
            }else{
                foot_layout.setVisibility(View.GONE);
                dixian.setVisibility(View.VISIBLE);
            }
        }
    }

}
