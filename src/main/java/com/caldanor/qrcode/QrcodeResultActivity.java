/*
 * Lists search results passed in the intent and hands a tapped result to ResultProcessor. start
 * puts the result list and the search config that produced it into the intent, and onCreate reads
 * both back before it sets up a vertical RecyclerView. ResultAdapter shows each result's title and
 * content. On a click it passes the shared config and the clicked bean to
 * ResultProcessor.processUniResult. The list field is read by the adapter on every count and bind,
 * so it must be set before the adapter is attached.
 */
package com.caldanor.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QrcodeResultActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    ResultAdapter mResultAdapter;
    /**
     * Starts empty, but onCreate replaces it with the list from the intent.
     */
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    UniSearchConfigBean mUniSearchConfigBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcoderesult);
        Intent intent = getIntent();
        if (intent != null) {
            // getItemCount reads this list directly, so the launching intent must carry it, as
            // start does.
            mUniResultBeanList = (List<UniResultBean>) intent.getSerializableExtra("mUniResultBeanList");
            mUniSearchConfigBean = (UniSearchConfigBean) intent.getSerializableExtra("mUniSearchConfigBean");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_test_rv);
        // A LinearLayoutManager built with only a context lays items out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mResultAdapter = new ResultAdapter();
        mRecyclerView.setAdapter(mResultAdapter);
    }
    class ResultAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Inflates rows with the shared BaseActivity context rather than the adapter's parent
         * view.
         */
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.context);

        @Override
        public int getItemCount() {
            return mUniResultBeanList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The result's title goes into tvName and its content into tvCompany.
            holder.tvName.setText(mUniResultBeanList.get(position).title);
            holder.tvCompany.setText(mUniResultBeanList.get(position).content);
            // The listener is set again on every bind, so a recycled row always acts on the result
            // at its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row uses the same config, the one passed in with the list.
                    ResultProcessor.getInstance(BaseActivity.context).processUniResult(mUniSearchConfigBean, mUniResultBeanList.get(position));
                }
            });
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false keeps the row's layout params from the
            // parent while leaving the attaching to RecyclerView.
            View view = inflater.inflate(R.layout.item_uni_search_result, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvName;
        public TextView tvCompany;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCompany = (TextView) itemView.findViewById(R.id.tvCompany);
        }
    }
    public static void start(Context context, List<UniResultBean> mUniResultBeanList, UniSearchConfigBean uniSearchConfigBean) {
        Intent intent = new Intent(context, QrcodeResultActivity.class);
        // The list is stored as a Serializable extra, so its runtime class must implement
        // Serializable or the cast throws ClassCastException.
        intent.putExtra("mUniResultBeanList", (Serializable)mUniResultBeanList);
        intent.putExtra("mUniSearchConfigBean", uniSearchConfigBean);
        context.startActivity(intent);
    }

}
