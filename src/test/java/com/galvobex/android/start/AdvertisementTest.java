/*
 * Seeds one type-5 banner once for the class, opens the main screen for an active doctor, and
 * times how long the advertisement view stays visible.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S15: the start-up advertisement (a type-5 banner of the server) over the main screen for about five seconds. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest extends StartTestSupport {

    @BeforeClass
    public static void advertise() {
        server.store().seedBanner(5, "https://app.clinic-hub.example/banners/ad.png", "NONE", null, null);
    }

    @Test
    public void advertisementShowsThenGoes() {
        MainNavigationActivity main = mainScreen(activeDoctor("冯涛"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.advertisement_tishi).getVisibility());
        long shown = System.currentTimeMillis();
        waitFor(() -> main.findViewById(R.id.advertisement_tishi).getVisibility() == View.GONE);
        // Adding 500 rounds to whole seconds: 4400 ms gives 4 and 4600 ms gives 5; the delta of 1
        // then accepts 3 to 5.
        long seconds = (System.currentTimeMillis() - shown + 500) / 1000;
        assertEquals(4, seconds, 1);
    }
}
