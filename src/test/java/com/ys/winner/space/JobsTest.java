/*
 * Robolectric tests that drive the main, lesson and topic screens and the job and company detail
 * screens against a scripted back end reached through the Phone helper. Each test launches a
 * screen and acts on its views through taps, typing, popup and drawer entries, touch drags and
 * back-key events. It then waits with Phone.until on list rows, toasts or recorded request counts,
 * and asserts on started intents, result codes and request parameters. The static name lists and
 * the private helpers below are shared by all tests. ShadowToast.reset is called between steps so
 * that the next toast check sees only the toasts of that step.
 */
package com.ys.winner.space;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.winner.space.activity.center.MyCenterActivity;
import com.ys.winner.space.activity.lesson.LessonDetailsActivity;
import com.ys.winner.space.activity.lesson.MainLessonActivity;
import com.ys.winner.space.activity.login.LoginActivity;
import com.ys.winner.space.activity.main.CpDetailsActivity;
import com.ys.winner.space.activity.main.JobDetailsActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.activity.topic.MainTopicActivity;
import com.ys.winner.space.activity.topic.TopicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-10 and 13: main lists, search, job and company details, drawer navigation. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Rows MainActivity shows at launch, after the internship drawer entry and after result code
     * 11. names() compares in order, so the order here must match the list's order.
     */
    private static final List<String> INTERNSHIPS = List.of("Java开发实习生", "课程运营实习生", "市场推广实习生");
    /**
     * Rows shown after the full-time popup entry, the job-search drawer entry and result code 12.
     */
    private static final List<String> FULL_TIME = List.of("Android开发工程师", "物流调度专员");

    // ---- job 7: main lists ----

    @Test
    public void mainListsFollowPopupDrawerAndRefreshAndOpenAJob() {
        // Walks the category popup through the practice, full-time and part-time entries. It then
        // checks that a refresh keeps the current category, that the drawer switches lists, that
        // the courses entry needs a login, and that a row opens JobDetailsActivity with its id.
        MainActivity main = Phone.launch(MainActivity.class);
        ListView list = main.findViewById(R.id.main_job);
        showsList(list, INTERNSHIPS);
        // The toolbar label follows the chosen category and is checked after the practice entry
        // and after the internship drawer entry.
        TextView label = main.findViewById(R.id.main_post_select);

        choose(main, R.id.main_job_practice);
        showsList(list, List.of("助教（兼习）"));
        assertEquals("兼习", label.getText().toString());
        choose(main, R.id.main_job_full);
        showsList(list, FULL_TIME);
        choose(main, R.id.main_part_job);
        showsList(list, List.of("周末促销员"));
        // The last request Phone recorded under 076 carries num "2" after the part-time choice,
        // and carries "1" after the job-search drawer entry further down.
        assertEquals("2", Phone.last("076").get("num"));

        // pull to refresh reloads the category on show
        int before = Phone.count("076");
        SwipeRefreshLayout swipe = pull(main);
        // Waits for exactly one new 076 request and for the spinner to stop, so the next assertion
        // reads the refresh's own request. That request still has num "2", meaning the refresh
        // reloads part-time and not the default list.
        Phone.until("the refresh", () -> Phone.count("076") == before + 1 && !swipe.isRefreshing());
        assertEquals("2", Phone.last("076").get("num"));

        drawer(main, R.id.drawer_btn_internship);
        showsList(list, INTERNSHIPS);
        // After the internship drawer entry the label shows the main_top_tv string again rather
        // than the text of a popup entry.
        assertEquals(main.getString(R.string.main_top_tv), label.getText().toString());
        drawer(main, R.id.drawer_btn_jobsearch);
        showsList(list, FULL_TIME);
        assertEquals("1", Phone.last("076").get("num"));

        // the popup's courses entry needs a login
        PopupWindow popup = choose(main, R.id.main_job_btn);
        // Logged out, the courses entry only toasts: the popup closes and no screen is queued.
        assertEquals("请登录后再次尝试", Phone.toast());
        assertFalse(popup.isShowing());
        // getNextStartedActivity removes the oldest queued intent, so null here proves the tap
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // This row is in the full-time list, which has been on show since the job-search drawer
        // entry, and it carries id "105".
        open(list, "物流调度专员");
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("105", job.getStringExtra("id"));
    }

    @Test
    public void popupCoursesOpensTheLessonsWhenLoggedIn() {
        // Logged in, the same courses entry starts MainLessonActivity for a result instead of
        // toasting.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        choose(main, R.id.main_job_btn);
        assertEquals(MainLessonActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // ---- job 8: search ----

    @Test
    public void searchFromMainShowsTheFoundSectionsOpensEachKindAndCancels() {
        // Runs three searches from the toolbar box, checks which result sections appear, opens one
        // row of each kind, then cancels.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        ListView list = main.findViewById(R.id.main_job);
        showsList(list, INTERNSHIPS);

        search(main, R.id.main_tb_search, "星辰", "company", "星辰软件科技有限公司");
        // For this keyword the topic section stays hidden.
        assertEquals("job company lesson", sections(main));
        assertEquals(List.of("Java开发实习生", "Android开发工程师"), names(main.findViewById(R.id.comment_search_job)));
        assertEquals(INTERNSHIPS, names(list)); // the hidden main list keeps its own rows
        assertEquals(List.of("职场沟通基础", "Java入门第一课"), names(main.findViewById(R.id.comment_search_lesson)));
        // While results are on show, the content view is gone and the search button turns into the
        // cancel label.
        assertEquals(View.GONE, main.findViewById(R.id.main_content_view).getVisibility());
        assertEquals("取消", ((TextView) main.findViewById(R.id.main_tb_searchbtn)).getText().toString());

        assertOpens(main, R.id.comment_search_job, "Android开发工程师", JobDetailsActivity.class, "id", "104");
        assertOpens(main, R.id.comment_search_company, "星辰软件科技有限公司", CpDetailsActivity.class, "id", "1");
        // Lesson rows differ in the extras they pass: this one passes id "12" and pv.
        assertOpens(main, R.id.comment_search_lesson, "职场沟通基础", LessonDetailsActivity.class, "id", "12", "pv", "10");
        // This lesson row passes lessonid "22" and puts "vid0022" under id. Both lesson rows, and
        // the other rows, are checked only for the extras named here.
        assertOpens(main, R.id.comment_search_lesson, "Java入门第一课", LessonDetailsActivity.class,
                "lessonid", "22", "id", "vid0022", "pv", "11");

        // a later search shows again a section an earlier one hid
        search(main, R.id.main_tb_search, "实习", "topic", "大学四年如何规划实习");
        // The topic section comes back and the company section hides, while the job and lesson
        // sections stay.
        assertEquals("job lesson topic", sections(main));
        assertOpens(main, R.id.comment_search_topic, "大学四年如何规划实习", TopicDetailsActivity.class, "id", "31");
        search(main, R.id.main_tb_search, "星辰", "company", "星辰软件科技有限公司");
        assertEquals("job company lesson", sections(main));

        // Counting 065 requests first lets the wait below require a new list load after
        // cancelling.
        int before = Phone.count("065");
        Phone.tap(main, R.id.main_tb_searchbtn);
        // Cancelling hides every section, shows the content again and restores the search label.
        assertEquals("", sections(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content_view).getVisibility());
        assertEquals("搜索", ((TextView) main.findViewById(R.id.main_tb_searchbtn)).getText().toString());
        Phone.until("the internships again", () -> Phone.count("065") > before);
        showsList(list, INTERNSHIPS);
    }

    @Test
    public void searchTellsOfEmptyBoxesAndEmptyResults() {
        // Runs logged out. Typing alone starts a search, so nothing is tapped before the first
        // wait.
        MainActivity main = Phone.launch(MainActivity.class);
        Phone.type(main, R.id.main_tb_search, "没有这个词");
        Phone.until("the empty result", () -> "暂无您搜索的内容哦，换个名字试试吧".equals(Phone.toast()));
        // The recorded 077 request carries the typed text under keywords.
        assertEquals("没有这个词", Phone.last("077").get("keywords"));
        // An empty result toasts and leaves the results layout hidden.
        assertEquals(View.GONE, main.findViewById(R.id.comment_search_layout).getVisibility());
        ShadowToast.reset(); // a reply with null sections is empty too
        // Scripts only the next 077 reply. A reply whose four sections are all null must give the
        // same toast as one with no matches.
        Phone.server().replyNext("077", "{\"STATUS\":\"11111\",\"zhiwei\":null,\"gongsi\":null,\"kecheng\":null,\"luntan\":null}");
        Phone.type(main, R.id.main_tb_search, "实习");
        Phone.until("the empty result", () -> "暂无您搜索的内容哦，换个名字试试吧".equals(Phone.toast()));
        // With the box cleared, tapping the search button toasts at once, so no wait is needed.
        Phone.type(main, R.id.main_tb_search, "");
        Phone.tap(main, R.id.main_tb_searchbtn);
        assertEquals("搜索内容不能为空", Phone.toast());
    }

    @Test
    public void loggedOutSearchResultsNeedALoginExceptJobs() {
        // Logged out on MainActivity, topic, lesson and company rows toast and open nothing, while
        // job rows still open. The lesson toast text differs from the others by one character, and
        // each is matched exactly.
        MainActivity main = Phone.launch(MainActivity.class);
        search(main, R.id.main_tb_search, "实习", "topic", "大学四年如何规划实习");
        tapResult(main, R.id.comment_search_topic, "大学四年如何规划实习", "您还未登录哦！");
        tapResult(main, R.id.comment_search_lesson, "实习生的第一周", "您还未登陆哦！");
        search(main, R.id.main_tb_search, "蓝海", "company", "蓝海教育咨询有限公司");
        tapResult(main, R.id.comment_search_company, "蓝海教育咨询有限公司", "您还未登录哦！");
        assertOpens(main, R.id.comment_search_job, "课程运营实习生", JobDetailsActivity.class, "id", "102");

        // the lesson screen ignores such taps
        MainLessonActivity lessons = Phone.launch(MainLessonActivity.class);
        // The lesson screen's own search box gives the same sections, but tapResult expects no
        // toast there.
        search(lessons, R.id.main_lesson_edt_search, "蓝海", "company", "蓝海教育咨询有限公司");
        tapResult(lessons, R.id.comment_search_company, "蓝海教育咨询有限公司", "您还未登录哦！");
    }

    @Test
    public void searchFromTheLessonAndTopicScreens() {
        // Reaches the lesson and topic screens through the main drawer, then searches from their
        // own boxes.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        Phone.tap(main, R.id.drawer_btn_lesson);
        // Phone.next(main) yields the screen that main started.
        Activity lessons = Phone.next(main);
        search(lessons, R.id.main_lesson_edt_search, "实习", "topic", "大学四年如何规划实习");
        assertEquals("job lesson topic", sections(lessons));
        search(lessons, R.id.main_lesson_edt_search, "远航", "company", "远航物流有限公司");
        assertEquals("job company lesson", sections(lessons));
        assertOpens(lessons, R.id.comment_search_company, "远航物流有限公司", CpDetailsActivity.class, "id", "4");
        // On the lesson screen, the search icon clears every section.
        Phone.tap(lessons, R.id.main_lesson_search);
        assertEquals("", sections(lessons));

        Phone.tap(main, R.id.drawer_btn_event);
        Activity topics = Phone.next(main);
        search(topics, R.id.main_topic_edt_search, "面试", "topic", "第一次面试前要准备什么");
        // The topic screen's search for this keyword shows only the lesson and topic sections.
        assertEquals("lesson topic", sections(topics));
        assertOpens(topics, R.id.comment_search_lesson, "面试中的自我介绍", LessonDetailsActivity.class,
                "lessonid", "21", "id", "vid0021", "pv", "11");
        assertOpens(topics, R.id.comment_search_topic, "第一次面试前要准备什么", TopicDetailsActivity.class, "id", "32");
    }

    // ---- job 9: job details ----

    @Test
    public void jobDetailsCollectThenApplyDeliversTheResume() {
        // Collects and then applies for an internship from a freshly opened list row.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        // showsList returns its list, so it can be chained straight into open.
        open(showsList(main.findViewById(R.id.main_job), INTERNSHIPS), "Java开发实习生");
        // loaded waits until the heading matches and the apply button can be clicked.
        Activity details = loaded(Phone.next(main), "Java开发实习生");
        assertEquals("工作性质：实习", Phone.text(details, R.id.main_details_category));
        assertEquals("工作地点：深圳", Phone.text(details, R.id.main_details_work_address));
        assertEquals("星辰软件科技有限公司", Phone.text(details, R.id.main_details_job_web));

        // A successful collect toasts, relabels the button, makes it unclickable and sends 072
        // with prop4 "4" for this internship.
        Phone.tap(details, R.id.collect);
        Phone.until("the collect", () -> "收藏成功".equals(Phone.toast()));
        assertEquals("岗位已收藏", Phone.text(details, R.id.collect));
        assertFalse(details.findViewById(R.id.collect).isClickable());
        assertEquals("4", Phone.last("072").get("prop4"));

        // Applying sends two requests for the same job: 067 with id and 095 with titleid.
        Phone.tap(details, R.id.apply);
        Phone.until("the résumé", () -> "简历投递成功！".equals(Phone.toast()));
        assertEquals("101", Phone.last("067").get("id"));
        assertEquals("101", Phone.last("095").get("titleid"));

        // the back end remembers the collection
        Activity again = loaded(details("101"), "Java开发实习生");
        // A fresh launch of the same job shows the collected state from the back end's reply
        // alone.
        assertEquals("岗位已收藏", Phone.text(again, R.id.collect));
        assertFalse(again.findViewById(R.id.collect).isClickable());
    }

    @Test
    public void formalJobsCollectAsFormalAndPartTimeJobsDialInsteadOfDelivering() {
        // A full-time job collects with prop4 "3" instead of "4".
        Phone.login();
        Activity formal = loaded(details("104"), "Android开发工程师");
        Phone.tap(formal, R.id.collect);
        Phone.until("the collect", () -> "收藏成功".equals(Phone.toast()));
        assertEquals("3", Phone.last("072").get("prop4"));

        Activity part = loaded(details("107"), "周末促销员");
        // Counting 095 requests before the tap shows that a part-time apply sends no 095 request.
        int delivered = Phone.count("095");
        Phone.tap(part, R.id.apply);
        // Applying for a part-time job starts a dial intent with the job's number instead of
        // delivering a résumé.
        Intent dial = shadowOf(part).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000007", dial.getDataString());
        // The dial intent is asserted before the 067 request lands, so this waits for the last 067
        // to name job 107.
        Phone.until("the application", () -> Phone.count("067") > 0 && "107".equals(Phone.last("067").get("id")));
        assertEquals(delivered, Phone.count("095"));
        Phone.tap(part, R.id.collect);
        // Waits on the request rather than the toast, because no reset has run since the full-time
        // collect. An earlier 收藏成功 toast would satisfy a toast wait at once.
        Phone.until("the collect", () -> "107".equals(Phone.last("072").get("COURSEID")));
        assertEquals("4", Phone.last("072").get("prop4"));

        // a job of neither kind is not collected, and the screen is not left loading
        Phone.server().replyNext("066", "{\"STATUS\":\"11111\",\"free\":{\"jxz\":\"0\",\"heading\":\"校园大使\",\"cpname\":\"\","
                + "\"jd\":\"\",\"cpbm\":\"\",\"cpcity\":\"\",\"pcxz\":\"兼职\",\"linkman\":\"\",\"email\":\"\",\"telephone\":\"\","
                + "\"shoucang\":\"1\",\"cpid\":\"1\",\"cpimg\":\"\"}}");
        Activity other = loaded(details("108"), "校园大使");
        Phone.tap(other, R.id.collect);
        // A collect on this job toasts at once without a request wait, and the latest dialog is
        // closed.
        assertEquals("收藏失败", Phone.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutCollectAndApplyAskForALogin() {
        // Logged out, both buttons toast and neither sends anything.
        Activity details = loaded(details("102"), "课程运营实习生");
        // The request count is taken after the load, so only requests from the taps could raise
        // it.
        int sent = Phone.server().requests().size();
        Phone.tap(details, R.id.collect);
        assertEquals("您还未登录哦！", Phone.toast());
        ShadowToast.reset();
        Phone.tap(details, R.id.apply);
        assertEquals("您还未登录哦！", Phone.toast());
        assertEquals(sent, Phone.server().requests().size());
    }

    @Test
    public void anUnreachableBackEndIsToldOnListsSearchAndDetails() {
        Phone.server();
        String old = System.getProperty("winner.server");
        // Points the app at loopback port 1, where connections fail. The finally block puts the
        // old value back for later tests.
        System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            MainActivity main = Phone.launch(MainActivity.class);
            // showedToast matches any toast since the last reset, not only the newest. The list,
            // search and details failures use one message and the category popup uses another.
            Phone.until("the list failure", () -> ShadowToast.showedToast("网络连接失败"));
            choose(main, R.id.main_job_full);
            Phone.until("the category failure", () -> ShadowToast.showedToast("网络连接错误"));
            // Resetting before each step makes every wait require a toast from that step.
            ShadowToast.reset();
            Phone.type(main, R.id.main_tb_search, "星辰");
            Phone.until("the search failure", () -> ShadowToast.showedToast("网络连接失败"));
            ShadowToast.reset();
            details("101");
            Phone.until("the details failure", () -> ShadowToast.showedToast("网络连接失败"));
            // The failed details load leaves the latest dialog closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("winner.server", old);
        }
    }

    // ---- job 10: company details ----

    @Test
    public void companyDetailsFromAJobLogoAndFromSearch() {
        // Tapping the company logo on a job finishes the details screen and starts
        // CpDetailsActivity.
        Activity details = loaded(details("103"), "市场推广实习生");
        Phone.tap(details, R.id.main_details_job_item_img);
        assertTrue(details.isFinishing());
        Activity company = Phone.next(details);
        assertEquals(CpDetailsActivity.class, company.getClass());
        Phone.until("the company", () -> "青禾食品有限公司".equals(Phone.text(company, R.id.cp_details_name)));
        assertTrue(Phone.text(company, R.id.cp_details_about).startsWith("青禾食品生产健康零食"));
        // The started intent carries the company image address under cpimg.
        assertTrue(company.getIntent().getStringExtra("cpimg").endsWith("/sst/img/cp-3.png"));
        // The back button finishes the company screen.
        Phone.tap(company, R.id.cp_details_back);
        assertTrue(company.isFinishing());

        // The second route runs logged in, because a logged-out company row on MainActivity only
        // toasts.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        search(main, R.id.main_tb_search, "蓝海", "company", "蓝海教育咨询有限公司");
        open(main.findViewById(R.id.comment_search_company), "蓝海教育咨询有限公司");
        Activity found = Phone.next(main);
        Phone.until("the company", () -> "蓝海教育咨询有限公司".equals(Phone.text(found, R.id.cp_details_name)));
        assertTrue(Phone.text(found, R.id.cp_details_about).startsWith("蓝海教育为大学生"));
    }

    // ---- job 13: drawer navigation and the back key ----

    @Test
    public void drawerMovesBetweenMainLessonsAndTopicsByResultCodes() {
        // Checks how MainActivity reacts to the result codes the lesson and topic screens finish
        // with, and how those two screens hand over to each other.
        Phone.login();
        MainActivity main = Phone.launch(MainActivity.class);
        ListView list = main.findViewById(R.id.main_job);
        showsList(list, INTERNSHIPS);

        drawer(main, R.id.drawer_btn_lesson);
        // The intent is kept so that receiveResult below can deliver the result for this request
        // by hand. The shadow does not deliver it on its own.
        Intent toLessons = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity lessons = Phone.next(main);
        assertEquals(MainLessonActivity.class, lessons.getClass());
        drawer(lessons, R.id.drawer_btn_jobsearch);
        assertTrue(lessons.isFinishing());
        // The lesson screen's job-search entry finishes it with code 12. Main answers by showing
        // the full-time list and closing its drawer.
        assertEquals(12, shadowOf(lessons).getResultCode());
        shadowOf(main).receiveResult(toLessons, 12, null);
        showsList(list, FULL_TIME);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        drawer(main, R.id.drawer_btn_event);
        Intent toTopics = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity topics = Phone.next(main);
        assertEquals(MainTopicActivity.class, topics.getClass());
        drawer(topics, R.id.drawer_btn_internship);
        // The topic screen's internship entry sets code 11, which puts main back on internships.
        assertEquals(11, shadowOf(topics).getResultCode());
        shadowOf(main).receiveResult(toTopics, 11, null);
        showsList(list, INTERNSHIPS);

        // lessons -> topics -> lessons, each finishing with the main screen's code 10
        drawer(main, R.id.drawer_btn_jobsearch);
        showsList(list, FULL_TIME);
        drawer(main, R.id.drawer_btn_lesson);
        // This intent is kept until the chain of screens below ends with the back key.
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        lessons = Phone.next(main);
        // From lessons, the topic entry finishes with code 10 and starts the topic screen itself
        // instead of going through main.
        drawer(lessons, R.id.drawer_btn_event);
        assertTrue(lessons.isFinishing());
        assertEquals(10, shadowOf(lessons).getResultCode());
        topics = Phone.next(lessons);
        assertEquals(MainTopicActivity.class, topics.getClass());
        drawer(topics, R.id.drawer_btn_lesson);
        assertTrue(topics.isFinishing());
        lessons = Phone.next(topics);
        assertEquals(MainLessonActivity.class, lessons.getClass());
        // The back key on the lesson screen also finishes with code 10.
        back(lessons);
        assertTrue(lessons.isFinishing());
        assertEquals(10, shadowOf(lessons).getResultCode());
        // 10 only puts the main screen back on internships: the next refresh asks for them
        int internships = Phone.count("065"), categories = Phone.count("076");
        shadowOf(main).receiveResult(again, 10, null);
        Phone.settle();
        assertEquals(internships, Phone.count("065"));
        assertEquals(categories, Phone.count("076"));
        // Only the pull then loads internships: exactly one new 065 request.
        pull(main);
        Phone.until("the refresh", () -> Phone.count("065") == internships + 1);
        showsList(list, INTERNSHIPS);

        // Logged in, the center entry opens MyCenterActivity.
        drawer(main, R.id.drawer_tv_toCenter);
        assertEquals(MyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutDrawerEntriesAskForALogin() {
        // Logged out, each listed entry toasts the login message and starts nothing. The reset on
        // each pass makes Phone.toast read that entry's own toast.
        MainActivity main = Phone.launch(MainActivity.class);
        for (int id : new int[]{R.id.drawer_btn_lesson, R.id.drawer_btn_event, R.id.drawer_btn_settings,
                R.id.drawer_btn_feedback, R.id.drawer_btn_my_internship, R.id.drawer_btn_my_lesson, R.id.drawer_btn_my_job}) {
            ShadowToast.reset();
            drawer(main, id);
            assertEquals("请登录后再次尝试", Phone.toast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Logout has its own message, and the center entry opens LoginActivity instead of the
        // center.
        drawer(main, R.id.drawer_btn_logout);
        assertEquals("您还未登录哦亲", Phone.toast());
        drawer(main, R.id.drawer_tv_toCenter);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenTwoPressesLeaveTheMainScreen() throws InterruptedException {
        MainActivity main = Phone.launch(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer. The first back press closes it without the exit
        // warning.
        Phone.tap(main, R.id.main_tb_menu);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        back(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, the first press only warns.
        back(main);
        assertEquals("再按一次退出程序", Phone.toast());
        assertFalse(main.isFinishing());
        // a press after more than 2 s (the app reads the wall clock) only warns again
        Thread.sleep(2100);
        // The reset makes the next assertion need a new warning and not the earlier one.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", Phone.toast());
        assertFalse(main.isFinishing());
        // This press falls within 2 s of the previous warning, so the screen finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    /** The names the list's rows show (every kind of row shows it in main_job_name). */
    private static List<String> names(ListView list) {
        // Builds each row through the adapter with no view to reuse and reads main_job_name. With
        // no adapter the list is empty, so showsList keeps waiting instead of throwing.
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.main_job_name)).getText().toString());
        }
        return out;
    }

    private static ListView showsList(ListView list, List<String> expected) {
        // Requires an exact, ordered match, so extra or reordered rows keep the wait going.
        Phone.until("the list " + expected, () -> expected.equals(names(list)));
        return list;
    }

    /** Drags down on the main list's refresh layout. */
    private static SwipeRefreshLayout pull(Activity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // Both the down time and the event times come from the uptime clock that MotionEvent uses.
        long t = SystemClock.uptimeMillis();
        // The drag goes straight down at x 50 from y 10 to y 300, a 290 px pull: down at t, move
        // at t+50, up at t+90.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 300, 0));
        return swipe;
    }

    private static void open(ListView list, String name) {
        // Fails with the shown names when the row is missing, instead of clicking index -1.
        int i = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), i >= 0);
        // Passes a null view and uses the row index as both position and id.
        list.performItemClick(null, i, i);
        Phone.settle();
    }

    private static void assertOpens(Activity from, int listId, String name, Class<?> screen, String... extras) {
        open(from.findViewById(listId), name);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The extras arrive as key and value pairs, so their count must be even. Each is read with
        // getStringExtra. The check pops only the oldest queued intent, so no earlier start may be
        // left unread.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
    }

    /** A logged-out tap on a gated result: MainActivity toasts, the lesson and topic screens stay silent. */
    private static void tapResult(Activity from, int listId, String name, String toast) {
        // After the reset, Phone.toast gives null unless this tap toasts, which is what the lesson
        // and topic screens are expected to do.
        ShadowToast.reset();
        open(from.findViewById(listId), name);
        assertEquals(from instanceof MainActivity ? toast : null, Phone.toast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** Types a keyword (the box searches as it changes) and waits for a result list to show the name. */
    private static void search(Activity screen, int box, String keyword, String section, String name) {
        Phone.type(screen, box, keyword);
        // "company" picks the company list. Any other section name picks the topic list.
        ListView list = screen.findViewById(section.equals("company") ? R.id.comment_search_company : R.id.comment_search_topic);
        // Also waits for the results layout to be visible, so a name left over from a hidden
        // earlier result does not count.
        Phone.until("results for " + keyword, () -> names(list).contains(name)
                && screen.findViewById(R.id.comment_search_layout).getVisibility() == View.VISIBLE);
    }

    /** The result sections on show. */
    private static String sections(Activity screen) {
        StringBuilder out = new StringBuilder();
        // The ids and kinds arrays pair up by index and fix the output order as job, company,
        // lesson, topic.
        int[] ids = {R.id.comment_search_layout_job, R.id.comment_search_layout_company, R.id.comment_search_layout_lesson, R.id.comment_search_layout_topic};
        String[] kinds = {"job", "company", "lesson", "topic"};
        for (int i = 0; i < ids.length; i++) {
            // isShown needs the view and all its ancestors visible, so a hidden results layout
            // yields "". Example: with company and lesson shown, the output is "company lesson",
            // with a space only after the first name.
            if (screen.findViewById(ids[i]).isShown()) out.append(out.length() == 0 ? "" : " ").append(kinds[i]);
        }
        return out.toString();
    }

    private static PopupWindow choose(Activity main, int entry) {
        // Taps the drop button, takes the application's latest popup, clicks the entry inside it,
        // and returns the popup so callers can check that it closed.
        Phone.tap(main, R.id.main_drop);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        Phone.settle();
        return popup;
    }

    /** Opens the screen's drawer and taps an entry. */
    private static void drawer(Activity screen, int entry) {
        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        // Opens the start drawer directly, without the menu button, before tapping the entry.
        layout.openDrawer(Gravity.START);
        Phone.tap(screen, entry);
    }

    private static void back(Activity screen) {
        // Sends both events because Activity acts on the back key when the key comes up, after a
        // matching key down.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.settle();
    }

    private static Activity details(String id) {
        // Launches job details with only the id extra and does not wait. Callers wrap it in
        // loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailsActivity.class).putExtra("id", id);
        return Phone.launch(JobDetailsActivity.class, intent);
    }

    private static Activity loaded(Activity details, String heading) {
        // Waits for the heading and for the apply button to become clickable, then returns the
        // same screen.
        Phone.until("the job " + heading, () -> heading.equals(Phone.text(details, R.id.main_details_job_name))
                && details.findViewById(R.id.apply).isClickable());
        return details;
    }

}
