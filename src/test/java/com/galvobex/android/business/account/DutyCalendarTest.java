/*
 * Tests the duty-rota calls of DoctorCircleBusiness against a seeded server. Each test seeds a
 * department and its doctors through GroupHandlers and Doctors, logs one doctor in, then calls the
 * business methods with string query maps and blocks on a Result for the answer. The first test
 * seeds four duties and checks that three views return exactly the seeded entries in order: the
 * per-user month view, the per-day view grouped by sub-group, and the per-user shift list. The
 * second test checks that a department with no rota is denied access and that an unknown group id
 * fails.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.backend.CalendarHandlers;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;
import com.galvobex.mshexpress.service.api.user.CalendarUser;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupsReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarUserReturn;
import com.galvobex.mshexpress.service.api.user.profile.SubGroupType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Duty rotas through DoctorCircleBusiness: own month, a day's rota by ward, a doctor's shifts, access. */
@RunWith(RobolectricTestRunner.class)
public class DutyCalendarTest extends BackendTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both business objects are built on the Robolectric application context, and JUnit creates a
     * fresh test instance for each test method.
     */
    private final DoctorCircleBusiness circle = new DoctorCircleBusiness(context);
    private final Doctors doctors = new Doctors(context);

    /**
     * Builds a parameter map from alternating key and value arguments: query("uid", "5", "year",
     * "2025") gives {uid=5, year=2025}. An odd argument count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
     */
    private Map<String, String> query(String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Asks whether the logged-in doctor may see the group calendar and returns the raw answer
     * string, which the tests compare with "TRUE" or "FALSE".
     */
    private String canAccess() {
        Result<String> result = new Result<String>();
        circle.canAccessGroupCalendar(result);
        return result.await().value;
    }

    @Test
    public void theSeededDutiesAreWhatTheCalendarsShow() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("宣武医院", "神经内科", "内科", "神经内科");
        long a = doctors.enroll("13870000001", "冯医生", "宣武医院", dept);
        long b = doctors.enroll("13870000002", "陈医生", "宣武医院", dept);
        CalendarHandlers rota = CalendarHandlers.of(server);
        long ward = rota.seedSubGroup(dept, "一病区", SubGroupType.BINGFANG);
        rota.seedDuty(dept, a, "2025-03-03", ward, "上午", "08:00", "12:00");
        // This duty is seeded with sub-group id 0 rather than the ward, yet it still counts in a's
        // March month and shift views below.
        rota.seedDuty(dept, a, "2025-03-17", 0, "晚上", "18:00", "24:00");
        // An April duty, which must be left out of every March query that follows.
        rota.seedDuty(dept, a, "2025-04-01", ward, "下午", "13:00", "17:00");
        // Doctor b shares the 3 March morning on the same ward, so the day view must list two
        // names under that ward.
        rota.seedDuty(dept, b, "2025-03-03", ward, "上午", "08:00", "12:00");
        doctors.login("13870000001");
        assertEquals("TRUE", canAccess());

        Result<CalendarGroupReturn> month = new Result<CalendarGroupReturn>();
        // The month is passed unpadded as "3". Only a's two March days come back, in date order.
        circle.getCalendarByUser(query("uid", a + "", "year", "2025", "month", "3"), month);
        List<String> days = new ArrayList<String>();
        for (CalendarGroup duty : month.await().value.getSuccess()) {
            days.add(duty.getCday());
        }
        assertEquals(Arrays.asList("2025-03-03", "2025-03-17"), days);

        Result<CalendarGroupsReturn> day = new Result<CalendarGroupsReturn>();
        circle.getCalendarByGroup(query("gid", dept + "", "year", "2025", "month", "3", "day", "3"), day);
        // The day view nests duties first by the sub-group type name ("BINGFANG", from
        // SubGroupType.BINGFANG) and then by the sub-group name. The assertion expects a's entry
        // before b's.
        List<CalendarGroup> onWard = day.await().value.getSuccess().getGroupHashs().get("BINGFANG").get("一病区");
        assertEquals(Arrays.asList("冯医生", "陈医生"), Arrays.asList(onWard.get(0).getFullname(), onWard.get(1).getFullname()));

        Result<CalendarUserReturn> shifts = new Result<CalendarUserReturn>();
        // ym joins the year and the unpadded month, so March 2025 is "20253". The two March shifts
        // come back as interval plus start time; the April one is absent.
        circle.getUserTime(query("gid", dept + "", "uid", a + "", "ym", "20253"), shifts);
        List<String> intervals = new ArrayList<String>();
        for (CalendarUser shift : shifts.await().value.getSuccess()) {
            intervals.add(shift.getInterval() + " " + shift.getStartTime());
        }
        assertEquals(Arrays.asList("上午 08:00", "晚上 18:00"), intervals);
    }

    @Test
    public void aDepartmentWithoutRotaHasNoCalendarAccess() throws IOException {
        long dept = GroupHandlers.of(server).seedDepartment("宣武医院", "皮肤科", "外科", "皮肤科");
        doctors.enroll("13870000003", "褚医生", "宣武医院", dept);
        doctors.login("13870000003");
        // With no duties seeded, the access check answers "FALSE", even for a member of the
        // department.
        assertEquals("FALSE", canAccess());
        Result<CalendarGroupsReturn> unknown = new Result<CalendarGroupsReturn>();
        // Group 99999 was never seeded, so the call ends in an error whose message is "失败了" rather
        // than in an empty value.
        circle.getCalendarByGroup(query("gid", "99999", "year", "2025", "month", "3", "day", "3"), unknown);
        assertEquals("失败了", unknown.await().error.getMessage());
    }
}
