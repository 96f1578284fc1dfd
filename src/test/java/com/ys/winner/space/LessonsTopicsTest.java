/*
 * Robolectric tests that drive the lesson and topic screens as a user would, talking over real
 * HTTP to the back end that Phone starts on loopback. Each test logs in a fresh user through
 * Phone, opens a screen from the main screen's drawer, and acts through the helpers at the bottom:
 * pull for a swipe refresh, row for opening a lesson, share, icon for reading a button's image,
 * and offline. The system property winner.server holds the back end's address for every request.
 * offline and the unreachable test point it at port 1 and always put the old value back. Toasts
 * and logs are read from Robolectric's shared shadows, so some steps reset them before checking.
 */
package com.ys.winner.space;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ys.winner.space.activity.lesson.ImagePagerActivity;
import com.ys.winner.space.activity.lesson.LessonDetailsActivity;
import com.ys.winner.space.activity.lesson.LessonPlayerActivity;
import com.ys.winner.space.activity.lesson.MainLessonActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.activity.topic.MainTopicActivity;
import com.ys.winner.space.activity.topic.TopicDetailsActivity;
import com.ys.winner.space.config.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: lessons and topics from the main screen's drawer, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTopicsTest {

    @Test
    public void lessonListRefreshAndDeckLikeCollectPlay() {
        String tel = Phone.login();
        MainLessonActivity lessons = (MainLessonActivity) open(R.id.drawer_btn_lesson);
        ListView list = lessons.findViewById(R.id.main_lesson_list);
        String rows = Phone.texts(lessons);
        assertTrue(rows, rows.contains("简历写作入门") && rows.contains("3页PPT") && rows.contains("12分钟")
                && rows.contains("2024-05-01"));
        // Counts the forms of type 083 before the pull; the pull must add exactly one, so one
        // refresh sends one request.
        int asked = Phone.count("083");
        pull(lessons, R.id.main_lesson_RefreshLayout);
        assertEquals(asked + 1, Phone.count("083"));
        assertEquals(5, list.getAdapter().getCount());

        // Row 0 opens a new details screen, and row waits until that screen's title matches before
        // returning.
        Activity deck = row(lessons, list, 0, "简历写作入门");
        assertTrue(Phone.texts(deck).contains("时长：3页PPT"));
        // Two taps on like must toggle the icon to liked and back again.
        Phone.tap(deck, R.id.lesson_details_good);
        assertEquals(R.drawable.lesson_gooded, icon(deck, R.id.lesson_details_good));
        Phone.tap(deck, R.id.lesson_details_good);
        assertEquals(R.drawable.lesson_good, icon(deck, R.id.lesson_details_good));
        Phone.tap(deck, R.id.lesson_details_collect);
        assertEquals("收藏成功", Phone.toast());
        assertEquals(R.drawable.lesson_collected, icon(deck, R.id.lesson_details_collect));
        // Once collected, the button stops taking clicks, so collecting cannot be undone from this
        // screen.
        assertFalse(deck.findViewById(R.id.lesson_details_collect).isClickable());
        // after a collect the like button still likes
        Phone.tap(deck, R.id.lesson_details_good);
        assertEquals(R.drawable.lesson_gooded, icon(deck, R.id.lesson_details_good));
        assertNotEquals("异常操作，请重试", Phone.toast());

        // Play on a slide lesson opens the image pager at page 1 of 3, and tapping the image moves
        // it to page 2.
        deck.findViewById(R.id.lesson_details_play).performClick();
        Activity pager = Phone.next(deck);
        assertTrue(pager instanceof ImagePagerActivity);
        assertEquals("1/3", Phone.text(pager, R.id.pager_index));
        Phone.tap(pager, R.id.pager_img);
        assertEquals("2/3", Phone.text(pager, R.id.pager_index));
        // A form of type 046 for this phone must now return text that includes the lesson's title.
        assertTrue(Phone.post("type", "046", "telephone", tel).toString().contains("简历写作入门"));

        // the back end keeps the user's like and collect
        Activity again = row(lessons, list, 0, "简历写作入门");
        assertEquals(R.drawable.lesson_gooded, icon(again, R.id.lesson_details_good));
        assertFalse(again.findViewById(R.id.lesson_details_collect).isClickable());
    }

    @Test
    public void videoLessonPlaysThenNextLessonsToTheEnd() {
        String tel = Phone.login();
        MainLessonActivity lessons = (MainLessonActivity) open(R.id.drawer_btn_lesson);
        ListView list = lessons.findViewById(R.id.main_lesson_list);
        LessonDetailsActivity video = row(lessons, list, 1, "面试中的自我介绍");
        String shown = Phone.texts(video);
        assertTrue(shown, shown.contains("时长：12分钟") && shown.contains("林老师") && shown.contains("资深招聘顾问"));
        // a next that fails leaves the video on screen playing as a video
        offline(() -> {
            // The back end is unreachable here, so the wait ends only when the network failure
            // toast appears.
            Phone.tap(video, R.id.lesson_details_next);
            Phone.until("the failure", () -> "网络连接失败".equals(Phone.toast()));
        });

        video.findViewById(R.id.lesson_details_play).performClick();
        Activity player = Phone.next(video);
        assertTrue(player instanceof LessonPlayerActivity);
        assertEquals("面试中的自我介绍", Phone.text(player, R.id.player_title));
        VideoView view = player.findViewById(R.id.player_video);
        // The shadow records the path given to the VideoView; only the file name at its end is
        // checked.
        assertTrue(shadowOf(view).getVideoPath().endsWith("vid0021.mp4"));
        // Waited for rather than asserted, because the play request can reach the back end after
        // the player opens.
        Phone.until("the play history", () -> Phone.post("type", "046", "telephone", tel).toString().contains("面试中的自我介绍"));
        // after a play the like button still likes
        Phone.tap(video, R.id.lesson_details_good);
        assertEquals(R.drawable.lesson_gooded, icon(video, R.id.lesson_details_good));

        // Each next loads the following lesson in list order; the loop waits for each title in
        // turn before the next click.
        for (String title : new String[]{"职场沟通基础", "Java入门第一课", "实习生的第一周"}) {
            video.findViewById(R.id.lesson_details_next).performClick();
            Phone.until(title, () -> title.equals(Phone.text(video, R.id.lesson_details_title)));
        }
        // The like made on the video lesson is not shown on the fourth lesson, whose icon is back
        // to unliked.
        assertEquals(R.drawable.lesson_good, icon(video, R.id.lesson_details_good));
        // A fifth next has no lesson left, so the screen finishes and shows the end-of-list toast.
        video.findViewById(R.id.lesson_details_next).performClick();
        Phone.until("the end of the lessons", video::isFinishing);
        assertEquals("再往下没有啦，请期待哦", Phone.toast());
    }

    @Test
    public void topicListPageLikeShareNextToTheEnd() throws Exception {
        Phone.login();
        MainTopicActivity topics = (MainTopicActivity) open(R.id.drawer_btn_event);
        ListView list = topics.findViewById(R.id.main_topic_list);
        String rows = Phone.texts(topics);
        assertTrue(rows, rows.contains("大学四年如何规划实习") && rows.contains("5分钟阅读") && rows.contains("赞12"));

        list.performItemClick(null, 0, 0);
        TopicDetailsActivity topic = (TopicDetailsActivity) Phone.next(topics);
        WebView page = topic.findViewById(R.id.topic_details_wb);
        // The WebView's last loaded URL has to equal the post URL for topic 31 before the test
        // goes on.
        Phone.until("the topic page", () -> UrlUtil.getPostUrl("31").equals(shadowOf(page).getLastLoadedUrl()));
        // Fetches the same URL directly, to check that the back end serves a page with the topic's
        // heading.
        assertTrue(get(UrlUtil.getPostUrl("31")).contains("<h1>大学四年如何规划实习</h1>"));
        Phone.tap(topic, R.id.topic_details_good);
        assertEquals(R.drawable.lesson_gooded, icon(topic, R.id.topic_details_good));
        Phone.tap(topic, R.id.topic_details_good);
        assertEquals(R.drawable.lesson_good, icon(topic, R.id.topic_details_good));
        // This third tap leaves topic 31 liked, which the like count checked after the refresh at
        // the end relies on.
        Phone.tap(topic, R.id.topic_details_good);

        assertEquals(UrlUtil.getWeChatUrl("31"), share(topic, R.id.share_wechat, "Wechat"));
        String weibo = share(topic, R.id.share_weibo, "SinaWeibo");
        // The second platform's link is the post URL with its path=discuss& part replaced by
        // path=discuss_weibo&.
        assertEquals(UrlUtil.getPostUrl("31").replace("path=discuss&", "path=discuss_weibo&"), weibo);
        assertTrue(get(weibo).contains("大学四年如何规划实习"));

        for (String id : new String[]{"32", "33", "34"}) {
            topic.findViewById(R.id.topic_details_next).performClick();
            Phone.until("topic " + id, () -> UrlUtil.getPostUrl(id).equals(shadowOf(page).getLastLoadedUrl()));
        }
        // A next after topic 34 has nowhere to go, so the only sign of it is the end-of-list
        // toast.
        Phone.tap(topic, R.id.topic_details_next);
        Phone.until("the end of the topics", () -> "到底了哦！".equals(Phone.toast()));
        Phone.tap(topic, R.id.topic_details_good);
        // The like sent after reaching the end must name topic 34, the last one loaded, in its
        // COURSEID field.
        assertEquals("34", Phone.last("072").get("COURSEID"));

        pull(topics, R.id.main_topic_RefreshLayout);
        // After the refresh the list must show a like count of 13, one above the 12 read before
        // the likes.
        assertTrue(Phone.texts(topics).contains("赞13"));
    }

    @Test
    public void unreachableBackEndToastsOnEveryScreen() {
        // server() runs first so that the property holds the back end's address, which the finally
        // block restores.
        Phone.server();
        String old = System.getProperty("winner.server");
        System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            for (Class<? extends Activity> screen : new Class[]{MainLessonActivity.class, LessonDetailsActivity.class,
                    MainTopicActivity.class, TopicDetailsActivity.class}) {
                android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), screen);
                // Every screen gets the same id and pv extras; the loop only checks that each one
                // toasts the network failure.
                Activity shown = Phone.launch(screen, intent.putExtra("id", "11").putExtra("pv", "10"));
                Phone.until(screen.getSimpleName() + " failing", () -> ShadowToast.showedToast("网络连接失败"));
                // The toast history is cleared, so the next screen's wait and the zero-count check
                // see only new toasts.
                ShadowToast.reset();
                if (shown instanceof LessonDetailsActivity) {
                    // no lesson yet, so next has nowhere to go
                    Phone.tap(shown, R.id.lesson_details_next);
                    assertEquals(0, ShadowToast.shownToastCount());
                }
            }
        } finally {
            System.setProperty("winner.server", old);
        }
    }

    /**
     * Replies with a null list, a failed refresh and a canned search reply must each leave both
     * screens working.
     */
    @Test
    public void oddListAndSearchRepliesAndFailuresLetTheScreensGo() {
        Phone.login();
        for (int drawer : new int[]{R.id.drawer_btn_event, R.id.drawer_btn_lesson}) {
            Activity screen = open(drawer);
            boolean topics = drawer == R.id.drawer_btn_event;
            int layout = topics ? R.id.main_topic_RefreshLayout : R.id.main_lesson_RefreshLayout;
            // The next reply of that type carries a null list, and the pull must still stop
            // refreshing.
            Phone.server().replyNext(topics ? "068" : "083", "{\"STATUS\":\"11111\",\"free\":null}");
            pull(screen, layout);
            if (topics) {
                offline(() -> pull(screen, layout));
                assertEquals("网络连接失败", Phone.toast());
            }
            Phone.server().replyNext("077", "{\"STATUS\":\"11111\",\"zhiwei\":null,\"gongsi\":null,\"kecheng\":null,"
                    + "\"luntan\":[{\"id\":\"31\",\"tltitle\":\"大学四年如何规划实习\"}]}");
            // No key or button is pressed, so the results layout has to appear from the text
            // change alone.
            Phone.type(screen, topics ? R.id.main_topic_edt_search : R.id.main_lesson_edt_search, "实习");
            Phone.until("the results", () -> screen.findViewById(R.id.comment_search_layout).isShown());
            assertTrue(Phone.texts(screen).contains("大学四年如何规划实习"));
        }
    }

    /** Runs the steps while the back end cannot be reached. */
    private static void offline(Runnable steps) {
        // The finally block restores the address even when an assertion inside the steps fails.
        String old = System.getProperty("winner.server");
        System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("winner.server", old);
        }
    }

    /** Opens the lesson or topic screen from the main screen's drawer and waits for its list. */
    private static Activity open(int drawerButton) {
        Activity main = Phone.launch(MainActivity.class);
        main.findViewById(drawerButton).performClick();
        Activity screen = Phone.next(main);
        // The list waited for depends on the drawer button: the lesson list for the lesson button,
        // the topic list for any other.
        ListView list = screen.findViewById(drawerButton == R.id.drawer_btn_lesson ? R.id.main_lesson_list : R.id.main_topic_list);
        // An adapter with at least one row means the first list reply has arrived; settle then
        // lets the remaining posted work run.
        Phone.until("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Phone.settle();
        return screen;
    }

    /**
     * Opens the details of the row at position and waits until the new screen shows that lesson's
     * title.
     */
    private static LessonDetailsActivity row(Activity lessons, ListView list, int position, String title) {
        list.performItemClick(null, position, position);
        LessonDetailsActivity details = (LessonDetailsActivity) Phone.next(lessons);
        Phone.until(title, () -> title.equals(Phone.text(details, R.id.lesson_details_title)));
        return details;
    }

    /** Shares the topic through the popup to one platform; gives the link the stand-in shared. */
    private static String share(Activity topic, int button, String platform) {
        // Clearing the log makes the first line under the share tag belong to this share.
        ShadowLog.clear();
        topic.findViewById(R.id.topic_details_share).performClick();
        // The popup is found as the latest one the application shadow recorded, and it must show
        // before a platform is picked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        Phone.settle();
        assertFalse(popup.isShowing());
        String line = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(line, line.startsWith(platform + " share: 大学四年如何规划实习 "));
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /**
     * Swipes a screen's refresh layout down and waits until the refresh it started has finished.
     */
    private static void pull(Activity screen, int layout) {
        SwipeRefreshLayout refresh = screen.findViewById(layout);
        long t = SystemClock.uptimeMillis();
        // DOWN at y 10, MOVE to y 600 after 50 ms, then UP after 60 ms: a 590-pixel pull straight
        // down.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
        // Checked before the looper runs, so the drag itself must start the refresh.
        assertTrue(refresh.isRefreshing());
        Phone.until("the refresh", () -> !refresh.isRefreshing());
        Phone.settle();
    }

    private static int icon(Activity screen, int id) {
        // Gives the resource id the button's drawable was made from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Plain GET of a URL, for pages the WebView only records by address.
     */
    private static String get(String url) throws Exception {
        return get((HttpURLConnection) new URL(url).openConnection());
    }

    private static String get(HttpURLConnection c) throws Exception {
        // The body is read whole as UTF-8. HttpURLConnection throws on an error status here, which
        // fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
