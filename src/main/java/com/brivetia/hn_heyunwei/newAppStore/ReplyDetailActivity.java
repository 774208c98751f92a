/*
 * Shows the replies to one app comment. It reads the AppCommentBean passed as the Serializable
 * extra "appComment", hides the comment area and shows a ListView. An inner SuperAdapter fills
 * each row of that list with a reply's account, text and insert time, and hides the rating bar in
 * every row.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.beanParser.ReplyContent;
import com.brivetia.terminal20170418.beans.AppCommentBean;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ReplyDetailActivity extends BaseActivity {

        @BindView(R.id.comment_rl)
        RelativeLayout comment_rl;
        @BindView(R.id.listView)
        ListView listView;

        SingleItemAdapter itemAdapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.item_app_reply_detail);
                setTitleBarVisible(true);
                setTitle("回复详情");
                comment_rl.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                initData();

        }

        @Override
        public boolean translucentStatusBar() {
                return true;
        }

        private void initData() {
                // The activity needs the "appComment" extra to be present, because its applyList
                // is read straight away.
                AppCommentBean mAppCommentBean = (AppCommentBean) getIntent().getSerializableExtra("appComment");
                itemAdapter = new SingleItemAdapter(this, mAppCommentBean.applyList, R.layout.item_app_reply_detail);
                listView.setAdapter(itemAdapter);



        }

        public class SingleItemAdapter extends SuperAdapter<ReplyContent> {
                List<ReplyContent> mReplyContentList = new ArrayList<>();
                public SingleItemAdapter(Context context, List<ReplyContent> items, int layoutResId) {
                        super(context, items, layoutResId);
                        // The adapter keeps its own reference to the same list it passes to
                        // SuperAdapter.
                        mReplyContentList = items;
                }

                @Override
                public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ReplyContent item) {
                        // The row is read from the stored list by layoutPosition instead of from
                        // the item parameter; both come from the same list.
                        ReplyContent mReplyContent = mReplyContentList.get(layoutPosition);
                        holder.setText(R.id.tvName, mReplyContent.getUseraccount());
                        // The rating bar is hidden in every reply row.
                        holder.setVisibility(R.id.rb_level, View.GONE);
                        // The tvCompany view holds the reply text, not a company.
                        holder.setText(R.id.tvCompany, mReplyContent.getContext());
                        holder.setText(R.id.tvDate, mReplyContent.getInserttime());

                }
        }
}
