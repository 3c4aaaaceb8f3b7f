/*
 * Checks that AccountBusiness.getNoviceList pages doctors newest first. The test creates three
 * doctors through ScreenTestSupport.doctor, signs in the first, and requests one page of two rows.
 */
package com.galvobex.android.business.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.galvobex.android.ScreenTestSupport;
import com.galvobex.mshexpress.service.api.search.user.UserResponse;
import com.galvobex.mshexpress.service.api.search.user.UserResponseReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** R12: the new-members call lists the newest doctors first, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class NoviceListTest extends ScreenTestSupport {

    @Test
    public void newMembersComeNewestFirstByPage() {
        signIn(doctor("13500000000", "老成员", 1, "北京医院", 0, "内科"));
        doctor("13500000001", "新人甲", 1, "北京医院", 0, "内科");
        doctor("13500000002", "新人乙", 2, "天坛医院", 0, "神经外科");
        Map<String, String> params = new HashMap<String, String>();
        // start is a zero-based offset. Newest first, the order is 新人乙, 新人甲, 老成员, so start 1 with
        // 2 rows skips 新人乙 and yields 新人甲 then 老成员.
        params.put("start", "1");
        params.put("rows", "2");
        Result<UserResponseReturn> result = new Result<UserResponseReturn>();
        new AccountBusiness(context).getNoviceList(params, result);

        List<String> names = new ArrayList<String>();
        for (UserResponse user : result.await().value.getResponse().getDocs()) {
            names.add(user.getFullname() + "@" + user.getHospital_name());
        }
        assertEquals(asList("新人甲@北京医院", "老成员@北京医院"), names);
        // numFound counts all three matching doctors, not just the two on the page.
        assertEquals(3, result.value.getResponse().getNumFound());
    }
}
