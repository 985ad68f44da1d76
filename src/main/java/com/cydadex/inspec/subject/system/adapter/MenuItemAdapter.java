package com.cydadex.inspec.subject.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 主页菜单. Cells keep the order of the list, because HomeFragment.onItemClick indexes that same
 * list.
 */
public class MenuItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeMenu.Data> list;

    public MenuItemAdapter(Context context, List<HomeMenu.Data> list) {
        this.mContext = context;
        this.list = list;
    }

    public void upData(List<HomeMenu.Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        HomeMenu.Data data = list.get(position);
        ImageOptionsUtils.setImage(data.getcIcon(), holder.icon);
        holder.name.setText(data.getcName());
        return convertView;
    }

    private class Viewholder {
        ImageView icon;
        TextView name;
    }
}
