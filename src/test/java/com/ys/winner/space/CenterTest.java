/*
 * Exercises the personal-centre screens under Robolectric against the test server, reaching each
 * one from MainActivity's drawer as a user would. Media plays the system media store, so a camera
 * intent gets content Uris for files the test can then write. open keeps ActivityControllers so a
 * screen can be paused and resumed to reload it. list and cropAndWait bundle the checks repeated
 * for each list and each avatar source. sent, count and last read what the server received by
 * filtering its recorded forms on type and on the phone saved in preferences, so they require a
 * logged-in user.
 */
package com.ys.winner.space;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ys.winner.space.activity.center.AboutUsActivity;
import com.ys.winner.space.activity.center.AddClubActivity;
import com.ys.winner.space.activity.center.AddExperienceActivity;
import com.ys.winner.space.activity.center.FeedBackActivity;
import com.ys.winner.space.activity.center.MyApplyPostActivity;
import com.ys.winner.space.activity.center.MyCenterActivity;
import com.ys.winner.space.activity.center.MyJobActivity;
import com.ys.winner.space.activity.center.SystemSettingsActivity;
import com.ys.winner.space.activity.lesson.LessonDetailsActivity;
import com.ys.winner.space.activity.main.JobDetailsActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.config.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre from the main screen's drawer: profile and its edit, the avatar, the résumé
 * with its experiences and clubs, the applied and collected lists, feedback and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

    @Test
    public void myCentreShowsTheProfileSavesAnEditAndClosesWhenAllIsBlank() {
        String phone = Phone.login();
        Activity center = centre();
        // The profile arrives after a request, so the test waits until the phone line is filled
        // before reading other fields.
        Phone.until("the profile", () -> Phone.text(center, R.id.center_phone).equals("电话：" + phone));
        assertEquals("no name yet: the phone stands for it", phone, Phone.text(center, R.id.center_name));

        // The first tap enters edit mode, turning the button into "完成" and showing the edit boxes;
        // the second tap at the end saves and switches back.
        Phone.tap(center, R.id.center_compile);
        assertEquals("完成", Phone.text(center, R.id.center_compile));
        assertEquals(View.VISIBLE, center.findViewById(R.id.edt_school).getVisibility());
        Phone.type(center, R.id.edt_name, "张小明");
        Phone.type(center, R.id.edt_school, "华南大学");
        Phone.type(center, R.id.edt_major, "软件工程");
        Phone.type(center, R.id.edt_email, "xm@example.com");
        Phone.tap(center, R.id.center_compile);
        Phone.until("the saved profile", () -> Phone.text(center, R.id.center_name).equals("张小明"));
        // The name changes before the request has fully finished, so settling lets the success
        // toast land before it is read.
        Phone.settle();
        assertEquals("修改成功", Phone.toast());
        assertEquals("编辑", Phone.text(center, R.id.center_compile));
        assertEquals("华南大学", Phone.text(center, R.id.center_school));
        assertEquals("软件工程", Phone.text(center, R.id.center_major));
        assertEquals("邮箱：xm@example.com", Phone.text(center, R.id.center_email));
        assertEquals(View.GONE, center.findViewById(R.id.edt_school).getVisibility());

        // all seven boxes blank: the screen closes and sends nothing
        int saves = count("006");
        Phone.tap(center, R.id.center_compile);
        // A single space in each box shows the screen trims before deciding nothing was filled;
        // the remaining boxes were never filled in this test.
        for (int box : new int[]{R.id.edt_name, R.id.edt_school, R.id.edt_major, R.id.edt_email}) {
            Phone.type(center, box, " ");
        }
        Phone.tap(center, R.id.center_compile);
        assertEquals("您未填写任何信息", Phone.toast());
        assertTrue(center.isFinishing());
        // The unchanged 006 count proves the closing screen sent no save.
        assertEquals(saves, count("006"));
    }

    @Test
    public void aProfileSaveWithAnotherUsersIdIsRefusedAndAFailedOneSaysSo() {
        Phone.login();
        Activity center = centre();
        Phone.until("the profile", () -> Phone.text(center, R.id.center_phone).length() > 3);
        // A different ID in preferences makes the server refuse the save as a user mismatch. Edit
        // mode ends and the typed city is not shown.
        MySharedPreferences.save(center, "ID", "999999");
        Phone.tap(center, R.id.center_compile);
        Phone.type(center, R.id.edt_city, "广州");
        Phone.tap(center, R.id.center_compile);
        Phone.until("the refusal", () -> "用户信息不匹配，请重新登录尝试".equals(Phone.toast()));
        assertEquals("编辑", Phone.text(center, R.id.center_compile));
        assertEquals("", Phone.text(center, R.id.center_city));
        // The next 006 answer carries a status the screen does not recognise. It must still report
        // a failure and close its progress dialog.
        Phone.server().replyNext("006", "{\"STATUS\":\"12345\"}");
        // The first tap enters edit mode; the second saves unchanged values, which draws that odd
        // answer.
        Phone.tap(center, R.id.center_compile);
        Phone.tap(center, R.id.center_compile);
        Phone.until("the odd answer", () -> "修改失败，请稍后重试".equals(Phone.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("编辑", Phone.text(center, R.id.center_compile));

        // setProperty returns the previous value, so the finally block can put the real server
        // back.
        String old = System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            Phone.tap(center, R.id.center_compile);
            Phone.type(center, R.id.edt_city, "广州");
            Phone.tap(center, R.id.center_compile);
            Phone.until("the failure", () -> "连接网络失败".equals(Phone.toast()));
            assertEquals("编辑", Phone.text(center, R.id.center_compile));
        } finally {
            System.setProperty("winner.server", old);
        }
    }

    @Test
    public void theAvatarFromAlbumOrCameraIsCroppedUploadedAndShown() throws Exception {
        // Registered before any camera tap, so the camera path can turn the app's output file into
        // a content Uri.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        String phone = Phone.login();
        Activity center = centre();
        ShadowActivity phoneSide = shadowOf(center);
        Phone.until("the profile", () -> Phone.text(center, R.id.center_phone).length() > 3);
        assertFalse("the avatar is not clickable outside edit mode", center.findViewById(R.id.center_head).isClickable());
        Phone.tap(center, R.id.center_compile);
        Phone.tap(center, R.id.center_head);
        PopupWindow popup = popup();

        // album: the picker answers with a file, the cropper with a 150x150 bitmap
        popup.getContentView().findViewById(R.id.change_head_by_album).performClick();
        // get takes the recorded request off the list, while the crop request below is only peeked
        // at. That lets it be answered twice and then taken by cropAndWait.
        Intent pick = phoneSide.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("album", ".png");
        photo.deleteOnExit();
        writePng(photo);
        // Answering the picker closes the popup and starts a crop of the picked file.
        phoneSide.receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertFalse(popup.isShowing());
        // a crop answer without a bitmap sends nothing; a refused upload says so
        Intent crop = phoneSide.peekNextStartedActivityForResult().intent;
        int uploads = count("006");
        // A crop answer with no "data" bitmap must send no 006 upload.
        phoneSide.receiveResult(crop, RESULT_OK, new Intent().putExtra("crop", "true"));
        assertEquals(uploads, count("006"));
        // The next upload's answer has a status the screen treats as failure and an empty path.
        // The failure toast follows and the progress dialog closes.
        Phone.server().replyNext("006", "{\"STATUS\":\"11110\",\"PATH\":\"\"}");
        phoneSide.receiveResult(crop, RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        Phone.until("the refusal", () -> "头像修改失败".equals(Phone.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cropAndWait(center, phoneSide, Uri.fromFile(photo));
        String logo = stored(phone);

        // camera: a cancelled shot leaves no file; a shot is previewed, cropped and uploaded
        Phone.tap(center, R.id.center_head);
        // Popups are fetched again for each round, since the one from the album round has closed.
        popup = popup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        popup.getContentView().findViewById(R.id.change_head_by_camera).performClick();
        Intent camera = phoneSide.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = Media.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The file exists before the camera answers, because the app creates it before launching
        // the camera.
        assertTrue(shot.exists());
        phoneSide.receiveResult(camera, RESULT_CANCELED, null);
        // Cancelling deletes the empty shot and starts no crop.
        assertFalse(shot.exists());
        assertNull(phoneSide.getNextStartedActivityForResult());
        popup.getContentView().findViewById(R.id.change_head_by_camera).performClick();
        camera = phoneSide.getNextStartedActivityForResult().intent;
        shot = Media.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePng(shot);
        // RESULT_OK with no data is enough, because the app reads the shot from its own output
        // file. The 40 px preview appears before cropping.
        phoneSide.receiveResult(camera, RESULT_OK, null);
        assertEquals(40, ((BitmapDrawable) head(center)).getBitmap().getWidth());
        cropAndWait(center, phoneSide, Uri.fromFile(shot));
        // A second upload must replace the stored logo with a new one.
        assertFalse(logo.equals(stored(phone)));

        // the stored avatar comes back as the logo and shows through the image loader, which
        // subsamples the 150 px image for the 72 dp view (the default head is 48 px)
        Activity again = centre();
        // The width check waits for the real avatar, since a placeholder drawable can be showing
        // first.
        Phone.until("the avatar from the server", () -> head(again) instanceof BitmapDrawable
                && ((BitmapDrawable) head(again)).getBitmap().getWidth() == 75);
    }

    @Test
    public void resumeSavedWithTheSexAndAddedExperienceAndClubShowInBothScreens() throws Exception {
        Phone.login();
        // The Activity overload returns the centre's controller; passing that controller on pauses
        // the centre when the résumé opens, as leaving it would.
        ActivityController<?> centre = open(main(), R.id.drawer_tv_toCenter);
        ActivityController<?> resume = open(centre, R.id.center_ok);
        Activity form = resume.get();
        ListView works = form.findViewById(R.id.resume_experience_list);
        Phone.until("the résumé", () -> works.getAdapter() != null);
        Phone.type(form, R.id.resume_name, "张小明");
        Phone.type(form, R.id.resume_year, "2022");
        Phone.type(form, R.id.resume_summarize, "踏实肯学");
        Phone.type(form, R.id.resume_lesson, "数据结构");
        Phone.type(form, R.id.resume_interest, "羽毛球");
        Phone.tap(form, R.id.resume_ok);
        // Without a sex chosen, the save is stopped on the phone: no 089 form reaches the server.
        assertEquals("no sex chosen: nothing is sent", 0, count("089"));
        ((RadioButton) form.findViewById(R.id.resume_rg_woman)).setChecked(true);
        // The next 089 answer carries a status this screen reports as failure, so the first save
        // with a sex chosen fails and the second one succeeds.
        Phone.server().replyNext("089", "{\"STATUS\":\"00000\"}");
        Phone.tap(form, R.id.resume_ok);
        Phone.until("the refusal", () -> "上传简历失败".equals(Phone.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Phone.tap(form, R.id.resume_ok);
        Phone.until("the save", () -> "上传简历成功".equals(Phone.toast()));
        Phone.type(form, R.id.resume_name, "");
        ((RadioButton) form.findViewById(R.id.resume_rg_man)).setChecked(true);
        // The name is cleared and the sex flipped without saving; pausing and resuming must reload
        // the saved values from the server and undo both.
        resume.pause().resume();
        Phone.until("the saved résumé", () -> Phone.text(form, R.id.resume_name).equals("张小明"));
        assertTrue(((RadioButton) form.findViewById(R.id.resume_rg_woman)).isChecked());
        assertEquals("2022", Phone.text(form, R.id.resume_year));

        Phone.tap(form, R.id.resume_add_experience);
        Activity exp = Phone.next(form);
        assertTrue(exp instanceof AddExperienceActivity);
        Phone.type(exp, R.id.exp_duty_name, "测试员");
        Phone.tap(exp, R.id.exp_finish);
        assertEquals("请把工作经验填写完整哦", Phone.toast());
        Phone.type(exp, R.id.exp_company_name, "星辰软件");
        Phone.type(exp, R.id.exp_department_name, "研发部");
        Phone.type(exp, R.id.exp_work_address, "深圳");
        Phone.type(exp, R.id.exp_related_project_name, "接口测试");
        Phone.type(exp, R.id.exp_work_digest, "编写用例");
        Phone.tap(exp, R.id.exp_finish);
        Phone.until("the experience", exp::isFinishing);
        assertEquals("上传工作经验成功", Phone.toast());
        // Only the completed experience was sent; the incomplete attempt stopped on the phone.
        assertEquals(1, count("087"));
        resume.pause().resume();
        Phone.until("the experience row", () -> works.getAdapter().getCount() == 1);

        Phone.tap(form, R.id.resume_add_club);
        Activity club = Phone.next(form);
        assertTrue(club instanceof AddClubActivity);
        Phone.type(club, R.id.id_add_club_club, "编程社");
        Phone.type(club, R.id.id_add_club_position, "社长");
        Phone.type(club, R.id.id_add_club_ctime, "2023");
        Phone.type(club, R.id.id_add_club_PROJECT_EXPERIENCES, "组织比赛");
        Phone.tap(club, R.id.id_add_club_save);
        Phone.until("the club", club::isFinishing);
        assertEquals("添加成功", Phone.toast());
        ListView clubs = form.findViewById(R.id.resume_club_list);
        resume.pause().resume();
        Phone.until("the club row", () -> clubs.getAdapter() != null && clubs.getAdapter().getCount() == 1);
        Phone.settle();
        String shown = Phone.texts(form);
        // Club rows join time and name with five spaces, while experience rows show title and
        // company.
        assertTrue(shown, shown.contains("测试员") && shown.contains("星辰软件") && shown.contains("2023     编程社"));

        Phone.tap(form, R.id.resume_back);
        assertTrue(form.isFinishing());
        // The centre was paused when the résumé opened; resuming it makes it reload the lists just
        // saved.
        centre.resume();
        Activity me = centre.get();
        Phone.until("the centre's lists", () -> Phone.text(me, R.id.center_summarize).equals("踏实肯学"));
        Phone.settle();
        shown = Phone.texts(me);
        // The centre joins the fields of each row with " | ", unlike the résumé's own rows.
        assertTrue(shown, shown.contains("数据结构 | 兴趣爱好 | 羽毛球") && shown.contains("测试员 | 深圳 | 星辰软件")
                && shown.contains("社长     编程社") && shown.contains("组织比赛"));
    }

    @Test
    public void mySixListsShowTheUsersOwnRecordsAndOpenTheirDetails() {
        String phone = Phone.login();
        // Records are seeded by posting forms straight to the server under this phone, before any
        // list screen loads.
        Phone.post("type", "067", "telephone", phone, "id", "101");
        Phone.post("type", "067", "telephone", phone, "id", "104");
        Phone.post("type", "072", "telephone", phone, "COURSEID", "102", "prop1", "0", "prop4", "4");
        Phone.post("type", "072", "telephone", phone, "COURSEID", "105", "prop1", "0", "prop4", "3");
        Phone.post("type", "072", "telephone", phone, "COURSEID", "21", "prop1", "1", "prop4", "1");
        Phone.post("type", "072", "telephone", phone, "COURSEID", "11", "prop1", "0", "prop4", "5");
        Activity main = main();
        Phone.tap(main, R.id.drawer_btn_my_internship);
        Activity mine = Phone.next(main);
        assertTrue(mine instanceof MyJobActivity);
        assertEquals("我的实习", Phone.text(mine, R.id.job_tb_title));
        // Job rows open JobDetailsActivity with the record's id and no "pv" extra, hence the null.
        list(mine, R.id.job_apply_posts, "我申请的实习", "Java开发实习生 | 星辰软件科技有限公司 | 研发部", JobDetailsActivity.class, "101", null);
        list(mine, R.id.job_collect_posts, "我收藏的实习", "课程运营实习生 | 蓝海教育咨询有限公司 | 运营部", JobDetailsActivity.class, "102", null);
        Phone.tap(main, R.id.drawer_btn_my_job);
        mine = Phone.next(main);
        list(mine, R.id.job_apply_posts, "我申请的岗位", "Android开发工程师 | 星辰软件科技有限公司 | 研发部", JobDetailsActivity.class, "104", null);
        list(mine, R.id.job_collect_posts, "我收藏的岗位", "物流调度专员 | 远航物流有限公司 | 调度中心", JobDetailsActivity.class, "105", null);
        Phone.tap(main, R.id.drawer_btn_my_lesson);
        mine = Phone.next(main);
        assertEquals("我的课程", Phone.text(mine, R.id.job_tb_title));
        // For lessons, list also moves on to the details screen, so the test can wait for that
        // lesson's teacher to show.
        Activity lesson = list(mine, R.id.job_apply_posts, "我报名的课程", "面试中的自我介绍 | 蓝海教育咨询有限公司", LessonDetailsActivity.class, "vid0021", "11");
        Phone.until("the video lesson", () -> Phone.texts(lesson).contains("林老师"));
        Activity deck = list(mine, R.id.job_collect_posts, "我收藏的课程", "简历写作入门 | 蓝海教育咨询有限公司", LessonDetailsActivity.class, "11", "10");
        Phone.until("the slide lesson", () -> Phone.texts(deck).contains("周老师"));
    }

    @Test
    public void aListRefreshesWithNewRecordsAndAnEmptyListShowsTheEmptyView() {
        String phone = Phone.login();
        Phone.post("type", "067", "telephone", phone, "id", "104");
        Activity main = main();
        Phone.tap(main, R.id.drawer_btn_my_job);
        Activity mine = Phone.next(main);
        Phone.tap(mine, R.id.job_apply_posts);
        Activity applied = Phone.next(mine);
        ListView rows = applied.findViewById(R.id.apply_post_list);
        Phone.until("one row", () -> rows.getAdapter() != null && rows.getCount() == 1);
        // The second record is only added after the first load, so the new row can appear only
        // through the pull.
        Phone.post("type", "067", "telephone", phone, "id", "105");
        pull(applied.findViewById(R.id.apply_post_RefreshLayout));
        Phone.until("two rows", () -> rows.getCount() == 2);
        Phone.settle();
        assertTrue(Phone.texts(applied).contains("物流调度专员 | 远航物流有限公司 | 调度中心"));
        SwipeRefreshLayout refresh = applied.findViewById(R.id.apply_post_RefreshLayout);
        assertFalse(refresh.isRefreshing());
        // The next 081 answer carries an unexpected status and a null list. The spinner must still
        // stop, no dialog may stay open, and the two rows already shown remain.
        Phone.server().replyNext("081", "{\"STATUS\":\"11111\",\"free\":null}");
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        Phone.until("the spinner to stop", () -> !refresh.isRefreshing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows.getCount());

        Phone.tap(mine, R.id.job_collect_posts);
        Activity collected = Phone.next(mine);
        ListView none = collected.findViewById(R.id.apply_post_list);
        Phone.until("the empty list", () -> none.getAdapter() != null);
        Phone.settle();
        // This user has no collected jobs, so the list is empty and the empty layout with its
        // "暂无数据" text shows instead.
        assertEquals(0, none.getCount());
        assertTrue(collected.findViewById(R.id.emptylayout).isShown());
        assertTrue(Phone.texts(collected).contains("暂无数据"));
    }

    @Test
    public void feedbackIsCheckedCountedAndSent() {
        Phone.login();
        Activity main = main();
        Phone.tap(main, R.id.drawer_btn_feedback);
        Activity feedback = Phone.next(main);
        assertTrue(feedback instanceof FeedBackActivity);
        // Whitespace-only content counts as empty, which shows the screen trims before checking.
        Phone.type(feedback, R.id.feedback_content, "   ");
        Phone.type(feedback, R.id.feedback_contact, "qq 12345");
        Phone.tap(feedback, R.id.feedback_send);
        assertEquals("请填写内容", Phone.toast());
        Phone.type(feedback, R.id.feedback_content, "希望多一些课程");
        // The seven characters typed and the 293 shown add up to 300, so the counter shows the
        // characters left.
        assertEquals("293字", Phone.text(feedback, R.id.feedback_words));
        Phone.type(feedback, R.id.feedback_contact, "");
        Phone.tap(feedback, R.id.feedback_send);
        assertEquals("请填写联系方式", Phone.toast());
        // Neither refusal sent a 020 form.
        assertEquals(0, count("020"));

        Phone.type(feedback, R.id.feedback_contact, "qq 12345");
        String old = System.setProperty("winner.server", "http://127.0.0.1:1");
        try {
            Phone.tap(feedback, R.id.feedback_send);
            Phone.until("the failure", () -> "连接网络失败".equals(Phone.toast()));
        } finally {
            System.setProperty("winner.server", old);
        }
        // After the network failure the send button must be usable again, so the next tap can
        // retry.
        assertTrue(feedback.findViewById(R.id.feedback_send).isClickable());
        Phone.tap(feedback, R.id.feedback_send);
        Phone.until("the thanks", feedback::isFinishing);
        assertEquals("反馈成功，感谢您的支持", Phone.toast());
        // The contact text reaches the server in the form's "email" field.
        assertEquals("qq 12345", last("020").get("email"));
        assertEquals("希望多一些课程", last("020").get("content"));
    }

    @Test
    public void settingsWipeTheCacheDialCustomerServiceAndShowAboutUs() {
        Phone.login();
        Activity main = main();
        Phone.tap(main, R.id.drawer_btn_settings);
        Activity settings = Phone.next(main);
        assertTrue(settings instanceof SystemSettingsActivity);
        // The cache size is shown as one digit, a point, two digits and "M"; wiping it resets the
        // text to "0.00M".
        assertTrue(Phone.text(settings, R.id.setting_cache).matches("\\d\\.\\d\\dM"));
        Phone.tap(settings, R.id.settings_wipe_cache);
        assertEquals("清除缓存成功", Phone.toast());
        assertEquals("0.00M", Phone.text(settings, R.id.setting_cache));
        Phone.tap(settings, R.id.settings_service_phone);
        // Customer service opens the dialer with a tel: Uri and does not place the call.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008800", dial.getDataString());
        Phone.tap(settings, R.id.settings_about_us);
        Activity about = Phone.next(settings);
        assertTrue(about instanceof AboutUsActivity);
        String shown = Phone.texts(about);
        assertTrue(shown, shown.contains("赢家空间") && shown.contains("版本：1.0"));
    }

    // ---- the phone's and the user's part ----

    /**
     * The phone's media store, as far as a camera intent needs it: the framework turns the app's
     * file:// output into a content Uri by asking the store to scan the file (MediaStore.scanFile).
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can read it after the framework made the provider; it keeps entries
         * across tests, and numbering continues from its size.
         */
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each scan gets the next number, so the first file becomes media/1, the second
            // media/2, and the map lets the test find the file behind a Uri.
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            // The Uri goes back under Intent.EXTRA_STREAM, the key the scan call's caller reads it
            // from.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * The remaining methods give empty answers; the camera path in these tests goes through
         * call.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Activity main() {
        return Phone.launch(MainActivity.class);
    }

    private static Activity centre() {
        // Each call launches a new main screen, so every use starts with fresh data.
        Activity main = main();
        Phone.tap(main, R.id.drawer_tv_toCenter);
        Activity center = Phone.next(main);
        assertTrue(center instanceof MyCenterActivity);
        return center;
    }

    /** Taps a view and opens the screen it starts, keeping its controller for pause and resume. */
    private static ActivityController<?> open(Activity from, int id) throws Exception {
        Phone.tap(from, id);
        // The recorded intent is rebuilt under a controller rather than taken with Phone.next, so
        // the caller can pause and resume the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Phone.settle();
        return c;
    }

    private static ActivityController<?> open(ActivityController<?> from, int id) throws Exception {
        ActivityController<?> c = open(from.get(), id);
        // The source is paused only after the new screen is set up, matching the order of a real
        // switch; a later resume on its controller makes it reload.
        from.pause();
        return c;
    }

    /** Opens one of MyJobActivity's lists, checks its title and first row, and taps that row. */
    private static Activity list(Activity mine, int button, String title, String row, Class<?> details, String id, String pv) {
        Phone.tap(mine, button);
        Activity list = Phone.next(mine);
        assertTrue(list instanceof MyApplyPostActivity);
        ListView rows = list.findViewById(R.id.apply_post_list);
        Phone.until(title, () -> rows.getAdapter() != null && rows.getCount() == 1);
        Phone.settle();
        assertEquals(title, Phone.text(list, R.id.apply_post_title));
        assertTrue(Phone.texts(list), Phone.texts(list).contains(row));
        // The first row is clicked as a user would; peeking leaves the intent in place so
        // Phone.next can still open the details screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).peekNextStartedActivity();
        assertEquals(details.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));
        assertEquals(pv, open.getStringExtra("pv"));
        // Only lesson rows return their details screen; for jobs the list itself comes back.
        return details == LessonDetailsActivity.class ? Phone.next(list) : list;
    }

    /** The cropper's answer: the picked image scaled to the asked size, returned inline as "data". */
    private static void cropAndWait(Activity center, ShadowActivity phoneSide, Uri source) {
        Intent crop = phoneSide.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(source, crop.getData());
        // The size the app asked the cropper for; both the uploaded image and the shown avatar
        // must have this width.
        int size = crop.getIntExtra("outputX", 0);
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(source.getPath()), size, size, true);
        int uploads = count("006");
        phoneSide.receiveResult(crop, RESULT_OK, new Intent().putExtra("data", cropped));
        // Waiting for the toast and a higher 006 count together means a success toast from an
        // earlier round cannot end the wait.
        Phone.until("the upload", () -> "头像修改成功".equals(Phone.toast()) && count("006") == uploads + 1);
        Phone.until("the cropped avatar", () -> ((BitmapDrawable) head(center)).getBitmap().getWidth() == size);
    }

    /** The avatar the back end names as the logo: the very PNG the centre uploaded last. */
    private static String stored(String phone) throws Exception {
        // The logo URL is read from a direct 018 request for this phone, not through any screen.
        String logo = Phone.post("type", "018", "telephone", phone).getJSONObject("userinfo").getString("logo");
        byte[] served = new URL(logo).openStream().readAllBytes();
        // The server must serve exactly the bytes decoded from the last 006 form's Base64
        // "headpic".
        assertArrayEquals(Base64.getDecoder().decode(last("006").get("headpic")), served);
        // 150 px matches the crop size the app asks for, per cropAndWait.
        assertEquals(150, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
        return logo;
    }

    /** A 40x40 PNG, as a photo the album or the camera holds. */
    private static void writePng(File file) throws Exception {
        // 40x40 sets the preview width checked after the camera shot.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A downward drag on the pull-to-refresh layout. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // A touch starting at y=20 is dragged to 120 and then to 300, a 280 px pull, before
        // release, over 150 ms of event time.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Drawable head(Activity center) {
        return ((ImageView) center.findViewById(R.id.center_head)).getDrawable();
    }

    /** The forms of a type the back end received from the logged-in user. */
    private static List<Map<String, String>> sent(String type) {
        // Only forms carrying the saved phone are counted, so records from other tests' accounts
        // never mix in; with no saved phone the filter throws.
        String phone = MySharedPreferences.getValueByKey(RuntimeEnvironment.getApplication(), "phone");
        return Phone.server().requests().stream().filter(f -> type.equals(f.get("type")) && phone.equals(f.get("telephone")))
                .collect(Collectors.toList());
    }

    private static int count(String type) {
        // 0 when the logged-in user has sent no form of this type.
        return sent(type).size();
    }

    private static Map<String, String> last(String type) {
        List<Map<String, String>> forms = sent(type);
        // At least one matching form must exist; otherwise get(-1) throws.
        return forms.get(forms.size() - 1);
    }
}
