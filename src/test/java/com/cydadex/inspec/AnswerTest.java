/*
 * Drives the question-and-answer screens against the backend that AppTest starts. The three tests
 * cover the expert's list of waiting questions (paging, filter popups, pull-to-refresh and a
 * network failure), an expert answer followed by the asker's follow-up reached through the
 * Messages tab, and the Me tab's lists of the user's own questions and answers. Questions are
 * seeded through QuestionTest's static helpers. The stored login is switched with loginAs before
 * each screen is started. Most checks poll with waitUntil because the screens receive their data
 * off the main thread.
 */
package com.cydadex.inspec;

import static com.cydadex.inspec.QuestionTest.loadMore;
import static com.cydadex.inspec.QuestionTest.popup;
import static com.cydadex.inspec.QuestionTest.pullDown;
import static com.cydadex.inspec.QuestionTest.question;
import static com.cydadex.inspec.QuestionTest.questions;
import static com.cydadex.inspec.QuestionTest.replies;
import static com.cydadex.inspec.QuestionTest.reply;
import static com.cydadex.inspec.QuestionTest.rowWith;
import static com.cydadex.inspec.QuestionTest.rows;
import static com.cydadex.inspec.QuestionTest.shown;
import static com.cydadex.inspec.QuestionTest.started;
import static com.cydadex.inspec.QuestionTest.tap;
import static com.cydadex.inspec.QuestionTest.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.me.activity.MyQuestionActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 39-41: the expert's waiting list, answers and follow-ups, my questions. */
public class AnswerTest extends AppTest {

    @Before
    public void startPermissionsGranted() {
        grantStartPermissions();
    }

    @After
    public void removeOwnQuestions() {
        // Removes the rows in QuestionTest.added from the shared question table before clearing
        // the list, so seeded questions do not leak into the next test.
        questions().removeAll(QuestionTest.added);
        QuestionTest.added.clear();
    }

    @Test
    public void expertListsTheQuestionsWaitingForAnAnswer() {
        // Seeds ten waiting questions dated 2030-01-11 through 2030-01-20. For k = 10 the date is
        // 2030-01-20, the newest, and the next checks expect it at row 0 of a ten-row first page.
        for (int k = 1; k <= 10; k++) question("2", ASKER, "待答问题" + k, "ask_time", "2030-01-" + (10 + k) + " 00:00");
        loginAs(EXPERT);
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.btn_question).performClick();
        waitUntil("first page", () -> rows(main) == 10);
        assertEquals(0, rowWith(main, "待答问题10"));
        // The expected total comes from the backend table, not a fixed number. A question counts
        // when its type is not "1" and it has 0 or 2 replies, the only even counts below 3. A
        // question with one or three replies is left out.
        long waiting = questions().stream().filter(q -> !"1".equals(q.get("type"))
                && replies(q).size() % 2 == 0 && replies(q).size() < 3).count();
        loadMore(main);
        waitUntil("second page", () -> rows(main) == waiting);
        assertTrue(rowWith(main, "污水处理厂进水量如何填报？") >= 0);
        // This question is expected to fail the rule above, so it must appear on neither page.
        assertEquals(-1, rowWith(main, "产排污系数选取疑问"));

        // Added after the list has loaded, so it can only show up through a refresh; its 2031 date
        // puts it first.
        question("2", ASKER, "新来的问题", "ask_time", "2031-01-01 00:00");
        shown(main, R.id.spinner_type).performClick();
        tap(popup().getContentView(), "报表填报");
        shown(main, R.id.spinner_date).performClick();
        tap(popup().getContentView(), "热度");
        assertEquals(asList("报表填报", "热度"), asList(((TextView) shown(main, R.id.tv_type)).getText().toString(),
                ((TextView) shown(main, R.id.tv_date)).getText().toString()));
        // Picking in the two popups changes the labels but not the number of rows already loaded.
        assertEquals(waiting, rows(main));
        pullDown(main);
        waitUntil("refreshed", () -> rows(main) == 10 && rowWith(main, "新来的问题") == 0);
        // With the server stopped, the refresh fails with the msg_network toast; withBackendDown
        // brings the server back afterwards.
        withBackendDown(() -> {
            pullDown(main);
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    @Test
    public void expertAnswersTheAskerFollowsUpAndGetsMessages() {
        // A new account, so the replies and messages checked below belong to this test alone.
        Map<String, Object> asker = newUser();
        String phone = (String) asker.get("phone");
        Map<String, Object> q = question("2", phone, "专家答疑流程", "ask_time", "2031-06-01 00:00");
        // Dated a month earlier, so "专家答疑流程" sorts to row 0 and this one stays listed after the
        // first is answered.
        question("2", ASKER, "另一个待答问题", "ask_time", "2031-05-01 00:00");
        loginAs(EXPERT);
        MainFragmentActivity expert = start(MainFragmentActivity.class);
        expert.findViewById(R.id.btn_question).performClick();
        waitUntil("waiting list", () -> rowWith(expert, "专家答疑流程") == 0);
        tapRow(expert, "另一个待答问题");
        // Only checks that another row also opens the detail screen; the thread below is opened
        // through answer.
        started(DisabuseMsgActivity.class);
        DisabuseMsgActivity thread = answer(expert);
        assertEquals(1, reloadReceivers());
        thread.findViewById(R.id.tv_reply).performClick();
        // An empty reply is refused with a toast and the screen stays open.
        waitForToast("请输入内容");
        send(thread, "按实际进水量填报。");
        // Once answered, the question has one reply (odd), so it drops out of the waiting list
        // while the other question stays.
        waitUntil("list reloaded", () -> rowWith(expert, "专家答疑流程") == -1 && rowWith(expert, "另一个待答问题") >= 0);
        assertEquals(0, reloadReceivers());

        loginAs(phone);
        Intent in = fromMessages();
        // The message opens the thread with the question id and the asker's user id as extras.
        assertEquals(asList(q.get("q_id"), asker.get("user_id")), asList(in.getStringExtra("q_id"), in.getStringExtra("ask_id")));
        DisabuseMsgActivity follow = start(DisabuseMsgActivity.class, in);
        assertTrue(texts(follow).containsAll(asList("问题详情", "专家答疑流程", "按实际进水量填报。")));
        assertEquals(View.VISIBLE, follow.findViewById(R.id.in_reply).getVisibility());
        loginAs(EXPERT);
        // The same intent shows no reply box to the expert or to another asker; only the asker of
        // this question may follow up.
        assertEquals(View.GONE, start(DisabuseMsgActivity.class, in).findViewById(R.id.in_reply).getVisibility());
        loginAs(ASKER);
        assertEquals(View.GONE, start(DisabuseMsgActivity.class, in).findViewById(R.id.in_reply).getVisibility());
        loginAs(phone);
        send(follow, "设计能力还需要另外填写吗？");
        // The expert's answer is stored first with status "0" and the follow-up second with status
        // "1".
        assertEquals(asList("0", "1"), asList(replies(q).get(0).get("status"), replies(q).get(1).get("status")));

        loginAs(EXPERT);
        pullDown(expert);
        // Two replies is even and below 3, so the question is back at the top of the waiting list.
        waitUntil("asked again", () -> rowWith(expert, "专家答疑流程") == 0);
        send(answer(expert), "设计能力不需要填写。");
        loginAs(phone);
        // With three replies, the asker's reply box is hidden.
        assertEquals(View.GONE, start(DisabuseMsgActivity.class, fromMessages()).findViewById(R.id.in_reply).getVisibility());
    }

    @Test
    public void listsMyQuestionsAndAnswersFromTheMeTab() {
        meRow(start(MainFragmentActivity.class), 1);
        // Without a login, the Me tab's row 1 only shows a toast.
        waitForToast("请先登录");

        Map<String, Object> me = newUser();
        String phone = (String) me.get("phone");
        Map<String, Object> mutual = question("1", phone, "我的互助提问");
        Map<String, Object> expertQ = question("2", phone, "我的专家咨询");
        // One row for each tab: a type "1" question, a type "2" question, and a reply by this user
        // on someone else's type "1" question.
        replies(question("1", ASKER, "我回答过的问题")).add(reply((String) me.get("user_id"), "我的回答内容"));
        loginAs(phone);
        meRow(start(MainFragmentActivity.class), 1);
        // started returns the intent the Me row fired; Robolectric does not launch activities
        // itself, so the screen is started by hand.
        MyQuestionActivity mine = start(MyQuestionActivity.class, started(MyQuestionActivity.class));
        waitUntil("my community questions", () -> rows(mine) == 1 && rowWith(mine, "我的互助提问") == 0);
        tapRow(mine, "我的互助提问");
        Intent in = started(DisabuseMsgAllActivity.class);
        // Community questions open the all-replies screen with query_type "1".
        assertEquals(asList(mutual.get("q_id"), "1"), asList(in.getStringExtra("q_id"), in.getStringExtra("query_type")));

        // Switches tabs by tapping the first view showing that label in the window.
        tap(mine.getWindow().getDecorView(), "专家咨询");
        waitUntil("my expert questions", () -> rows(mine) == 1 && rowWith(mine, "我的专家咨询") == 0);
        tapRow(mine, "我的专家咨询");
        in = started(DisabuseMsgActivity.class);
        assertEquals(asList(expertQ.get("q_id"), me.get("user_id")), asList(in.getStringExtra("q_id"), in.getStringExtra("ask_id")));
        tap(mine.getWindow().getDecorView(), "我的回答");
        waitUntil("my answers", () -> rows(mine) == 1 && rowWith(mine, "我回答过的问题") == 0);

        // A brand-new account has no questions, so the screen shows the empty toast and no rows.
        loginAs((String) newUser().get("phone"));
        MyQuestionActivity none = start(MyQuestionActivity.class);
        waitForToast("暂无数据");
        assertEquals(0, rows(none));
    }

    /** The receivers that reload the expert's list when an opened question reports back. */
    private long reloadReceivers() {
        // Counts the app's registered receivers whose filter includes ACTION_MAIN.
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(Intent.ACTION_MAIN)).count();
    }

    /** Opens the question from the expert's list; the expert may answer it. */
    private DisabuseMsgActivity answer(MainFragmentActivity expert) {
        // Always opens the question named "专家答疑流程", which each caller has seeded.
        tapRow(expert, "专家答疑流程");
        DisabuseMsgActivity thread = start(DisabuseMsgActivity.class, started(DisabuseMsgActivity.class));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.in_reply).getVisibility());
        return thread;
    }

    private static void send(DisabuseMsgActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.ed_text)).setText(text);
        thread.findViewById(R.id.tv_reply).performClick();
        // A successful send closes the screen, so isFinishing marks the end of the request; the
        // latest toast must then be the success text.
        waitUntil("reply sent", thread::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    /** The newest reply message in the Messages tab, tapped: the detail screen it opens. */
    private Intent fromMessages() {
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.ll_message).performClick();
        // The message list fills asynchronously after the tab is switched.
        waitUntil("messages", () -> rows(main) > 0);
        tapRow(main, "您的提问有了新的回复");
        return started(DisabuseMsgActivity.class);
    }

    private void meRow(MainFragmentActivity main, int row) {
        main.findViewById(R.id.ll_me).performClick();
        // The Me tab's list appears only after the tab switch is processed; row is its child
        // index, and 1 is the my-questions row.
        waitUntil("me tab", () -> shown(main, R.id.list1) != null);
        ((ViewGroup) shown(main, R.id.list1)).getChildAt(row).performClick();
    }
}
