/*
 * Drives the duty-calendar screens under Robolectric against data seeded through CalendarHandlers
 * on the inherited server. Each test seeds duty rows for department members, signs one member in,
 * and then opens a screen. It reaches the screen either through the department home's scheduling
 * tab (rotaPage) or by building the activity with intent extras. It then polls with waitFor until
 * the asynchronous load has filled the views. Results are read back by helpers that walk the
 * calendar grid inside a ViewFlipper or the sectioned rota lists. Started intents are taken one at
 * a time with next, so each click is checked in the order it was made.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.galvobex.android.activities.pwp.CalendarActivity;
import com.galvobex.android.activities.pwp.CalendarView;
import com.galvobex.android.activities.pwp.DeptOtherSchedulingActivity;
import com.galvobex.android.activities.pwp.DeptSchedulingActivity;
import com.galvobex.android.chat.dao.DbOpenHelper;
import com.galvobex.android.chat.dao.ScheduleDAO;
import com.galvobex.android.chat.dao.beans.ScheduleVO;
import com.galvobex.backend.CalendarHandlers;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.profile.SubGroupType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** Duty calendars: own (D8, D9, K1), the group's rota for a day (K2, K5), another doctor's (K3, K4). */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTest extends DeptTestSupport {

    /**
     * Captured once when the class loads; every expected date, header and "ym" extra below is
     * derived from it, so the tests do not depend on which month they run in.
     */
    private static final YearMonth NOW = YearMonth.now();

    /**
     * LocalDate.toString gives the zero-padded ISO year-month-day form, which is the same string
     * seedDuty receives and the shift list in aDoctorsShiftsOfTheMonth displays.
     */
    private static String day(YearMonth month, int day) {
        return month.atDay(day).toString();
    }

    /**
     * getMonthValue is an int, so the month is not padded: a month value of 3 yields the year,
     * then 年, then 3月, matching the screen header.
     */
    private static String header(YearMonth month) {
        return month.getYear() + "年" + month.getMonthValue() + "月";
    }

    /** The days marked as duty days on the calendar page the flipper holds (the screens keep one). */
    private static List<Integer> dutyDays(ViewFlipper flipper) {
        // Only child 0 is read, which is why rotaPage and the other-doctor test wait until the
        // flipper holds exactly one child before calling this.
        GridView grid = (GridView) flipper.getChildAt(0);
        CalendarView calendar = (CalendarView) grid.getAdapter();
        List<Integer> days = new ArrayList<Integer>();
        // Only positions from getStartPositon to getEndPosition inclusive are checked, so grid
        // cells outside that range are never reported as duty days.
        for (int i = calendar.getStartPositon(); i <= calendar.getEndPosition(); i++) {
            // A fresh cell view is built for each position, and its selected state is what marks a
            // duty day.
            if (calendar.getView(i, null, grid).isSelected()) {
                // The returned string is parsed as the day of the month, so a cell whose text is
                // not a number would throw NumberFormatException here.
                days.add(Integer.parseInt(calendar.getDateByClickItem(i)));
            }
        }
        return days;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * is absent, which makes a missing label fail the test loudly.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment rotaPage(DeptActivity home) {
        home.findViewById(R.id.dept_scheduling).performClick();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the container id and
        // the position, so this looks up the third page of the dept_fl pager.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.dept_fl + ":2");
        // The fragment's view and calendar are built asynchronously, so the wait holds until the
        // flipper exists and carries a single calendar page for dutyDays to read.
        waitFor(() -> page.getView().findViewById(R.id.flipper_a) != null
                && ((ViewFlipper) page.getView().findViewById(R.id.flipper_a)).getChildCount() == 1);
        return page;
    }

    /** D8 and the rule that the month shown is the month whose duty days were fetched, also when the page opens again. */
    @Test
    public void ownCalendarShowsTheDutyDaysOfTheMonthShown() {
        long dept = department("心内科");
        User me = member(dept, "王磊");
        CalendarHandlers rota = CalendarHandlers.of(server);
        // The fourth argument is the sub-group id; these tests pass 0, which the group rota in
        // groupRotaListsWardsAndOthersApart lists under the ungrouped section.
        rota.seedDuty(dept, me.getId(), day(NOW, 3), 0, "上午", "08:00", "12:00");
        rota.seedDuty(dept, me.getId(), day(NOW, 17), 0, "晚上", "18:00", "24:00");
        // This duty falls in the next month, so it must not be counted on the first page, and it
        // is the only duty shown after moving forward.
        rota.seedDuty(dept, me.getId(), day(NOW.plusMonths(1), 1), 0, "下午", "13:00", "17:00");
        signInTo(me);
        View page = rotaPage(deptActivity()).getView();
        ViewFlipper flipper = page.findViewById(R.id.flipper_a);
        assertEquals(header(NOW), text(page, R.id.toptext_a));
        // The count covers only the month shown, so it is 2 rather than the 3 duties seeded.
        assertEquals("您本月共计值班 2 天", text(page, R.id.zhibantianshu));
        assertEquals(asList(3, 17), dutyDays(flipper));

        // Moving to the next month triggers a new fetch, so the test waits for the header to
        // change before reading the count and the days.
        page.findViewById(R.id.hou_month_a).performClick();
        waitFor(() -> text(page, R.id.toptext_a).equals(header(NOW.plusMonths(1))));
        assertEquals("您本月共计值班 1 天", text(page, R.id.zhibantianshu));
        assertEquals(asList(1), dutyDays(flipper));

        // A second rotaPage call on a fresh DeptActivity must show the current month again, with
        // its own duty days rather than those of the month last viewed.
        View again = rotaPage(deptActivity()).getView();
        assertEquals(header(NOW), text(again, R.id.toptext_a));
        assertEquals(asList(3, 17), dutyDays((ViewFlipper) again.findViewById(R.id.flipper_a)));
    }

    /** D9, K1: a member reaches an admin by chat; an admin's button opens the rota editor. */
    @Test
    public void membersContactAnAdminAdminsOpenTheEditor() {
        long dept = department("神经科");
        User me = member(dept, "赵敏");
        User boss = member(dept, "钱主任");
        // Only this second member is made an admin, so the first member sees the contact button
        // and the admin sees the editor button.
        admin(dept, boss);
        CalendarHandlers.of(server).seedDuty(dept, me.getId(), day(NOW, 5), 0, "上午", "08:00", "12:00");
        signInTo(me);
        DeptActivity home = deptActivity();
        View page = rotaPage(home).getView();
        assertEquals("联系管理员", text(page, R.id.dept_scheduling_others));
        page.findViewById(R.id.dept_scheduling_others).performClick();
        ListView admins = page.findViewById(R.id.home_caidan_calendarlianxiren);
        // The admin list holds just the one admin; the member signed in is not listed.
        assertEquals(asList("钱主任"), rows(admins, R.id.With_focus_on_friend_mian));
        click(admins, 0);
        Intent chat = next(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is the user id with the "yj" prefix, the same form checked again in the
        // message and call tests.
        assertEquals("yj" + boss.getId(), chat.getStringExtra("userId"));

        // Signing in as the admin and building a new DeptActivity shows the same page with the
        // admin's label and action.
        signInTo(boss);
        DeptActivity adminHome = deptActivity();
        View adminPage = rotaPage(adminHome).getView();
        assertEquals("排 班", text(adminPage, R.id.dept_scheduling_others));
        adminPage.findViewById(R.id.dept_scheduling_others).performClick();
        Intent editor = next(adminHome);
        assertEquals(SchedulingPCActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built with the exact started intent to check that it starts with those
        // extras without throwing.
        Robolectric.buildActivity(SchedulingPCActivity.class, editor).setup();
    }

    /** The names in each section of a sectioned rota list, as "title: name, name". */
    private static List<String> sections(ListView list) {
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each section row holds its own inner adapter view of people, read through that
            // adapter rather than through the row's children.
            ListAdapter people = (ListAdapter) ((AdapterView<?>) row.findViewById(R.id.lv_top_commnet_hor_cd_item)).getAdapter();
            List<String> names = new ArrayList<String>();
            for (int j = 0; j < people.getCount(); j++) {
                String name = text(people.getView(j, null, null), R.id.item_photo_name);
                // Empty names are dropped, so a section with nobody left after filtering renders
                // as its title followed by ": " with nothing after it.
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
            sections.add(text(row, R.id.item_title) + ": " + String.join(", ", names));
        }
        // The server's section order is not fixed, so entries are sorted in String natural order
        // and the expected lists are written in that order.
        java.util.Collections.sort(sections);
        return sections;
    }

    /** Taps person index of section in a sectioned rota list. */
    private static void tapPerson(ListView list, int section, int index) {
        // The row is rebuilt from the outer adapter, and the click goes to its inner list with no
        // view, using index as both position and id.
        View row = list.getAdapter().getView(section, null, list);
        AdapterView<?> people = row.findViewById(R.id.lv_top_commnet_hor_cd_item);
        people.performItemClick(null, index, index);
    }

    /** K2 and the rule that the ward and "other" lists are kept apart: a day's rota by section, a tap opens the doctor. */
    @Test
    public void groupRotaListsWardsAndOthersApart() {
        long dept = department("外科");
        User me = member(dept, "孙立");
        User a = member(dept, "周一");
        User b = member(dept, "吴二");
        User c = member(dept, "郑三");
        CalendarHandlers rota = CalendarHandlers.of(server);
        // Two sub-groups are of the BINGFANG type and one is NON_BINGFANG, so the BINGFANG ones go
        // to the wards list and the other goes to the second list.
        long ward1 = rota.seedSubGroup(dept, "一病区", SubGroupType.BINGFANG);
        long ward2 = rota.seedSubGroup(dept, "二病区", SubGroupType.BINGFANG);
        long clinic = rota.seedSubGroup(dept, "门诊", SubGroupType.NON_BINGFANG);
        String today = LocalDate.now().toString();
        rota.seedDuty(dept, a.getId(), today, ward1, "上午", "08:00", "12:00");
        rota.seedDuty(dept, b.getId(), today, ward2, "下午", "13:00", "17:00");
        rota.seedDuty(dept, c.getId(), today, clinic, "上午", "08:00", "12:00");
        // The signed-in member's own duty uses sub-group 0, so it appears under the ungrouped
        // section of the second list.
        rota.seedDuty(dept, me.getId(), today, 0, "晚上", "18:00", "24:00");
        signInTo(me);
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ListView wards = screen.findViewById(R.id.lv_top_commnet_hor_cd);
        ListView others = screen.findViewById(R.id.lv_top_commnet_hor_cd_other);
        // Both lists are filled by separate loads, so the wait holds until each has an adapter.
        waitFor(() -> wards.getAdapter() != null && others.getAdapter() != null);
        assertEquals(asList("一病区: 周一", "二病区: 吴二"), sections(wards));
        assertEquals(asList("未分组: 孙立", "门诊: 郑三"), sections(others));

        // The ward menu is built from the screen's loaded sub-groups, so opening it before they
        // arrive would show an incomplete menu.
        waitFor(() -> subGroupsLoaded(screen));
        screen.findViewById(R.id.shaixuan_ward).performClick();
        ListView filter = screen.findViewById(R.id.home_caidan_ward_cd);
        // The menu lists the two BINGFANG sub-groups followed by an all entry; the NON_BINGFANG
        // one is not offered.
        assertEquals(asList("一病区", "二病区", "全部"), rows(filter, R.id.With_focus_on_friend_mian));
        // Position 1 picks the second ward, so the first ward's section stays in the list but with
        // no names.
        click(filter, 1);
        assertEquals(asList("一病区: ", "二病区: 吴二"), sections((ListView) screen.findViewById(R.id.lv_top_commnet_hor_cd)));

        // The list's own order is not sorted, so the row index of the second ward is looked up
        // before tapping its first person, who must be b.
        int row = ((TextView) wards.getAdapter().getView(0, null, wards).findViewById(R.id.item_title)).getText().equals("二病区") ? 0 : 1;
        tapPerson(wards, row, 0);
        Intent ward = next(screen);
        assertEquals(DeptOtherSchedulingActivity.class.getName(), ward.getComponent().getClassName());
        assertEquals(b.getId() + "", ward.getStringExtra("other_sch_id"));
        // The same lookup finds the clinic section, whose first person is c. Tapping c opens a
        // different activity than tapping a ward member, keyed by "other_id" instead of
        // "other_sch_id".
        int clinicRow = ((TextView) others.getAdapter().getView(0, null, others).findViewById(R.id.item_title)).getText().equals("门诊") ? 0 : 1;
        tapPerson(others, clinicRow, 0);
        Intent other = next(screen);
        assertEquals(DeptSchedulingActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(c.getId() + "", other.getStringExtra("other_id"));
        // The "ym" extra is the year followed directly by the unpadded month number, built the
        // same way in aDoctorsShiftsOfTheMonth.
        assertEquals("" + NOW.getYear() + NOW.getMonthValue(), other.getStringExtra("ym"));
    }

    /** K3: another doctor's card and duty days; message, call and back. */
    @Test
    public void anotherDoctorsCalendarWithMessageAndCall() {
        long dept = department("骨科");
        User me = member(dept, "林一");
        User other = member(dept, "林二");
        CalendarHandlers.of(server).seedDuty(dept, other.getId(), day(NOW, 9), 0, "上午", "08:00", "12:00");
        signInTo(me);
        // The id goes in as a String extra, the same form the group rota sends when a ward member
        // is tapped.
        Intent intent = new Intent(context, DeptOtherSchedulingActivity.class).putExtra("other_sch_id", other.getId() + "");
        DeptOtherSchedulingActivity screen = Robolectric.buildActivity(DeptOtherSchedulingActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The name label and the calendar load separately, so both are waited for before anything
        // is asserted.
        waitFor(() -> text(root, R.id.item_dept_members_name_tv_s).equals("主治医师-林二")
                && ((ViewFlipper) screen.findViewById(R.id.flipper_s)).getChildCount() == 1);
        assertEquals(header(NOW), text(root, R.id.toptext_s));
        assertEquals("您本月共计值班 1 天", text(root, R.id.zhibantianshu_s));
        assertEquals(asList(9), dutyDays(screen.findViewById(R.id.flipper_s)));

        screen.findViewById(R.id.item_dept_schedling_members_message).performClick();
        // The message button starts the chat with the same prefixed id form that
        // membersContactAnAdminAdminsOpenTheEditor checks.
        assertEquals("yj" + other.getId(), next(screen).getStringExtra("userId"));
        screen.findViewById(R.id.item_dept_schedling_members_phone).performClick();
        Intent call = next(screen);
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the prefixed id under "username" rather than "userId".
        assertEquals("yj" + other.getId(), call.getStringExtra("username"));
        screen.findViewById(R.id.all_back).performClick();
        // The back button finishes the activity rather than starting another one.
        assertTrue(screen.isFinishing());
    }

    /** K4: a doctor's shifts of the month with their times and parts of the day. */
    @Test
    public void aDoctorsShiftsOfTheMonth() {
        long dept = department("眼科");
        User me = member(dept, "陈一");
        User other = member(dept, "陈二");
        CalendarHandlers rota = CalendarHandlers.of(server);
        rota.seedDuty(dept, other.getId(), day(NOW, 2), 0, "上午", "08:00", "12:00");
        rota.seedDuty(dept, other.getId(), day(NOW, 4), 0, "晚上", "18:00", "24:00");
        signInTo(me);
        Intent intent = new Intent(context, DeptSchedulingActivity.class)
                .putExtra("other_id", other.getId() + "").putExtra("ym", "" + NOW.getYear() + NOW.getMonthValue());
        DeptSchedulingActivity screen = Robolectric.buildActivity(DeptSchedulingActivity.class, intent).setup().get();
        ListView shifts = screen.findViewById(R.id.home_schedling_calendarlianxiren);
        // The wait holds until both shifts and the header label have loaded, because they arrive
        // independently.
        waitFor(() -> shifts.getAdapter() != null && shifts.getAdapter().getCount() == 2
                && text(screen.getWindow().getDecorView(), R.id.item_dept_schedling_members_name_tv).equals("主治医师-陈二"));
        assertEquals(asList(day(NOW, 2), day(NOW, 4)), rows(shifts, R.id.item_dept_scheduling_y_m_d));
        // Each row joins the start and end times with a double dash, in the order the duties were
        // seeded.
        assertEquals(asList("08:00——12:00", "18:00——24:00"), rows(shifts, R.id.item_dept_scheduling_h_s));
        View night = shifts.getAdapter().getView(1, null, shifts).findViewById(R.id.item_dept_scheduling_iv);
        // The second row is the evening shift, and its icon must be created from the night
        // drawable resource, as read through the drawable's shadow.
        assertEquals(R.drawable.dept_sch_night, shadowOf(((android.widget.ImageView) night).getDrawable()).getCreatedFromResId());
    }

    /** K5: deleting a local schedule removes it and leaves alarms only for the schedules still kept. */
    @Test
    public void deletingAScheduleReArmsTheRemainingAlarms() {
        long dept = department("耳鼻喉科");
        User me = member(dept, "许一");
        signInTo(me);
        // The time is one day ahead in the stored minute format, so both alarms fall in the future
        // and are armed.
        String later = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Rows are inserted straight into the schedules table, and the generated row ids are kept
        // to identify them after the delete.
        android.database.sqlite.SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("schedule_content", "查房" + i);
            values.put("schedule_date", later);
            values.put("remind_id", 1);
            ids[i] = (int) db.insert("schedules", null, values);
        }
        // Arms one alarm per stored schedule, which is why two are expected before the delete.
        com.galvobex.android.activities.pwp.ScheduleView.setAlart(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // The long-click handler reads the schedule from the view's tag, and only its id is set
        // here because that is all the delete needs.
        ScheduleVO first = new ScheduleVO();
        first.setScheduleID(ids[0]);
        View entry = new View(screen);
        entry.setTag(first);
        screen.onLongClick(entry);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper after confirming, so the row is deleted and the
        // alarms are re-armed before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<ScheduleVO> kept = new ScheduleDAO(context).getAllSchedules();
        assertEquals(1, kept.size());
        // The schedule that remains must be the second inserted row, so the delete removed exactly
        // the tagged one.
        assertEquals(ids[1], kept.get(0).getScheduleID());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** The ward menu is built from the sub-groups the screen loads on its own. */
    private static boolean subGroupsLoaded(CalendarActivity screen) {
        try {
            // listSubGroups is private, so it is read by reflection; a renamed field raises
            // ReflectiveOperationException, which surfaces as an AssertionError.
            java.lang.reflect.Field field = CalendarActivity.class.getDeclaredField("listSubGroups");
            field.setAccessible(true);
            List<?> subGroups = (List<?>) field.get(screen);
            // 3 matches the three sub-groups seeded in groupRotaListsWardsAndOthersApart, the only
            // caller.
            return subGroups != null && subGroups.size() == 3;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
