/*
 * Runs a three-level province, city and district picker in one ListView: tabs switch which level's
 * list is shown, and picking an entry stores it in selects and, above the district level, posts a
 * request for the next level. The reply arrives on handler, which fills lists at the level given
 * by msg.what and shows it. The sure button joins the chosen names with spaces and hands them,
 * with their codes, to the listener.
 */
package com.cydadex.inspec.subject.me.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.me.bean.CityBean;
import com.cydadex.inspec.subject.policy.PolicyListFragment;
import com.cydadex.inspec.subject.policy.adapter.ListItemAdapter;
import com.cydadex.inspec.subject.policy.adapter.OnListItemListener;
import com.cydadex.inspec.subject.policy.bean.ItemBean;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省市区选择. Provinces come from assets/provinceJson.json, cities and districts from the area code
 * list by parentId. Level 0 is the province, 1 the city, 2 the district.
 */
public class AddressPickerView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView[] tabs = new TextView[3];
    private ListView lv_address;
    /**
     * One list per level, index 0 to 2; the constructor adds three empty lists so that set(level,
     * ...) never goes out of range.
     */
    private List<List<ItemBean>> lists = new ArrayList<>();
    /**
     * The chosen entry per level, null while not chosen; select resets every level below one that
     * changes.
     */
    private ItemBean[] selects = new ItemBean[3];
    private OnAddressPickerSureListener listener;

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_address_picker, this);
        tabs[0] = (TextView) findViewById(R.id.tv_address_province);
        tabs[1] = (TextView) findViewById(R.id.tv_address_city);
        tabs[2] = (TextView) findViewById(R.id.tv_address_district);
        lv_address = (ListView) findViewById(R.id.lv_address);
        findViewById(R.id.tv_address_sure).setOnClickListener(this);
        // The tab's tag is its level, read back in onClick's default branch.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            lists.add(new ArrayList<ItemBean>());
        }
        // Provinces are read locally at construction, so level 0 needs no request; levels 1 and 2
        // start empty.
        lists.set(0, toItems(PolicyListFragment.readProvinces(context)));
        showList(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private List<ItemBean> toItems(CityBean bean) {
        List<ItemBean> items = new ArrayList<>();
        for (CityBean.City city : bean.data.list) {
            items.add(new ItemBean(city.areaname, city.code));
        }
        return items;
    }

    /**
     * Lists the entries of a level, the selected one highlighted, and marks its tab.
     */
    private void showList(final int level) {
        // An empty id highlights nothing while the level has no choice yet.
        ListItemAdapter adapter = new ListItemAdapter(mContext, lists.get(level),
                selects[level] == null ? "" : selects[level].id);
        adapter.setOnListItemListener(new OnListItemListener() {
            @Override
            public void ListItem(ItemBean bean) {
                select(level, bean);
            }
        });
        lv_address.setAdapter(adapter);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == level ? R.color.home_watchvideo : R.color.view_color));
            tabs[i].setText(selects[i] == null ? "请选择" : selects[i].name);
        }
        // A level's tab is shown once the level above it is chosen.
        tabs[1].setVisibility(selects[0] == null ? GONE : VISIBLE);
        tabs[2].setVisibility(selects[1] == null ? GONE : VISIBLE);
    }

    /**
     * Choosing a province or city clears the levels below it and loads the next level, whose list
     * is shown when it arrives.
     */
    private void select(int level, ItemBean bean) {
        selects[level] = bean;
        // A district has no next level, so only the list is redrawn to move the highlight.
        if (level == 2) {
            showList(2);
            return;
        }
        // For a province, i runs over 1 and 2; for a city, only 2. Emptying those lists keeps an
        // old city's districts from showing under a new city.
        for (int i = level + 1; i < selects.length; i++) {
            selects[i] = null;
            lists.set(i, new ArrayList<ItemBean>());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", bean.id);
        // level + 1 names the level this request fills, matching the what codes the handler reads;
        // until the reply arrives the current level's list stays on screen.
        new JsonUtil(mContext).runPost(Constants.AREACODE_URL, handler, level + 1, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_sure:
                if (selects[0] == null) {
                    ToasUtils.showToast(mContext, "请选择省份");
                    return;
                }
                String address = selects[0].name;
                // Unchosen levels keep "" codes: with a province A and a city B chosen, the
                // address is "A B" and the district code stays empty.
                String[] codes = {selects[0].id, "", ""};
                for (int i = 1; i < selects.length; i++) {
                    if (selects[i] != null) {
                        address += " " + selects[i].name;
                        codes[i] = selects[i].id;
                    }
                }
                if (listener != null) {
                    listener.onSureClick(address, codes[0], codes[1], codes[2]);
                }
                break;
            default:
                // Any other click is a tab; its tag is the level, so tapping the province tab
                // reopens the province list with all choices kept.
                showList((Integer) v.getTag());
                break;
        }
    }

    /**
     * what 1 is the city list, 2 the district list; 0 means the request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToasUtils.showToast(mContext, mContext.getString(R.string.msg_network));
                return;
            }
            CityBean bean = new Gson().fromJson((String) msg.obj, CityBean.class);
            // On success the list of level msg.what is replaced and shown, which also moves the
            // tab highlight; otherwise the server's msg is shown and the list is left as it was.
            if (bean.status.equals(Constants.STATUS_OK)) {
                lists.set(msg.what, toItems(bean));
                showList(msg.what);
            } else {
                ToasUtils.showToast(mContext, bean.msg);
            }
        }
    };
}
