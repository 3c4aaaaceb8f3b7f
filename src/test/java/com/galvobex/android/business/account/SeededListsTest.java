/*
 * Exercises two lists that are seeded on the server, reading each through the app's business
 * classes against the test backend. Each test enrolls doctors through the Doctors helper, seeds
 * data through GroupHandlers on the shared server, and signs a doctor in. It then calls a business
 * method with a Result and blocks on await to read the reply. Sign-in order matters: the lottery
 * count is read for whoever logged in last, so the same call gives different values after
 * switching users.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.hospital.FriendLink;
import com.galvobex.mshexpress.service.api.hospital.control.FriendLinkReturn;
import com.galvobex.mshexpress.service.api.user.control.UserEcshopBonusReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** Lucky-wheel chances (home wheel icon) and friend links (peer-meeting list), both seeded on the server. */
@RunWith(RobolectricTestRunner.class)
public class SeededListsTest extends BackendTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Doctors doctors = new Doctors(context);

    /**
     * Returns the count as the string the server puts in the success field. await blocks until the
     * callback fills the Result, so this must run after a login.
     */
    private String chances() {
        Result<UserEcshopBonusReturn> result = new Result<UserEcshopBonusReturn>();
        new AccountBusiness(context).getLotteryCount(result);
        return result.await().value.getSuccess();
    }

    @Test
    public void luckyWheelChancesAreTheSignedInUsers() throws IOException {
        long lucky = doctors.enroll("13880000001", "卫医生", "协和医院", 0);
        doctors.enroll("13880000002", "蒋医生", "协和医院", 0);
        // Only the first doctor gets two chances; the second is enrolled so a per-user count can
        // be told apart from a shared one.
        GroupHandlers.of(server).seedLuckyWheelChances(lucky, 2);
        doctors.login("13880000001");
        assertEquals("2", chances());
        doctors.login("13880000002");
        // A user with nothing seeded still gets the string "0" back.
        assertEquals("0", chances());
    }

    @Test
    public void friendLinksAreListedAsSeeded() throws IOException {
        // The link is seeded before the doctor exists, yet it still appears in that doctor's list.
        GroupHandlers.of(server).seedFriendLink("心血管年会", "http://img.example/a.png", "http://meeting.example/a");
        doctors.enroll("13880000003", "沈医生", "协和医院", 0);
        doctors.login("13880000003");
        Result<FriendLinkReturn> result = new Result<FriendLinkReturn>();
        new DoctorCircleBusiness(context).getFriendWebList(result);
        List<FriendLink> links = result.await().value.getSuccess();
        assertEquals(1, links.size());
        // Only the target URL is checked; the title and image seeded with it are not asserted
        // here.
        assertEquals("http://meeting.example/a", links.get(0).getUrl());
    }
}
