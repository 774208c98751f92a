/*
 * Binds a list of topic replies to rows that show content, author and time, plus a reply button.
 * The adapter keeps the caller's list reference, so the caller changes the list and then notifies
 * the adapter. A click on a row's button reports that row's position to the ReplyListener set
 * through setReplyListener; with none set, clicks do nothing.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.TopicReply;

import droid.app.hp.work.R;

import java.util.List;

/***
 * 讨论组话题回帖适配器
 */
public class TopicReplyAdapter extends BaseAdapter {

    private Context context;
    private List<TopicReply> list;
    /**
     * Overwritten with the position of each row that getView binds.
     */
    private int index;

    public TopicReplyAdapter(Context context, List<TopicReply> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        index =position;
        if(null == view){
            // The ViewHolder stored in the tag lets recycled rows skip the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_topic_reply,null);
            holder = new ViewHolder();

            holder.replyContent = (TextView) view.findViewById(R.id.tv_topic_reply_content);
            holder.replyAuth = (TextView) view.findViewById(R.id.tv_topic_replyer);
            holder.replyTime = (TextView) view.findViewById(R.id.tv_topic_reply_time);
            holder.reply = (Button) view.findViewById(R.id.btn_topic_replyer_reply);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        TopicReply tr = list.get(position);
        holder.replyContent.setText(tr.getReplyContent());
        holder.replyAuth.setText(tr.getReplyAuth());
        holder.replyTime.setText(tr.getReplyTime());

        // The click listener is set again on every bind, so a recycled row's button reports its
        // current position rather than the one it was first inflated for.
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyListener!=null){
                    replyListener.onReply(position);
                }
            }
        });

        return view;
    }

    class ViewHolder{
        Button reply;
        TextView replyContent;
        TextView replyAuth;
        TextView replyTime;
    }

    private ReplyListener replyListener;

    public void setReplyListener(ReplyListener replyListener){
        this.replyListener = replyListener;
    }

    /**
     * onReply receives the adapter position, which is also the index into the list.
     */
    public interface ReplyListener{
        void onReply(int index);
    }
}
