/*
 * Robolectric tests that drive the Me tab, the profile screen, the avatar picker, the custom
 * service and feedback forms, the share popup and the message tab against BackendStub, reading
 * results from toasts, started intents, preferences and the stub's records. The helpers tab,
 * opened and pref turn a click into a state that can be checked: the looper is drained, the next
 * started screen is read, or a saved preference is read back. submit replays a form's validation
 * toasts in order until the form sends. The After hook turns VIP off so the VIP state set by one
 * test doesn't carry into the next.
 */
package com.cydadex.inspec;

import static com.cydadex.inspec.AccountTest.last;
import static com.cydadex.inspec.AccountTest.list;
import static com.cydadex.inspec.AccountTest.login;
import static com.cydadex.inspec.AccountTest.row;
import static com.cydadex.inspec.AccountTest.text;
import static com.cydadex.inspec.AccountTest.type;
import static com.cydadex.inspec.AccountTest.vip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.login.ForgetPwdActivity;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.me.activity.CustomizationActivity;
import com.cydadex.inspec.subject.me.activity.FeedbackActivity;
import com.cydadex.inspec.subject.me.activity.FirmActivity;
import com.cydadex.inspec.subject.me.activity.MyBuyActivity;
import com.cydadex.inspec.subject.me.activity.MyQuestionActivity;
import com.cydadex.inspec.subject.me.activity.OpenVipActivity;
import com.cydadex.inspec.subject.me.activity.PersonalActivity;
import com.cydadex.inspec.subject.me.activity.WeAccountActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.system.fragment.HomeFragment;
import com.cydadex.inspec.subject.system.fragment.MessageFragment;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspect.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Jobs 49-57: the Me tab, profile, avatar, custom service, sharing, feedback, messages. */
public class MeTest extends AppTest {

    /**
     * Clicks a bottom tab on a fresh main screen and idles the main looper, so the fragment switch
     * and any posted work have run before the caller looks at views.
     */
    private MainFragmentActivity tab(int id) {
        MainFragmentActivity main = main();
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns null when the app started nothing, which lets tests assert that a row or header
     * click opened no screen.
     */
    private String opened() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads the "config" preferences file in private mode (0) and compares values as strings, so a
     * stored boolean reads back as "true".
     */
    private String pref(String key) {
        return app.getSharedPreferences("config", 0).getAll().get(key).toString();
    }

    /**
     * fields and steps run in parallel: on each round submit is tapped while the form is still
     * incomplete, the toast must equal steps[i][0], and only then is steps[i][1] typed into
     * fields[i]. One last tap must send, toast success and finish the screen. A field may appear
     * twice, so its first value can be too short and the second can pass the length rule.
     */
    private void submit(Activity a, int[] fields, String[][] steps) {
        for (int i = 0; i < steps.length; i++) {
            a.findViewById(R.id.btn_up).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            type(a, fields[i], steps[i][1]);
        }
        a.findViewById(R.id.btn_up).performClick();
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
    }

    /**
     * Runs after every test, so the vip(true) of one test can't change what the next one sees on
     * the Me tab.
     */
    @After
    public void noVip() {
        vip(false);
    }

    @Test
    public void meTabLoggedOutAsksToLogIn() {
        MainFragmentActivity main = tab(R.id.ll_me);
        assertEquals("请登录", text(main, R.id.username));
        assertEquals(View.GONE, main.findViewById(R.id.return_login).getVisibility());
        assertFalse(main.findViewById(R.id.openvip).isShown());
        // Logged out, each of the first four rows of both lists must answer with the login toast.
        // The toast is reset before each click, so a toast left by the previous row can't satisfy
        // the check.
        for (int id : new int[]{R.id.list1, R.id.list2}) {
            ViewGroup rows = main.findViewById(id);
            for (int i = 0; i < 4; i++) {
                ShadowToast.reset();
                rows.getChildAt(i).performClick();
                assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            }
        }
        // The password row gives a different toast from the list rows and must not open any
        // screen.
        main.findViewById(R.id.viewpwd).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        main.findViewById(R.id.in_login).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
    }

    @Test
    public void meTabLoggedInShowsTheHeaderAndOpensEachRow() {
        vip(true);
        loginAs(ASKER);
        MainFragmentActivity main = tab(R.id.ll_me);
        // The badge is waited for because it appears only after the logged-in user's data has
        // loaded.
        waitUntil("VIP badge", () -> main.findViewById(R.id.isvip).isShown());
        assertEquals(Arrays.asList("李四", "普查办工作人员"), Arrays.asList(text(main, R.id.username), text(main, R.id.duty)));
        assertTrue(main.findViewById(R.id.return_login).isShown() && main.findViewById(R.id.openvip).isShown());
        // The VIP type, flag and end date have to be written to preferences while the Me tab
        // loads.
        assertEquals(Arrays.asList("1", "true", "2030-12-31"), Arrays.asList(pref("vip_type"), pref("isvip"), pref("vip_endtime")));
        ViewGroup list1 = main.findViewById(R.id.list1), list2 = main.findViewById(R.id.list2);
        // The first list yields five texts for four rows, so one row shows a second text (here
        // "0") next to its title.
        assertEquals(Arrays.asList("我的账户", "我的提问", "0", "我的购买", "定制服务"), texts(list1));
        assertEquals(Arrays.asList("推荐好友", "企业办理", "关于我们", "意见反馈"), texts(list2));
        Class<?>[] screens = {WeAccountActivity.class, MyQuestionActivity.class, MyBuyActivity.class, CustomizationActivity.class};
        // Children 0 to 3 of the first list map in order onto the four screens. Row 0 of the
        // second list is the share row and is tested separately.
        for (int i = 0; i < 4; i++) {
            list1.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), opened());
        }
        list2.getChildAt(1).performClick();
        assertEquals(FirmActivity.class.getName(), opened());
        // The about row is expected to open nothing.
        list2.getChildAt(2).performClick();
        assertNull(opened());
        list2.getChildAt(3).performClick();
        assertEquals(FeedbackActivity.class.getName(), opened());
        // Header views are paired by index with the screens they must open.
        int[] header = {R.id.openvip, R.id.in_login, R.id.viewpwd};
        Class<?>[] headerScreens = {OpenVipActivity.class, PersonalActivity.class, ForgetPwdActivity.class};
        for (int i = 0; i < header.length; i++) {
            main.findViewById(header[i]).performClick();
            assertEquals(headerScreens[i].getName(), opened());
        }
    }

    /**
     * Rows are rebuilt with getView(i, null, lv) rather than read from the screen, so a row that
     * isn't laid out can still be matched. The click goes to that fresh row's text view. Returning
     * true stops waitUntil once a pick is made. Choosing a province swaps the list to its cities,
     * so each later pick waits for the new level to appear.
     */
    private static void pick(ListView lv, String name) {
        waitUntil(name, () -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                TextView row = lv.getAdapter().getView(i, null, lv).findViewById(R.id.text);
                if (row.getText().toString().equals(name)) {
                    row.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void profileIsEditedAndSaved() {
        // With the backend down, simply opening the profile must show the network error toast.
        withBackendDown(() -> {
            loginAs(USER);
            start(PersonalActivity.class);
            waitForToast(app.getString(R.string.msg_network));
        });
        // login() gives the stub's user record, which the save below is checked against.
        Map<String, Object> u = login();
        PersonalActivity p = start(PersonalActivity.class);
        waitUntil("profile", () -> text(p, R.id.ed_name).equals("张三"));
        assertEquals("资料完善", texts(p).get(0));
        assertEquals(Arrays.asList("普查员或普查指导员", "天河区普查办", "广东省 广州市 天河区"),
                Arrays.asList(text(p, R.id.tv_status), text(p, R.id.ed_firm), text(p, R.id.tv_site)));
        p.findViewById(R.id.tv_status).performClick();
        // The status field opens a popup, and its duty1 option must replace the shown status.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.duty1).performClick();
        assertEquals("普查办工作人员", text(p, R.id.tv_status));
        p.findViewById(R.id.tv_site).performClick();
        PopupWindow area = shadowOf(app).getLatestPopupWindow();
        // The area popup is 60% of the screen height, rounded. For example, 800 px gives
        // round(480.0) = 480.
        assertEquals(Math.round(p.getResources().getDisplayMetrics().heightPixels * 0.6f), area.getHeight());
        ListView lv = area.getContentView().findViewById(R.id.lv_address);
        pick(lv, "江苏省");
        pick(lv, "南京市");
        pick(lv, "玄武区");
        area.getContentView().findViewById(R.id.tv_address_sure).performClick();
        assertEquals("江苏省 南京市 玄武区", text(p, R.id.tv_site));
        assertFalse(area.isShowing());
        // An empty name must be rejected by a toast before any request is sent.
        type(p, R.id.ed_name, "");
        p.findViewById(R.id.confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(p, R.id.ed_name, "张三丰");
        p.findViewById(R.id.confirm).performClick();
        waitForToast("提交成功");
        // A successful save ends the screen with result code 11.
        assertEquals(11, shadowOf(p).getResultCode());
        assertEquals("张三丰", pref("name"));
        // The backend record must carry the new name plus the codes for the chosen duty ("1") and
        // district ("320102000000").
        assertEquals(Arrays.asList("张三丰", "1", "320102000000"), Arrays.asList(u.get("name"), u.get("identity"), u.get("areacode")));
        // A fresh screen reloads from the backend, so this checks that the saved values are served
        // back.
        PersonalActivity again = start(PersonalActivity.class);
        waitUntil("saved profile", () -> text(again, R.id.ed_name).equals("张三丰"));
        assertEquals(Arrays.asList("普查办工作人员", "江苏省 南京市 玄武区"), Arrays.asList(text(again, R.id.tv_status), text(again, R.id.tv_site)));
    }

    /**
     * Writes size zero bytes to f, creating parent folders first. Only the length matters to the
     * size checks that read these files.
     */
    private File file(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void avatarIsUploadedAsPhoto() throws IOException {
        Map<String, Object> u = login();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(QuestionTest.Gallery.class, "media");
        PersonalActivity p = start(PersonalActivity.class);
        p.findViewById(R.id.btn_set).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A 2 MB file at PhoneUtil.path stands for the camera shot. Both a null result intent and
        // one without data lead to that file being checked against the 1 MB limit.
        file(new File(PhoneUtil.path), 2 * 1024 * 1024);
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("图片大小不能超过1M", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals("图片大小不能超过1M", ShadowToast.getTextOfLatestToast());
        // With no picked file the gallery query returns no row, so the content URI result must
        // pass silently with no toast.
        QuestionTest.Gallery.picked = null;
        ShadowToast.reset();
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A 2048-byte file URI is under the limit, so the upload starts with its progress toast.
        File picked = file(new File(app.getCacheDir(), "me.png"), 2048);
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("正在上传头像，请稍后", ShadowToast.getTextOfLatestToast());
        // The stub must store a path under /upload/, and the photo preference must end with that
        // same path.
        waitUntil("photo stored", () -> u.get("photo").toString().startsWith("/upload/") && pref("photo").endsWith(u.get("photo").toString()));
    }

    @Test
    public void repliesThatComeAfterLeavingAreDropped() {
        login();
        ActivityController<MyQuestionActivity> mine = screen(MyQuestionActivity.class, new Intent(app, MyQuestionActivity.class));
        Fragment questions = mine.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The question screen runs through to destroy before its fragment is checked, so the check
        // covers a fragment whose host is already gone.
        mine.pause().stop().destroy();
        networkFails(questions, "handler");
        grantStartPermissions();
        ActivityController<MainFragmentActivity> main = screen(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class));
        main.get().findViewById(R.id.ll_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment list is copied before the main screen is destroyed, because the loop below
        // needs the tab fragments after their host has gone.
        List<Fragment> tabs = new ArrayList<>(main.get().getSupportFragmentManager().getFragments());
        // Switching to the Me tab and destroying the screen both happen inside repliesAfter, ahead
        // of the message and home tabs' pending replies.
        repliesAfter(() -> {
            main.get().findViewById(R.id.ll_me).performClick();
            main.pause().stop().destroy();
        });
        // Only the message and home tab fragments are checked.
        for (Fragment tab : tabs) {
            if (tab instanceof MessageFragment || tab instanceof HomeFragment) networkFails(tab, "handler");
        }
    }

    @Test
    public void customServiceChecksTheFormThenSends() {
        // Each of the four fields gets a 20-character text ("需求描述" is 4 characters, repeated 5
        // times), which is exactly the minimum. The form then gets as far as the network call, so
        // the name and phone aren't checked for format at that stage.
        withBackendDown(() -> {
            loginAs(USER);
            CustomizationActivity c = start(CustomizationActivity.class);
            for (int id : new int[]{R.id.ed_name, R.id.ed_phone, R.id.ed_department, R.id.ed_con}) {
                type(c, id, "需求描述需求描述需求描述需求描述需求描述");
            }
            c.findViewById(R.id.btn_up).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
        Map<String, Object> u = login();
        CustomizationActivity c = start(CustomizationActivity.class);
        assertEquals("定制服务", texts(c).get(0));
        String need = "需要按行业导出普查表填报说明，并提供培训课件定制";
        // ed_con is used twice: "需要定制" is under 20 characters, so the fifth step expects the
        // minimum length toast before the full need text is typed.
        submit(c, new int[]{R.id.ed_name, R.id.ed_phone, R.id.ed_department, R.id.ed_con, R.id.ed_con},
                new String[][]{{"请输入联系人姓名", "王五"}, {"请输入联系人手机号", "13912345678"}, {"请输入工作单位", "某某化工厂"},
                        {"请输入需求描述", "需要定制"}, {"需求描述最少输入20个字", need}});
        // The stored record is found by the user's id and must be of kind customService, with each
        // field the form sent.
        Map<String, Object> sent = last("feedback", "userid", u.get("user_id"));
        assertEquals(Arrays.asList("customService", "王五", "13912345678", "某某化工厂", need), Arrays.asList(sent.get("kind"),
                sent.get("name"), sent.get("phone"), sent.get("department"), sent.get("content")));
    }

    @Test
    @Config(shadows = AccountTest.WeChatSent.class)
    public void recommendSharesTheAppPageThroughWeChat() {
        loginAs(USER);
        MainFragmentActivity main = tab(R.id.ll_me);
        ViewGroup list2 = main.findViewById(R.id.list2);
        // The first two buttons send to the chat and timeline scenes. The third, dims, must close
        // the popup without sending.
        int[] buttons = {R.id.weixin, R.id.pengyou, R.id.dims};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < buttons.length; i++) {
            // The captured request is cleared each round, so a null after dims proves that round
            // sent nothing.
            AccountTest.WeChatSent.req = null;
            list2.getChildAt(0).performClick();
            PopupWindow share = shadowOf(app).getLatestPopupWindow();
            assertTrue(share.isShowing());
            share.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(share.isShowing());
            SendMessageToWX.Req req = (SendMessageToWX.Req) AccountTest.WeChatSent.req;
            if (i == 2) {
                assertNull(req);
                break;
            }
            assertEquals(scenes[i], req.scene);
            assertTrue(req.checkArgs());
            assertEquals("二污染源普查工具", req.message.title);
            assertEquals("http://www.wandoujia.com/com.cydadex.inspect", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The thumbnail bytes must decode to a 150 by 150 bitmap.
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            assertEquals(Arrays.asList(150, 150), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
        }
    }

    @Test
    public void feedbackChecksTheFormThenSends() {
        // Feedback is sent without logging in, so the network toast must appear even for a
        // logged-out user.
        withBackendDown(() -> {
            FeedbackActivity f = start(FeedbackActivity.class);
            type(f, R.id.ed_photo, "13912345678");
            type(f, R.id.ed_con, "反馈内容反馈内容反馈内容反馈内容反馈内容");
            f.findViewById(R.id.btn_up).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
        FeedbackActivity f = start(FeedbackActivity.class);
        assertEquals("意见反馈", texts(f).get(0));
        // The nanoTime suffix makes the content unique, so last() finds this run's record and not
        // one from an earlier run.
        String content = "视频讲解希望增加普查软件离线填报的操作演示 " + System.nanoTime();
        // The contact field accepts an e-mail address. "太短" is under 20 characters and triggers
        // the minimum length toast.
        submit(f, new int[]{R.id.ed_photo, R.id.ed_con, R.id.ed_con},
                new String[][]{{"请输入联系方式", "me@example.com"}, {"请输入反馈内容", "太短"}, {"反馈内容最少输入20个字", content}});
        Map<String, Object> sent = last("feedback", "content", content);
        assertEquals(Arrays.asList("addFeedback", "me@example.com"), Arrays.asList(sent.get("kind"), sent.get("contact")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void messagesOfThreeKindsPage() {
        MainFragmentActivity home = main();
        int[] sections = {R.id.view_hot, R.id.view_file, R.id.view_dynamic, R.id.view_courseware, R.id.view_video};
        // The home sections are waited for so that home loading has finished before the backend is
        // taken down.
        waitUntil("home filled", () -> Arrays.stream(sections).allMatch(id -> home.findViewById(id).isShown()));
        withBackendDown(() -> {
            ShadowToast.reset();
            home.findViewById(R.id.ll_message).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
        Map<String, Object> u = login();
        List<Map<String, Object>> messages = (List<Map<String, Object>>) BackendStub.db.get("messages");
        // Twelve messages for the user: mType cycles 1, 2, 3 by i % 3 + 1, and dates run from July
        // 1 to July 12, so message i has day i + 1.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("userId", u.get("user_id"));
            m.put("mType", "" + (i % 3 + 1));
            m.put("title", "消息" + i);
            m.put("content", "内容" + i);
            m.put("icon", "/img/m" + i + ".png");
            m.put("createTime", String.format("2019-07-%02d 08:00", i + 1));
            messages.add(m);
        }
        MainFragmentActivity main = tab(R.id.ll_message);
        RecyclerView rv = list(main.findViewById(R.id.id_recyclerview));
        // The first page holds 10 rows, newest first, so message 11 (July 12) comes first.
        waitUntil("first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("消息11", "2019-07-12 08:00"), row(rv, 0));
        assertEquals(Arrays.asList("消息10", "2019-07-11 08:00"), row(rv, 1));
        // Row 0 is message 11 (mType 3) and has no image view. Row 1, message 10 (mType 2), shows
        // one. Row 2, message 9 (mType 1), shows title, content and time, so each type has its own
        // layout.
        assertNull(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).isShown());
        assertEquals(Arrays.asList("消息9", "内容9", "2019-07-10 08:00"), row(rv, 2));
        // Binding the last row of the page asks for the next one. The total of 14 means the stub
        // already held two older messages for this user, and the oldest, a maintenance notice
        // dated June 1, ends the list.
        row(rv, 9);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 14);
        assertEquals(Arrays.asList("系统维护通知", "6月2日凌晨0点至4点系统维护，期间暂停服务。", "2019-06-01 08:00"), row(rv, 13));
    }

    @Test
    public void openingAMessageShowsItsPageOrQuestion() {
        loginAs(ASKER);
        MainFragmentActivity main = tab(R.id.ll_message);
        RecyclerView rv = list(main.findViewById(R.id.id_recyclerview));
        waitUntil("messages", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // Row 2 is bound before its holder is clicked, and that message must open nothing.
        row(rv, 2);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(opened());
        // Row 1 opens a web page whose URL points at the local stub's article a2 on whatever port
        // it runs on.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/page/articles/a2"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 opens the question detail only after a fetch, so the test waits for the start and
        // then checks the ids and the question bean that were passed.
        waitUntil("question opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent q = nextStarted();
        assertEquals(DisabuseMsgActivity.class.getName(), q.getComponent().getClassName());
        assertEquals(Arrays.asList("q3", "2", "10003"),
                Arrays.asList(q.getStringExtra("q_id"), q.getStringExtra("query_type"), q.getStringExtra("ask_id")));
        assertEquals("产排污系数选取疑问", ((DisabuseMsg) q.getSerializableExtra("bean")).data.question.title);
    }
}
