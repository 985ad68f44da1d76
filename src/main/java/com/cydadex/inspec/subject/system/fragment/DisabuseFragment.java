/*
 * Hosts three list tabs above a child fragment container and keeps at most one tab's fragment
 * visible. findView builds the tabs, onActivityCreated shows the tab held in indexpost, and later
 * tab taps or host calls go through setFragment, which hides the current fragment and shows or
 * adds the chosen one. A tab's list fragment is made once and then kept, so switching back keeps
 * its state. The search entry opens SearchActivity with type "disabuse".
 */
package com.cydadex.inspec.subject.system.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.fragment.DisabuseAllFragment;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspect.R;

/**
 * 答疑解惑: one tab per query_type (0 全部, 1 互助问答, 2 答疑解惑), each a DisabuseAllFragment kept in
 * fl_disabuse and hidden or shown on a tab switch.
 */
public class DisabuseFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    /**
     * True until the view and the first tab exist. While it is true the host calls setIndexpost,
     * afterwards setFragment.
     */
    public boolean firstInit = true;
    private int indexpost = 0;
    /**
     * -1 means no tab is shown yet, so the first setFragment has nothing to hide.
     */
    private int current = -1;
    private String[] tabNames = {"全部", "互助问答", "答疑解惑"};
    private TextView[] tabs = new TextView[3];
    private ImageView[] cursors = new ImageView[3];
    /**
     * Indexed like tabs; a null slot means that tab has not been opened yet.
     */
    private Fragment[] fragments = new Fragment[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_disabuse, null);
        mContext = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        // Runs after findView because setFragment colours the tabs and cursors that findView
        // creates.
        setFragment(indexpost);
        firstInit = false;
    }

    private void findView() {
        view.findViewById(R.id.tv_disabuse_search).setOnClickListener(this);
        LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.ll_disabuse_tab);
        for (int i = 0; i < tabNames.length; i++) {
            // Inflating against tabBar with attachToRoot false gives the item the bar's layout
            // params; addView attaches it afterwards.
            View item = LayoutInflater.from(mContext).inflate(R.layout.layout_policytab_item, tabBar, false);
            tabs[i] = (TextView) item.findViewById(R.id.tab);
            cursors[i] = (ImageView) item.findViewById(R.id.cursor);
            tabs[i].setText(tabNames[i]);
            // The tag holds the tab index, read back in onClick's default branch.
            item.setTag(i);
            item.setOnClickListener(this);
            tabBar.addView(item);
        }
    }

    /**
     * Index of the tab to open once the view is created.
     */
    public void setIndexpost(int index) {
        indexpost = index;
    }

    /**
     * Shows the tab at index now; its list fragment is created the first time it is shown.
     */
    public void setFragment(int index) {
        // Tapping the tab already open does nothing and commits no transaction.
        if (index == current)
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (current != -1)
            transaction.hide(fragments[current]);
        if (fragments[index] == null) {
            // The tab index doubles as the query_type string, "0", "1" or "2".
            fragments[index] = DisabuseAllFragment.newFragment(String.valueOf(index));
            transaction.add(R.id.fl_disabuse, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commit only schedules the transaction, so current and the tab colours change before the
        // fragments actually swap.
        transaction.commit();
        current = index;
        // For index 1, tab 1 gets home_watchvideo and a visible cursor; tabs 0 and 2 turn
        // block_grag with cursors INVISIBLE, which keeps their space so the bar does not shift.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.home_watchvideo : R.color.block_grag));
            cursors[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disabuse_search:
                Intent in = new Intent(mContext, SearchActivity.class);
                in.putExtra("type", "disabuse");
                startActivity(in);
                break;
            default:
                setFragment((Integer) v.getTag());
                break;
        }
    }
}
