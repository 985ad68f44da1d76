/*
 * Shows each menu entry as an icon loaded from its cIcon with its cName as the label, reusing rows
 * through a Viewholder kept in the view's tag.
 */
package com.cydadex.inspec.subject.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 主页菜单. Cells keep the order of the list, because HomeFragment.onItemClick indexes that same
 * list.
 */
public class MenuItemAdapter extends CommonAdapter<HomeMenu.Data> {

    public MenuItemAdapter(Context context, List<HomeMenu.Data> list) {
        super(context, list);
    }

    /**
     * Keeps the caller's new list itself, not a copy, so later changes to it show up on the next
     * redraw; notifyDataSetChanged makes the attached view query getCount and getView again.
     */
    public void upData(List<HomeMenu.Data> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_item, null);
            holder = new Viewholder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_menu_name);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        // position indexes mDatas directly, so after upData cell i is always entry i of the new
        // list.
        HomeMenu.Data data = getItem(position);
        ImageOptionsUtils.setImage(data.getcIcon(), holder.icon);
        holder.name.setText(data.getcName());
        return convertView;
    }

    private class Viewholder {
        ImageView icon;
        TextView name;
    }
}
