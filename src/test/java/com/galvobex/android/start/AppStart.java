package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.WelcomeActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -o -B -ntp test -Dtest=AppStart): the manifest's launcher activity under
 * Robolectric, with the back-end stand-in running and seeded with 北京协和医院, its 心内科 and the
 * registered doctor 张医生 (13800000000, password abcd1234); through the guide and the login to the
 * main screen, printing each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StartTestSupport {

    private static <T extends Activity> T opened(T screen, String what) {
        System.out.println("AppStart: opened " + screen.getClass().getSimpleName() + " — " + what);
        return screen;
    }

    @Test
    public void start() {
        User doctor = doctor("13800000000", "张医生", hospId, "北京协和医院", deptId, "心内科");
        server.store().setStatus(doctor.getId(), UserStatus.ACTIVE);
        System.out.println("AppStart: back-end stand-in at " + server.baseUrl() + " with 北京协和医院/心内科 and 张医生 13800000000 / " + PASSWORD);

        Activity welcome = opened(launch(), "the launcher activity, first run: guide pages");
        ViewPager guide = welcome.findViewById(R.id.viewPager);
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.jumpOut_3).performClick();
        Activity login = opened(next(), "after 立即体验 on the last guide page");
        MainNavigationActivity main = opened(logIn(login, doctor, PASSWORD), "logged in as 13800000000");
        ViewPager tabs = main.findViewById(R.id.main_fl);
        System.out.println("AppStart: main screen tabs: " + tabs.getAdapter().getCount() + ", showing tab " + tabs.getCurrentItem());

        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(5, tabs.getAdapter().getCount());
    }
}
