/*
 * Checks the personal data page (PersonalDataActivity) and the editor (PersonalEditDataActivity)
 * against the test server. The records helper saves education, experience and article records
 * through AccountBusiness, and storedRecords reads them back. Both screens load asynchronously, so
 * profile and editor wait until the name field has text before returning. Tests then compare what
 * the page shows, which intents its buttons start, the completeness counts, following, and what
 * server.store() holds after the editor closes. The two record dialogs use different input ids, so
 * answer takes the field id.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.activities.user.PersonalEditDataActivity;
import com.galvobex.android.activities.user.PersonalPhotoAlbumActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserArticle;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExperience;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.UserResearch;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.profile.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Viewing a profile (P5), following (P6), editing it (P7) and its records (P8), and its completeness counts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewEditTest extends PersonalTestSupport {

    /**
     * Returns the text of the TextView with this id; the cast fails if the view is any other type.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Saves records for the signed-in doctor, the way the edit screen sends them. */
    private void records(String school, String job, String article) {
        UserExtInfo info = new UserExtInfo();
        List<UserEducation> educations = new ArrayList<UserEducation>();
        List<UserExperience> experiences = new ArrayList<UserExperience>();
        List<UserArticle> articles = new ArrayList<UserArticle>();
        if (school != null) {
            UserEducation e = new UserEducation();
            e.setCollegeName(school);
            e.setActionRequired(RecordAction.INSERT);
            educations.add(e);
        }
        if (job != null) {
            UserExperience e = new UserExperience();
            e.setJobTitle(job);
            e.setActionRequired(RecordAction.INSERT);
            experiences.add(e);
        }
        if (article != null) {
            UserArticle a = new UserArticle();
            a.setArticleTitle(article);
            a.setActionRequired(RecordAction.INSERT);
            articles.add(a);
        }
        info.setEducations(educations);
        info.setExperiences(experiences);
        info.setArticles(articles);
        info.setResearchList(new ArrayList<UserResearch>());
        Result<String> result = new Result<String>();
        new AccountBusiness(context).updataExtInfoUser(info, result);
        result.await();
    }

    /**
     * Reads the records back by passing an empty uid and unwrapping getSuccess() from the awaited
     * ExtInfoReturn. The tests use it for the signed-in doctor.
     */
    private UserExtInfo storedRecords() {
        Result<ExtInfoReturn> result = new Result<ExtInfoReturn>();
        new AccountBusiness(context).ExtInfoByUid("", result);
        return result.await().value.getSuccess();
    }

    /**
     * isUser and UserId are passed as strings; tests use "true" with an empty id for the own page,
     * and another doctor's id otherwise.
     */
    private PersonalDataActivity profile(String isUser, String userId) {
        Intent start = new Intent(context, PersonalDataActivity.class).putExtra("isUser", isUser).putExtra("UserId", userId);
        PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class, start).setup().get();
        waitFor(() -> !text(screen, R.id.home_PersonalData_name).isEmpty());
        return screen;
    }

    private PersonalEditDataActivity editor() {
        PersonalEditDataActivity screen = Robolectric.buildActivity(PersonalEditDataActivity.class).setup().get();
        waitFor(() -> !text(screen, R.id.home_PersonalDatas_name).isEmpty());
        return screen;
    }

    /**
     * The profile-field dialogs use et_search_dialog_keyword and the record dialogs use
     * et_search_dialog_keyword_s, so the caller names the input to fill.
     */
    private static void answer(int field, String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(R.id.tv_serch_dialog_submit).performClick();
    }

    /** P5 own page: details, star sign, records and the latest post; the edit button and section toggle (numeric ids) work. */
    @Test
    public void ownProfileShowsDetailsAndOpensTheEditor() throws Exception {
        User me = doctor("郑洁");
        // 1985-03-21 is the first day of Aries, so the page shows 白羊座 for the star sign.
        me.setBirthDay(new SimpleDateFormat("yyyy-MM-dd").parse("1985-03-21"));
        me.setGender(Gender.FEMALE);
        me.setHobbies("游泳");
        signIn(me);
        // One stored school is shown with a "● " prefix in the graduate field.
        records("协和医学院", null, null);
        post("门诊小结", 0);

        PersonalDataActivity page = profile("true", "");
        assertEquals("我的资料", text(page, R.id.my_name_title));
        assertEquals("郑洁", text(page, R.id.home_PersonalData_name));
        assertEquals("湘雅医院", text(page, R.id.home_PersonalData_hospital));
        assertEquals("心内科", text(page, R.id.home_PersonalData_keshi));
        assertEquals("女", text(page, R.id.home_PersonalData_sex_s));
        assertEquals("1985-03-21", text(page, R.id.home_PersonalData_birthday));
        assertEquals("白羊座", text(page, R.id.home_PersonalData_xingzuo));
        assertEquals("● 协和医学院", text(page, R.id.home_PersonalData_graduate));
        // The latest post loads separately from the profile, so it is waited for on its own.
        waitFor(() -> "门诊小结".equals(text(page, R.id.home_PersonalData_dynamic_state_text)));
        // On the own page the bottom bar holding the follow button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.maininfo_bottom_bar_drawtop_ll).getVisibility());

        // Clicking the experience section header hides its content area.
        page.findViewById(R.id.home_Through_practicing_medicine).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.Through_practicing_medicine_ll).getVisibility());
        page.findViewById(R.id.home_dds).performClick();
        // The editor is started for a result with request code 4105.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PersonalEditDataActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(4105, edit.requestCode);
    }

    /** Rule: each section counts its filled fields against 2, 2, 7 and 2. */
    @Test
    public void completenessCountsTheFilledFieldsOfEachSection() {
        // The nickname and email set here, together with one job and one article, fill exactly one
        // field in each of the four sections.
        User me = doctor("钱程");
        me.setNickName("小钱");
        me.setEmail("qian@example.org");
        signIn(me);
        records(null, "住院医师", "心衰的随访");
        PersonalDataActivity page = profile("true", "");
        // Each header is the section name, two tabs and filled/total. One job record gives 1 of
        // the 2 experience fields, so the header reads "行医经历\t\t1/2".
        assertEquals("行医经历\t\t1/2", text(page, R.id.home_Through_practicing_medicine));
        assertEquals("成果展示\t\t1/2", text(page, R.id.home_results_show));
        assertEquals("个性信息\t\t1/7", text(page, R.id.individual_information));
        assertEquals("其他信息\t\t1/2", text(page, R.id.other_information));
    }

    /** P5 another doctor's page and P6: the guide, the latest post, the picture and album, and following once. */
    @Test
    public void anotherDoctorsProfileCanBeFollowedOnce() throws Exception {
        User other = doctor("吴涛");
        signIn(other);
        post("术后复查注意事项", 0);
        User me = doctor("冯雪");
        signIn(me);

        // Opened with isUser "fales" and the other doctor's id; the title becomes that name
        // followed by " 的资料".
        PersonalDataActivity page = profile("fales", other.getId() + "");
        assertEquals("吴涛 的资料", text(page, R.id.my_name_title));
        waitFor(() -> "术后复查注意事项".equals(text(page, R.id.home_PersonalData_dynamic_state_text)));
        // The first-visit guide is shown; dismissing it hides it and stores FIRST_PERSONALDATA as
        // "true".
        assertEquals(View.VISIBLE, page.findViewById(R.id.personaldata_first).getVisibility());
        page.findViewById(R.id.personaldata_know).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.personaldata_first).getVisibility());
        assertEquals("true", SharedPreferencesUtil.getData(context, "FIRST_PERSONALDATA", ""));

        // The profile picture opens HackViewActivity at index 0, and the album view passes the uid
        // as a string and the full name.
        page.findViewById(R.id.PersonalDatas_img).performClick();
        Intent picture = shadowOf(page).getNextStartedActivity();
        assertEquals(HackViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(0, picture.getIntExtra("index", -1));
        page.findViewById(R.id.wodedongtai).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(other.getId() + "", album.getStringExtra("uid"));
        assertEquals("吴涛", album.getStringExtra("fullname"));

        page.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addattention_rl).performClick();
        // The follow is checked on the server's FOLLOW contacts and in the local FOLLOW_LIST
        // cache, which updates asynchronously and is waited for separately.
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList(other.getId()), server.store().contacts(me.getId(), "FOLLOW", false));
        waitFor(() -> ((String) SharedPreferencesUtil.getData(context, "FOLLOW_LIST", "")).contains("吴涛"));
        // A second click only shows the already-following toast.
        page.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addattention_rl).performClick();
        assertEquals("您已经关注了对方", ShadowToast.getTextOfLatestToast());
    }

    /** P7: edited fields and picked hobbies are saved on back; the editor closes with RESULT_OK. */
    @Test
    public void editedProfileIsSavedOnBack() {
        User me = doctor("陈静");
        signIn(me);
        PersonalEditDataActivity editor = editor();
        assertEquals("陈静", text(editor, R.id.home_PersonalDatas_name));

        // Nickname and email are edited through the same keyword dialog.
        editor.findViewById(R.id.home_PersonalDatas_nicheng).performClick();
        answer(R.id.et_search_dialog_keyword, "小陈");
        editor.findViewById(R.id.home_PersonalDatas_email).performClick();
        answer(R.id.et_search_dialog_keyword, "chen@example.org");
        editor.findViewById(R.id.RB_woman).performClick();
        // The label picker's result comes back under "labelname" as comma-separated text and is
        // stored as hobbies.
        editor.findViewById(R.id.tiaozuan).performClick();
        Intent labels = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectLabelActivity.class.getName(), labels.getComponent().getClassName());
        shadowOf(editor).receiveResult(labels, Activity.RESULT_OK, new Intent().putExtra("labelname", "跑步,读书"));

        // Back saves the profile and finishes with RESULT_OK; the finish is waited for first, then
        // the success toast.
        editor.findViewById(R.id.home_dd).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        User saved = server.store().user(me.getId());
        assertEquals("小陈", saved.getNickName());
        assertEquals("chen@example.org", saved.getEmail());
        assertEquals(Gender.FEMALE, saved.getGender());
        assertEquals("跑步,读书", saved.getHobbies());
        // Skills stay null, since the labels are stored only as hobbies.
        assertNull(saved.getSkills());
    }

    /** P7: a doctor with no department sees the stored nickname and email in the editor, and closing it keeps them. */
    @Test
    public void editorOfADoctorWithoutDepartmentKeepsTheStoredFields() {
        User me = doctor("冯雪");
        // With no department the editor shows an empty department field.
        me.setDepartment(null);
        me.setNickName("小冯");
        me.setEmail("feng@example.org");
        signIn(me);
        PersonalEditDataActivity editor = editor();
        assertEquals("", text(editor, R.id.home_PersonalDatas_keshi));
        assertEquals("小冯", text(editor, R.id.home_PersonalDatas_nicheng));
        assertEquals("feng@example.org", text(editor, R.id.home_PersonalDatas_email));

        // Closing without any edit still saves and shows the toast, and the stored nickname and
        // email stay the same.
        editor.findViewById(R.id.home_dd).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小冯", server.store().user(me.getId()).getNickName());
        assertEquals("feng@example.org", server.store().user(me.getId()).getEmail());
    }

    /** P8: a school added and a job removed on the editor are stored when it closes. */
    @Test
    public void recordsChangedOnTheEditorAreStored() {
        User me = doctor("蒋宁");
        signIn(me);
        // Only a job is stored, so row 0 of the school list is the add row and row 0 of the job
        // list is that job.
        records(null, "住院医师", null);
        PersonalEditDataActivity editor = editor();
        ListView schools = editor.findViewById(R.id.home_PersonalDatas_graduate_list);
        // Answering the add row adds a new school.
        schools.getAdapter().getView(0, null, schools).findViewById(R.id.home_PersonalDatas_title).performClick();
        answer(R.id.et_search_dialog_keyword_s, "中南大学湘雅医学院");
        ListView jobs = editor.findViewById(R.id.home_PersonalDatas_experience_list);
        // The icon and confirm dialog remove the job.
        jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.home_PersonalDatas_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dept_member_add_friend_submit).performClick();

        // Closing sends both changes; the server then holds exactly one school and no jobs.
        editor.findViewById(R.id.home_dd).performClick();
        waitFor(() -> editor.isFinishing());
        UserExtInfo stored = storedRecords();
        assertEquals(1, stored.getEducations().size());
        assertEquals("中南大学湘雅医学院", stored.getEducations().get(0).getCollegeName());
        assertTrue(stored.getExperiences().isEmpty());
    }
}
