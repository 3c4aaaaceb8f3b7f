// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.mshexpress.service.api.common.ErrorCode;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;
import com.galvobex.mshexpress.service.api.user.CalendarUser;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupsReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarUserReturn;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.group.CalendarGroupHashs;
import com.galvobex.mshexpress.service.api.user.profile.SubGroupType;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Department duty rotas: sub-groups (wards "BINGFANG" and others) and who is on duty which day,
 * both seeded (the app only reads them), served to the calendar screens.
 */
public class CalendarHandlers {

    /** The section title of duties outside any sub-group. */
    static final String UNGROUPED = "未分组";

    private static final Map<BackendStandIn, CalendarHandlers> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<BackendStandIn, CalendarHandlers>());

    static class SubGroup {
        final long id;
        final long groupId;
        final String name;
        final SubGroupType type;

        SubGroup(long id, long groupId, String name, SubGroupType type) {
            this.id = id;
            this.groupId = groupId;
            this.name = name;
            this.type = type;
        }
    }

    /** One user's shift on one day in one department (sub-group 0 = none). */
    static class Duty {
        final long groupId;
        final long uid;
        final LocalDate day;
        final long subGroupId;
        final String interval;
        final String startTime;
        final String endTime;

        Duty(long groupId, long uid, LocalDate day, long subGroupId, String interval, String startTime, String endTime) {
            this.groupId = groupId;
            this.uid = uid;
            this.day = day;
            this.subGroupId = subGroupId;
            this.interval = interval;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    private final Store store;
    private final Map<Long, SubGroup> subGroups = new LinkedHashMap<Long, SubGroup>();
    private final List<Duty> duties = new ArrayList<Duty>();
    private long nextSubGroupId = 1;

    private CalendarHandlers(Store store) {
        this.store = store;
    }

    /** The instance serving that stand-in (for seeding). */
    public static CalendarHandlers of(BackendStandIn backend) {
        return INSTANCES.get(backend);
    }

    static void register(BackendStandIn backend, Store store) {
        CalendarHandlers h = new CalendarHandlers(store);
        INSTANCES.put(backend, h);
        backend.route("/calendar/canAccessGroupCalendar", true, h::canAccess);
        backend.route("/calendar/getCalendarByUser", true, h::byUser);
        backend.route("/calendar/getCalendarByGroup", true, h::byGroup);
        backend.route("/calendar/getSubGroup", true, h::subGroups);
        backend.route("/calendar/getUserTime", true, h::userTime);
    }

    // ---- seeding

    /** A sub-group (ward or other) of the department group; returns its id. */
    public long seedSubGroup(long groupId, String name, SubGroupType type) {
        synchronized (store) {
            SubGroup subGroup = new SubGroup(nextSubGroupId++, groupId, name, type);
            subGroups.put(subGroup.id, subGroup);
            return subGroup.id;
        }
    }

    /**
     * Puts uid on duty in the department on day (yyyy-MM-dd) in sub-group subGroupId (0 = none),
     * interval 上午/下午/晚上 from startTime to endTime; replaces uid's earlier duty there that day.
     */
    public void seedDuty(long groupId, long uid, String day, long subGroupId, String interval, String startTime, String endTime) {
        synchronized (store) {
            if (store.group(groupId) == null || store.user(uid) == null
                    || (subGroupId != 0 && subGroups.get(subGroupId).groupId != groupId)) {
                throw new IllegalArgumentException("no such group, user or sub-group");
            }
            Duty duty = new Duty(groupId, uid, LocalDate.parse(day), subGroupId, interval, startTime, endTime);
            for (int i = duties.size() - 1; i >= 0; i--) {
                Duty old = duties.get(i);
                if (old.groupId == groupId && old.uid == uid && old.day.equals(duty.day)) {
                    duties.remove(i);
                }
            }
            duties.add(duty);
            Collections.sort(duties, new Comparator<Duty>() {
                @Override
                public int compare(Duty a, Duty b) {
                    return a.day.compareTo(b.day);
                }
            });
        }
    }

    // ---- paths

    /** GET: "TRUE" when one of the signed-in user's departments keeps a rota (sub-groups or duties), else "FALSE". */
    Reply canAccess(HttpCall call) {
        for (Group group : store.groupsOf(call.uid())) {
            if (hasRota(group.getId())) {
                return Reply.json(Results.ok(StringReturn.class, "TRUE"));
            }
        }
        return Reply.json(Results.ok(StringReturn.class, "FALSE"));
    }

    /** GET uid, year, month: uid's duties that month (every department), by day. */
    Reply byUser(HttpCall call) {
        YearMonth month = yearMonth(call.param("year"), call.param("month"));
        long uid = AccountHandlers.longParam(call, "uid");
        if (month == null || store.user(uid) == null) {
            return Reply.json(Results.fail(CalendarGroupReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "参数错误"));
        }
        List<CalendarGroup> list = new ArrayList<CalendarGroup>();
        for (Duty duty : duties) {
            if (duty.uid == uid && YearMonth.from(duty.day).equals(month)) {
                list.add(entry(duty));
            }
        }
        return Reply.json(Results.ok(CalendarGroupReturn.class, list));
    }

    /** GET gid, year, month, day: who is on duty that day, by type (BINGFANG, NON_BINGFANG) and sub-group name. */
    Reply byGroup(HttpCall call) {
        LocalDate day = null;
        try {
            YearMonth month = yearMonth(call.param("year"), call.param("month"));
            day = month == null ? null : month.atDay(Integer.parseInt(call.param("day").trim()));
        } catch (RuntimeException e) {
            // stays null
        }
        long gid = AccountHandlers.longParam(call, "gid");
        if (day == null || store.group(gid) == null) {
            return Reply.json(Results.fail(CalendarGroupsReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "参数错误"));
        }
        HashMap<String, HashMap<String, List<CalendarGroup>>> hashes = new HashMap<String, HashMap<String, List<CalendarGroup>>>();
        for (Duty duty : duties) {
            if (duty.groupId == gid && duty.day.equals(day)) {
                SubGroup subGroup = subGroups.get(duty.subGroupId);
                String type = (subGroup == null ? SubGroupType.NON_BINGFANG : subGroup.type).name();
                String title = subGroup == null ? UNGROUPED : subGroup.name;
                if (!hashes.containsKey(type)) {
                    hashes.put(type, new HashMap<String, List<CalendarGroup>>());
                }
                if (!hashes.get(type).containsKey(title)) {
                    hashes.get(type).put(title, new ArrayList<CalendarGroup>());
                }
                hashes.get(type).get(title).add(entry(duty));
            }
        }
        CalendarGroupHashs payload = new CalendarGroupHashs();
        payload.setGroupHashs(hashes);
        return Reply.json(Results.ok(CalendarGroupsReturn.class, payload));
    }

    /** GET gid: the department's sub-groups (id, name, type). */
    Reply subGroups(HttpCall call) {
        long gid = AccountHandlers.longParam(call, "gid");
        if (store.group(gid) == null) {
            return Reply.json(Results.fail(CalendarGroupReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "科室不存在"));
        }
        List<CalendarGroup> list = new ArrayList<CalendarGroup>();
        for (SubGroup subGroup : subGroups.values()) {
            if (subGroup.groupId == gid) {
                CalendarGroup entry = new CalendarGroup();
                entry.setSubGroupId(subGroup.id);
                entry.setSubGroupName(subGroup.name);
                entry.setSubGroupType(subGroup.type);
                list.add(entry);
            }
        }
        return Reply.json(Results.ok(CalendarGroupReturn.class, list));
    }

    /** GET gid, uid, ym (year then month, padded or not: "20163", "201603", "201611"): uid's shifts there that month. */
    Reply userTime(HttpCall call) {
        String ym = call.param("ym");
        YearMonth month = ym == null || ym.length() < 5 ? null : yearMonth(ym.substring(0, 4), ym.substring(4));
        long gid = AccountHandlers.longParam(call, "gid");
        User user = store.user(AccountHandlers.longParam(call, "uid"));
        if (month == null || store.group(gid) == null || user == null) {
            return Reply.json(Results.fail(CalendarUserReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "参数错误"));
        }
        List<CalendarUser> list = new ArrayList<CalendarUser>();
        for (Duty duty : duties) {
            if (duty.groupId == gid && duty.uid == user.getId() && YearMonth.from(duty.day).equals(month)) {
                CalendarUser shift = new CalendarUser();
                shift.setFullname(user.getFullname());
                shift.setJobTile(user.getJobTitle());
                shift.setHospitalName(user.getHospital_name());
                shift.setCday(duty.day.toString());
                shift.setStartTime(duty.startTime);
                shift.setEndTime(duty.endTime);
                shift.setInterval(duty.interval);
                list.add(shift);
            }
        }
        return Reply.json(Results.ok(CalendarUserReturn.class, list));
    }

    // ---- helpers

    private boolean hasRota(long groupId) {
        for (SubGroup subGroup : subGroups.values()) {
            if (subGroup.groupId == groupId) {
                return true;
            }
        }
        for (Duty duty : duties) {
            if (duty.groupId == groupId) {
                return true;
            }
        }
        return false;
    }

    private CalendarGroup entry(Duty duty) {
        User user = store.user(duty.uid);
        SubGroup subGroup = subGroups.get(duty.subGroupId);
        CalendarGroup entry = new CalendarGroup();
        entry.setUid(duty.uid);
        entry.setFullname(user.getFullname());
        entry.setUserIcon(user.getUserIcon());
        entry.setCday(duty.day.toString());
        if (subGroup != null) {
            entry.setSubGroupId(subGroup.id);
            entry.setSubGroupName(subGroup.name);
            entry.setSubGroupType(subGroup.type);
        }
        return entry;
    }

    private static YearMonth yearMonth(String year, String month) {
        try {
            return YearMonth.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
