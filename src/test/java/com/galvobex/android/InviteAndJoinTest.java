/*
 * Robolectric tests for inviting people into a department, sending a friend request, choosing and
 * applying to a department, and the circle privacy toggles. Invitations are sent from a typed form
 * or from picked phone contacts. The contacts come from AddressBook, which is registered under the
 * contacts authority. The server store records each invitation by mobile, and invitationOf reads
 * it back. Screens are built from the Intents the app would start, and results are checked through
 * toasts, result codes, result Intents and the server store.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.social.Invitation;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.user.control.OptBlockAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Inviting people (D14-D16), a friend request (D17), applying to a department (D19, D20), circle privacy (D22). */
@RunWith(RobolectricTestRunner.class)
public class InviteAndJoinTest extends DeptTestSupport {

    /** The phone's address book: display name and number of each phone entry. */
    public static class AddressBook extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it keeps no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns the same two rows, whatever the Uri, selection or order. The rows
         * are built on the caller's projection, which must have exactly two columns (display name,
         * then number), since addRow throws when the value count differs. The numbers hold spaces
         * and dashes on purpose; the picker test checks they are stripped.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"刘医生", "139 1234 5678"});
            cursor.addRow(new Object[] {"马护士", "138-0000-1111"});
            return cursor;
        }

        /**
         * The provider has no MIME type and no writes: insert gives null, and delete and update
         * report zero rows changed, so the app can only read from it.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Looks up the last invitation code the store issued for the mobile, then the invitation for
     * that code. If a number is invited more than once, only the latest invitation is seen.
     */
    private static Invitation invitationOf(String mobile) {
        return server.store().invitation(server.store().lastInvitationCode(mobile));
    }

    /** D14 and the rule that invitations carry the department: one person by SMS, after a wrong number. */
    @Test
    public void onePersonIsInvitedIntoTheDepartment() {
        long dept = department("心内科");
        User me = member(dept, "王磊");
        signInTo(me);
        DeptMembersAddDIYActivity form = Robolectric.buildActivity(DeptMembersAddDIYActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.diy_name)).setText("刘医生");
        ((EditText) form.findViewById(R.id.diy_phone)).setText("1234");
        // A four-digit number is rejected with a toast and nothing is sent; the form stays open
        // for the corrected number.
        form.findViewById(R.id.add_diy_bt).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.diy_phone)).setText("13912345678");
        form.findViewById(R.id.add_diy_bt).performClick();
        // The form finishes only after the send succeeds, and then the sent toast is shown.
        waitFor(form::isFinishing);
        assertEquals("发送成功。", ShadowToast.getTextOfLatestToast());
        // The invitation carries the inviter's department id, department name and hospital.
        assertEquals(dept, invitationOf("13912345678").getGroupId());
        assertEquals("心内科", invitationOf("13912345678").getDeptName());
        assertEquals(HOSPITAL, invitationOf("13912345678").getHospName());
    }

    /** D16, D15: ticked phone contacts are edited and invited together. */
    @Test
    public void pickedPhoneContactsAreInvited() {
        // Registers AddressBook under the contacts authority, so the picker's contact query reads
        // its two rows.
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        long dept = department("神经科");
        signInTo(member(dept, "赵敏"));
        ContactsEntryActivity pick = Robolectric.buildActivity(ContactsEntryActivity.class).setup().get();
        ListView contacts = pick.findViewById(R.id.list);
        // Each row shows the name, two spaces, then the number with spaces and dashes removed:
        // "139 1234 5678" becomes 13912345678 and "138-0000-1111" becomes 13800001111.
        assertEquals(asList("刘医生  13912345678", "马护士  13800001111"), rows(contacts, android.R.id.text1));
        // Next with nothing ticked only shows a prompt toast and starts no screen; the started
        // screen is checked only after both rows are ticked.
        pick.findViewById(R.id.contacts_entry_next).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        contacts.setItemChecked(0, true);
        contacts.setItemChecked(1, true);
        pick.findViewById(R.id.contacts_entry_next).performClick();
        Intent edit = shadowOf(pick).getNextStartedActivity();
        assertEquals(ContactsEntryAddActivity.class.getName(), edit.getComponent().getClassName());

        ContactsEntryAddActivity send = Robolectric.buildActivity(ContactsEntryAddActivity.class, edit).setup().get();
        ListView list = send.findViewById(R.id.members_add_list);
        ((EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.contacts_tong_name)).setText("马小红");
        assertEquals("马小红", GlobalConfig.userAll.get(1).getFullname());
        send.findViewById(R.id.contac_send).performClick();
        waitFor(send::isFinishing);
        // One send creates an invitation for each ticked number, and both carry the department.
        assertEquals(dept, invitationOf("13912345678").getGroupId());
        assertEquals("神经科", invitationOf("13800001111").getDeptName());
    }

    /** D17: a friend request goes out with the greeting. */
    @Test
    public void friendRequestIsSent() {
        long dept = department("骨科");
        User me = member(dept, "孙立");
        User other = member(dept, "周一");
        signInTo(me);
        // The prompt takes the target's chat name, "yj" plus server id, as the username extra.
        Intent intent = new Intent(context, DeptMembersAddFriendPromptActivity.class).putExtra("username", "yj" + other.getId());
        DeptMembersAddFriendPromptActivity prompt = Robolectric.buildActivity(DeptMembersAddFriendPromptActivity.class, intent).setup().get();
        // The greeting is prefilled with the sender's own name.
        assertEquals("我是孙立", ((EditText) prompt.findViewById(R.id.dept_member_add_friend_et)).getText().toString());
        prompt.findViewById(R.id.dept_member_add_friend_submit).performClick();
        waitFor(prompt::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grid cells are read with the same rows helper, by their label id.
     */
    private static java.util.List<String> cells(GridView grid) {
        return rows(grid, R.id.item_select_label_text);
    }

    /** D20: a department is picked by category, then by name ("其他" last). */
    @Test
    public void departmentIsPickedByCategoryThenName() {
        GroupHandlers depts = GroupHandlers.of(server);
        // Four departments in one hospital under two categories. The one named "其他" is seeded
        // first, yet the picker must list it last.
        depts.seedDepartment("同仁医院", "内科其他", "内科", "其他");
        long heart = depts.seedDepartment("同仁医院", "心血管内科", "内科", "心内科");
        depts.seedDepartment("同仁医院", "普外科", "外科", "普外科");
        depts.seedDepartment("同仁医院", "呼吸内科", "内科", "呼吸科");
        signIn(doctor("13700000001", "吴二", 2, "同仁医院", 0, ""));
        // Type PART with a hospital name makes the picker start at the category level.
        Intent intent = new Intent(context, SelectGroupActivity.class).putExtra("type", "PART").putExtra("hospName", "同仁医院");
        SelectGroupActivity picker = Robolectric.buildActivity(SelectGroupActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.select_gv);
        // The first level shows one cell per distinct category, so four departments give two
        // cells.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(asList("内科", "外科"), cells(grid));
        // Choosing a category swaps the same grid to that category's departments: the two named
        // ones in seeding order, then "其他" moved to the end.
        click(grid, 0);
        assertEquals(asList("心内科", "呼吸科", "其他"), cells(grid));
        // Choosing a department finishes the picker with RESULT_OK. The result holds its group id
        // as a string in did and its full name in dname, while the cell showed the short name.
        click(grid, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(heart + "", shadowOf(picker).getResultIntent().getStringExtra("did"));
        assertEquals("心血管内科", shadowOf(picker).getResultIntent().getStringExtra("dname"));
    }

    /** D19: the application names the picked department and waits there. */
    @Test
    public void applicationIsSentToThePickedDepartment() {
        long dept = department("眼科");
        signIn(doctor("13700000002", "郑三", 1, HOSPITAL, 0, ""));
        Intent intent = new Intent(context, ApplyForGroupActivity.class).putExtra("hospName", HOSPITAL);
        ApplyForGroupActivity apply = Robolectric.buildActivity(ApplyForGroupActivity.class, intent).setup().get();
        assertEquals(HOSPITAL, ((TextView) apply.findViewById(R.id.dia_hospital_name)).getText().toString());
        // Tapping the department field opens the picker at the category level for this hospital.
        apply.findViewById(R.id.dia_group_name).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        assertEquals(SelectGroupActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("PART", pick.getStringExtra("type"));
        assertEquals(HOSPITAL, pick.getStringExtra("hospName"));
        // The picker's reply is fed back by hand with receiveResult, in the same did/dname shape
        // the picker returns.
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("did", dept + "").putExtra("dname", "眼科"));
        assertEquals("眼科", ((TextView) apply.findViewById(R.id.dia_group_name)).getText().toString());

        // Clicking dept_member_add_friend_cancel sends the application, and the screen finishes
        // once it has gone out.
        apply.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        waitFor(apply::isFinishing);
        // The server then holds exactly one pending application for the department, and the app
        // keeps the department id under REST_KEY_GETGROUPAPPLY.
        assertEquals(1, GroupHandlers.of(server).pendingApplicationIds(dept).size());
        assertEquals(dept + "", SharedPreferencesUtil.getData(context, "REST_KEY_GETGROUPAPPLY", ""));
    }

    /**
     * Builds the privacy screen for the doctor whose id is passed as the Uid extra.
     */
    private static SetTACircleJurisDictionActivity privacy(String uid) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SetTACircleJurisDictionActivity.class).putExtra("Uid", uid);
        return Robolectric.buildActivity(SetTACircleJurisDictionActivity.class, intent).setup().get();
    }

    /** D22: blocking and taking back an opt-out are saved, and the screen reports the change. */
    @Test
    public void circlePrivacyTogglesAreSaved() {
        User me = doctor("13700000003", "王四", 1, HOSPITAL, 0, "");
        User other = doctor("13700000004", "陈五", 1, HOSPITAL, 0, "");
        signIn(me);
        // An opt-out is created through the business layer first, so the screen should open with
        // the not-see toggle already on.
        Result<GroupRoleReturn> optOut = new Result<GroupRoleReturn>();
        new DoctorCircleBusiness(context).operateOptBlock(other.getId() + "", OptBlockAction.CREATE_OPT_OUT.toString(), optOut);
        optOut.await();

        SetTACircleJurisDictionActivity screen = privacy(other.getId() + "");
        android.widget.ToggleButton block = screen.findViewById(R.id.tb_seeta);
        android.widget.ToggleButton notSee = screen.findViewById(R.id.tb_notseeta);
        // The toggles reflect the saved settings only after the screen loads them, so the test
        // waits for notSee before reading block.
        waitFor(notSee::isChecked);
        assertFalse(block.isChecked());
        // Turning block on saves it and finishes the screen with result code 4113; the server
        // store then lists the target as blocked.
        block.performClick();
        waitFor(screen::isFinishing);
        assertEquals(4113, shadowOf(screen).getResultCode());
        assertTrue(server.store().blocked(me.getId()).contains(other.getId()));

        // A fresh screen loads the opt-out again. Turning it off saves, shows the success toast
        // and removes the target from the opted-out list.
        screen = privacy(other.getId() + "");
        android.widget.ToggleButton again = screen.findViewById(R.id.tb_notseeta);
        waitFor(again::isChecked);
        again.performClick();
        waitFor(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().optedOut(me.getId()).contains(other.getId()));
    }
}
