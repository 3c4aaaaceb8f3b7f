/*
 * Robolectric tests that drive the main navigation screen through its bottom buttons and check
 * which pager page is current, which first-use gates appear, and what ends up in shared
 * preferences. Each test builds a doctor with the superclass helpers, opens the main screen for
 * that doctor, and reads results back through the pager, the latest dialog or toast, the next
 * started intent and SharedPreferencesUtil. The two private helpers keep tab reading and tapping
 * in one place. Tapping idles the main looper, so work a click posts has run before the next
 * assertion.
 */
package com.galvobex.android.start;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.galvobex.android.AboutUsAgreementActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.MainFragment;
import com.galvobex.android.activities.user.PersonalDataLibFragment;
import com.galvobex.android.activities.user.PersonalHomeActivity;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.activity.ContactlistFragment;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.api.user.control.ChatGroupReturn;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** S13, S14, S16: the main screen's five tabs, its first-use gates and what it caches; the tab an inactive doctor is held on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StartTestSupport {

    /**
     * The page index of the main_fl pager is the tab number: 0 home, 1 messages, 2 contacts, 3
     * data library, 4 me, as fiveTabs asserts.
     */
    private static int tab(MainNavigationActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_fl)).getCurrentItem();
    }

    /**
     * Idling after the click runs any handlers the click posted; without it a page switch posted
     * to the looper would not yet be visible to the caller's assertion.
     */
    private static void tap(MainNavigationActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** S13: home, messages, contacts, data library and me, each on its tab. */
    @Test
    public void fiveTabs() {
        // Marks the data-library agreement as accepted beforehand, so the datalib tap below goes
        // straight to tab 3 instead of being held on home by the gate that
        // firstUseTipsAndTheDataAgreement checks.
        SharedPreferencesUtil.saveData(context, "FIRST_DATA_XIEYI", "true");
        MainNavigationActivity main = mainScreen(activeDoctor("陈晨"));
        // Cast to FragmentPagerAdapter so getItem can be asked for the fragment at each position.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_fl)).getAdapter();
        // The list order is the position order, so a swapped tab fails here even if all five
        // classes are present.
        assertEquals(asList(MainFragment.class, ChatAllHistoryFragment.class, ContactlistFragment.class,
                PersonalDataLibFragment.class, PersonalHomeActivity.class),
                asList(pages.getItem(0).getClass(), pages.getItem(1).getClass(), pages.getItem(2).getClass(),
                        pages.getItem(3).getClass(), pages.getItem(4).getClass()));
        assertEquals(0, tab(main));
        tap(main, R.id.main_nav_msg);
        assertEquals(1, tab(main));
        tap(main, R.id.main_nav_contacts);
        assertEquals(2, tab(main));
        tap(main, R.id.main_nav_datalib);
        assertEquals(3, tab(main));
        tap(main, R.id.main_nav_me);
        assertEquals(4, tab(main));
        // The tapped button is also marked selected, not only the pager moved.
        assertTrue(main.findViewById(R.id.main_nav_me).isSelected());
        // The me tab shows the full name given to activeDoctor.
        assertEquals("陈晨", ((TextView) main.findViewById(R.id.photo_album_name_test)).getText().toString());
        tap(main, R.id.main_nav_main);
        assertEquals(0, tab(main));
    }

    /** Rule: a doctor not yet approved is held on home, with a notice, for messages, contacts and data library; "me" opens. */
    @Test
    public void inactiveDoctorIsHeldOnHome() {
        // Built with doctor rather than activeDoctor, so this is the not-yet-approved kind of
        // account the rule is about.
        User doctor = doctor("13700001111", "林晓", hospId, "北京协和医院", deptId, "心内科");
        MainNavigationActivity main = mainScreen(doctor);
        for (int id : new int[] {R.id.main_nav_msg, R.id.main_nav_contacts, R.id.main_nav_datalib}) {
            tap(main, id);
            assertEquals(0, tab(main));
            // Each pass reads the newest dialog, so it checks the notice raised by that pass's
            // tap.
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_tv_1).getVisibility());
            // Closing the notice leaves no dialog open before the next button is tried.
            notice.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        }
        tap(main, R.id.main_nav_me);
        assertEquals(4, tab(main));
    }

    /** S14: the first-use tip until 知道了; the data library only after its agreement is accepted, then its own tip. */
    @Test
    public void firstUseTipsAndTheDataAgreement() {
        // FIRST_DATA_XIEYI is not saved here, so both the first-use tip and the data-library gate
        // are active.
        MainNavigationActivity main = mainScreen(activeDoctor("黄河"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_first).getVisibility());
        tap(main, R.id.main_know);
        assertEquals(View.GONE, main.findViewById(R.id.main_first).getVisibility());
        // The flag is stored as the string "true", which is why the default passed is an empty
        // string.
        assertEquals("true", SharedPreferencesUtil.getData(context, "FIRST_MAIN", ""));

        // Without an accepted agreement the datalib tap keeps tab 0 and shows the data_first
        // overlay instead.
        tap(main, R.id.main_nav_datalib);
        assertEquals(0, tab(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_first).getVisibility());
        tap(main, R.id.data_xieyi);
        Intent agreement = nextIntent();
        assertEquals(AboutUsAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The "data" type extra is what this gate starts the agreement screen with.
        assertEquals("data", agreement.getStringExtra("type"));
        // Delivers a result as if the agreement screen had returned; isAgree "0" is a refusal, so
        // the next 知道了 only shows a toast and stays on tab 0.
        shadowOf(main).receiveResult(agreement, android.app.Activity.RESULT_OK, new Intent().putExtra("isAgree", "0"));
        tap(main, R.id.data_know);
        assertEquals("你必须要先同意协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tab(main));

        // The same request intent is answered again, now with isAgree "1"; after it, 知道了 switches
        // to tab 3, saves FIRST_DATA_XIEYI and shows the second tip, whose own 知道了 saves
        // FIRST_DATA.
        shadowOf(main).receiveResult(agreement, android.app.Activity.RESULT_OK, new Intent().putExtra("isAgree", "1"));
        tap(main, R.id.data_know);
        assertEquals(3, tab(main));
        assertEquals(View.GONE, main.findViewById(R.id.data_first).getVisibility());
        assertEquals("true", SharedPreferencesUtil.getData(context, "FIRST_DATA_XIEYI", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_first_tishi).getVisibility());
        tap(main, R.id.data_tishi_know);
        assertEquals(View.GONE, main.findViewById(R.id.data_first_tishi).getVisibility());
        assertEquals("true", SharedPreferencesUtil.getData(context, "FIRST_DATA", ""));
    }

    /** S16: the main screen keeps the doctors followed and the icons of the doctor's chat groups. */
    @Test
    public void followsAndGroupIconsAreCached() throws IOException {
        User doctor = activeDoctor("何平");
        User followed = activeDoctor("马丽");
        // A FOLLOW contact from the doctor to the other doctor in the server store is what the
        // main screen later caches as the attention list.
        server.store().addContact(doctor.getId(), "FOLLOW", followed.getId(), false);
        // Creates chat group em2001 with the doctor as owner and only member, so the group's icon
        // belongs to the doctor's groups.
        EMGroupManager.getInstance().createGroupOnServer("em2001", "心内科病例", "", doctor.getChatUser().getUserName(),
                false, asList(doctor.getChatUser().getUserName()));
        signIn(doctor);
        // A small file in the cache directory is the icon the upload sends.
        File icon = new File(context.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // The keys are the parameters updateGroupIcon takes; userid goes in as a string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupid", "em2001");
        params.put("imgs", icon.getPath());
        params.put("authenticationImageSelected", true);
        params.put("userid", doctor.getId() + "");
        // Result receives the asynchronous callback and await blocks until it arrives; the
        // returned uploaded_icon URL is the value the cache must hold afterwards.
        Result<ChatGroupReturn> uploaded = new Result<ChatGroupReturn>();
        new GroupBusiness(context).updateGroupIcon(true, params, uploaded);
        String url = uploaded.await().value.getMsg().getUploaded_icon();

        // The main screen opens only after the follow and the icon exist, so what it fetches on
        // start includes both.
        mainScreen(doctor);
        SharedPreferencesUtilsGet saved = new SharedPreferencesUtilsGet(context);
        // Both caches fill asynchronously, so the wait needs both non-empty before either
        // assertion.
        waitFor(() -> !saved.getAttentionList().isEmpty() && !saved.getGroupIcon().isEmpty());
        // getUid is unboxed with longValue so assertEquals compares two long values.
        assertEquals(followed.getId(), saved.getAttentionList().get(0).getUid().longValue());
        assertEquals(url, saved.getGroupIcon().get("em2001"));
    }
}
