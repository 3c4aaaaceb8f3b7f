// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.mshexpress.service.api.hospital.Department;
import com.galvobex.mshexpress.service.api.hospital.Hospital;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.GroupType;
import com.galvobex.mshexpress.service.api.social.Invitation;
import com.galvobex.mshexpress.service.api.user.Banner;
import com.galvobex.mshexpress.service.api.user.ChatUser;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the stand-in: users (the app's own User objects) with their password tokens,
 * sessions, SMS auth codes, groups, contacts, block lists, invitations and the Wi-Fi open API's apps.
 * Every method locks the store; the server handles one request at a time on it.
 */
public class Store {

    /** An SMS code sent to one mobile; valid until it expires or is revoked. */
    public static class AuthCode {
        public final String mobile;
        public final String code;
        public final long expiresAt;
        public boolean revoked;

        AuthCode(String mobile, String code, long expiresAt) {
            this.mobile = mobile;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** A Wi-Fi portal token let through by user.request.allow. */
    public static class WifiAllowance {
        public final String token;
        public final String allowInfo;
        public final int allowSeconds;

        WifiAllowance(String token, String allowInfo, int allowSeconds) {
            this.token = token;
            this.allowInfo = allowInfo;
            this.allowSeconds = allowSeconds;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, String> passwordTokens = new LinkedHashMap<Long, String>();
    private final Map<Long, HttpCall.FilePart> certificates = new LinkedHashMap<Long, HttpCall.FilePart>();
    private final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
    private final Map<String, AuthCode> authCodes = new LinkedHashMap<String, AuthCode>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    // owner uid -> contact type (FRIEND, FOLLOW, BLACKLIST ...) -> contact uid -> special-attention flag
    private final Map<Long, Map<String, Map<Long, Boolean>>> contacts = new LinkedHashMap<Long, Map<String, Map<Long, Boolean>>>();
    private final Map<Long, Set<Long>> blocks = new LinkedHashMap<Long, Set<Long>>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<String, Invitation>();
    private final Map<String, String> invitationCodes = new LinkedHashMap<String, String>();
    private final Map<String, String> apps = new LinkedHashMap<String, String>();
    private final List<WifiAllowance> wifiAllowances = new ArrayList<WifiAllowance>();
    private long nextUserId = 1;

    /** What sign-in sends for a password: lower-case hex MD5 of "=" + password + "=". */
    public static String passwordToken(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(("=" + password + "=").getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sessions

    /** Creates an INACTIVE user (pending review of the certificate photo), member of group deptGroupId when given. */
    public synchronized User enroll(String mobile, String password, String fullName, String jobTitle,
                                    long hospId, String hospName, long deptGroupId, String deptName,
                                    HttpCall.FilePart certificate) {
        User user = new User();
        user.setId(nextUserId++);
        user.setStatus(UserStatus.INACTIVE);
        user.setMobileNumber(mobile);
        user.setFullname(fullName);
        user.setJobTitle(jobTitle);
        Hospital hospital = new Hospital();
        hospital.setId(hospId);
        hospital.setName(hospName);
        user.setHospital(hospital);
        user.setHospital_name(hospName);
        Department department = new Department();
        department.setId(deptGroupId);
        department.setName(deptName);
        user.setDepartment(department);
        ChatUser chatUser = new ChatUser();
        chatUser.setUserName("yj" + user.getId());
        chatUser.setPassword(randomCode(12, "abcdefghijklmnopqrstuvwxyz0123456789"));
        user.setChatUser(chatUser);
        users.put(user.getId(), user);
        passwordTokens.put(user.getId(), passwordToken(password));
        if (certificate != null) {
            certificates.put(user.getId(), certificate);
        }
        if (deptGroupId > 0) {
            joinGroup(deptGroupId, user.getId());
        }
        return user;
    }

    public synchronized Map<Long, User> users() {
        return Collections.unmodifiableMap(new LinkedHashMap<Long, User>(users));
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.getMobileNumber() != null && user.getMobileNumber().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The certificate photo sent at enrolment, or null. */
    public synchronized HttpCall.FilePart certificate(long uid) {
        return certificates.get(uid);
    }

    /** A reviewer's decision, e.g. ACTIVE once the certificate is accepted. */
    public synchronized void setStatus(long uid, UserStatus status) {
        users.get(uid).setStatus(status);
    }

    public synchronized boolean passwordMatches(long uid, String token) {
        return token != null && token.equalsIgnoreCase(passwordTokens.get(uid));
    }

    /** The user's stored password value (the token sign-in compares), as the sign-in reply's User carries it. */
    public synchronized String passwordTokenOf(long uid) {
        return passwordTokens.get(uid);
    }

    public synchronized void setPasswordToken(long uid, String token) {
        passwordTokens.put(uid, token.toLowerCase());
    }

    public synchronized String openSession(long uid) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, uid);
        return token;
    }

    public synchronized Long userIdForToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends every session of the user (as the server does when a password changes). */
    public synchronized void endSessions(long uid) {
        sessions.values().removeAll(Collections.singleton(uid));
    }

    // ---- SMS auth codes

    public synchronized String generateAuthCode(String mobile, int expMinutes) {
        AuthCode code = new AuthCode(mobile, randomCode(6, "0123456789"),
                System.currentTimeMillis() + expMinutes * 60000L);
        authCodes.put(mobile, code);
        return code.code;
    }

    public synchronized boolean authCodeValid(String mobile, String code) {
        AuthCode current = authCodes.get(mobile);
        return current != null && !current.revoked && current.code.equals(code)
                && System.currentTimeMillis() < current.expiresAt;
    }

    public synchronized boolean revokeAuthCode(String mobile, String code) {
        AuthCode current = authCodes.get(mobile);
        if (current == null || current.revoked || !current.code.equals(code)) {
            return false;
        }
        current.revoked = true;
        return true;
    }

    /** The code last generated for the mobile (delivered by SMS, i.e. out of band), or null. */
    public synchronized String lastAuthCode(String mobile) {
        AuthCode current = authCodes.get(mobile);
        return current == null ? null : current.code;
    }

    // ---- groups

    /** Adds the user to the department group, creating the group on first use. */
    public synchronized Group joinGroup(long groupId, long uid) {
        Group group = groups.get(groupId);
        if (group == null) {
            group = new Group();
            group.setId(groupId);
            group.setChatGroupID("cg" + groupId);
            group.setGroupType(GroupType.KESHI);
            group.setMembers(new ArrayList<User>());
            group.setAdmins(new ArrayList<Long>());
            groups.put(groupId, group);
        }
        User user = users.get(uid);
        if (!group.getMembers().contains(user)) {
            group.getMembers().add(user);
        }
        return group;
    }

    public synchronized Group group(long groupId) {
        return groups.get(groupId);
    }

    public synchronized List<Group> groupsOf(long uid) {
        List<Group> result = new ArrayList<Group>();
        for (Group group : groups.values()) {
            if (group.getMembers().contains(users.get(uid))) {
                result.add(group);
            }
        }
        return result;
    }

    // ---- contacts and block lists

    public synchronized void addContact(long uid, String type, long contactUid, boolean favorite) {
        Map<String, Map<Long, Boolean>> byType = contacts.get(uid);
        if (byType == null) {
            byType = new LinkedHashMap<String, Map<Long, Boolean>>();
            contacts.put(uid, byType);
        }
        Map<Long, Boolean> ofType = byType.get(type);
        if (ofType == null) {
            ofType = new LinkedHashMap<Long, Boolean>();
            byType.put(type, ofType);
        }
        ofType.put(contactUid, favorite);
    }

    public synchronized boolean removeContact(long uid, String type, long contactUid) {
        Map<String, Map<Long, Boolean>> byType = contacts.get(uid);
        return byType != null && byType.get(type) != null && byType.get(type).remove(contactUid) != null;
    }

    /** Ids of the user's contacts of that type, in the order added; only the special-attention ones if favoritesOnly. */
    public synchronized List<Long> contacts(long uid, String type, boolean favoritesOnly) {
        List<Long> result = new ArrayList<Long>();
        Map<String, Map<Long, Boolean>> byType = contacts.get(uid);
        if (byType != null && byType.get(type) != null) {
            for (Map.Entry<Long, Boolean> entry : byType.get(type).entrySet()) {
                if (!favoritesOnly || entry.getValue()) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    public synchronized void block(long uid, long target) {
        Set<Long> blocked = blocks.get(uid);
        if (blocked == null) {
            blocked = new LinkedHashSet<Long>();
            blocks.put(uid, blocked);
        }
        blocked.add(target);
    }

    public synchronized boolean unblock(long uid, long target) {
        return blocks.containsKey(uid) && blocks.get(uid).remove(target);
    }

    public synchronized List<Long> blocked(long uid) {
        return blocks.containsKey(uid) ? new ArrayList<Long>(blocks.get(uid)) : new ArrayList<Long>();
    }

    // ---- invitations

    /** Stores an invitation for the mobile and returns its 6-character code (sent by SMS). */
    public synchronized String invite(String mobile, Invitation invitation) {
        String code;
        do {
            code = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        } while (invitations.containsKey(code));
        invitations.put(code, invitation);
        invitationCodes.put(mobile, code);
        return code;
    }

    public synchronized Invitation invitation(String code) {
        return code == null ? null : invitations.get(code.toUpperCase());
    }

    public synchronized String lastInvitationCode(String mobile) {
        return invitationCodes.get(mobile);
    }

    // ---- Wi-Fi open API

    public synchronized void registerApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
    }

    public synchronized String appSecret(String appKey) {
        return appKey == null ? null : apps.get(appKey);
    }

    public synchronized WifiAllowance allowWifi(String token, String allowInfo, int allowSeconds) {
        WifiAllowance allowance = new WifiAllowance(token, allowInfo, allowSeconds);
        wifiAllowances.add(allowance);
        return allowance;
    }

    public synchronized List<WifiAllowance> wifiAllowances() {
        return new ArrayList<WifiAllowance>(wifiAllowances);
    }

    private String randomCode(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    // ---- circle privacy: users whose posts the owner does not want to see ("不看Ta")

    private final Map<Long, Set<Long>> optOuts = new LinkedHashMap<Long, Set<Long>>();

    public synchronized void optOut(long uid, long target) {
        Set<Long> targets = optOuts.get(uid);
        if (targets == null) {
            targets = new LinkedHashSet<Long>();
            optOuts.put(uid, targets);
        }
        targets.add(target);
    }

    public synchronized boolean optIn(long uid, long target) {
        return optOuts.containsKey(uid) && optOuts.get(uid).remove(target);
    }

    /** Ids the user opted out of, in the order added. */
    public synchronized List<Long> optedOut(long uid) {
        return optOuts.containsKey(uid) ? new ArrayList<Long>(optOuts.get(uid)) : new ArrayList<Long>();
    }

    // ---- app updates and the captive portal (UpdateHandlers, PortalHandler)

    /** An app version on the update server. */
    public static class Release {
        public final int versionCode;
        public final String versionName;
        public final boolean mustUpgrade;
        public final byte[] apk;

        Release(int versionCode, String versionName, boolean mustUpgrade, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.mustUpgrade = mustUpgrade;
            this.apk = apk;
        }
    }

    private Release release;
    private String captivePortalToken;

    /** Publishes this version: version.xml names it, and its package is served at the url given there. */
    public synchronized void publishVersion(int versionCode, String versionName, boolean mustUpgrade, byte[] apk) {
        release = new Release(versionCode, versionName, mustUpgrade, apk);
    }

    /** The version last published, or null. */
    public synchronized Release release() {
        return release;
    }

    /** Puts a captive portal handing out this token in front of the network (null = none). */
    public synchronized void setCaptivePortal(String token) {
        captivePortalToken = token;
    }

    /** The portal's token while /router has not yet allowed it, else null (the network is open). */
    public synchronized String pendingPortalToken() {
        for (WifiAllowance allowance : wifiAllowances) {
            if (allowance.token.equals(captivePortalToken)) {
                return null;
            }
        }
        return captivePortalToken;
    }

    // ---- banners, sent with the signed-in user (AccountHandlers.signIn)

    private final List<Banner> banners = new ArrayList<Banner>();

    /**
     * A banner the server shows: type 1 the home carousel, 5 the start-up advertisement (3, 4 the
     * information pages); target CIRCLE, KESHI, YFL, NONE or LINK (with targetUrl and targetTitle).
     */
    public synchronized Banner seedBanner(long type, String bannerUrl, String target, String targetUrl, String targetTitle) {
        Banner banner = new Banner();
        banner.setCode(banners.size() + 1);
        banner.setType(type);
        banner.setRank(banners.size() + 1);
        banner.setBanner_url(bannerUrl);
        banner.setTarget(target);
        banner.setTarget_url(targetUrl);
        banner.setTarget_title(targetTitle);
        banner.setUpload_date(System.currentTimeMillis());
        banners.add(banner);
        return banner;
    }

    public synchronized List<Banner> banners() {
        return new ArrayList<Banner>(banners);
    }

    // ---- departments (seeded through GroupHandlers)

    /** Creates an empty department group with the next id above every existing group id. */
    public synchronized Group newGroup() {
        long id = 1;
        for (Long existing : groups.keySet()) {
            id = Math.max(id, existing + 1);
        }
        Group group = new Group();
        group.setId(id);
        group.setChatGroupID("cg" + id);
        group.setGroupType(GroupType.KESHI);
        group.setMembers(new ArrayList<User>());
        group.setAdmins(new ArrayList<Long>());
        groups.put(id, group);
        return group;
    }

    /** Takes the user out of the group's members and admins; false when the user was no member. */
    public synchronized boolean leaveGroup(long groupId, long uid) {
        Group group = groups.get(groupId);
        if (group == null || !group.getMembers().remove(users.get(uid))) {
            return false;
        }
        group.getAdmins().remove(uid);
        return true;
    }

    // ---- search: seeded hospitals, the department dictionary, chat groups

    /** A hospital of the hospital picker, filed under its province and city names. */
    public static class HospitalEntry {
        public final long id;
        public final String province;
        public final String city;
        public final String name;

        HospitalEntry(long id, String province, String city, String name) {
            this.id = id;
            this.province = province;
            this.city = city;
            this.name = name;
        }
    }

    /** A chat group that search can find (public ones only). */
    public static class ChatGroupEntry {
        public final String chatGroupId;
        public final String name;
        public final String introduce;
        public final String icon;
        public final boolean isPublic;
        public final List<Long> members;
        public final long modified;

        ChatGroupEntry(String chatGroupId, String name, String introduce, String icon, boolean isPublic,
                       List<Long> members, long modified) {
            this.chatGroupId = chatGroupId;
            this.name = name;
            this.introduce = introduce;
            this.icon = icon;
            this.isPublic = isPublic;
            this.members = members;
            this.modified = modified;
        }
    }

    private final List<HospitalEntry> hospitals = new ArrayList<HospitalEntry>();
    private final List<Department> departmentDictionary = new ArrayList<Department>();
    private final Map<String, ChatGroupEntry> chatGroups = new LinkedHashMap<String, ChatGroupEntry>();

    /** Adds a hospital of that province and city (names as in area.json); returns its id. */
    public synchronized long seedHospital(String province, String city, String name) {
        long id = 1000 + hospitals.size() + 1;
        hospitals.add(new HospitalEntry(id, province, city, name));
        return id;
    }

    public synchronized List<HospitalEntry> hospitals() {
        return new ArrayList<HospitalEntry>(hospitals);
    }

    /** Adds a department name to the dictionary under its two category levels; returns its id. */
    public synchronized long seedDepartment(String levelOne, String levelTwo, String name) {
        Department department = new Department();
        department.setId(departmentDictionary.size() + 1);
        department.setLevelOne(levelOne);
        department.setLevelTwo(levelTwo);
        department.setName(name);
        departmentDictionary.add(department);
        return department.getId();
    }

    public synchronized List<Department> departmentDictionary() {
        return new ArrayList<Department>(departmentDictionary);
    }

    /** Creates or replaces the chat group with these members (user ids). */
    public synchronized ChatGroupEntry putChatGroup(String chatGroupId, String name, String introduce, String icon,
                                                    boolean isPublic, List<Long> members) {
        ChatGroupEntry entry = new ChatGroupEntry(chatGroupId, name, introduce, icon, isPublic,
                new ArrayList<Long>(members), System.currentTimeMillis());
        chatGroups.put(chatGroupId, entry);
        return entry;
    }

    public synchronized List<ChatGroupEntry> chatGroups() {
        return new ArrayList<ChatGroupEntry>(chatGroups.values());
    }
}
