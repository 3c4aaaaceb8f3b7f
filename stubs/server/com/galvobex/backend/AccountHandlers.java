// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.mshexpress.service.api.common.AuthToken;
import com.galvobex.mshexpress.service.api.common.ErrorCode;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.GroupBasicInfo;
import com.galvobex.mshexpress.service.api.social.Invitation;
import com.galvobex.mshexpress.service.api.social.control.Guest;
import com.galvobex.mshexpress.service.api.social.control.InvitationReturn;
import com.galvobex.mshexpress.service.api.social.control.SendInvitationReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;
import com.galvobex.mshexpress.service.api.user.control.SendInvitationParams;
import com.galvobex.mshexpress.service.api.user.control.SignInReturn;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupBasicInfoReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in, registration, SMS codes, passwords, invitations, the user's group and contact lists
 * (the paths AccountBusiness calls), answered with the app's own *Return classes.
 */
class AccountHandlers {

    /** The status AccountBusiness.register reads as "mobile already registered". */
    static final int ALREADY_REGISTERED = 2000;
    static final String SUCCEED = "SUCCEED";
    static final String FAILED = "FAILED";

    private final Store store;

    private AccountHandlers(Store store) {
        this.store = store;
    }

    static void register(BackendStandIn backend, Store store) {
        final AccountHandlers h = new AccountHandlers(store);
        backend.route("/user/signin", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.signIn(call);
            }
        });
        backend.route("/user/enroll", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.enroll(call);
            }
        });
        backend.route("/sms/genAuthCode", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.genAuthCode(call);
            }
        });
        backend.route("/sms/validateAuthCode", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.validateAuthCode(call);
            }
        });
        backend.route("/sms/revokeAuthCode", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.revokeAuthCode(call);
            }
        });
        backend.route("/user/resetPassword", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.resetPassword(call);
            }
        });
        backend.route("/user/invitation", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.invitation(call);
            }
        });
        backend.route("/sms/sendInvitation", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) throws Exception {
                return h.sendInvitation(call);
            }
        });
        backend.route("/user/group", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.group(call);
            }
        });
        backend.route("/user/groupmembers", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.groupMembers(call);
            }
        });
        backend.route("/user/getContacts", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.contacts(call);
            }
        });
        backend.route("/user/getBlockList", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.blockList(call);
            }
        });
    }

    /** POST form signName, passwordToken (MD5 of "=pwd="): the User with the current banners and its stored password token, and a fresh token in galvobex-auth-token. */
    Reply signIn(HttpCall call) {
        User user = store.userByMobile(call.param("signName"));
        if (user == null || user.getStatus() == UserStatus.DELETED
                || !store.passwordMatches(user.getId(), call.param("passwordToken"))) {
            return Reply.json(Results.fail(SignInReturn.class, ErrorCode.E_USER_AUTH_ERROR, null, "用户名或密码错误"));
        }
        user.setBannerList(store.banners());
        User signedIn = Reply.MAPPER.convertValue(user, User.class);
        signedIn.setPassword(store.passwordTokenOf(user.getId()));
        return Reply.json(Results.ok(SignInReturn.class, signedIn)).header(AuthToken.NAME, store.openSession(user.getId()));
    }

    /** Multipart mobile, passwordToken (the raw password), fullName, hospName, deptName, deptGroupId, hospId, jobTitle, file pictures[0]. */
    Reply enroll(HttpCall call) {
        String mobile = call.param("mobile");
        String password = call.param("passwordToken");
        if (isEmpty(mobile) || isEmpty(password)) {
            return Reply.json(Results.fail(EnrollReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, null, "手机号和密码不能为空"));
        }
        if (store.userByMobile(mobile) != null) {
            return Reply.json(Results.fail(EnrollReturn.class, ALREADY_REGISTERED, null, "该手机号已被注册"));
        }
        User user = store.enroll(mobile, password, call.param("fullName"), call.param("jobTitle"),
                longParam(call, "hospId"), call.param("hospName"),
                longParam(call, "deptGroupId"), call.param("deptName"), call.file("pictures[0]"));
        return Reply.json(Results.ok(EnrollReturn.class, user));
    }

    /** GET mobile, expMin: a new code for the mobile, sent by SMS (read it with Store.lastAuthCode). */
    Reply genAuthCode(HttpCall call) {
        String mobile = call.param("mobile");
        if (isEmpty(mobile)) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, FAILED, "手机号不能为空"));
        }
        String expMin = call.param("expMin");
        store.generateAuthCode(mobile, isEmpty(expMin) ? 30 : Integer.parseInt(expMin));
        return Reply.json(Results.ok(GroupRoleReturn.class, SUCCEED));
    }

    /** GET mobile, authCode: SUCCEED while the code is the mobile's current, unexpired, unrevoked one. */
    Reply validateAuthCode(HttpCall call) {
        if (!store.authCodeValid(call.param("mobile"), call.param("authCode"))) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_UA_AUTH_SMS_ERROR, FAILED, "验证码错误"));
        }
        return Reply.json(Results.ok(GroupRoleReturn.class, SUCCEED));
    }

    /** GET mobile, authCode: revokes that code. */
    Reply revokeAuthCode(HttpCall call) {
        if (!store.revokeAuthCode(call.param("mobile"), call.param("authCode"))) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_UA_AUTH_SMS_ERROR, FAILED, "验证码错误"));
        }
        return Reply.json(Results.ok(GroupRoleReturn.class, SUCCEED));
    }

    /** Multipart phoneNumber, passwordToken (MD5 of "=pwd="), authCode; the reply's success is the text shown. */
    Reply resetPassword(HttpCall call) {
        String mobile = call.param("phoneNumber");
        String token = call.param("passwordToken");
        if (!store.authCodeValid(mobile, call.param("authCode"))) {
            return Reply.json(Results.fail(PasswordChangeReturn.class, ErrorCode.E_UA_AUTH_SMS_ERROR, "验证码错误", "验证码错误"));
        }
        User user = store.userByMobile(mobile);
        if (user == null) {
            return Reply.json(Results.fail(PasswordChangeReturn.class, ErrorCode.E_USER_AUTH_ERROR, "该手机号未注册", "该手机号未注册"));
        }
        if (isEmpty(token)) {
            return Reply.json(Results.fail(PasswordChangeReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, "密码不能为空", "密码不能为空"));
        }
        store.setPasswordToken(user.getId(), token);
        store.endSessions(user.getId());
        return Reply.json(Results.ok(PasswordChangeReturn.class, "密码修改成功"));
    }

    /** GET inviteCode: the invitation's hospital and department, or no success for an unknown code. */
    Reply invitation(HttpCall call) {
        Invitation invitation = store.invitation(call.param("inviteCode"));
        if (invitation == null) {
            return Reply.json(Results.fail(InvitationReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "无效的邀请码"));
        }
        return Reply.json(Results.ok(InvitationReturn.class, invitation));
    }

    /** POST JSON SendInvitationParams: one invitation code per guest, sent by SMS (read it with Store.lastInvitationCode). */
    Reply sendInvitation(HttpCall call) throws Exception {
        SendInvitationParams params = Reply.MAPPER.readValue(call.body, SendInvitationParams.class);
        if (params.getGuests() == null || params.getGuests().getMembers() == null
                || params.getGuests().getMembers().isEmpty()) {
            return Reply.json(Results.fail(SendInvitationReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, FAILED, "没有受邀人"));
        }
        for (Guest guest : params.getGuests().getMembers()) {
            Invitation invitation = new Invitation();
            invitation.setHospId(params.getHospId());
            invitation.setHospName(params.getHospName());
            invitation.setGroupId(params.getGroupId());
            invitation.setDeptName(params.getDeptName());
            store.invite(guest.getMobile(), invitation);
        }
        return Reply.json(Results.ok(SendInvitationReturn.class, SUCCEED));
    }

    /** GET: the signed-in user's groups. */
    Reply group(HttpCall call) {
        List<GroupBasicInfo> infos = new ArrayList<GroupBasicInfo>();
        for (Group group : store.groupsOf(call.uid())) {
            GroupBasicInfo info = new GroupBasicInfo();
            info.setId(group.getId());
            infos.add(info);
        }
        return Reply.json(Results.ok(GroupBasicInfoReturn.class, infos));
    }

    /** GET group: the group with its members and admin ids. */
    Reply groupMembers(HttpCall call) {
        Group group = store.group(longParam(call, "group"));
        if (group == null) {
            return Reply.json(Results.fail(GroupMembersResultReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "群组不存在"));
        }
        Group view = new Group();
        view.setId(group.getId());
        view.setChatGroupID(group.getChatGroupID());
        view.setGroupType(group.getGroupType());
        view.setAdmins(group.getAdmins());
        view.setMembers(new ArrayList<User>());
        for (User member : group.getMembers()) {
            view.getMembers().add(publicView(member));
        }
        return Reply.json(Results.ok(GroupMembersResultReturn.class, view));
    }

    /** A copy of the user for other users to see: the chat account without its password. */
    static User publicView(User user) {
        User copy = Reply.MAPPER.convertValue(user, User.class);
        if (copy.getChatUser() != null) {
            copy.getChatUser().setPassword(null);
        }
        return copy;
    }

    /** GET uid, type (FRIEND, FOLLOW, BLACKLIST ...), isFav (1 = special attention only): the contacts. */
    Reply contacts(HttpCall call) {
        long uid = longParam(call, "uid");
        List<Long> ids = store.contacts(uid > 0 ? uid : call.uid(), call.param("type"), "1".equals(call.param("isFav")));
        return Reply.json(Results.ok(UserContactReturn.class, toContacts(ids)));
    }

    /** GET: the users the signed-in user has blocked. */
    Reply blockList(HttpCall call) {
        return Reply.json(Results.ok(UserContactReturn.class, toContacts(store.blocked(call.uid()))));
    }

    private List<UserContact> toContacts(List<Long> ids) {
        List<UserContact> result = new ArrayList<UserContact>();
        for (Long id : ids) {
            User user = store.user(id);
            if (user != null) {
                result.add(contactOf(user));
            }
        }
        return result;
    }

    static UserContact contactOf(User user) {
        UserContact contact = new UserContact();
        contact.setUid(user.getId());
        contact.setFullName(user.getFullname());
        contact.setNickName(user.getNickName());
        contact.setUserIcon(user.getUserIcon());
        contact.setHospName(user.getHospital_name());
        contact.setDeptName(user.getDepartment() == null ? null : user.getDepartment().getName());
        contact.setChatUser(user.getChatUser() == null ? null : user.getChatUser().getUserName());
        return contact;
    }

    static long longParam(HttpCall call, String name) {
        try {
            return Long.parseLong(call.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
