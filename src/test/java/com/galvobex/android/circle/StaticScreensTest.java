/*
 * Drives each screen under Robolectric by clicking views by id and reading back the intent the
 * click recorded. It then starts the target screen with that same intent, so the next step sees
 * the extras the previous screen set. The three private helpers carry this: tap clicks and takes
 * the recorded intent, start builds and fully sets up a screen from it, and component names its
 * target class. Taps must be read back in the order they are made, because each tap takes one
 * recorded intent from the shadow's queue.
 */
package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galvobex.android.DeptBuilderInformationActivity;
import com.galvobex.android.DeptInformationActivity;
import com.galvobex.android.DoctorCircleCreateTopicOptionActivity;
import com.galvobex.android.DoctorCircleFilterOptionActivity;
import com.galvobex.android.DoctorCooperationActivity;
import com.galvobex.android.DoctorCooperationInfoActivity;
import com.galvobex.android.DoctorResearchDolgActivity;
import com.galvobex.android.DoctorResearchInfoActivity;
import com.galvobex.android.DoctorResearchResultActivity;
import com.galvobex.android.DoctorResearchTestActivity;
import com.galvobex.android.DoctorUnboundedActivity;
import com.galvobex.android.DoctorWelfareFoodActivity;
import com.galvobex.android.DoctorWelfareLifeActivity;
import com.galvobex.android.GroupBuilderInformationActivity;
import com.galvobex.android.GroupInformationActivity;
import com.galvobex.android.ProductInfoActivity;
import com.galvobex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens without server calls: welfare tiles, cooperation, unbounded department, survey flow, option sheets (C21–C25). */
@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

    /** Taps the view and returns the screen started by it (class and extras). */
    private static Intent tap(Activity activity, int id) {
        // performClick runs the click listener on the test thread, so any startActivity it makes
        // is already recorded when the next line looks.
        activity.findViewById(id).performClick();
        // Removes and returns the oldest intent not yet read; it is null when the click started
        // nothing, and component() would then fail with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so its views and
     * listeners are ready when the caller clicks.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Only explicit intents carry a component; for an implicit one getComponent() returns null and
     * this throws.
     */
    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** C21: a product tile opens the product page, which loads the tile's shop URL; the life sheet's close finishes it. */
    @Test
    public void productTileOpensItsProductPage() {
        // Built with no intent, so the screen sees one without extras.
        DoctorWelfareFoodActivity food = Robolectric.buildActivity(DoctorWelfareFoodActivity.class).setup().get();
        Intent product = tap(food, R.id.food3);
        assertEquals(ProductInfoActivity.class.getName(), component(product));
        // The same literal is checked below as the URL the product page loads, so the extra must
        // pass unchanged from the tile to the WebView.
        assertEquals("http://weidian.com/item.html?itemID=1314238031&p=-1", product.getStringExtra("url"));
        WebView page = start(ProductInfoActivity.class, product).findViewById(R.id.product_info_webview);
        // The shadow records the argument of the last loadUrl call; nothing is fetched.
        assertEquals("http://weidian.com/item.html?itemID=1314238031&p=-1", shadowOf(page).getLastLoadedUrl());

        DoctorWelfareLifeActivity life = Robolectric.buildActivity(DoctorWelfareLifeActivity.class).setup().get();
        assertEquals("http://weidian.com/item.html?itemID=1314603234&p=0",
                tap(life, R.id.life_product2).getStringExtra("url"));
        // The close view must call finish() during its click; isFinishing() only reports that
        // finish was requested.
        life.findViewById(R.id.life_jian).performClick();
        assertTrue(life.isFinishing());
    }

    /** C22: cooperation opens the group builder, the cooperation list and the group page, which leads back to the list. */
    @Test
    public void cooperationScreensLeadToBuilderListAndGroup() {
        DoctorCooperationActivity cooperation = Robolectric.buildActivity(DoctorCooperationActivity.class).setup().get();
        assertEquals(GroupBuilderInformationActivity.class.getName(), component(tap(cooperation, R.id.xiezuozhu_builder_button)));
        assertEquals(DoctorCooperationInfoActivity.class.getName(), component(tap(cooperation, R.id.yixiezuo_ll_info)));
        // Kept because the group page is started from it below, with whatever extras the tap
        // added.
        Intent group = tap(cooperation, R.id.xiezhuozhu_ll);
        assertEquals(GroupInformationActivity.class.getName(), component(group));

        GroupInformationActivity information = start(GroupInformationActivity.class, group);
        Intent list = tap(information, R.id.add_group_rb);
        assertEquals(DoctorCooperationInfoActivity.class.getName(), component(list));
        DoctorCooperationInfoActivity info = start(DoctorCooperationInfoActivity.class, list);
        Intent builder = tap(info, R.id.xiezuozhu_builder_buttons);
        assertEquals(GroupBuilderInformationActivity.class.getName(), component(builder));
        // Only checks that the builder screen does not finish itself during setup with the intent
        // it was given.
        assertFalse(start(GroupBuilderInformationActivity.class, builder).isFinishing());
    }

    /** C23: the unbounded entry opens the department builder and the department pages. */
    @Test
    public void unboundedEntryOpensBuilderAndDepartment() {
        DoctorUnboundedActivity unbounded = Robolectric.buildActivity(DoctorUnboundedActivity.class).setup().get();
        Intent builder = tap(unbounded, R.id.doctorunbunded_builder);
        assertEquals(DeptBuilderInformationActivity.class.getName(), component(builder));
        Intent dept = tap(unbounded, R.id.yiwujie_yi);
        assertEquals(DeptInformationActivity.class.getName(), component(dept));
        assertFalse(start(DeptBuilderInformationActivity.class, builder).isFinishing());
        assertFalse(start(DeptInformationActivity.class, dept).isFinishing());
    }

    /** C24: info, test, answer sheet and result follow each other; back on the result closes the whole flow. */
    @Test
    public void surveyFlowRunsThroughAndResultClosesIt() {
        DoctorResearchInfoActivity info = Robolectric.buildActivity(DoctorResearchInfoActivity.class).setup().get();
        Intent next = tap(info, R.id.activity_research_test);
        assertEquals(DoctorResearchTestActivity.class.getName(), component(next));
        DoctorResearchTestActivity test = start(DoctorResearchTestActivity.class, next);
        next = tap(test, R.id.activity_do);
        assertEquals(DoctorResearchDolgActivity.class.getName(), component(next));
        DoctorResearchDolgActivity sheet = start(DoctorResearchDolgActivity.class, next);
        // On the answer sheet this one tap must both start the result and finish the sheet, as the
        // next two asserts require.
        next = tap(sheet, R.id.dialog_research_sposrt);
        assertEquals(DoctorResearchResultActivity.class.getName(), component(next));
        assertTrue(sheet.isFinishing());
        DoctorResearchResultActivity result = start(DoctorResearchResultActivity.class, next);
        // The first screen is still open here, so the finishing seen after back() comes from the
        // result screen's handler.
        assertFalse(info.isFinishing());

        // back is invoked directly, like a layout onClick handler, with a null View, so the
        // handler must not use its argument; it has to finish the earlier info and test screens
        // along with the result.
        result.back(null);
        assertTrue(info.isFinishing());
        assertTrue(test.isFinishing());
        assertTrue(result.isFinishing());
    }

    /** C25: both option sheets sit at the bottom, 90 % of the screen wide, over a dimmed screen. */
    @Test
    public void optionSheetsSitAtTheBottom() {
        for (Class<? extends Activity> sheet : java.util.Arrays.asList(
                DoctorCircleCreateTopicOptionActivity.class, DoctorCircleFilterOptionActivity.class)) {
            // Built without an intent; the window attributes are read right after setup, so the
            // sheet must have set them by then.
            Activity activity = Robolectric.buildActivity(sheet).setup().get();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            // The cast truncates: a 1080-pixel-wide screen gives 972, and 1081 gives 972.9,
            // truncated to 972, so the sheet must round the same way.
            assertEquals((int) (dm.widthPixels * 0.9), p.width);
            // A positive value means a fixed pixel height; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // are negative and fail here.
            assertTrue(p.height > 0);
            assertEquals(0.4f, p.dimAmount, 0.001f);
            // Compared with equals, so the gravity must be BOTTOM alone; BOTTOM combined with a
            // horizontal flag would fail.
            assertEquals(Gravity.BOTTOM, p.gravity);
        }
    }
}
