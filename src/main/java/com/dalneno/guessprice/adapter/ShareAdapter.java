/*
 * List adapter that turns a list of share-channel tags into grid cells, each showing the icon and
 * label its tag maps to. The caller supplies and owns the tag list. getCount treats a null list as
 * empty, so getItem is then never asked for a position. Cells are recycled through a ViewHolder
 * kept in the view's tag, and getView sets the icon and text again on every call.
 */
package com.dalneno.guessprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.ui.activity.ShareActivity;

import java.util.ArrayList;

/**
 * 分享渠道适配器：每个标签（ShareActivity.TAG_*）一格，显示渠道图标和名称
 */
public class ShareAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Integer> mTags;

    public ShareAdapter(Context context, ArrayList<Integer> tags) {
        mContext = context;
        mTags = tags;
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Integer getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the AdapterView adds the returned view
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.share_item_icon);
            holder.name = convertView.findViewById(R.id.share_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns an Integer that is unboxed for the switch, and each case matches one
        // ShareActivity.TAG_* constant; for example, TAG_QZONE shows ic_share_qzone with
        // share_name_qzone.
        switch (getItem(position)) {
            case ShareActivity.TAG_WEIXIN_FRIEND:
                holder.icon.setImageResource(R.drawable.ic_share_weixin_friend);
                holder.name.setText(R.string.share_name_weixin_friend);
                break;
            case ShareActivity.TAG_WEIXIN_CIRCLE:
                holder.icon.setImageResource(R.drawable.ic_share_weixin_circle);
                holder.name.setText(R.string.share_name_weixin_circle);
                break;
            case ShareActivity.TAG_QQ_FRIEND:
                holder.icon.setImageResource(R.drawable.ic_share_qq_friend);
                holder.name.setText(R.string.share_name_qq_friend);
                break;
            case ShareActivity.TAG_QZONE:
                holder.icon.setImageResource(R.drawable.ic_share_qzone);
                holder.name.setText(R.string.share_name_qzone);
                break;
            case ShareActivity.TAG_WEIBO:
                holder.icon.setImageResource(R.drawable.ic_share_weibo);
                holder.name.setText(R.string.share_name_weibo);
                break;
            default:
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
