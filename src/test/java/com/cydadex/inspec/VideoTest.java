/*
 * Drives the video screens and the WebView link handler against the backend: the category tabs and
 * grid, one category's list with sorting, search and paging, playback from the list and from a
 * home tile, and the video: and quesion: link schemes. Each test starts activities, waits for
 * lists that fill later, then checks texts and the intents the app opens. Three of the four tests
 * also repeat one call with the backend down and expect a failure toast. Expected counts and
 * titles follow the seeded backend data.
 */
package com.cydadex.inspec;

import static com.cydadex.inspec.CatalogTest.addRows;
import static com.cydadex.inspec.CatalogTest.enter;
import static com.cydadex.inspec.CatalogTest.fragmentView;
import static com.cydadex.inspec.CatalogTest.inner;
import static com.cydadex.inspec.CatalogTest.item;
import static com.cydadex.inspec.CatalogTest.opened;
import static com.cydadex.inspec.CatalogTest.pageThrough;
import static com.cydadex.inspec.CatalogTest.row;
import static com.cydadex.inspec.CatalogTest.rows;
import static com.cydadex.inspec.CatalogTest.tabs;
import static com.cydadex.inspec.CatalogTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.video.activity.VideoListActivity;
import com.cydadex.inspec.subject.video.activity.VideoListMsgActivity;
import com.cydadex.inspec.subject.video.activity.VideoPlayActivity;
import com.cydadex.inspec.subject.video.bean.VideoDetailBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspect.R;

import org.junit.Test;

import java.util.Arrays;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** Video tutorials and the special links of WebView pages (jobs 19-21). */
public class VideoTest extends AppTest {

    @Test
    public void videoTabsCategoriesAndCategoryList() {
        VideoListActivity a = start(VideoListActivity.class);
        // The category grid sits inside the activity's fragment, so it is found through the
        // fragment view.
        RecyclerView grid = inner(fragmentView(a).findViewById(R.id.id_gridview));
        waitUntil("categories", () -> rows(grid) == 2);
        assertTrue(texts(a).containsAll(Arrays.asList("视频讲解", "培训视频", "操作演示", "工业源培训", "农业源培训", "基础知识", "报表填报")));
        // Tapping sub-type position 1 reloads the grid, which should then hold a single category.
        tap(fragmentView(a).findViewById(R.id.id_recyclerview), 1);
        waitUntil("other sub-type", () -> rows(grid) == 1);
        assertTrue(texts(grid).contains("种植业"));
        tap(tabs(a), 1);
        // The grid is looked up again rather than reusing grid, so the check sees whatever view
        // the fragment holds after the tab switch.
        waitUntil("other tab", () -> texts(a).contains("软件操作") && rows(inner(fragmentView(a).findViewById(R.id.id_gridview))) == 2);
        tap(inner(fragmentView(a).findViewById(R.id.id_gridview)), 0);
        // The tapped category's id travels to the list screen as the cid extra.
        assertEquals("v-app-login", opened(VideoListMsgActivity.class).getStringExtra("cid"));
        withBackendDown(() -> {
            start(VideoListActivity.class);
            waitForToast("获取数据失败");
        });
    }

    @Test
    public void categoryVideosSortSearchAndPaging() {
        // v-ind-base has two seeded videos; each row yields title, date and a play label in that
        // order, which fixes the exact list below.
        VideoListMsgActivity a = start(VideoListMsgActivity.class, category("v-ind-base"));
        RecyclerView rv = inner(a.findViewById(R.id.id_gridview));
        waitUntil("videos", () -> rows(rv) == 2);
        assertEquals(Arrays.asList("工业源普查对象和范围", "2019-03-10", "播放", "产排污系数法核算", "2019-04-12", "播放"), texts(rv));
        // text2 and text3 are the sort controls; switching between them swaps which of the two
        // videos comes first.
        a.findViewById(R.id.text2).performClick();
        waitUntil("newest first", () -> texts(rv).get(0).equals("产排污系数法核算"));
        a.findViewById(R.id.text3).performClick();
        waitUntil("hottest first", () -> texts(rv).get(0).equals("工业源普查对象和范围"));
        // A keyword matching one title leaves one row, while one that matches nothing must raise
        // the empty-data toast.
        enter(a.findViewById(R.id.et_earch), "系数");
        waitUntil("hit", () -> rows(rv) == 1 && texts(rv).contains("产排污系数法核算"));
        enter(a.findViewById(R.id.et_earch), "无此视频");
        waitForToast("暂无数据");
        // Ten extra rows in v-app-input make the category longer than the 10-row first page, so
        // paging has a later page to load.
        addRows("videos", 10, i -> row("vId", "pv" + i, "cId", "v-app-input", "title", "分页视频" + i, "createTime", "2019-01-01",
                "icon", "", "hits", "0", "url", "/media/pv.mp4", "descript", "", "columnCJuri", "0"));
        VideoListMsgActivity more = start(VideoListMsgActivity.class, category("v-app-input"));
        RecyclerView all = inner(more.findViewById(R.id.id_gridview));
        waitUntil("first page", () -> rows(all) == 10);
        pageThrough(all, 11);
    }

    @Test
    public void playVideoFromListAndHomeTile() {
        VideoListMsgActivity a = start(VideoListMsgActivity.class, category("v-ind-base"));
        RecyclerView rv = inner(a.findViewById(R.id.id_gridview));
        waitUntil("videos", () -> rows(rv) == 2);
        // The play control of row 0 opens VideoPlayActivity with the video as a serializable bean;
        // the test then starts the player itself from that captured intent.
        play(rv, 0);
        Intent open = opened(VideoPlayActivity.class);
        VideoDetailBean.Video v = (VideoDetailBean.Video) open.getSerializableExtra("bean");
        VideoPlayActivity p = start(VideoPlayActivity.class, open);
        // The view-count text is built from the bean's hits, so the expectation follows whatever
        // count the bean carries.
        assertTrue(texts(p).containsAll(Arrays.asList("工业源普查对象和范围", v.hits + "人观看", "2019-03-10",
                "讲解工业源普查的对象、范围和主要内容。")));
        String url = ((JCVideoPlayerStandard) p.findViewById(R.id.video_view)).url;
        assertTrue(url, url.endsWith("/media/v1.mp4"));
        p.findViewById(R.id.btn_menu).performClick();
        assertTrue(p.isFinishing());
        // Row 1 requires a login; with no user signed in it gives the login toast and no activity
        // is started.
        play(rv, 1);
        waitForToast("请先登录");
        assertNull(nextStarted());
        withBackendDown(() -> {
            play(rv, 0);
            waitForToast(app.getString(R.string.msg_network));
        });

        MainFragmentActivity home = start(MainFragmentActivity.class);
        TextView title = home.findViewById(R.id.tv_video_content1);
        // The home tile's title fills in later; once it is non-empty, tapping the image must open
        // the player with that same video.
        waitUntil("home videos", () -> title.getText().length() > 0);
        home.findViewById(R.id.img_video_content1).performClick();
        assertEquals(title.getText(), ((VideoDetailBean.Video) opened(VideoPlayActivity.class).getSerializableExtra("bean")).title);
    }

    @Test
    public void webPageLinksOpenQuestionsAndVideos() {
        WebviewActivity web = start(WebviewActivity.class, new Intent(app, WebviewActivity.class).putExtra("url", "http://127.0.0.1/x"));
        WebView view = web.findViewById(R.id.web_view);
        // Instead of loading pages, the test takes the client the activity installed and calls
        // shouldOverrideUrlLoading on it directly.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Ordinary http links return false and are left to the WebView; video: links return true
        // and open the player for the id after v_.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.com/other"));
        assertTrue(client.shouldOverrideUrlLoading(view, "video:c_0,v_v3"));
        assertEquals("v3", ((VideoDetailBean.Video) opened(VideoPlayActivity.class).getSerializableExtra("bean")).vId);
        client.shouldOverrideUrlLoading(view, "video:c_0,v_gone");
        waitForToast("视频不存在");
        // The same link gives the login toast before loginAs and opens a question screen after it.
        client.shouldOverrideUrlLoading(view, "quesion:t_1,q_q1,a_10003");
        waitForToast("请先登录");
        loginAs(ASKER);
        // Type t_1 opens the all-answers screen with q_id and query_type; t_2 opens the
        // single-question screen, which also gets ask_id and a bean.
        client.shouldOverrideUrlLoading(view, "quesion:t_1,q_q1,a_10003");
        Intent all = opened(DisabuseMsgAllActivity.class);
        assertEquals("q1", all.getStringExtra("q_id"));
        assertEquals("1", all.getStringExtra("query_type"));
        client.shouldOverrideUrlLoading(view, "quesion:t_2,q_q3,a_10003");
        Intent one = opened(DisabuseMsgActivity.class);
        assertEquals(Arrays.asList("q3", "2", "10003"), Arrays.asList(one.getStringExtra("q_id"), one.getStringExtra("query_type"),
                one.getStringExtra("ask_id")));
        assertTrue(one.getExtras().containsKey("bean"));
        withBackendDown(() -> {
            client.shouldOverrideUrlLoading(view, "video:c_0,v_v3");
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    private Intent category(String cid) {
        return new Intent(app, VideoListMsgActivity.class).putExtra("cid", cid);
    }

    /**
     * Clicks the row's play area, not the row itself, which is what opens the player.
     */
    private static void play(RecyclerView rv, int i) {
        item(rv, i).findViewById(R.id.ll_play).performClick();
    }
}
