// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvobex.android.api.common.NewSuccess;
import com.galvobex.android.api.department.Department;
import com.galvobex.android.api.department.DepartmentReturnItem;
import com.galvobex.android.api.department.Fullname;
import com.galvobex.android.api.department.control.DepartmentReturn;
import com.galvobex.android.api.search.HotGroup;
import com.galvobex.android.api.search.HotMoreGroup;
import com.galvobex.android.api.search.Member;
import com.galvobex.android.api.search.NewMembers;
import com.galvobex.android.api.search.SearchGroup;
import com.galvobex.android.api.search.SearchResultItem;
import com.galvobex.android.api.search.control.SearchResultReturn;
import com.galvobex.mshexpress.service.api.hospital.Hospital;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.galvobex.mshexpress.service.api.hospital.control.HospitalListReturn;
import com.galvobex.mshexpress.service.api.search.ResponseReturn;
import com.galvobex.mshexpress.service.api.search.group.GroupResponse;
import com.galvobex.mshexpress.service.api.search.group.GroupResponseReturn;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponse;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponseReturn;
import com.galvobex.mshexpress.service.api.search.user.UserResponse;
import com.galvobex.mshexpress.service.api.search.user.UserResponseReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hospitals, departments and the search index (the paths AccountBusiness and GroupBusiness search
 * with): answers come from the users, department groups and chat groups the Store holds and from
 * the seeded hospitals and department dictionary.
 */
class SearchHandlers {

    /** errcode of a successful New*ResultReturn reply. */
    static final int OK = 200;

    /** The hot-search pages carry only their pinned keys (HotGroups, HotMoreGroups), not the getter names too. */
    @JsonIgnoreProperties({"hotGroups"})
    abstract static class HotGroupKeys {
    }

    @JsonIgnoreProperties({"hotMoreGroups"})
    abstract static class HotMoreGroupKeys {
    }

    private static final ObjectMapper HOT_MAPPER = Reply.MAPPER.copy()
            .addMixIn(HotGroup.class, HotGroupKeys.class)
            .addMixIn(HotMoreGroup.class, HotMoreGroupKeys.class);

    private final Store store;

    private SearchHandlers(Store store) {
        this.store = store;
    }

    static void register(BackendStandIn backend, Store store) {
        final SearchHandlers h = new SearchHandlers(store);
        backend.route("/data/hospital", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.hospitals(call);
            }
        });
        backend.route("/data/deptDict", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.deptDict();
            }
        });
        backend.route("/v1.0/keshi/getkeshi", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.keshi(call);
            }
        });
        backend.route("/search/getSearchUrlHosp", false, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.searchHospitals(call);
            }
        });
        backend.route("/search/getSearchUrlYjOne", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.searchUsers(call);
            }
        });
        backend.route("/search/getSearchUrlYjTwo", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.newUsers(call);
            }
        });
        backend.route("/search/getSearchUrlYjThree", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.usersWithSame(call);
            }
        });
        backend.route("/search/getSearchUrlYjFour", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.usersWithHobbies(call);
            }
        });
        backend.route("/search/getSearchGroups", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.searchGroups(call);
            }
        });
        backend.route("/search/hotsearch/getNewHotSearch", true, new BackendStandIn.Handler() {
            public Reply handle(HttpCall call) {
                return h.hotSearch(call);
            }
        });
    }

    // ---- hospitals and departments

    /** GET province, city (names): the seeded hospitals of that city. */
    Reply hospitals(HttpCall call) {
        List<Hospital> result = new ArrayList<Hospital>();
        for (Store.HospitalEntry entry : store.hospitals()) {
            if (entry.province.equals(call.param("province")) && entry.city.equals(call.param("city"))) {
                Hospital hospital = new Hospital();
                hospital.setId(entry.id);
                hospital.setName(entry.name);
                result.add(hospital);
            }
        }
        return Reply.json(Results.ok(HospitalListReturn.class, result));
    }

    /** GET: the department dictionary, in the order seeded. */
    Reply deptDict() {
        return Reply.json(Results.ok(DeptListReturn.class, store.departmentDictionary()));
    }

    /**
     * GET hospid, pageIndex (from 1), pageSize: the department groups whose members work at that
     * hospital, named "hospital-department". A hospital without any gets the one nameless entry the
     * app reads as "no departments yet"; a page past the last one is empty.
     */
    Reply keshi(HttpCall call) {
        long hospId = AccountHandlers.longParam(call, "hospid");
        Map<Long, Department> byGroup = new TreeMap<Long, Department>();
        for (User user : store.users().values()) {
            if (user.getHospital() == null || user.getHospital().getId() != hospId
                    || user.getDepartment() == null || user.getDepartment().getId() <= 0
                    || byGroup.containsKey(user.getDepartment().getId())) {
                continue;
            }
            long groupId = user.getDepartment().getId();
            Department department = new Department();
            department.setGroup_id((int) groupId);
            department.setGroup_name(user.getHospital().getName() + "-" + user.getDepartment().getName());
            List<Fullname> names = new ArrayList<Fullname>();
            for (User member : store.group(groupId).getMembers()) {
                Fullname name = new Fullname();
                name.setFullname(member.getFullname());
                names.add(name);
            }
            department.setMembersc(names.size());
            department.setMembersname(names);
            byGroup.put(groupId, department);
        }
        int pageIndex = Math.max(1, (int) AccountHandlers.longParam(call, "pageIndex"));
        int pageSize = (int) AccountHandlers.longParam(call, "pageSize");
        List<Department> all = new ArrayList<Department>(byGroup.values());
        List<Department> page = all.isEmpty() && pageIndex == 1
                ? new ArrayList<Department>(Collections.singletonList(new Department()))
                : slice(all, (pageIndex - 1) * pageSize, pageSize);
        DepartmentReturnItem item = new DepartmentReturnItem();
        item.setPageIndex(pageIndex);
        item.setPageSize(pageSize);
        item.setTotal(all.size());
        item.setKeshiList(page);
        DepartmentReturn reply = new DepartmentReturn();
        reply.setErrcode(OK);
        reply.setMsg(item);
        return Reply.json(reply);
    }

    /** GET hosp_name, start, rows: seeded hospitals whose name contains hosp_name. */
    Reply searchHospitals(HttpCall call) {
        String text = lower(call.param("hosp_name"));
        List<HospitalResponse> hits = new ArrayList<HospitalResponse>();
        for (Store.HospitalEntry entry : store.hospitals()) {
            if (!text.isEmpty() && lower(entry.name).contains(text)) {
                HospitalResponse hit = new HospitalResponse();
                hit.setHosp_id(entry.id);
                hit.setHosp_name(entry.name);
                hits.add(hit);
            }
        }
        return Reply.json(page(new HospitalResponseReturn(), hits, call));
    }

    // ---- people

    /** GET searStr, start, rows: users whose name, hospital or department contains searStr. */
    Reply searchUsers(HttpCall call) {
        String text = lower(call.param("searStr"));
        List<UserResponse> hits = new ArrayList<UserResponse>();
        for (User user : findable()) {
            if (!text.isEmpty() && (lower(user.getFullname()).contains(text) || lower(hospitalOf(user)).contains(text)
                    || lower(departmentOf(user)).contains(text))) {
                hits.add(userHit(user));
            }
        }
        return Reply.json(page(new UserResponseReturn(), hits, call));
    }

    /** GET start, rows: the newest users first. */
    Reply newUsers(HttpCall call) {
        List<UserResponse> hits = new ArrayList<UserResponse>();
        for (User user : newestFirst(findable())) {
            hits.add(userHit(user));
        }
        return Reply.json(page(new UserResponseReturn(), hits, call));
    }

    /**
     * GET searStrName (hospital_name, department, city, homeland_city, birth_date), searStr, start,
     * rows, province: users with the same value; a city also has to be in the province when one is
     * given; birth_date is the day as yyyy-MM-dd'T00:00:00Z'.
     */
    Reply usersWithSame(HttpCall call) {
        String property = call.param("searStrName");
        String value = call.param("searStr");
        String province = call.param("province");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd'T00:00:00Z'", Locale.US);
        List<UserResponse> hits = new ArrayList<UserResponse>();
        for (User user : findable()) {
            String own;
            if ("hospital_name".equals(property)) {
                own = hospitalOf(user);
            } else if ("department".equals(property)) {
                own = departmentOf(user);
            } else if ("city".equals(property)) {
                boolean inProvince = province == null || province.isEmpty() || province.equals(user.getProvince());
                own = inProvince ? user.getCity() : null;
            } else if ("homeland_city".equals(property)) {
                own = user.getHomelandCity();
            } else if ("birth_date".equals(property)) {
                own = user.getBirthDay() == null ? null : day.format(user.getBirthDay());
            } else {
                own = null;
            }
            if (own != null && !own.isEmpty() && own.equals(value)) {
                hits.add(userHit(user));
            }
        }
        return Reply.json(page(new UserResponseReturn(), hits, call));
    }

    /** GET searStr (hobbies joined by commas), start, rows: users sharing at least one of them. */
    Reply usersWithHobbies(HttpCall call) {
        List<String> wanted = hobbies(call.param("searStr"));
        List<UserResponse> hits = new ArrayList<UserResponse>();
        for (User user : findable()) {
            List<String> own = hobbies(user.getHobbies());
            own.retainAll(wanted);
            if (!own.isEmpty()) {
                hits.add(userHit(user));
            }
        }
        return Reply.json(page(new UserResponseReturn(), hits, call));
    }

    // ---- groups

    /** GET group_name, start, rows: public chat groups whose name contains group_name. */
    Reply searchGroups(HttpCall call) {
        String text = lower(call.param("group_name"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        List<GroupResponse> hits = new ArrayList<GroupResponse>();
        for (Store.ChatGroupEntry group : store.chatGroups()) {
            if (group.isPublic && !text.isEmpty() && lower(group.name).contains(text)) {
                GroupResponse hit = new GroupResponse();
                hit.setChat_group_id(group.chatGroupId);
                hit.setGroup_name(group.name);
                hit.setGroup_introduce(group.introduce);
                hit.setUploaded_icon(group.icon);
                hit.setMembers(group.members.size());
                hit.setModified_time(iso.format(new Date(group.modified)));
                hits.add(hit);
            }
        }
        return Reply.json(page(new GroupResponseReturn(), hits, call));
    }

    /**
     * GET uid, type, pageIndex (from 1), pageSize: type 1 gives page pageIndex of all three lists,
     * 2 of the newest members (not the asking user), 4 of the hot groups (most members first), 5 of
     * the more groups (latest changed first).
     */
    Reply hotSearch(HttpCall call) {
        String type = call.param("type");
        long uid = AccountHandlers.longParam(call, "uid");
        int pageIndex = Math.max(1, (int) AccountHandlers.longParam(call, "pageIndex"));
        int pageSize = (int) AccountHandlers.longParam(call, "pageSize");
        int from = (pageIndex - 1) * pageSize;
        SearchResultItem item = new SearchResultItem();
        item.setNewmembers(new ArrayList<NewMembers>());
        item.setHotGroup(new ArrayList<HotGroup>());
        item.setHotMoreGroup(new ArrayList<HotMoreGroup>());
        if ("1".equals(type) || "2".equals(type)) {
            List<Member> members = new ArrayList<Member>();
            for (User user : newestFirst(findable())) {
                if (user.getId() != uid) {
                    members.add(memberOf(user));
                }
            }
            NewMembers newMembers = pageOf(new NewMembers(), pageIndex, pageSize, members.size());
            newMembers.setMembers(slice(members, from, pageSize));
            item.getNewmembers().add(newMembers);
        }
        List<Store.ChatGroupEntry> groups = new ArrayList<Store.ChatGroupEntry>();
        for (Store.ChatGroupEntry group : store.chatGroups()) {
            if (group.isPublic) {
                groups.add(group);
            }
        }
        if ("1".equals(type) || "4".equals(type)) {
            List<Store.ChatGroupEntry> hot = new ArrayList<Store.ChatGroupEntry>(groups);
            Collections.sort(hot, new Comparator<Store.ChatGroupEntry>() {
                public int compare(Store.ChatGroupEntry a, Store.ChatGroupEntry b) {
                    return b.members.size() - a.members.size();
                }
            });
            HotGroup hotGroup = pageOf(new HotGroup(), pageIndex, pageSize, hot.size());
            hotGroup.setHotGroups(searchGroups(slice(hot, from, pageSize)));
            item.getHotGroup().add(hotGroup);
        }
        if ("1".equals(type) || "5".equals(type)) {
            List<Store.ChatGroupEntry> latest = new ArrayList<Store.ChatGroupEntry>(groups);
            Collections.reverse(latest);
            Collections.sort(latest, new Comparator<Store.ChatGroupEntry>() {
                public int compare(Store.ChatGroupEntry a, Store.ChatGroupEntry b) {
                    return Long.compare(b.modified, a.modified);
                }
            });
            HotMoreGroup more = pageOf(new HotMoreGroup(), pageIndex, pageSize, latest.size());
            more.setHotMoreGroups(searchGroups(slice(latest, from, pageSize)));
            item.getHotMoreGroup().add(more);
        }
        NewSuccess<List<SearchResultItem>> msg = new NewSuccess<List<SearchResultItem>>();
        msg.setResult(new ArrayList<SearchResultItem>(Collections.singletonList(item)));
        SearchResultReturn reply = new SearchResultReturn();
        reply.setErrcode(OK);
        reply.setMsg(msg);
        return Reply.json(HOT_MAPPER.valueToTree(reply));
    }

    // ---- helpers

    /** Users others can find: every one not deleted. */
    private List<User> findable() {
        List<User> users = new ArrayList<User>();
        for (User user : store.users().values()) {
            if (user.getStatus() != UserStatus.DELETED) {
                users.add(user);
            }
        }
        return users;
    }

    private static List<User> newestFirst(List<User> users) {
        List<User> sorted = new ArrayList<User>(users);
        Collections.sort(sorted, new Comparator<User>() {
            public int compare(User a, User b) {
                return Long.compare(b.getId(), a.getId());
            }
        });
        return sorted;
    }

    private static UserResponse userHit(User user) {
        UserResponse hit = new UserResponse();
        hit.setUid(user.getId());
        hit.setFullname(user.getFullname());
        hit.setUsericon(user.getUserIcon());
        hit.setDepartment(departmentOf(user));
        hit.setHospital_name(hospitalOf(user));
        return hit;
    }

    private static Member memberOf(User user) {
        Member member = new Member();
        member.setUid(user.getId());
        member.setFullname(user.getFullname());
        member.setUsericon(user.getUserIcon());
        member.setDepartment(departmentOf(user));
        member.setHospital_name(hospitalOf(user));
        return member;
    }

    private static List<SearchGroup> searchGroups(List<Store.ChatGroupEntry> groups) {
        List<SearchGroup> result = new ArrayList<SearchGroup>();
        for (Store.ChatGroupEntry group : groups) {
            SearchGroup item = new SearchGroup();
            item.setChat_group_id(group.chatGroupId);
            item.setGroup_name(group.name);
            item.setUploaded_icon(group.icon);
            item.setMembers(String.valueOf(group.members.size()));
            result.add(item);
        }
        return result;
    }

    private static String hospitalOf(User user) {
        if (user.getHospital_name() != null) {
            return user.getHospital_name();
        }
        return user.getHospital() == null ? null : user.getHospital().getName();
    }

    private static String departmentOf(User user) {
        return user.getDepartment() == null ? null : user.getDepartment().getName();
    }

    private static List<String> hobbies(String text) {
        List<String> result = new ArrayList<String>();
        if (text != null) {
            for (String hobby : Arrays.asList(text.split("[,，]"))) {
                if (!hobby.trim().isEmpty()) {
                    result.add(hobby.trim());
                }
            }
        }
        return result;
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    private static <P extends com.galvobex.android.api.common.BasePageResult> P pageOf(P page, int pageIndex,
                                                                                       int pageSize, int total) {
        page.setPageIndex(pageIndex);
        page.setPageSize(pageSize);
        page.setTotal(total);
        return page;
    }

    private static <T> List<T> slice(List<T> all, int from, int count) {
        if (from < 0 || count <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** The index's reply: numFound hits, the rows from start. */
    private static <T, R extends ResponseReturn<List<T>>> R page(R reply, List<T> hits, HttpCall call) {
        int start = (int) AccountHandlers.longParam(call, "start");
        int rows = (int) AccountHandlers.longParam(call, "rows");
        ResponseReturn.Result<List<T>> result = new ResponseReturn.Result<List<T>>();
        result.setNumFound(hits.size());
        result.setStart(start);
        result.setDocs(slice(hits, start, rows));
        reply.setResponse(result);
        return reply;
    }
}
