/*
 * Checks three user lookups on AccountBusiness against the test backend: by chat id, by mobile
 * number and by department group. One doctor is looked up while another is signed in, so each
 * lookup reaches another user's record. Each call fills a Result whose await blocks until the
 * reply arrives, giving either a value or an error.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** D36: users looked up by chat id, by mobile and by group through AccountBusiness. */
@RunWith(RobolectricTestRunner.class)
public class UserLookupTest extends BackendTestSupport {

    @Test
    public void usersAreFoundByChatIdMobileAndGroup() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Doctors doctors = new Doctors(context);
        long li = doctors.enroll("13850000001", "李娜", "协和医院", 0);
        doctors.enroll("13850000002", "王磊", "协和医院", 0);
        // The second doctor signs in, so the lookups below concern someone other than the caller.
        doctors.login("13850000002");
        AccountBusiness account = new AccountBusiness(context);

        Result<UserContactReturn> byChat = new Result<UserContactReturn>();
        // The chat id is the "yj" prefix joined to the id that enroll returned; for example, id 7
        // gives "yj7".
        account.UserInfoFindByHXid("yj" + li, byChat);
        assertEquals("李娜", byChat.await().value.getSuccess().get(0).getFullName());

        Result<UserListReturn> byMobile = new Result<UserListReturn>();
        account.findUserByMobile("13850000001", byMobile);
        assertEquals(li, byMobile.await().value.getSuccess().get(0).getId());
        Result<UserListReturn> nobody = new Result<UserListReturn>();
        // A number that was never enrolled comes back as an error carrying the server's message,
        // not as an empty success list.
        account.findUserByMobile("13850000009", nobody);
        assertEquals("该用户不存在", nobody.await().error.getMessage());

        long dept = GroupHandlers.of(server).seedDepartment("协和医院", "心内科", "内科", "心内科");
        // Enrolled straight through the store with the department id from seedDepartment, so this
        // user lands in the group queried below.
        server.store().enroll("13850000003", "abcd1234", "赵敏", "主治医师", 0, "协和医院", dept, "心内科", null);
        Result<GroupMembersResultReturn> members = new Result<GroupMembersResultReturn>();
        // The group id is passed as a string, made by appending an empty string to the department
        // id.
        account.getGroupembers(dept + "", members);
        assertEquals("赵敏", members.await().value.getSuccess().getMembers().get(0).getFullname());
    }
}
