package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.activities.user.ActivityPersonalHomeDataActivity;
import com.galvobex.android.adapter.PersonalExpeInfoAdapter;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The profile screens: view (P5), follow (P6), edit (P7), records (P8), the empty data screen (P25). */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends ScreenTestSupport {

    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_dialog_keyword_s)).setText(text);
        dialog.findViewById(R.id.tv_serch_dialog_submit).performClick();
    }

    /** P8 rule: rows start as NONE; an edit marks UPDATE, a new row INSERT (own uid), a removed one DELETE. */
    @Test
    public void recordRowsAreMarkedInsertUpdateOrDelete() {
        SharedPreferencesUtil.saveData(context, "USER_UID", "7");
        UserEducation school = new UserEducation();
        school.setRowId(5);
        school.setCollegeName("协和医学院");
        school.setActionRequired(RecordAction.INSERT);
        UserExtInfo info = new UserExtInfo();
        info.setEducations(new ArrayList<UserEducation>(asList(school)));
        GlobalConfig.userExtInfo = info;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        list.setAdapter(new PersonalExpeInfoAdapter(host, "Educations"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(RecordAction.NONE, school.getActionRequired());

        list.getAdapter().getView(0, null, list).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer("北京协和医学院");
        assertEquals("已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(RecordAction.UPDATE, school.getActionRequired());
        assertEquals("北京协和医学院", school.getCollegeName());

        list.getAdapter().getView(1, null, list).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer("武汉大学医学部");
        assertEquals(3, list.getAdapter().getCount());
        UserEducation added = info.getEducations().get(1);
        assertEquals("武汉大学医学部", added.getCollegeName());
        assertEquals(7, added.getUid());
        assertEquals(RecordAction.INSERT, added.getActionRequired());

        list.getAdapter().getView(0, null, list).findViewById(R.id.home_PersonalDatas_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dept_member_add_friend_submit).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertSame(added, list.getAdapter().getItem(0));
        assertEquals(RecordAction.DELETE, school.getActionRequired());
        assertEquals(asList(school, added), info.getEducations());
    }

    /** P25: the empty personal-data screen shows its title bar and closes on back. */
    @Test
    public void emptyPersonalDataScreenClosesOnBack() {
        ActivityPersonalHomeDataActivity screen = Robolectric.buildActivity(ActivityPersonalHomeDataActivity.class).setup().get();
        TextView back = screen.findViewById(R.id.new_friend_verify_back);
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
