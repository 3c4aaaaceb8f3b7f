/*
 * Drives the profile screens under Robolectric, building on the shared test support for the
 * signed-in doctor, posts and waiting. The first test puts an education list into the static
 * GlobalConfig.userExtInfo and edits it through PersonalExpeInfoAdapter, clicking row views and
 * answering the dialogs they open. The second opens HackViewActivity on a post's photo URLs, pages
 * through it, then long-presses a picture to save it to external storage or to start a support
 * chat. The last test only checks that the empty data screen finishes on back. The helpers answer
 * and longPress stand in for typing into a dialog and holding a finger down.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.activities.user.ActivityPersonalHomeDataActivity;
import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.adapter.PersonalExpeInfoAdapter;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The profile screens: view (P5), follow (P6), edit (P7), records (P8), its pictures full-screen (P23), the empty data screen (P25). */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends PersonalTestSupport {

    /**
     * Fills the keyword field of the most recent dialog and presses its submit view, so it must
     * run right after the click that opened that dialog.
     */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_dialog_keyword_s)).setText(text);
        dialog.findViewById(R.id.tv_serch_dialog_submit).performClick();
    }

    /** P8 rule: rows start as NONE; an edit marks UPDATE, a new row INSERT (own uid, kept when edited), a removed one DELETE. */
    @Test
    public void recordRowsAreMarkedInsertUpdateOrDelete() {
        // The adapter gives a newly added row this stored uid, which is why the added record later
        // reports 7.
        SharedPreferencesUtil.saveData(context, "USER_UID", "7");
        UserEducation school = new UserEducation();
        school.setRowId(5);
        school.setCollegeName("协和医学院");
        // The row starts as INSERT on purpose; building the adapter resets it to NONE, as the
        // assertion after the count shows.
        school.setActionRequired(RecordAction.INSERT);
        UserExtInfo info = new UserExtInfo();
        info.setEducations(new ArrayList<UserEducation>(asList(school)));
        // The adapter works on this static object, so `school` and `info` show every change the
        // clicks make.
        GlobalConfig.userExtInfo = info;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        list.setAdapter(new PersonalExpeInfoAdapter(host, "Educations"));
        // One stored record gives two rows: the record at 0 and, at 1, the row whose click adds a
        // new record.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(RecordAction.NONE, school.getActionRequired());

        // Clicking the title of a stored row opens the edit dialog, and a confirmed edit turns
        // NONE into UPDATE.
        list.getAdapter().getView(0, null, list).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer("北京协和医学院");
        assertEquals("已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(RecordAction.UPDATE, school.getActionRequired());
        assertEquals("北京协和医学院", school.getCollegeName());

        // Row 1 is the add row here, so answering appends a second education at index 1 and the
        // count goes from 2 to 3.
        list.getAdapter().getView(1, null, list).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer("武汉大学医学部");
        assertEquals(3, list.getAdapter().getCount());
        UserEducation added = info.getEducations().get(1);
        assertEquals("武汉大学医学部", added.getCollegeName());
        assertEquals(7, added.getUid());
        assertEquals(RecordAction.INSERT, added.getActionRequired());
        // Editing a row that is not stored yet keeps INSERT rather than switching to UPDATE.
        list.getAdapter().getView(1, null, list).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer("武汉大学医学院");
        assertEquals(RecordAction.INSERT, added.getActionRequired());

        // The icon on a row opens a confirm dialog, and its submit view removes the row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.home_PersonalDatas_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dept_member_add_friend_submit).performClick();
        // The count drops from 3 to 2 and the added record moves to row 0. The school stays in the
        // list but is marked DELETE, so the deletion is still there to be sent.
        assertEquals(2, list.getAdapter().getCount());
        assertSame(added, list.getAdapter().getItem(0));
        assertEquals(RecordAction.DELETE, school.getActionRequired());
        assertEquals(asList(school, added), info.getEducations());
    }

    /**
     * The main looper is idled for one second between down and up, past the long-press timeout, so
     * the view's long-click handler runs before the finger is lifted.
     */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** P23: the pictures open at the given one, swipe, save to YSW_IMAGE and report to the support chat. */
    @Test
    public void fullScreenPicturesCanBeSavedAndReported() throws Exception {
        User me = doctor("孙丽");
        signIn(me);
        // A post with two photos gives the viewer two pages.
        post("查房记录", 2);
        ArrayList<String> urls = new ArrayList<String>();
        for (Photo photo : postsOf(me).get(0).getPhotoList()) {
            urls.add(photo.getMedium_source());
        }
        // "index" counts from zero, so 1 opens the second picture and the label reads "2/2".
        Intent start = new Intent(context, HackViewActivity.class).putStringArrayListExtra("imageUrl", urls).putExtra("index", 1);
        HackViewActivity viewer = Robolectric.buildActivity(HackViewActivity.class, start).setup().get();
        ViewPager pager = viewer.findViewById(R.id.hack_view_pager);
        TextView index = viewer.findViewById(R.id.hack_view_index);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", index.getText().toString());
        // Changing the page updates the label to position + 1 over the total, here "1/2".
        pager.setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());

        // The page's fragment is fetched through the adapter to reach its image view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        ImageView image = page.getView().findViewById(R.id.imagedetail);
        // The picture loads asynchronously; a long press before it has a drawable would leave
        // nothing to save.
        waitFor(() -> image.getDrawable() != null);
        // Storage is reported as mounted before saving, and the file is expected in YSW_IMAGE
        // under the external storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Environment.getExternalStorageDirectory(), "YSW_IMAGE");
        longPress(image);
        TextView save = ShadowDialog.getLatestDialog().findViewById(R.id.SetJurisdiction_show);
        assertEquals("保存到手机", save.getText().toString());
        save.performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // One save writes exactly one non-empty file, named with the "near_" prefix.
        File[] files = saved.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("near_") && files[0].length() > 0);

        // The same long-press menu also offers report, which starts ChatActivity addressed to the
        // "yjcustomerservice" user id.
        longPress(image);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_show).performClick();
        Intent report = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("yjcustomerservice", report.getStringExtra("userId"));
    }

    /** P25: the empty personal-data screen shows its title bar and closes on back. */
    @Test
    public void emptyPersonalDataScreenClosesOnBack() {
        // Started with no extras.
        ActivityPersonalHomeDataActivity screen = Robolectric.buildActivity(ActivityPersonalHomeDataActivity.class).setup().get();
        TextView back = screen.findViewById(R.id.new_friend_verify_back);
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
