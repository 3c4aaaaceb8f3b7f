/*
 * Robolectric test of SearchSomeoneActivity against the test backend. The setup gives the
 * signed-in doctor a province and city, creates eight other doctors, creates seven groups of
 * growing size and one group stored with a false flag, and only then signs in and launches the
 * activity. The test first dismisses the profile prompt, then waits for the asynchronously filled
 * grids before reading their rows. It then checks paging with the change-batch button, a member
 * click that opens a profile, the same-city shortcut and the hobby shortcut, which shows the
 * prompt again. Each step reads the next started Intent, so the order of clicks matters.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The find-colleagues home (R7): new members, hot groups, more groups and the "same X" shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class SearchSomeoneScreenTest extends ScreenTestSupport {

    /** The last "complete your profile" dialog shown. */
    private static Dialog profilePrompt() {
        // Checks every dialog shown so far and keeps the last one holding dialog_tv_2, so a prompt
        // shown again later is returned instead of the first one. Returns null if no such dialog
        // has been shown.
        Dialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialog_tv_2) != null) {
                prompt = dialog;
            }
        }
        return prompt;
    }

    @Test
    public void findColleaguesHomeShowsNewMembersAndGroups() {
        // Province and city are set here because the same-city shortcut later passes both values
        // as Intent extras.
        User me = doctor("13600000000", "我自己", 1, "北京协和医院", 10, "心内科");
        me.setProvince("北京市");
        me.setCity("北京市");
        List<Long> others = new ArrayList<Long>();
        // Doctors are created as 同行1 to 同行8 in that order. With newest first and six per batch,
        // the first batch is 同行8 down to 同行3.
        for (int i = 1; i <= 8; i++) {
            others.add(doctor("1360000000" + i, "同行" + i, 2, "北京医院", 20, "骨科").getId());
        }
        // Group gi gets the first i doctors as members, so g7 has seven. That is where the "成员7人"
        // text on the first group row comes from.
        for (int i = 1; i <= 7; i++) {
            server.store().putChatGroup("g" + i, "群" + i, null, null, true, others.subList(0, i));
        }
        // This group holds all eight doctors but is stored with false. It is absent from every
        // expected grid list below.
        server.store().putChatGroup("secret", "私密群", null, null, false, others);
        signIn(me);
        SearchSomeoneActivity home = Robolectric.buildActivity(SearchSomeoneActivity.class).setup().get();

        // The prompt is already showing right after setup(). Its cancel button must close it.
        Dialog prompt = profilePrompt();
        assertEquals("为提高查询效率，建议您先完善个人资料后再查找朋友。",
                ((TextView) prompt.findViewById(R.id.dialog_tv_2)).getText().toString());
        prompt.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        assertFalse(prompt.isShowing());

        GridView members = home.findViewById(R.id.search_someone_gv);
        // The grids fill asynchronously, so the test waits until the adapter holds six entries
        // before reading any rows.
        waitFor(() -> members.getAdapter().getCount() == 6);
        assertEquals(asList("同行8", "同行7", "同行6", "同行5", "同行4", "同行3"), rows(members, R.id.item_novice_nine_name));
        assertEquals(asList("群7", "群6", "群5", "群4", "群3", "群2"),
                rows(home.<GridView>findViewById(R.id.search_somegroup_gv), R.id.item_group_nine_name));
        assertEquals("成员7人", rows(home.<GridView>findViewById(R.id.search_somegroup_gv), R.id.item_group_nine_num).get(0));
        assertEquals(asList("群7", "群6", "群5", "群4", "群3", "群2"),
                rows(home.<GridView>findViewById(R.id.search_somgroup_hot_gv), R.id.item_group_nine_name));

        // Eight members at six per batch: the first click shows the remaining two (同行2, 同行1), and
        // the second click wraps back to the batch starting with 同行8.
        home.findViewById(R.id.search_someone_huan).performClick();
        waitFor(() -> members.getAdapter().getCount() == 2);
        assertEquals(asList("同行2", "同行1"), rows(members, R.id.item_novice_nine_name));
        home.findViewById(R.id.search_someone_huan).performClick();
        waitFor(() -> members.getAdapter().getCount() == 6);
        assertEquals("同行8", rows(members, R.id.item_novice_nine_name).get(0));

        // Position 1 of the first batch is 同行7. It was created at i = 7, which is index 6 in
        // others, so the profile Intent must carry that id as the string extra "UserId".
        click(members, 1);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.galvobex.android.activities.user.PersonalDataActivity", profile.getComponent().getClassName());
        assertEquals(String.valueOf(others.get(6)), profile.getStringExtra("UserId"));

        // The extras come from the signed-in user: property "city", the title, the city as value
        // and the province.
        home.findViewById(R.id.search_someone_city).performClick();
        Intent sameCity = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), sameCity.getComponent().getClassName());
        assertEquals(asList("city", "相同城市", "北京市", "北京市"), asList(sameCity.getStringExtra("property"),
                sameCity.getStringExtra("title"), sameCity.getStringExtra("value"), sameCity.getStringExtra("province")));

        // The signed-in user was given no hobby. Instead of opening a search, the shortcut shows
        // the profile prompt again and starts no activity.
        home.findViewById(R.id.search_someone_hobby).performClick();
        assertTrue(profilePrompt().isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
