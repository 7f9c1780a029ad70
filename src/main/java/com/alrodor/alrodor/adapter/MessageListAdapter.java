/*
 * Shows notification messages as recycled rows with text, time and an unread dot. Tapping a row
 * opens a web page built from the message's path and the current token. addItemList appends a
 * further batch to the list held from the constructor and refreshes the view.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.MsgInfo;

import java.util.List;

public class MessageListAdapter extends BaseAdapter{
    private List<MsgInfo> mMsgInfo;
    private Context mcontext;

    public MessageListAdapter(Context context, List<MsgInfo> MsgInfo) {
        mMsgInfo = MsgInfo;
        mcontext = context;
    }

    /**
     * Appends to the list given to the constructor and redraws, so further batches extend the same
     * rows.
     */
    public void addItemList(List<MsgInfo> msgInfos) {
        mMsgInfo.addAll(msgInfos);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mMsgInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgInfo.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so views are looked up only when a new
        // row is inflated.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.message_center_item_layout, null);
            holder.msgContent = (TextView)view.findViewById(R.id.msg_content);
            holder.msgTime = (TextView)view.findViewById(R.id.msg_time);
            holder.imgTag=(ImageView) view.findViewById(R.id.msg_dot);
            holder.msgLinearLayout = (LinearLayout)view.findViewById(R.id.msg_linearLayout);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        final MsgInfo msgInfo = mMsgInfo.get(position);
        holder.msgContent.setText(msgInfo.getMsgContent());
        holder.msgTime.setText(msgInfo.getMsgTime());
        // Only a flag of exactly 1 hides the dot; any other value marks the message as unread.
        if (msgInfo.getIsRead()==1){
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up
            // the same.
            holder.imgTag.setVisibility(View.INVISIBLE);
        }else{
            holder.imgTag.setVisibility(View.VISIBLE);
        }


        // The listener is reattached on every bind so a recycled row opens its current message,
        // not the one it showed before.
        holder.msgLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mcontext, WebViewActivity.class);
                // The address is the message path followed directly by the token, with no
                // separator added here.
                i.putExtra("url","http://www.store.example/admin/"+msgInfo.getMsgUrl()+ Config.getToken());
                Toast.makeText(mcontext,""+msgInfo.getMsgUrl(),Toast.LENGTH_LONG).show();
                mcontext.startActivity(i);
            }
        });

        return view;

    }


    private class ViewHolder{
        public TextView msgContent;
        public TextView msgTime;
        public LinearLayout msgLinearLayout;
        public ImageView imgTag;
    }
}
