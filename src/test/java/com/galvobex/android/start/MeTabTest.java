/*
 * Robolectric tests for the me tab of the main screen and the pages it leads to. Most tests reach
 * the tab through me(), which opens the main screen for a doctor and taps the me button. Results
 * are read back from the server store, the cached user in shared preferences, toasts, the latest
 * dialog and the next started intent. Picker screens are never run: their answers are injected
 * with receiveResult. The last test builds VersionUpdateActivity by itself, since no screen in the
 * app starts it.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.AboutUsActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.PhotoOptionActivity;
import com.galvobex.android.PhotoOptionsActivity;
import com.galvobex.android.R;
import com.galvobex.android.VersionIntroductionActivity;
import com.galvobex.android.VersionUpdateActivity;
import com.galvobex.android.WebViewTwoActivity;
import com.galvobex.android.activities.user.PersonalPrivacyActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** P1–P4, P9, S32–S34, S39: the "me" tab's summary, memo, pictures and notification switch; about us and the version pages; page views. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends TabsTestSupport {

    /** The main screen on "me". */
    private MainNavigationActivity me(User doctor) {
        MainNavigationActivity main = mainScreen(doctor);
        tap(main, R.id.main_nav_me);
        return main;
    }

    /**
     * Used where only the class of the started activity matters.
     */
    private static String opened() {
        return nextIntent().getComponent().getClassName();
    }

    /**
     * P1 and its rule: name, hospital and memo; the completeness counts the filled of 17 items
     * (blank text does not count, a record of each kind does) and drops the fraction: 10 of 17 is 58%.
     */
    @Test
    public void summaryAndCompleteness() {
        // Completeness works from 17 items and drops the fraction: the 10 filled here give 10 ×
        // 100 / 17 = 58.8, shown as 58%.
        User doctor = activeDoctor("祁连");
        doctor.setNickName("小祁");
        doctor.setEmail("qi@example.org");
        doctor.setSignature("仁心仁术");
        doctor.setHobbies("登山");
        // Skills are only blanks, so they must not count as filled.
        doctor.setSkills("  ");
        // Date(0) is a non-null date, so the birthday counts.
        doctor.setBirthDay(new java.util.Date(0));
        doctor.setMemo("门诊");
        signIn(doctor);
        UserExtInfo info = new UserExtInfo();
        UserEducation education = new UserEducation();
        education.setCollegeName("协和医学院");
        // INSERT marks the education as a new record, so the ext-info update adds it; one record
        // is enough for its kind to count.
        education.setActionRequired(RecordAction.INSERT);
        info.setEducations(new ArrayList<UserEducation>(Collections.singletonList(education)));
        Result<String> saved = new Result<String>();
        // The update is asynchronous; awaiting it before opening me makes the completeness
        // computed there see the education record.
        new AccountBusiness(context).updataExtInfoUser(info, saved);
        saved.await();

        MainNavigationActivity main = me(doctor);
        // The percentage label fills in after loading, so the test waits for its 资料 prefix before
        // comparing the whole text.
        waitFor(() -> text(main, R.id.personal_home_data_percentage).startsWith("资料"));
        assertEquals("资料完成度58%", text(main, R.id.personal_home_data_percentage));
        // The same percentage is kept as an int under DATA_PERCENTAGE.
        assertEquals(58, SharedPreferencesUtil.getData(context, "DATA_PERCENTAGE", 0));
        assertEquals("祁连", text(main, R.id.photo_album_name_test));
        assertEquals("北京协和医院", text(main, R.id.photo_ho_name));
        assertEquals("门诊", text(main, R.id.personal_home_user_status));
    }

    /** P2: the memo takes at most 50 characters; a saved one shows, is kept with the user and on the server. */
    @Test
    public void memoIsSaved() {
        User doctor = activeDoctor("宫商");
        MainNavigationActivity main = me(doctor);
        tap(main, R.id.personal_home_user_status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText memo = dialog.findViewById(R.id.et_search_dialog_keyword);
        // Fifty-one NUL characters are replaced by 术, giving 51 characters, one over the limit, so
        // the save is refused and the dialog stays open.
        memo.setText(new String(new char[51]).replace('\0', '术'));
        tap(dialog.findViewById(R.id.tv_serch_dialog_submit));
        assertEquals("字数不能超过50个", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        memo.setText("下午在手术室");
        tap(dialog.findViewById(R.id.tv_serch_dialog_submit));
        assertFalse(dialog.isShowing());
        // The save is asynchronous; the wait ends once the cached user holds the new memo, and
        // only then are the label and server checked.
        waitFor(() -> "下午在手术室".equals(new SharedPreferencesUtilsGet(context).getUser().getMemo()));
        assertEquals("下午在手术室", text(main, R.id.personal_home_user_status));
        assertEquals("下午在手术室", server.store().user(doctor.getId()).getMemo());
        // Saving a memo also sets its time on the cached user.
        assertNotNull(new SharedPreferencesUtilsGet(context).getUser().getMemoTime());
    }

    /** P3, P4: a background (400 × 280 picker) and an avatar (crop picker) chosen on "me" are uploaded as such. */
    @Test
    public void backgroundAndAvatarAreUploaded() throws IOException {
        User doctor = activeDoctor("商羽");
        MainNavigationActivity main = me(doctor);
        // The directory must exist before the JPEG is written into it; the picker intent names
        // this same file, AUTHENTICATION.jpg.
        new File(GlobalConfig.FILE_PHOTO_SAVE_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg")) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(main, R.id.photo_album_bg_img);
        Intent background = nextIntent();
        assertEquals(PhotoOptionsActivity.class.getName(), background.getComponent().getClassName());
        assertEquals("AUTHENTICATION.jpg", background.getStringExtra("BUNDLE_PHOTO_SELECT_SIGN_NAME"));
        // The result carries no data, so the upload works from the file written above.
        shadowOf(main).receiveResult(background, Activity.RESULT_OK, null);
        // The first wait keeps the next one from calling equals on a null background.
        waitFor(() -> server.store().user(doctor.getId()).getBackground() != null);
        waitFor(() -> server.store().user(doctor.getId()).getBackground().equals(new SharedPreferencesUtilsGet(context).getUser().getBackground()));
        // A background upload leaves the avatar unset on the server.
        assertEquals(null, server.store().user(doctor.getId()).getUserIcon());

        tap(main, R.id.PersonalData_home_icon);
        Intent avatar = nextIntent();
        assertEquals(PhotoOptionActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(1, avatar.getIntExtra("type", 0));
        // As for the background, the avatar result carries no data.
        shadowOf(main).receiveResult(avatar, Activity.RESULT_OK, null);
        waitFor(() -> server.store().user(doctor.getId()).getUserIcon() != null);
        waitFor(() -> server.store().user(doctor.getId()).getUserIcon().equals(new SharedPreferencesUtilsGet(context).getUser().getUserIcon()));
    }

    /** P9: the switch in 信息隐私 turns message notifications off and on again, and the choice is kept. */
    @Test
    public void notificationSwitch() {
        MainNavigationActivity main = me(activeDoctor("角徵"));
        tap(main, R.id.personal_home_privacy_rl);
        Activity privacy = next();
        assertEquals(PersonalPrivacyActivity.class, privacy.getClass());
        // The unblock icon is shown first, that is, notifications start switched on.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.iv_switch_unblock_groupmsg_pp).getVisibility());
        tap(privacy, R.id.rl_switch_notification_pp);
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
        // The default passed is the opposite of the expected value, so the assertion only passes
        // if the switch actually wrote the key; the same holds after the second tap.
        assertEquals(false, SharedPreferencesUtil.getData(context, "NOTIFYBYSOUNDANDVIBRATE", true));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.iv_switch_block_groupmsg_pp).getVisibility());
        tap(privacy, R.id.rl_switch_notification_pp);
        assertTrue(EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
        assertEquals(true, SharedPreferencesUtil.getData(context, "NOTIFYBYSOUNDANDVIBRATE", false));
    }

    /** S32, S33, S39: 关于我们 offers the service chat, the version pages (the last page's button closes them), the update check and the agreement; its time is counted. */
    @Test
    @SuppressWarnings("unchecked")
    public void aboutUs() throws ReflectiveOperationException {
        MainNavigationActivity main = me(activeDoctor("羽商"));
        tap(main, R.id.personal_home_account_rl_ab);
        Activity about = next();
        assertEquals(AboutUsActivity.class, about.getClass());
        tap(about, R.id.about_us_chat_us_rl);
        Intent chat = nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service chat opens ChatActivity for a fixed user id and nickname.
        assertEquals("yjcustomerservice", chat.getStringExtra("userId"));
        assertEquals("小秘书", chat.getStringExtra("nickName"));
        tap(about, R.id.about_us_new_version_rl);
        // The update check answers asynchronously, so the test waits for its 当前已是最新版本 toast.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        tap(about, R.id.about_us_agreement_text);
        assertEquals(WebViewTwoActivity.class.getName(), opened());

        tap(about, R.id.about_us_version_info_rl);
        Activity pages = next();
        assertEquals(VersionIntroductionActivity.class, pages.getClass());
        ViewPager flow = pages.findViewById(R.id.viewPager);
        assertEquals(3, flow.getAdapter().getCount());
        flow.setCurrentItem(2);
        // Runs pending main-looper tasks so the move to the third page settles before its
        // jumpOut_3 button is clicked.
        later(0);
        tap(pages, R.id.jumpOut_3);
        assertTrue(pages.isFinishing());

        // The statistics object keeps its page views in a private pageviews list, read by
        // reflection; an entry starting with AboutUsActivity: shows the about-us visit was
        // recorded.
        Field views = Frontia.getStatistics().getClass().getDeclaredField("pageviews");
        views.setAccessible(true);
        assertTrue(((List<String>) views.get(Frontia.getStatistics())).stream().anyMatch(v -> v.startsWith("AboutUsActivity:")));
    }

    /** S34: the version-update page (nothing in the app opens it) shows its notice. */
    @Test
    public void versionUpdatePage() {
        // setup runs the activity through create, start and resume, as a real start would.
        Activity page = Robolectric.buildActivity(VersionUpdateActivity.class).setup().get();
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The title is the first child of the content view's first child, so this lookup depends
        // on the layout's nesting.
        TextView title = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(page.getString(R.string.version_update_title), title.getText().toString());
    }
}
