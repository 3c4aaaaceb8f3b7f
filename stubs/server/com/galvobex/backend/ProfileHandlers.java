// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galvobex.mshexpress.service.api.common.ErrorCode;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupReturn;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.control.ContactParams;
import com.galvobex.mshexpress.service.api.user.control.ContactReturn;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.OptBlockAction;
import com.galvobex.mshexpress.service.api.user.control.UpdataPersonalDataReturn;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.galvobex.mshexpress.service.api.user.control.UserStatusReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.user.profile.Gender;

import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles (edit, pictures, memo, education/work/article/research records), user look-ups,
 * contacts, follows, the contact blacklist and circle privacy (block / opt-out), answered with the
 * app's own *Return classes. Pictures are served back at GET /files/&lt;id&gt;.
 */
class ProfileHandlers {

    static final String SUCCEED = AccountHandlers.SUCCEED;
    static final String FAILED = AccountHandlers.FAILED;
    private static final String[] RECORD_LISTS = {"educations", "experiences", "articles", "researchList"};

    private final BackendStandIn backend;
    private final Store store;
    // uid -> that user's records, as UserExtInfo JSON
    private final Map<Long, ObjectNode> extInfos = new LinkedHashMap<Long, ObjectNode>();
    private long nextRowId = 1;
    private long nextFileId = 1;

    private ProfileHandlers(BackendStandIn backend, Store store) {
        this.backend = backend;
        this.store = store;
    }

    static void register(BackendStandIn backend, Store store) {
        ProfileHandlers h = new ProfileHandlers(backend, store);
        backend.route("/user/editUser", true, h::editUser);
        backend.route("/user/updateUserMemo", true, h::updateMemo);
        backend.route("/user/extInfo", true, h::extInfo);
        backend.route("/user/modifyUserExtInfo", true, h::modifyExtInfo);
        backend.route("/user/findUser", true, call -> h.users(call, "mobile"));
        backend.route("/user/findUserUid", true, call -> h.users(call, "uid"));
        backend.route("/user/findUserByChatUid", true, call -> h.users(call, "chatUid"));
        backend.route("/user/getBasicUserInfo", true, call -> h.contactsByChatUser(call.param("cu")));
        backend.route("/user/getuserinfos", true, call -> h.contactsByChatUser(call.param("chatusers")));
        backend.route("/user/addContacts", true, call -> h.contact(call, true));
        backend.route("/user/deleteContact", true, call -> h.contact(call, false));
        backend.route("/user/addToFollow", true, call -> h.relation(call, "FOLLOW", true, GroupRoleReturn.class));
        backend.route("/user/removeFromFollow", true, call -> h.relation(call, "FOLLOW", false, GroupRoleReturn.class));
        backend.route("/user/addToBlacklist", true, call -> h.relation(call, "BLACKLIST", true, GroupReturn.class));
        backend.route("/user/removeFromBlacklist", true, call -> h.relation(call, "BLACKLIST", false, GroupReturn.class));
        backend.route("/user/getOptOutList", true, call -> Reply.json(Results.ok(UserContactReturn.class, h.toContacts(store.optedOut(call.uid())))));
        backend.route("/user/isBlocked", true, call -> h.isIn(call, store.blocked(call.uid())));
        backend.route("/user/isOptOut", true, call -> h.isIn(call, store.optedOut(call.uid())));
        backend.route("/user/operateOptBlock", true, h::operateOptBlock);
    }

    /**
     * Multipart uid, email, signature, skills, birth_date (yyyy-M-d), nickname, hobbies, jobTitle,
     * gender, homelandProvince + homelandCity, background ("photo" / "bg") with file pictures: the
     * signed-in user with the changes. An empty part leaves its field as it was (the app sends ""
     * for fields it does not edit); a blank one (" ") clears it. Two pictures are avatar then
     * background.
     */
    Reply editUser(HttpCall call) {
        User user = store.user(call.uid());
        Date birthDay = null;
        Gender gender = null;
        try {
            if (!AccountHandlers.isEmpty(call.param("birth_date"))) {
                birthDay = new SimpleDateFormat("yyyy-MM-dd").parse(call.param("birth_date").trim());
            }
            if (!AccountHandlers.isEmpty(call.param("gender"))) {
                gender = Gender.valueOf(call.param("gender").trim());
            }
        } catch (ParseException | IllegalArgumentException e) {
            return Reply.json(Results.fail(UpdataPersonalDataReturn.class, ErrorCode.E_PARAMETER_FORMAT_ERROR, null, "资料格式错误"));
        }
        if (birthDay != null) {
            user.setBirthDay(birthDay);
        }
        if (gender != null) {
            user.setGender(gender);
        }
        if (given(call, "email")) user.setEmail(text(call, "email"));
        if (given(call, "signature")) user.setSignature(text(call, "signature"));
        if (given(call, "skills")) user.setSkills(text(call, "skills"));
        if (given(call, "nickname")) user.setNickName(text(call, "nickname"));
        if (given(call, "hobbies")) user.setHobbies(text(call, "hobbies"));
        if (given(call, "jobTitle")) user.setJobTitle(text(call, "jobTitle"));
        if (given(call, "homelandProvince")) {
            user.setHomelandProvince(text(call, "homelandProvince"));
            user.setHomelandCity(call.param("homelandCity") == null ? null : text(call, "homelandCity"));
        }
        List<HttpCall.FilePart> pictures = call.files("pictures");
        if (pictures.size() > 1) {
            user.setUserIcon(saveFile(pictures.get(0)));
            user.setBackground(saveFile(pictures.get(1)));
        } else if (pictures.size() == 1 && "bg".equals(call.param("background"))) {
            user.setBackground(saveFile(pictures.get(0)));
        } else if (pictures.size() == 1) {
            user.setUserIcon(saveFile(pictures.get(0)));
        }
        return Reply.json(Results.ok(UpdataPersonalDataReturn.class, user));
    }

    /** GET memo: sets the signed-in user's memo ("行踪留言"); success is its time, yyyy-MM-dd HH:mm:ss. */
    Reply updateMemo(HttpCall call) {
        User user = store.user(call.uid());
        String memo = call.param("memo");
        user.setMemo(memo == null ? "" : memo);
        user.setMemoTime(new Date());
        return Reply.json(Results.ok(UserStatusReturn.class,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(user.getMemoTime())));
    }

    /** GET uid (empty = the signed-in user): that user's records. */
    Reply extInfo(HttpCall call) throws Exception {
        long uid = AccountHandlers.longParam(call, "uid");
        uid = uid > 0 ? uid : call.uid();
        if (store.user(uid) == null) {
            return Reply.json(Results.fail(ExtInfoReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "用户不存在"));
        }
        return Reply.json(Results.ok(ExtInfoReturn.class, extInfoOf(uid)));
    }

    /**
     * POST JSON UserExtInfo: applies the records marked INSERT (new rowId), UPDATE and DELETE (by
     * rowId, among the signed-in user's own records); NONE ones are left as stored. Success is the
     * user's records afterwards.
     */
    Reply modifyExtInfo(HttpCall call) throws Exception {
        long uid = call.uid();
        JsonNode changes = Reply.MAPPER.valueToTree(Reply.MAPPER.readValue(call.body, UserExtInfo.class));
        ObjectNode stored = storedExtInfo(uid);
        long now = System.currentTimeMillis();
        for (String list : RECORD_LISTS) {
            if (changes == null || !changes.path(list).isArray()) {
                continue;
            }
            ArrayNode records = (ArrayNode) stored.get(list);
            for (JsonNode change : changes.get(list)) {
                String action = change.path("actionRequired").asText();
                ObjectNode record = ((ObjectNode) change).deepCopy();
                record.put("uid", uid);
                record.put("modifiedTime", now);
                record.put("actionRequired", RecordAction.NONE.name());
                if (RecordAction.INSERT.name().equals(action)) {
                    record.put("rowId", nextRowId++);
                    records.add(record);
                    continue;
                }
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).get("rowId").asLong() == change.path("rowId").asLong()) {
                        if (RecordAction.UPDATE.name().equals(action)) {
                            records.set(i, record);
                        } else if (RecordAction.DELETE.name().equals(action)) {
                            records.remove(i);
                        }
                        break;
                    }
                }
            }
        }
        return Reply.json(Results.ok(ExtInfoReturn.class, extInfoOf(uid)));
    }

    /** GET mobile / uid / chatUid: the (not deleted) users that match, as others see them. */
    Reply users(HttpCall call, String by) {
        String value = call.param(by) == null ? "" : call.param(by).trim();
        List<User> found = new ArrayList<User>();
        for (User user : store.users().values()) {
            boolean match = "mobile".equals(by) ? value.equals(user.getMobileNumber())
                    : "uid".equals(by) ? value.equals(String.valueOf(user.getId()))
                    : user.getChatUser() != null && value.equalsIgnoreCase(user.getChatUser().getUserName());
            if (match && user.getStatus() != UserStatus.DELETED) {
                found.add(AccountHandlers.publicView(user));
            }
        }
        return Reply.json(Results.ok(UserListReturn.class, found));
    }

    /** Comma-separated chat user names (any case): the matching users as contact entries. */
    Reply contactsByChatUser(String names) {
        List<Long> ids = new ArrayList<Long>();
        for (String name : (names == null ? "" : names).split(",")) {
            for (User user : store.users().values()) {
                if (!name.trim().isEmpty() && user.getChatUser() != null
                        && name.trim().equalsIgnoreCase(user.getChatUser().getUserName()) && !ids.contains(user.getId())) {
                    ids.add(user.getId());
                }
            }
        }
        return Reply.json(Results.ok(UserContactReturn.class, toContacts(ids)));
    }

    /**
     * POST JSON ContactParams (contact_uid, contact_type, isFavorite; the signed-in user is the
     * owner): adds or removes that contact. Removing one that is not there fails.
     */
    Reply contact(HttpCall call, boolean add) throws Exception {
        ContactParams params = Reply.MAPPER.readValue(call.body, ContactParams.class);
        String type = AccountHandlers.isEmpty(params.getContact_type()) ? "FRIEND" : params.getContact_type();
        if (store.user(params.getContact_uid()) == null || params.getContact_uid() == call.uid()) {
            return Reply.json(Results.fail(ContactReturn.class, ErrorCode.E_INVALID_PARAMEMETER, FAILED, "用户不存在"));
        }
        if (add) {
            store.addContact(call.uid(), type, params.getContact_uid(), params.getIsFavorite() == 1);
        } else if (!store.removeContact(call.uid(), type, params.getContact_uid())) {
            return Reply.json(Results.fail(ContactReturn.class, ErrorCode.E_INVALID_PARAMEMETER, FAILED, "不是联系人"));
        }
        return Reply.json(Results.ok(ContactReturn.class, SUCCEED));
    }

    /**
     * GET uid, target: the signed-in user follows / unfollows, or blacklists / lets back, the
     * target (the contacts of that type that /user/getContacts lists). Success is "SUCCEED".
     */
    <R extends GenericResultReturn<String>> Reply relation(HttpCall call, String type, boolean add, Class<R> replyType) {
        long target = AccountHandlers.longParam(call, "target");
        if (store.user(target) == null || target == call.uid()) {
            return Reply.json(Results.fail(replyType, ErrorCode.E_INVALID_PARAMEMETER, FAILED, "用户不存在"));
        }
        if (add) {
            store.addContact(call.uid(), type, target, false);
        } else {
            store.removeContact(call.uid(), type, target);
        }
        return Reply.json(Results.ok(replyType, SUCCEED));
    }

    /** GET target: "TRUE" when the target is in the signed-in user's list, else "FALSE". */
    Reply isIn(HttpCall call, List<Long> list) {
        return Reply.json(Results.ok(GroupRoleReturn.class,
                list.contains(AccountHandlers.longParam(call, "target")) ? "TRUE" : "FALSE"));
    }

    /**
     * GET target, action (OptBlockAction): CREATE_/DELETE_BLOCK hides / shows the signed-in user's
     * circle to the target ("不让Ta看", /user/getBlockList); CREATE_/DELETE_OPT_OUT hides / shows
     * the target's posts to the user ("不看Ta", /user/getOptOutList).
     */
    Reply operateOptBlock(HttpCall call) {
        long target = AccountHandlers.longParam(call, "target");
        OptBlockAction action;
        try {
            action = OptBlockAction.valueOf(call.param("action"));
        } catch (RuntimeException e) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, FAILED, "无效的操作"));
        }
        if (store.user(target) == null || target == call.uid()) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, FAILED, "用户不存在"));
        }
        switch (action) {
            case CREATE_BLOCK:
                store.block(call.uid(), target);
                break;
            case DELETE_BLOCK:
                store.unblock(call.uid(), target);
                break;
            case CREATE_OPT_OUT:
                store.optOut(call.uid(), target);
                break;
            default:
                store.optIn(call.uid(), target);
        }
        return Reply.json(Results.ok(GroupRoleReturn.class, SUCCEED));
    }

    /** Keeps the picture and serves it at GET /files/<id>; returns that URL. */
    private String saveFile(HttpCall.FilePart part) {
        String path = "/files/" + nextFileId++;
        final byte[] data = part.data;
        String guessed = URLConnection.guessContentTypeFromName(part.fileName);
        final String type = guessed == null ? "application/octet-stream" : guessed;
        backend.route(path, false, call -> Reply.bytes(200, type, data));
        return backend.baseUrl() + path;
    }

    private ObjectNode storedExtInfo(long uid) {
        ObjectNode info = extInfos.get(uid);
        if (info == null) {
            info = Reply.MAPPER.createObjectNode();
            info.put("uid", uid);
            for (String list : RECORD_LISTS) {
                info.putArray(list);
            }
            extInfos.put(uid, info);
        }
        return info;
    }

    private UserExtInfo extInfoOf(long uid) throws Exception {
        return Reply.MAPPER.treeToValue(storedExtInfo(uid), UserExtInfo.class);
    }

    private List<UserContact> toContacts(List<Long> ids) {
        List<UserContact> result = new ArrayList<UserContact>();
        for (Long id : ids) {
            if (store.user(id) != null) {
                result.add(AccountHandlers.contactOf(store.user(id)));
            }
        }
        return result;
    }

    private static boolean given(HttpCall call, String name) {
        return !AccountHandlers.isEmpty(call.param(name));
    }

    /** The part's text trimmed; a blank one is null (cleared). */
    private static String text(HttpCall call, String name) {
        String value = call.param(name).trim();
        return value.isEmpty() ? null : value;
    }
}
