/*
 * Covers the profile, look-up, contact, follow, blacklist and circle-privacy calls of
 * AccountBusiness and DoctorCircleBusiness. Before each test, two fresh doctors are enrolled
 * directly in the server store with distinct mobile numbers from a static counter, and the first
 * is logged in, so every test acts as me on other. Every call is wrapped in a Result and awaited,
 * and lists are read back to confirm each write. The last test ends the sessions in the store and
 * checks that the failing request broadcasts the relogin action.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.mshexpress.service.api.social.control.GroupReturn;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.control.ContactParams;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.OptBlockAction;
import com.galvobex.mshexpress.service.api.user.control.UpdataPersonalDataReturn;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.galvobex.mshexpress.service.api.user.control.UserStatusReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Profiles, look-ups, contacts, follows, blacklist and circle privacy through the business classes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBusinessTest extends BackendTestSupport {

    /**
     * Static, so each new test instance continues the count and no two enrolled doctors share a
     * mobile number.
     */
    private static int nextMobile = 1;

    private final Application context = RuntimeEnvironment.getApplication();
    private final AccountBusiness account = new AccountBusiness(context);
    private final DoctorCircleBusiness circle = new DoctorCircleBusiness(context);
    private User me;
    private User other;

    private static User enroll(String name) {
        // The mobile number is "1390000" plus the counter padded to four digits, so 1 gives
        // 13900000001 and 2 gives 13900000002.
        return server.store().enroll("1390000" + String.format("%04d", nextMobile++), "abcd1234", name, "主治医师",
                1, "协和医院", 0, "心内科", null);
    }

    @Before
    public void signIn() {
        me = enroll("张三");
        other = enroll("李四");
        LoginForm form = new LoginForm();
        form.setUserName(me.getMobileNumber());
        form.setPassword("abcd1234");
        Result<Object> login = new Result<Object>();
        account.login(form, login);
        assertNull(login.await().error);
    }

    /**
     * getContacts answers with raw JSON text whose "success" field holds the contact array. That
     * array is parsed with fastjson into UserContact objects to collect their uids.
     */
    private List<Long> contactIds(String type) throws Exception {
        Result<String> result = new Result<String>();
        account.getContacts(me.getId() + "", type, 0, result);
        List<Long> ids = new ArrayList<Long>();
        for (UserContact contact : JSON.parseArray(new JSONObject(result.await().value).getString("success"), UserContact.class)) {
            ids.add(contact.getUid());
        }
        return ids;
    }

    /**
     * Builds a profile form in which the signature is set with setCover and one picture path is
     * sent as both avatar and background. background true selects the background picture and false
     * selects the avatar; the other text fields are empty strings.
     */
    private static PersonalDataForm form(String nickname, String signature, String picture, boolean background) {
        PersonalDataForm form = new PersonalDataForm();
        form.setNickname(nickname);
        form.setCover(signature);
        form.setEmail("");
        form.setSkills("");
        form.setBirthDay("");
        form.setHobbies("");
        form.setJobTitle("");
        form.setAddress("");
        form.setAuthenticationImagePath(picture);
        form.setAuthenticationImageSelected(!background);
        form.setAuthenticationImagePath_bg(picture);
        form.setAuthenticationImageSelected_bg(background);
        return form;
    }

    private UpdataPersonalDataReturn edit(PersonalDataForm form) {
        Result<UpdataPersonalDataReturn> result = new Result<UpdataPersonalDataReturn>();
        account.updatePersonalData(form, result);
        return result.await().value;
    }

    @Test
    public void profileEditsPicturesAndMemoAreWhatOthersLookUp() throws Exception {
        File photo = new File(context.getCacheDir(), "AUTHENTICATION.jpg");
        // The served avatar and background must both match these bytes exactly.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 7, 8, 9};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        // The first edit sets the nickname, the signature and the avatar.
        edit(form("小张", "治病救人", photo.getPath(), false));
        // The "me" tab sends empty fields with a new background: they stay as they were.
        String background = edit(form("", "", photo.getPath(), true)).getSuccess().getBackground();
        Result<UserStatusReturn> memo = new Result<UserStatusReturn>();
        account.setUserStatus("门诊 3 楼", memo);
        // setUserStatus answers with a yyyy-MM-dd HH:mm:ss timestamp, which is checked only by its
        // pattern because the value depends on the clock.
        assertTrue(memo.await().value.getSuccess().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        Result<UserListReturn> found = new Result<UserListReturn>();
        // Looks the doctor up by chat uid, which is "YJ" followed by the numeric user id.
        account.findUserByChatUid("YJ" + me.getId(), found);
        User seen = found.await().value.getSuccess().get(0);
        assertEquals("小张", seen.getNickName());
        assertEquals("治病救人", seen.getSignature());
        assertEquals("门诊 3 楼", seen.getMemo());
        // The chat account in the looked-up user carries no password.
        assertNull(seen.getChatUser().getPassword());
        // Fetches both the avatar URL and the background URL from the second edit, and each must
        // serve the uploaded bytes.
        for (String picture : new String[] {seen.getUserIcon(), background}) {
            try (InputStream in = new URL(picture).openStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }

        Result<UserContactReturn> infos = new Result<UserContactReturn>();
        // The batch lookup takes comma-separated chat ids with a trailing comma. The lowercase
        // "yj" prefix on the second id still matches, and index 1 in the result is me.
        account.UserInfoFindByHXidPost("YJ" + other.getId() + ",yj" + me.getId() + ",", infos);
        assertEquals(2, infos.await().value.getSuccess().size());
        assertEquals("小张", infos.value.getSuccess().get(1).getNickName());
    }

    @Test
    public void extInfoRecordsAreInsertedUpdatedAndDeleted() {
        // Each education record carries its own action, so one update call can insert, update and
        // delete records together.
        UserExtInfo info = new UserExtInfo();
        info.setEducations(new ArrayList<UserEducation>());
        for (String college : new String[] {"协和医学院", "北京大学医学部"}) {
            UserEducation education = new UserEducation();
            education.setCollegeName(college);
            education.setActionRequired(RecordAction.INSERT);
            info.getEducations().add(education);
        }
        Result<String> saved = new Result<String>();
        account.updataExtInfoUser(info, saved);
        assertNull(saved.await().error);

        Result<ExtInfoReturn> loaded = new Result<ExtInfoReturn>();
        // An empty uid still returns the logged-in doctor's records; the later call with the
        // explicit id sees the same records.
        account.ExtInfoByUid("", loaded);
        List<UserEducation> educations = loaded.await().value.getSuccess().getEducations();
        assertEquals(2, educations.size());
        educations.get(0).setCollegeName("清华大学医学院");
        educations.get(0).setActionRequired(RecordAction.UPDATE);
        educations.get(1).setActionRequired(RecordAction.DELETE);
        Result<String> changed = new Result<String>();
        // Sends the loaded object back with actions set per record: the first is updated and the
        // second deleted, leaving one record.
        account.updataExtInfoUser(loaded.value.getSuccess(), changed);
        assertNull(changed.await().error);

        Result<ExtInfoReturn> again = new Result<ExtInfoReturn>();
        account.ExtInfoByUid(me.getId() + "", again);
        educations = again.await().value.getSuccess().getEducations();
        assertEquals(1, educations.size());
        assertEquals("清华大学医学院", educations.get(0).getCollegeName());
    }

    @Test
    public void followsAndBlacklistAreTheContactListsOfThoseTypes() throws Exception {
        Map<String, String> pair = new HashMap<String, String>();
        pair.put("uid", me.getId() + "");
        pair.put("target", other.getId() + "");
        Result<GroupRoleReturn> follow = new Result<GroupRoleReturn>();
        circle.addGuanzhu(pair, follow);
        assertEquals("SUCCEED", follow.await().value.getSuccess());
        // The follow shows up as a contact of type FOLLOW, and unfollowing empties that list
        // again.
        assertEquals(List.of(other.getId()), contactIds("FOLLOW"));
        Result<GroupRoleReturn> unfollowed = new Result<GroupRoleReturn>();
        circle.removeGuanzhu(pair, unfollowed);
        // Waits for the unfollow to finish before reading the list; the answer itself is not
        // checked.
        unfollowed.await();
        assertEquals(List.of(), contactIds("FOLLOW"));

        Result<GroupReturn> black = new Result<GroupReturn>();
        account.AddToBlacklist(other.getId() + "", black);
        assertEquals("SUCCEED", black.await().value.getSuccess());
        // The blacklist is read back as contacts of type BLACKLIST, separate from the follow list.
        assertEquals(List.of(other.getId()), contactIds("BLACKLIST"));
        Result<GroupReturn> white = new Result<GroupReturn>();
        account.RemoveFromToBlacklist(other.getId() + "", white);
        white.await();
        assertEquals(List.of(), contactIds("BLACKLIST"));
    }

    /**
     * Queries one of the two circle-privacy flags that me holds on other, blocked or opted out;
     * the answer is "TRUE" or "FALSE".
     */
    private String circleState(boolean blocked) {
        Result<GroupRoleReturn> result = new Result<GroupRoleReturn>();
        if (blocked) {
            circle.isBlocked(other.getId() + "", result);
        } else {
            circle.isOptOut(other.getId() + "", result);
        }
        return result.await().value.getSuccess();
    }

    /**
     * Counts the users on the signed-in doctor's list of the given type, "BLOCK" or "OPT".
     */
    private int listed(String type) {
        Result<UserContactReturn> result = new Result<UserContactReturn>();
        account.GetBlockOrOptList(type, result);
        return result.await().value.getSuccess().size();
    }

    /**
     * Sends the action's toString name for other and requires the answer "SUCCEED".
     */
    private void operate(OptBlockAction action) {
        Result<GroupRoleReturn> result = new Result<GroupRoleReturn>();
        circle.operateOptBlock(other.getId() + "", action.toString(), result);
        assertEquals("SUCCEED", result.await().value.getSuccess());
    }

    @Test
    public void operateOptBlockFeedsTheCirclePrivacyChecksAndLists() {
        operate(OptBlockAction.CREATE_BLOCK);
        assertEquals("TRUE", circleState(true));
        // A block sets only the blocked flag, so the opt-out check still answers "FALSE".
        assertEquals("FALSE", circleState(false));
        assertEquals(1, listed("BLOCK"));
        assertEquals(0, listed("OPT"));

        operate(OptBlockAction.CREATE_OPT_OUT);
        // Creating an opt-out and then deleting the block shows that the two flags and lists are
        // independent: block reads FALSE with an empty list, and opt-out reads TRUE with one
        // entry.
        operate(OptBlockAction.DELETE_BLOCK);
        assertEquals("FALSE", circleState(true));
        assertEquals("TRUE", circleState(false));
        assertEquals(0, listed("BLOCK"));
        assertEquals(1, listed("OPT"));
    }

    @Test
    public void deletingAContactThatIsNotOneFailsWithTheCallersError() {
        ContactParams params = new ContactParams();
        params.setContact_uid(other.getId());
        params.setContact_type("FRIEND");
        Result<String> notYet = new Result<String>();
        account.deleteContact(params, notYet);
        // other is not yet a FRIEND contact, so deleting it fails with "操作失败".
        assertEquals("操作失败", notYet.await().error.getMessage());

        Result<String> added = new Result<String>();
        account.addContacts(params, added);
        // Adding the contact with the same params first lets the following delete succeed.
        added.await();
        Result<String> deleted = new Result<String>();
        account.deleteContact(params, deleted);
        assertNull(deleted.await().error);
    }

    @Test
    public void anEndedSessionBroadcastsRelogin() {
        // Ending all of me's sessions in the store makes the next request fail. Its error reads
        // "该用户不存在" even though other exists.
        server.store().endSessions(me.getId());
        Result<UserListReturn> result = new Result<UserListReturn>();
        account.findUserByUid(other.getId() + "", result);
        assertEquals("该用户不存在", result.await().error.getMessage());
        boolean relogin = false;
        // Scans every broadcast recorded by Robolectric's shadow of the application for the
        // relogin action.
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            relogin |= "com.galvobex.android.relogin".equals(intent.getAction());
        }
        assertTrue(relogin);
    }
}
