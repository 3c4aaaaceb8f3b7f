// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.common.NewServiceError;
import com.galvobex.android.api.user.ChatGroup;
import com.galvobex.android.api.user.ChatGroupDissolve;
import com.galvobex.android.api.user.ChatGroupExt;
import com.galvobex.android.api.user.control.ChatGroupDissolveReturn;
import com.galvobex.android.api.user.control.ChatGroupExtReturn;
import com.galvobex.android.api.user.control.ChatGroupReturn;
import com.galvobex.mshexpress.service.api.common.ErrorCode;
import com.galvobex.mshexpress.service.api.common.HashmapReturn;
import com.galvobex.mshexpress.service.api.hospital.Department;
import com.galvobex.mshexpress.service.api.hospital.FriendLink;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.galvobex.mshexpress.service.api.hospital.control.FriendLinkReturn;
import com.galvobex.mshexpress.service.api.social.Apply;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.GroupAdminApplication;
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupParams;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.control.UserEcshopBonusReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupApplicationType;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.wifi.WifiInstallStatus;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Departments with their admins and join applications, chat-group details and icons, the
 * department Wi-Fi status, lucky-wheel chances and friend links. Departments, Wi-Fi status, chances
 * and links are seeded (no request of the app creates them); everything else comes from requests.
 */
public class GroupHandlers {

    /** Members promote themselves (or are set) directly while a group has fewer admins than this. */
    static final int MAX_ADMINS = 3;
    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int REJECTED = 2;
    /** The errcode the New*ResultReturn replies carry on success. */
    static final int NEW_OK = 200;
    static final int NEW_NOT_FOUND = 404;

    private static final Map<BackendStandIn, GroupHandlers> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<BackendStandIn, GroupHandlers>());

    /** A seeded department: the store's group plus what the department lists show. */
    static class Dept {
        final long groupId;
        final String hospName;
        final String name;
        final String levelOne;
        final String levelTwo;
        WifiInstallStatus wifi = WifiInstallStatus.NOT_INSTALLED;

        Dept(long groupId, String hospName, String name, String levelOne, String levelTwo) {
            this.groupId = groupId;
            this.hospName = hospName;
            this.name = name;
            this.levelOne = levelOne;
            this.levelTwo = levelTwo;
        }
    }

    /** An application to join a group (applyType MEMBER) or to become its admin (ADMIN). */
    static class Application {
        final int id;
        final long applyBy;
        final long groupId;
        final GroupApplicationType type;
        final String content;
        int isApproved = PENDING;
        String feedbackBy;
        String rejectReason;

        Application(int id, long applyBy, long groupId, GroupApplicationType type, String content) {
            this.id = id;
            this.applyBy = applyBy;
            this.groupId = groupId;
            this.type = type;
            this.content = content;
        }
    }

    /** What the server keeps about an EaseMob chat group: details, icon and its synced members. */
    static class ChatGroupInfo {
        String name;
        String type;
        String introduce;
        String isPublic;
        String icon;
        long owner;
        final Set<Long> members = new LinkedHashSet<Long>();
    }

    private final BackendStandIn backend;
    private final Store store;
    private final Map<Long, Dept> departments = new LinkedHashMap<Long, Dept>();
    private final Map<Integer, Application> applications = new LinkedHashMap<Integer, Application>();
    private final List<Apply> adminApplications = new ArrayList<Apply>();
    private final Map<String, ChatGroupInfo> chatGroups = new LinkedHashMap<String, ChatGroupInfo>();
    private final Map<Long, Integer> luckyWheelChances = new HashMap<Long, Integer>();
    private final List<FriendLink> friendLinks = new ArrayList<FriendLink>();
    private int nextApplicationId = 1;
    private int nextIconId = 1;

    private GroupHandlers(BackendStandIn backend, Store store) {
        this.backend = backend;
        this.store = store;
    }

    /** The instance serving that stand-in (for seeding). */
    public static GroupHandlers of(BackendStandIn backend) {
        return INSTANCES.get(backend);
    }

    static void register(BackendStandIn backend, Store store) {
        final GroupHandlers h = new GroupHandlers(backend, store);
        INSTANCES.put(backend, h);
        backend.route("/user/setGroupAdmin", true, h::setGroupAdmin);
        backend.route("/user/applyAdmin", true, h::applyAdmin);
        backend.route("/group/user/delete", true, h::deleteMember);
        backend.route("/user/applyGroup", true, h::applyGroup);
        backend.route("/user/getGroupApply", true, h::getGroupApply);
        backend.route("/group/acceptGroupApplication", true, h::acceptApplication);
        backend.route("/group/rejectGroupMemberApplication", true, h::rejectApplication);
        backend.route("/group/listByHospName", true, h::listByHospName);
        backend.route("/group/getChatGroupIconV2", true, h::chatGroupIcons);
        backend.route("/search/hotsearch/uploadgroupicon", true, h::uploadGroupIcon);
        backend.route("/search/hotsearch/findgroupditail", true, h::chatGroupDetail);
        backend.route("/search/hotsearch/isstaple", true, h::isStaple);
        backend.route("/syn/membersyn/modifymembers", true, h::syncMembers);
        backend.route("/wifi/getWifiInstallStatus", true, h::wifiInstallStatus);
        backend.route("/admin/getLuckyWheelChance", true, h::luckyWheelChance);
        backend.route("/admin/friendLink", true, h::friendLinks);
    }

    // ---- seeding

    /** A department of the hospital (levelOne/levelTwo: its two category levels); returns its group id. */
    public long seedDepartment(String hospName, String deptName, String levelOne, String levelTwo) {
        synchronized (store) {
            Group group = store.newGroup();
            departments.put(group.getId(), new Dept(group.getId(), hospName, deptName, levelOne, levelTwo));
            return group.getId();
        }
    }

    public void seedWifiStatus(long groupId, WifiInstallStatus status) {
        synchronized (store) {
            departments.get(groupId).wifi = status;
        }
    }

    public void seedLuckyWheelChances(long uid, int chances) {
        synchronized (store) {
            luckyWheelChances.put(uid, chances);
        }
    }

    public void seedFriendLink(String title, String smallImage, String url) {
        synchronized (store) {
            FriendLink link = new FriendLink();
            link.setTitle(title);
            link.setSmallImage(smallImage);
            link.setUrl(url);
            friendLinks.add(link);
        }
    }

    /** Ids of the group's pending applications (the server sends each to the admins by an EaseMob command). */
    public List<Integer> pendingApplicationIds(long groupId) {
        synchronized (store) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Application application : applications.values()) {
                if (application.groupId == groupId && application.isApproved == PENDING) {
                    ids.add(application.id);
                }
            }
            return ids;
        }
    }

    // ---- admins and members

    /** POST JSON GroupRoleParams: isAdmin 1 grants (self or by an admin) while under MAX_ADMINS; 0 revokes (by an admin). */
    Reply setGroupAdmin(HttpCall call) throws Exception {
        GroupRoleParams params = Reply.MAPPER.readValue(call.body, GroupRoleParams.class);
        Group group = store.group(params.getGroupId());
        if (!isMember(group, params.getUid())) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, "failed", "该用户不是科室成员"));
        }
        boolean byAdmin = group.getAdmins().contains(call.uid());
        Long target = params.getUid();
        if (params.getIsAdmin() == 1) {
            if (!byAdmin && call.uid() != target) {
                return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_USER_AUTH_ERROR, "failed", "只有管理员可以设置管理员"));
            }
            if (!group.getAdmins().contains(target)) {
                if (group.getAdmins().size() >= MAX_ADMINS) {
                    return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, "failed", "科室管理员已满" + MAX_ADMINS + "人"));
                }
                group.getAdmins().add(target);
            }
        } else {
            if (!byAdmin) {
                return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_USER_AUTH_ERROR, "failed", "只有管理员可以取消管理员"));
            }
            group.getAdmins().remove(target);
        }
        return Reply.json(Results.ok(GroupRoleReturn.class, "succeed"));
    }

    /** GET uid, groupId, applyContent: an admin application for the back office (kept once per member). */
    Reply applyAdmin(HttpCall call) {
        long uid = AccountHandlers.longParam(call, "uid");
        Group group = store.group(AccountHandlers.longParam(call, "groupId"));
        if (!isMember(group, uid)) {
            return Reply.json(Results.fail(ApplyReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "该用户不是科室成员"));
        }
        if (group.getAdmins().contains(uid)) {
            return Reply.json(Results.fail(ApplyReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "该用户已是管理员"));
        }
        for (Apply apply : adminApplications) {
            if (apply.getApplyBy() == uid && apply.getGroupId() == group.getId() && apply.getIsApproved() == PENDING) {
                return Reply.json(Results.ok(ApplyReturn.class, apply));
            }
        }
        Apply apply = new Apply(nextApplicationId++, (int) uid, (int) group.getId(), PENDING);
        adminApplications.add(apply);
        return Reply.json(Results.ok(ApplyReturn.class, apply));
    }

    /** POST JSON GroupParams: an admin of group id removes member uid; success text "操作成功". */
    Reply deleteMember(HttpCall call) throws Exception {
        GroupParams params = Reply.MAPPER.readValue(call.body, GroupParams.class);
        Group group = store.group(params.getId());
        if (group == null || !group.getAdmins().contains(call.uid())) {
            return Reply.json(Results.fail(StringReturn.class, ErrorCode.E_USER_AUTH_ERROR, "操作失败", "只有科室管理员可以删除成员"));
        }
        if (!store.leaveGroup(group.getId(), params.getUid())) {
            return Reply.json(Results.fail(StringReturn.class, ErrorCode.E_INVALID_PARAMEMETER, "操作失败", "该用户不是科室成员"));
        }
        User user = store.user(params.getUid());
        if (user.getDepartment() != null && user.getDepartment().getId() == group.getId()) {
            user.setDepartment(null);
        }
        return Reply.json(Results.ok(StringReturn.class, "操作成功"));
    }

    // ---- join applications

    /** GET groupId, applyContent, applyType (MEMBER or ADMIN): the caller's application, kept pending until decided. */
    Reply applyGroup(HttpCall call) {
        Group group = store.group(AccountHandlers.longParam(call, "groupId"));
        if (group == null) {
            return Reply.json(Results.fail(GroupAdminApplicationReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "科室不存在"));
        }
        GroupApplicationType type;
        try {
            type = AccountHandlers.isEmpty(call.param("applyType"))
                    ? GroupApplicationType.MEMBER : GroupApplicationType.valueOf(call.param("applyType"));
        } catch (IllegalArgumentException e) {
            return Reply.json(Results.fail(GroupAdminApplicationReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "申请类型无效"));
        }
        boolean member = isMember(group, call.uid());
        String refused = type == GroupApplicationType.MEMBER ? (member ? "您已是该科室成员" : null)
                : !member ? "您不是该科室成员" : group.getAdmins().contains(call.uid()) ? "您已是管理员" : null;
        if (refused != null) {
            return Reply.json(Results.fail(GroupAdminApplicationReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, refused));
        }
        for (Application application : applications.values()) {
            if (application.applyBy == call.uid() && application.groupId == group.getId()
                    && application.type == type && application.isApproved == PENDING) {
                return Reply.json(Results.ok(GroupAdminApplicationReturn.class, view(application)));
            }
        }
        Application application = new Application(nextApplicationId++, call.uid(), group.getId(), type, call.param("applyContent"));
        applications.put(application.id, application);
        return Reply.json(Results.ok(GroupAdminApplicationReturn.class, view(application)));
    }

    /** GET uid, applyId: application applyId, or else uid's latest one (no success when there is none). */
    Reply getGroupApply(HttpCall call) {
        Application found = null;
        if (!AccountHandlers.isEmpty(call.param("applyId"))) {
            found = applications.get((int) AccountHandlers.longParam(call, "applyId"));
            if (found == null) {
                return Reply.json(Results.fail(GroupAdminApplicationReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "申请不存在"));
            }
        } else {
            long uid = AccountHandlers.longParam(call, "uid");
            for (Application application : applications.values()) {
                if (application.applyBy == (uid > 0 ? uid : call.uid())) {
                    found = application;
                }
            }
        }
        return Reply.json(Results.ok(GroupAdminApplicationReturn.class, found == null ? null : view(found)));
    }

    /** GET applyId: an admin of the group lets the applicant in (or makes the member admin). */
    Reply acceptApplication(HttpCall call) {
        Application application = applications.get((int) AccountHandlers.longParam(call, "applyId"));
        String refused = refuseDecision(application, call.uid());
        if (refused != null) {
            return Reply.json(Results.fail(StringReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, refused));
        }
        Group group = store.group(application.groupId);
        if (application.type == GroupApplicationType.MEMBER) {
            store.joinGroup(group.getId(), application.applyBy);
            Dept dept = departments.get(group.getId());
            if (dept != null) {
                store.user(application.applyBy).setDepartment(department(dept));
            }
        } else if (!group.getAdmins().contains(application.applyBy)) {
            group.getAdmins().add(application.applyBy);
        }
        application.isApproved = APPROVED;
        application.feedbackBy = store.user(call.uid()).getFullname();
        return Reply.json(Results.ok(StringReturn.class, AccountHandlers.SUCCEED));
    }

    /** GET applyId, rejectReason: an admin of the group turns the application down. */
    Reply rejectApplication(HttpCall call) {
        Application application = applications.get((int) AccountHandlers.longParam(call, "applyId"));
        String refused = refuseDecision(application, call.uid());
        if (refused != null) {
            return Reply.json(Results.fail(StringReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, refused));
        }
        application.isApproved = REJECTED;
        application.rejectReason = call.param("rejectReason");
        application.feedbackBy = store.user(call.uid()).getFullname();
        return Reply.json(Results.ok(StringReturn.class, AccountHandlers.SUCCEED));
    }

    /** Why uid may not decide the application, or null when it may. */
    private String refuseDecision(Application application, long uid) {
        if (application == null) {
            return "申请不存在";
        }
        if (!store.group(application.groupId).getAdmins().contains(uid)) {
            return "只有科室管理员可以处理申请";
        }
        return application.isApproved == PENDING ? null : "该申请已处理";
    }

    private GroupAdminApplication view(Application application) {
        GroupAdminApplication view = new GroupAdminApplication();
        view.setApplyBy(application.applyBy);
        Dept dept = departments.get(application.groupId);
        if (dept != null) {
            view.setHospName(dept.hospName);
            view.setDeptName(dept.name);
        }
        view.setIsApproved(application.isApproved);
        view.setFeedbackBy(application.feedbackBy);
        return view;
    }

    /** GET hospName: the seeded departments of that hospital. */
    Reply listByHospName(HttpCall call) {
        String hospName = call.param("hospName");
        if (AccountHandlers.isEmpty(hospName)) {
            return Reply.json(Results.fail(DeptListReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, null, "医院名称不能为空"));
        }
        List<Department> list = new ArrayList<Department>();
        for (Dept dept : departments.values()) {
            if (hospName.equals(dept.hospName)) {
                list.add(department(dept));
            }
        }
        return Reply.json(Results.ok(DeptListReturn.class, list));
    }

    private static Department department(Dept dept) {
        Department department = new Department();
        department.setId(dept.groupId);
        department.setName(dept.name);
        department.setLevelOne(dept.levelOne);
        department.setLevelTwo(dept.levelTwo);
        return department;
    }

    // ---- chat groups

    /** GET chatGroupId (comma-separated, may end with a comma): chat group id -> icon URL for those with an icon. */
    Reply chatGroupIcons(HttpCall call) {
        HashMap<String, String> icons = new HashMap<String, String>();
        String ids = call.param("chatGroupId");
        for (String id : (ids == null ? "" : ids).split(",")) {
            ChatGroupInfo info = chatGroups.get(id.trim());
            if (info != null && info.icon != null) {
                icons.put(id.trim(), info.icon);
            }
        }
        return Reply.json(Results.ok(HashmapReturn.class, icons));
    }

    /**
     * Multipart chat_group_id, optional group_name, uid (the creator), type, group_introduce,
     * ispublic and file pictures (the icon, then served by GET under /groupicons/).
     */
    Reply uploadGroupIcon(HttpCall call) {
        String id = call.param("chat_group_id");
        if (AccountHandlers.isEmpty(id)) {
            return Reply.json(newReply(new ChatGroupReturn(), ErrorCode.E_PARAMETER_CANNOT_EMPTY, null, "群组id不能为空"));
        }
        ChatGroupInfo info = chatGroups.get(id);
        if (info == null) {
            info = new ChatGroupInfo();
            chatGroups.put(id, info);
        }
        long uid = AccountHandlers.longParam(call, "uid");
        if (uid > 0) {
            if (info.owner == 0) {
                info.owner = uid;
            }
            info.members.add(uid);
        }
        info.name = orKeep(call.param("group_name"), info.name);
        info.type = orKeep(call.param("type"), info.type);
        info.introduce = orKeep(call.param("group_introduce"), info.introduce);
        info.isPublic = orKeep(call.param("ispublic"), info.isPublic);
        final HttpCall.FilePart picture = call.file("pictures");
        if (picture != null) {
            String path = "/groupicons/" + nextIconId++;
            final String type = URLConnection.guessContentTypeFromName(picture.fileName);
            backend.route(path, false, c -> Reply.bytes(200, type == null ? "application/octet-stream" : type, picture.data));
            info.icon = backend.baseUrl() + path;
        }
        // the group search (SearchHandlers) finds the chat groups whose details were uploaded here
        store.putChatGroup(id, info.name, info.introduce, info.icon, info.isPublic != null
                && !"0".equals(info.isPublic) && !"false".equals(info.isPublic), new ArrayList<Long>(info.members));
        return Reply.json(newReply(new ChatGroupReturn(), NEW_OK, new ChatGroup(info.isPublic, info.icon), null));
    }

    /** GET chat_group_id, uid: the chat group's public flag, introduction and icon. */
    Reply chatGroupDetail(HttpCall call) {
        ChatGroupInfo info = chatGroup(call.param("chat_group_id"));
        if (info == null) {
            return Reply.json(newReply(new ChatGroupExtReturn(), NEW_NOT_FOUND, null, "群组不存在"));
        }
        return Reply.json(newReply(new ChatGroupExtReturn(), NEW_OK,
                new ChatGroupExt(info.isPublic, info.introduce, info.icon), null));
    }

    /** GET chat_group_id, uid: errcode 200 when uid is among the chat group's members on the server. */
    Reply isStaple(HttpCall call) {
        ChatGroupInfo info = chatGroup(call.param("chat_group_id"));
        if (info == null) {
            return Reply.json(newReply(new ChatGroupDissolveReturn(), NEW_NOT_FOUND, null, "群组不存在"));
        }
        if (!info.members.contains(AccountHandlers.longParam(call, "uid"))) {
            return Reply.json(newReply(new ChatGroupDissolveReturn(), NEW_NOT_FOUND, null, "不是常用群组"));
        }
        return Reply.json(newReply(new ChatGroupDissolveReturn(), NEW_OK, new ChatGroupDissolve(), null));
    }

    /** Multipart chat_group_id: a department's chat group takes the department's current members. */
    Reply syncMembers(HttpCall call) {
        String id = call.param("chat_group_id");
        ChatGroupInfo info = chatGroup(id);
        if (info == null) {
            return Reply.json(newReply(new ChatGroupDissolveReturn(), NEW_NOT_FOUND, null, "群组不存在"));
        }
        Group group = departmentGroupOfChat(id);
        if (group != null) {
            info.members.clear();
            for (User member : group.getMembers()) {
                info.members.add(member.getId());
            }
            chatGroups.put(id, info);
        }
        return Reply.json(newReply(new ChatGroupDissolveReturn(), NEW_OK, new ChatGroupDissolve(), null));
    }

    /** The server's record of the chat group: uploaded details, or a fresh one for a department's chat group. */
    private ChatGroupInfo chatGroup(String chatGroupId) {
        ChatGroupInfo info = chatGroupId == null ? null : chatGroups.get(chatGroupId);
        return info != null || departmentGroupOfChat(chatGroupId) == null ? info : new ChatGroupInfo();
    }

    private Group departmentGroupOfChat(String chatGroupId) {
        for (Dept dept : departments.values()) {
            Group group = store.group(dept.groupId);
            if (group.getChatGroupID().equals(chatGroupId)) {
                return group;
            }
        }
        return null;
    }

    // ---- Wi-Fi, lucky wheel, friend links

    /** GET keshiId: the department's Wi-Fi install status (NOT_INSTALLED unless seeded). */
    Reply wifiInstallStatus(HttpCall call) {
        long id = AccountHandlers.longParam(call, "keshiId");
        if (store.group(id) == null) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "科室不存在"));
        }
        Dept dept = departments.get(id);
        WifiInstallStatus status = dept == null ? WifiInstallStatus.NOT_INSTALLED : dept.wifi;
        return Reply.json(Results.ok(GroupRoleReturn.class, status.name()));
    }

    /** GET: the signed-in user's lucky-wheel chances as text ("0" when none). */
    Reply luckyWheelChance(HttpCall call) {
        Integer chances = luckyWheelChances.get(call.uid());
        return Reply.json(Results.ok(UserEcshopBonusReturn.class, String.valueOf(chances == null ? 0 : chances)));
    }

    /** GET: the friend links. */
    Reply friendLinks(HttpCall call) {
        return Reply.json(Results.ok(FriendLinkReturn.class, new ArrayList<FriendLink>(friendLinks)));
    }

    // ---- helpers

    private boolean isMember(Group group, long uid) {
        User user = store.user(uid);
        return group != null && user != null && group.getMembers().contains(user);
    }

    private static String orKeep(String value, String current) {
        return AccountHandlers.isEmpty(value) ? current : value;
    }

    private static <T> NewObjectGenericResultReturn<T> newReply(NewObjectGenericResultReturn<T> reply, int errcode, T msg, String error) {
        reply.setErrcode(errcode);
        reply.setMsg(msg);
        if (error != null) {
            NewServiceError serviceError = new NewServiceError();
            serviceError.setMsg(error);
            reply.setError(serviceError);
        }
        return reply;
    }
}
