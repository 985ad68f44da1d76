/*
 * List adapter that shows each MeActivityBean as a row with a title, a number and an icon from
 * layout_me_item. Rows are recycled: a new row is inflated only when convertView is null, and its
 * three child views are cached in a Viewholder stored as the view's tag. Later calls therefore
 * only reset the text and background for the new position.
 */
package com.cydadex.inspec.subject.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.me.MeActivityBean;
import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class ActivityAdapter extends CommonAdapter {
    Context mContext;
    List<MeActivityBean> list;

    public ActivityAdapter(Context con, List<MeActivityBean> list) {
        super(con, list);
        this.list = list;
        this.mContext = con;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder hoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_me_item, null);
            //为了省去findviewby
            hoder = new Viewholder();
            hoder.title = (TextView) convertView.findViewById(R.id.tv_title);
            hoder.num = (TextView) convertView.findViewById(R.id.tv_num);
            hoder.img = (ImageView) convertView.findViewById(R.id.img_ic);
            convertView.setTag(hoder);
        } else {
            hoder = (Viewholder) convertView.getTag();
        }
        hoder.title.setText(list.get(position).title);
        hoder.num.setText(list.get(position).num);
        // The bean's Imgment is applied as the image view's background, not as its image source.
        hoder.img.setBackground(list.get(position).Imgment);
        return convertView;
    }

    class Viewholder {
        TextView title;
        TextView num;
        ImageView img;
    }
}
