/*
 * Exercises GroupBusiness and AccountBusiness against a seeded server: department admin roles,
 * join applications and their review, member removal, chat-group icons and details, staple
 * membership and Wi-Fi install status. Each test seeds departments through GroupHandlers and
 * enrolls doctors through Doctors. Before each call it switches the signed-in doctor with
 * doctors.login, because the outcomes checked depend on who is signed in. Small helpers wrap each
 * asynchronous call in a Result and block on await, so assertions read the value or the error
 * directly.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.api.user.control.ChatGroupDissolveReturn;
import com.galvobex.android.api.user.control.ChatGroupExtReturn;
import com.galvobex.android.api.user.control.ChatGroupReturn;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.common.HashmapReturn;
import com.galvobex.mshexpress.service.api.hospital.Department;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.galvobex.mshexpress.service.api.social.Apply;
import com.galvobex.mshexpress.service.api.social.GroupAdminApplication;
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupParams;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupBasicInfoReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.wifi.WifiInstallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Department admins, join applications, member removal, chat-group details and Wi-Fi status through GroupBusiness and AccountBusiness. */
@RunWith(RobolectricTestRunner.class)
public class GroupBusinessTest extends BackendTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountBusiness account = new AccountBusiness(context);
    private final GroupBusiness groups = new GroupBusiness(context);
    private final Doctors doctors = new Doctors(context);

    /**
     * Sends an admin-role change for uid in groupId through AccountBusiness.setGroupAdmin, with
     * isAdmin passed as given (the tests only pass 1). Returns the settled Result so callers can
     * check error for a refusal.
     */
    private Result<String> setAdmin(long uid, long groupId, int isAdmin) {
        GroupRoleParams params = new GroupRoleParams();
        params.setUid(uid);
        params.setGroupId(groupId);
        params.setIsAdmin(isAdmin);
        Result<String> result = new Result<String>();
        account.setGroupAdmin(params, result);
        return result.await();
    }

    /**
     * Returns the group's member ids in the order the server returns them, so list equality in the
     * tests also checks that order.
     */
    private List<Long> memberIds(long groupId) {
        Result<GroupMembersResultReturn> result = new Result<GroupMembersResultReturn>();
        groups.getGroupMembers(groupId + "", result);
        List<Long> ids = new ArrayList<Long>();
        for (User member : result.await().value.getSuccess().getMembers()) {
            ids.add(member.getId());
        }
        return ids;
    }

    /**
     * Accepts or rejects one application by its id. The map always carries rejectReason, even for
     * an accept.
     */
    private Result<StringReturn> decide(boolean accept, int applyId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("applyId", applyId + "");
        params.put("rejectReason", "reason");
        Result<StringReturn> result = new Result<StringReturn>();
        if (accept) {
            groups.acceptGroupApplication(params, result);
        } else {
            groups.rejectGroupMemberApplication(params, result);
        }
        return result.await();
    }

    /**
     * Applies to join the group as an ordinary member with empty content, and fails the test at
     * once if the call reports an error.
     */
    private void applyToJoin(long groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", groupId + "");
        params.put("applyContent", "");
        params.put("applyType", "MEMBER");
        Result<GroupAdminApplicationReturn> result = new Result<GroupAdminApplicationReturn>();
        groups.applyGroup(params, result);
        assertNull(result.await().error);
    }

    @Test
    public void adminsAreGrantedWhileFewerThanThreeThenRequested() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("同仁医院", "眼科", "外科", "眼科");
        long[] uids = new long[4];
        for (int i = 0; i < 4; i++) {
            // Mobile numbers are "1381000000" plus the index, giving 13810000000 through
            // 13810000003.
            uids[i] = doctors.enroll("1381000000" + i, "医生" + i, "同仁医院", dept);
        }
        // The first three doctors each log in and grant themselves admin, and every grant succeeds
        // while the group has fewer than three admins.
        for (int i = 0; i < 3; i++) {
            doctors.login("1381000000" + i);
            assertNull(setAdmin(uids[i], dept, 1).error);
        }
        doctors.login("13810000003");
        // The fourth self-grant is refused with "操作失败" once three admins exist, so the doctor
        // files an admin application instead.
        assertEquals("操作失败", setAdmin(uids[3], dept, 1).error.getMessage());
        Result<ApplyReturn> applied = new Result<ApplyReturn>();
        account.applyAdmin(uids[3], dept + "", "", applied);
        Apply apply = applied.await().value.getSuccess();
        assertEquals(uids[3], apply.getApplyBy());
        // The application records the applicant and stays pending, with isApproved 0.
        assertEquals(0, apply.getIsApproved());

        Result<GroupMembersResultReturn> members = new Result<GroupMembersResultReturn>();
        groups.getGroupMembers(dept + "", members);
        // The admin list still holds exactly the first three doctors, in the order they were
        // granted.
        assertEquals(Arrays.asList(uids[0], uids[1], uids[2]), members.await().value.getSuccess().getAdmins());
    }

    @Test
    public void anAcceptedApplicationAddsTheMemberARejectedOneDoesNot() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("协和医院", "神经内科", "内科", "神经内科");
        long admin = doctors.enroll("13820000001", "王主任", "协和医院", dept);
        // These two doctors are enrolled with department 0 instead of dept, so neither is a member
        // of dept until an application is accepted.
        long accepted = doctors.enroll("13820000002", "李医生", "协和医院", 0);
        long rejected = doctors.enroll("13820000003", "赵医生", "协和医院", 0);
        doctors.login("13820000001");
        assertNull(setAdmin(admin, dept, 1).error);

        doctors.login("13820000002");
        Map<String, String> hospital = new HashMap<String, String>();
        // GroupBusiness puts hospName into the URL as given ("must be encoded by the caller").
        hospital.put("hospName", URLEncoder.encode("协和医院", "UTF-8"));
        Result<DeptListReturn> depts = new Result<DeptListReturn>();
        groups.listByHospName(hospital, depts);
        // The hospital lookup lists the seeded department first, which confirms its id and name
        // before the applications are sent.
        Department listed = depts.await().value.getSuccess().get(0);
        assertEquals(dept, listed.getId());
        assertEquals("神经内科", listed.getName());
        applyToJoin(dept);
        doctors.login("13820000003");
        applyToJoin(dept);

        doctors.login("13820000001");
        // Reads the pending application ids straight from the server store. Index 0 belongs to the
        // first applicant (accepted below) and index 1 to the second (rejected).
        List<Integer> pending = GroupHandlers.of(server).pendingApplicationIds(dept);
        assertNull(decide(true, pending.get(0)).error);
        assertNull(decide(false, pending.get(1)).error);
        // Deciding the already-rejected application again fails, and the error text in that case
        // is "登录失败".
        assertEquals("登录失败", decide(true, pending.get(1)).error.getMessage());
        // Only the admin and the accepted doctor are members afterwards, in that order.
        assertEquals(Arrays.asList(admin, accepted), memberIds(dept));

        doctors.login("13820000002");
        Map<String, String> query = new HashMap<String, String>();
        query.put("uid", accepted + "");
        // applyId is sent empty with only uid set, and the answer is the accepted doctor's own
        // application.
        query.put("applyId", "");
        Result<GroupAdminApplicationReturn> mine = new Result<GroupAdminApplicationReturn>();
        groups.getGroupApply(query, mine);
        GroupAdminApplication application = mine.await().value.getSuccess();
        assertEquals(1, application.getIsApproved());
        assertEquals("神经内科", application.getDeptName());
        // feedbackBy holds the reviewing admin's full name, not a user id.
        assertEquals("王主任", application.getFeedbackBy());
        assertFalse(memberIds(dept).contains(rejected));
    }

    @Test
    public void onlyAnAdminRemovesAMemberWhoThenHasNoGroup() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("安贞医院", "心外科", "外科", "心外科");
        long admin = doctors.enroll("13830000001", "孙主任", "安贞医院", dept);
        long member = doctors.enroll("13830000002", "周医生", "安贞医院", dept);
        doctors.login("13830000001");
        assertNull(setAdmin(admin, dept, 1).error);

        doctors.login("13830000002");
        // A plain member trying to remove the admin is refused with "操作失败", and the membership is
        // left unchanged.
        assertEquals("操作失败", remove(admin, dept).error.getMessage());
        doctors.login("13830000001");
        // The admin's removal of the member succeeds, leaving the admin as the only member.
        assertNull(remove(member, dept).error);
        assertEquals(Arrays.asList(admin), memberIds(dept));

        doctors.login("13830000002");
        Result<GroupBasicInfoReturn> mine = new Result<GroupBasicInfoReturn>();
        // After removal, the former member's own group list from getlistDate comes back empty.
        account.getlistDate(mine);
        assertTrue(mine.await().value.getSuccess().isEmpty());
    }

    /**
     * Removes uid from groupId through AccountBusiness.DeleteGroupMember. The tests show that the
     * outcome depends on whether the signed-in doctor is the group's admin.
     */
    private Result<String> remove(long uid, long groupId) {
        GroupParams params = new GroupParams();
        params.setUid(uid);
        params.setId(groupId);
        Result<String> result = new Result<String>();
        account.DeleteGroupMember(params, result);
        return result.await();
    }

    @Test
    public void anUploadedChatGroupIconIsServedWithTheGroupDetails() throws IOException {
        long uid = doctors.enroll("13840000001", "吴医生", "协和医院", 0);
        doctors.login("13840000001");
        // The icon file holds exactly these bytes, and the served icon must match them byte for
        // byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 7};
        File icon = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(png);
        }
        // updateGroupIcon takes a map of mixed types: the icon goes in by local file path under
        // imgs, and authenticationImageSelected is a Boolean, not a string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupid", "em1001");
        params.put("imgs", icon.getPath());
        params.put("authenticationImageSelected", true);
        params.put("groupname", "病例讨论");
        params.put("userid", uid + "");
        params.put("introduce", "每周病例讨论");
        params.put("ispublic", "1");
        Result<ChatGroupReturn> uploaded = new Result<ChatGroupReturn>();
        groups.updateGroupIcon(true, params, uploaded);
        String url = uploaded.await().value.getMsg().getUploaded_icon();
        // Fetches the returned URL over a real connection to confirm that the uploaded bytes are
        // served unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, readAll(in));
        }

        Result<ChatGroupExtReturn> detail = new Result<ChatGroupExtReturn>();
        // The details for the same group and user carry the introduction sent with the upload and
        // the same icon URL.
        groups.getGroupIcon_New("em1001", uid + "", detail);
        assertEquals("每周病例讨论", detail.await().value.getMsg().getGroup_introduce());
        assertEquals(url, detail.value.getMsg().getUploaded_icon());
        Result<HashmapReturn> icons = new Result<HashmapReturn>();
        // getGroupIcon takes comma-separated group ids with a trailing comma. em1002 never got an
        // icon, so the result map holds only em1001.
        groups.getGroupIcon("em1001,em1002,", icons);
        assertEquals(url, icons.await().value.getSuccess().get("em1001"));
        assertEquals(1, icons.value.getSuccess().size());
    }

    /**
     * Reads the stream to its end in 256-byte chunks. read returns -1 only at the end and may fill
     * fewer than 256 bytes, so only the first n bytes of each chunk are copied.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aDepartmentChatGroupIsStapleForItsMembersOnceSynced() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("天坛医院", "神经外科", "外科", "神经外科");
        long member = doctors.enroll("13850000001", "郑医生", "天坛医院", dept);
        doctors.login("13850000001");
        String chatGroup = "cg" + dept;
        // Before synchronization, the department member is not yet staple for this chat group, so
        // the check fails with "操作失败".
        assertEquals("操作失败", staple(chatGroup, member).error.getMessage());

        Result<ChatGroupDissolveReturn> synced = new Result<ChatGroupDissolveReturn>();
        // Synchronizing the chat group's members answers errcode 200, after which the same staple
        // check succeeds.
        groups.synchronizationGroupMumbers(chatGroup, synced);
        assertEquals(200, synced.await().value.getErrcode());
        assertNull(staple(chatGroup, member).error);
        // member + 1000 is not a member of this department, so its staple check is still refused
        // after synchronization.
        assertEquals("操作失败", staple(chatGroup, member + 1000).error.getMessage());
    }

    private Result<ChatGroupDissolveReturn> staple(String chatGroup, long uid) {
        Result<ChatGroupDissolveReturn> result = new Result<ChatGroupDissolveReturn>();
        groups.getIsstaple(chatGroup, uid + "", result);
        return result.await();
    }

    @Test
    public void wifiInstallStatusIsTheDepartmentsSeededOne() throws IOException {
        GroupHandlers seeds = GroupHandlers.of(server);
        long installed = seeds.seedDepartment("朝阳医院", "急诊科", "急诊", "急诊科");
        long plain = seeds.seedDepartment("朝阳医院", "儿科", "儿科", "儿科");
        // Only the first department gets a seeded status, so the second one shows what an unseeded
        // department reports.
        seeds.seedWifiStatus(installed, WifiInstallStatus.INSTALLED);
        doctors.enroll("13860000001", "钱医生", "朝阳医院", installed);
        doctors.login("13860000001");

        assertEquals("INSTALLED", wifiStatus(installed + "").value.getSuccess());
        assertEquals("NOT_INSTALLED", wifiStatus(plain + "").value.getSuccess());
        // An unknown group id fails with "操作失败" instead of answering with a default status.
        assertEquals("操作失败", wifiStatus("99999").error.getMessage());
    }

    /**
     * Asks for a group's Wi-Fi install status by string id and returns the settled Result, so
     * callers read either the status name or the error.
     */
    private Result<GroupRoleReturn> wifiStatus(String groupId) {
        Result<GroupRoleReturn> result = new Result<GroupRoleReturn>();
        groups.getWifiInstallStatus(groupId, result);
        return result.await();
    }
}
