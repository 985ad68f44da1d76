/*
 * Robolectric tests that drive the app's search flows: home search with three result tabs, search
 * history saved per search type, laws search with paging, and Q&A search with paging. Each test
 * starts screens, types into the search box with enter, and uses started to wait for the intent
 * the screen launches before starting the next screen from it. Backend data comes from
 * BackendStub.db, which addRows seeds; the paging tests remove those rows in finally so later
 * tests see the usual data. Failure paths run inside withBackendDown and are checked by their
 * toasts.
 */
package com.cydadex.inspec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.policy.activity.PolicySearchActivity;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.subject.search.activity.DisabuseSearchActivity;
import com.cydadex.inspec.subject.search.activity.HomeSearchActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspect.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Jobs 22-25: search from home, saved searches, laws/news search, Q&A search. */
public class SearchTest extends AppTest {

    /**
     * Polls nextStarted until an intent targets cls by full class name, returning it; intents with
     * no component or for another class are passed over. The one-slot array lets the lambda keep
     * the last polled intent.
     */
    private Intent started(Class<?> cls) {
        Intent[] in = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (in[0] = nextStarted()) != null && in[0].getComponent() != null
                && in[0].getComponent().getClassName().equals(cls.getName()));
        return in[0];
    }

    /**
     * The "type" extra picks which history list the screen shows and which result screen it opens;
     * the tests use "home", "policy" and "disabuse".
     */
    private SearchActivity searchScreen(String type) {
        return start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("type", type));
    }

    /** Types the word and presses Enter in the search box. */
    private static void enter(Activity a, String word) {
        EditText et = a.findViewById(R.id.et_earch);
        et.setText(word);
        et.requestFocus();
        // Also sets the focus on the Robolectric shadow, so getCurrentFocus on the activity
        // returns the box.
        shadowOf(a).setCurrentFocus(et);
        // Only the key-up of Enter is sent, and that alone must start the search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static RecyclerView list(View pullLoadMore) {
        // The pull-to-load view's first child holds the list, either as its first child or after
        // one other view; anything else fails the cast.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pullLoadMore).getChildAt(0);
        return (RecyclerView) (swipe.getChildAt(0) instanceof RecyclerView ? swipe.getChildAt(0) : swipe.getChildAt(1));
    }

    /**
     * Waits until the adapter holds exactly n rows and at least one is laid out, e.g. 10 for the
     * first page, then 11 after loading more.
     */
    private static RecyclerView waitRows(RecyclerView rv, int n) {
        waitUntil(n + " rows", () -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    private String pref(String key) {
        // Returns "" when the key is missing; history is kept as one comma-joined string under the
        // search type's name.
        return new SharedPreferencesUtils(app).getStringParam(key, "");
    }

    private String msgNetwork() {
        return app.getString(R.string.msg_network);
    }

    /** Adds n rows to a backend list for one test (removed after it). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addRows(String list, int n, Object... kv) {
        // kv is read as key/value pairs, so it needs an even length with String keys. The returned
        // rows let the caller remove exactly these in finally.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> r = new HashMap<>();
            for (int k = 0; k < kv.length; k += 2) {
                r.put((String) kv[k], kv[k + 1]);
            }
            // The first key is overwritten with its value plus the index, giving unique ids: with
            // "aId", "pg" and n = 11 the rows get pg0 to pg10.
            r.put((String) kv[0], kv[1] + "" + i);
            rows.add(r);
        }
        ((List<Map<String, Object>>) BackendStub.db.get(list)).addAll(rows);
        return rows;
    }

    @Test
    public void searchesFromHomeAndOpensEachCategory() {
        // Clicking the home search box must open SearchActivity with type "home", and Enter must
        // open HomeSearchActivity with the word in "con".
        loginAs(USER);
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.tv_search).performClick();
        Intent in = started(SearchActivity.class);
        assertEquals("home", in.getStringExtra("type"));
        enter(start(SearchActivity.class, in), "普查");
        Intent res = started(HomeSearchActivity.class);
        assertEquals("普查", res.getStringExtra("con"));
        HomeSearchActivity h = start(HomeSearchActivity.class, res);
        RecyclerView tabs = h.findViewById(R.id.id_recyclerview);
        // The results screen shows three tabs, each swapping a fragment into fl_content.
        waitUntil("tabs", () -> tabs.getChildCount() == 3);
        assertEquals(asList("文章", "课件", "问答"), texts(tabs));
        String[] opened = {"/page/articles/", "/page/pdfs/"};
        Fragment[] shown = {null};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            // The previous fragment is kept so the wait ends only once a different fragment is
            // shown with rows laid out.
            Fragment before = shown[0];
            waitUntil("tab " + i, () -> {
                shown[0] = h.getSupportFragmentManager().findFragmentById(R.id.fl_content);
                return shown[0] != before && shown[0].getView() != null
                        && list(shown[0].getView().findViewById(R.id.id_recyclerview)).getChildCount() > 0;
            });
            list(shown[0].getView().findViewById(R.id.id_recyclerview)).getChildAt(0).performClick();
            // Tabs 0 and 1 open their first row in the web view under the article or pdf path; tab
            // 2 opens Q&A detail for question q6.
            if (i < 2) {
                assertTrue(started(WebviewActivity.class).getStringExtra("url").contains(opened[i]));
            } else {
                assertEquals("q6", started(DisabuseMsgAllActivity.class).getStringExtra("q_id"));
            }
        }
    }

    @Test
    public void homeSearchErrorsAndEmptyBox() {
        // An empty box still opens the results screen with con "", while the first hot word gives
        // a no-results toast.
        SearchActivity s = searchScreen("home");
        enter(s, "");
        assertEquals("", started(HomeSearchActivity.class).getStringExtra("con"));
        ((ViewGroup) s.findViewById(R.id.fl_hot)).getChildAt(0).performClick();
        waitForToast("未搜索到结果");
        // With the backend down the search screen and the results screen report different failure
        // toasts.
        withBackendDown(() -> {
            enter(s, "普查");
            waitForToast(msgNetwork());
            start(HomeSearchActivity.class, new Intent(app, HomeSearchActivity.class).putExtra("con", "普查"));
            waitForToast("获取数据失败");
        });
        HomeSearchActivity h = start(HomeSearchActivity.class, new Intent(app, HomeSearchActivity.class).putExtra("con", "无此词"));
        waitForToast("未搜索到结果");
        // A word with no matches shows the toast and closes the results screen.
        assertTrue(h.isFinishing());
    }

    @Test
    public void savedSearchesArePerTypeRerunAndDeleted() {
        SearchActivity s = searchScreen("home");
        // Newest first: after "普查" and then hot word 1, the stored string is that word, then "普查",
        // each followed by a comma.
        enter(s, "普查");
        started(HomeSearchActivity.class);
        ((ViewGroup) s.findViewById(R.id.fl_hot)).getChildAt(1).performClick();
        assertEquals("第二次全国污染源普查", started(HomeSearchActivity.class).getStringExtra("con"));
        assertEquals("第二次全国污染源普查,普查,", pref("home"));
        // History is per type, so the "disabuse" list stays empty.
        assertEquals(0, ((ListView) searchScreen("disabuse").findViewById(R.id.search_list)).getCount());

        SearchActivity again = searchScreen("home");
        ListView saved = again.findViewById(R.id.search_list);
        waitUntil("saved rows", () -> saved.getChildCount() == 2);
        assertEquals(asList("第二次全国污染源普查", "普查"), texts(saved));
        saved.getChildAt(1).findViewById(R.id.tv_content).performClick();
        assertEquals("普查", started(HomeSearchActivity.class).getStringExtra("con"));
        // Rerunning a saved word neither duplicates nor reorders it.
        assertEquals("第二次全国污染源普查,普查,", pref("home"));
        saved.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitUntil("one row", () -> saved.getChildCount() == 1);
        assertEquals(asList("普查"), texts(saved));
        // Deleting the first row leaves "普查" with no trailing comma.
        assertEquals("普查", pref("home"));
        // The new word goes to row 0, so row 1 is "普查" and deleting it leaves only "河流".
        enter(again, "河流");
        waitUntil("new row", () -> saved.getChildCount() == 2);
        saved.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals("河流", pref("home"));
    }

    @Test
    public void resultsThatComeWhileAwayShowAndOnesAfterLeavingOpenNothing() {
        // Run once for tab 0, which opens the web view, and once for tab 2, which opens Q&A
        // detail.
        loginAs(USER);
        Intent in = new Intent(app, HomeSearchActivity.class).putExtra("con", "普查");
        for (int tab : new int[]{0, 2}) {
            // A list, so the lambda can hand the controller out.
            List<ActivityController<HomeSearchActivity>> c = new ArrayList<>();
            // The screen is created, paused, its state saved and stopped inside repliesAfter; the
            // tabs must still appear once it is restarted and resumed.
            repliesAfter(() -> c.add(screen(HomeSearchActivity.class, in).pause().saveInstanceState(new Bundle()).stop()));
            HomeSearchActivity h = c.get(0).start().resume().get();
            RecyclerView tabs = h.findViewById(R.id.id_recyclerview);
            waitUntil("tabs", () -> tabs.getChildCount() == 3);
            tabs.getChildAt(tab).performClick();
            RecyclerView[] rows = {null};
            waitUntil("rows", () -> {
                Fragment shown = h.getSupportFragmentManager().findFragmentById(R.id.fl_content);
                return shown != null && shown.getView() != null
                        && (rows[0] = list(shown.getView().findViewById(R.id.id_recyclerview))).getChildCount() > 0;
            });
            // A row is clicked and the screen destroyed inside repliesAfter, so any reply arrives
            // after the screen has gone.
            repliesAfter(() -> {
                rows[0].getChildAt(0).performClick();
                c.get(0).pause().stop().destroy();
            });
            // Nothing may be launched by a reply that comes after the screen is destroyed.
            assertNull(nextStarted());
        }
    }

    @Test
    public void searchesLawsWithPaging() {
        // Eleven rows whose titles match "分页测试", one more than the page of ten, so a second page
        // must load.
        List<Map<String, Object>> added = addRows("articles", 11, "aId", "pg", "cId", "f-nat", "title", "分页测试文章",
                "columnCJuri", "0", "createTime", "2019-01-01", "text", "", "areacode", "");
        try {
            // The laws screen's search button must open SearchActivity with type "policy", and the
            // result screen gets its cid back.
            PolicyActivity p = start(PolicyActivity.class, new Intent(app, PolicyActivity.class).putExtra("cid", Constants.CID_FILE));
            p.findViewById(R.id.btn_srarch).performClick();
            Intent in = started(SearchActivity.class);
            assertEquals("policy", in.getStringExtra("type"));
            SearchActivity s = start(SearchActivity.class, in);
            enter(s, "无此词");
            waitForToast("未搜索到结果");
            enter(s, "分页测试");
            Intent res = started(PolicySearchActivity.class);
            assertEquals("分页测试", res.getStringExtra("con"));
            assertEquals(Constants.CID_FILE, res.getStringExtra("cid"));
            PolicySearchActivity ps = start(PolicySearchActivity.class, res);
            // The results screen hides ll_id.
            assertEquals(View.GONE, ps.findViewById(R.id.ll_id).getVisibility());
            RecyclerView rv = waitRows(list(ps.findViewById(R.id.id_recyclerview)), 10);
            // Scrolling to the tenth row loads the next page, giving 11.
            rv.scrollToPosition(9);
            waitRows(rv, 11);
            rv.scrollToPosition(0);
            // After scrolling back the top row's holder may not exist yet, so the test waits for
            // it.
            waitUntil("top row", () -> rv.findViewHolderForAdapterPosition(0) != null);
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The top row is the first seeded article, so its URL ends with the aId pg0.
            assertTrue(started(WebviewActivity.class).getStringExtra("url").contains("/page/articles/pg"));

            // Copying res keeps the cid while swapping in a word that matches nothing.
            start(PolicySearchActivity.class, new Intent(res).putExtra("con", "无此词"));
            waitForToast("暂无数据");
            withBackendDown(() -> {
                start(PolicySearchActivity.class, res);
                waitForToast("请求数据失败，请重试");
            });
        } finally {
            ((List<?>) BackendStub.db.get("articles")).removeAll(added);
        }
    }

    @Test
    public void searchesQuestionsFromTheQaTab() {
        // Eleven seeded questions with q_id pq0 to pq10, each with empty replies and buyers lists.
        List<Map<String, Object>> added = addRows("questions", 11, "q_id", "pq", "type", "1", "title", "分页问题",
                "ask_id", "10003", "classify", "1", "content", "", "ask_time", "2019-01-01 08:00", "see_num", "0",
                "res_url", "", "replies", new ArrayList<>(), "buyers", new ArrayList<>());
        try {
            loginAs(USER);
            MainFragmentActivity main = start(MainFragmentActivity.class);
            main.findViewById(R.id.ll_disabuse).performClick();
            // The Q&A tab's views appear only after the tab is shown, so the test waits for its
            // search box.
            waitUntil("Q&A tab", () -> main.findViewById(R.id.tv_disabuse_search) != null);
            main.findViewById(R.id.tv_disabuse_search).performClick();
            Intent in = started(SearchActivity.class);
            assertEquals("disabuse", in.getStringExtra("type"));
            SearchActivity s = start(SearchActivity.class, in);
            enter(s, "无此词");
            waitForToast("未搜索到结果");
            enter(s, "分页问题");
            Intent res = started(DisabuseSearchActivity.class);
            assertEquals("分页问题", res.getStringExtra("con"));
            DisabuseSearchActivity d = start(DisabuseSearchActivity.class, res);
            RecyclerView rv = waitRows(list(d.findViewById(R.id.id_recyclerview)), 10);
            rv.scrollToPosition(9);
            waitRows(rv, 11);
            // Scrolling to the last row asks for a further page, which finds no more and shows a
            // toast.
            rv.scrollToPosition(10);
            waitForToast("没有更多数据了");
            // Position 10 is the eleventh row, from the second page.
            rv.findViewHolderForAdapterPosition(10).itemView.performClick();
            assertTrue(started(DisabuseMsgAllActivity.class).getStringExtra("q_id").startsWith("pq"));
            withBackendDown(() -> {
                // With the backend down the Q&A results screen shows the network message.
                start(DisabuseSearchActivity.class, res);
                waitForToast(msgNetwork());
            });
        } finally {
            ((List<?>) BackendStub.db.get("questions")).removeAll(added);
        }
    }
}
