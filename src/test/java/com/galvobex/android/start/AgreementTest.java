package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvobex.android.AboutUsAgreementActivity;
import com.galvobex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S9: the agreement screen shows the agreement its caller asks for and returns the answer as isAgree. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private AboutUsAgreementActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsAgreementActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(AboutUsAgreementActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingAndDecliningComeBackAsIsAgree() {
        AboutUsAgreementActivity register = open("register");
        assertEquals("用户协议", text(register, R.id.about_us_agreement_title));
        register.findViewById(R.id.about_us_agreement_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("1", shadowOf(register).getResultIntent().getStringExtra("isAgree"));
        assertTrue(register.isFinishing());

        AboutUsAgreementActivity data = open("data");
        assertEquals("资料库使用协议", text(data, R.id.about_us_agreement_title));
        assertTrue(text(data, R.id.about_us_agreement_content).startsWith("资料库"));
        data.findViewById(R.id.about_us_agreement_disagree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        assertEquals("0", shadowOf(data).getResultIntent().getStringExtra("isAgree"));
    }
}
