/*
 * Drives the three registration screens as a user does, starting from the login screen's 注册 link;
 * next() opens whatever intent the previous screen started. fillStepOne takes a new mobile for
 * each call and asks for an SMS code. It answers the hospital and department pickers by handing
 * result intents straight back to step 1, so those picker screens never open. Each test reads the
 * code the server issued through server.lastAuthCode and checks the server's store afterwards.
 * Step 1 leaves the picked ids in the static RegisterActivityOne.rf, and the base class clears the
 * GlobalConfig flags and listAll before each test.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.AboutUsAgreementActivity;
import com.galvobex.android.PhotoROptionActivity;
import com.galvobex.android.R;
import com.galvobex.android.SelectAddressProvinceActivity;
import com.galvobex.android.SelectDeparmentActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.account.RegisterActivityOne;
import com.galvobex.android.activities.account.RegisterActivityThree;
import com.galvobex.android.activities.account.RegisterActivityTwo;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.mshexpress.service.api.social.Invitation;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

/** S5–S9: registration in three steps from the login screen's 注册, with an invite code, and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends StartTestSupport {

    /**
     * Each fillStepOne call takes the next value, so each registration gets its own mobile: 5000
     * gives "139" + 10005000 = "13910005000", then "13910005001".
     */
    private static int nextMobile = 5000;

    /**
     * Reads the view's current text; EditText and Button are TextViews, so this also serves for
     * input fields and buttons.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any TextWatcher the screen attached, so typing alone can start work such as
     * the invite-code lookup.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Login's 注册: step 1. */
    private RegisterActivityOne stepOne() {
        // The login screen's registText starts step 1, and next() waits for that intent and opens
        // it over the login screen.
        loginScreen().findViewById(R.id.registText).performClick();
        return next();
    }

    /** Step 1 filled in as a new doctor does: code sent, hospital, department and job title picked. */
    private String fillStepOne(RegisterActivityOne one) {
        String mobile = "139" + (10000000 + nextMobile++);
        type(one, R.id.userNameText, mobile);
        // Asks for the SMS code; waiting for the "已发送" toast ensures the server has issued a code
        // before any later call to lastAuthCode.
        one.findViewById(R.id.reg_validate_bt).performClick();
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(one, R.id.userPwdText, "abcd5678");
        type(one, R.id.reg_fullname, "孙悦");
        one.findViewById(R.id.reg_hospital_name).performClick();
        Intent hospital = nextIntent();
        assertEquals(SelectAddressProvinceActivity.class.getName(), hospital.getComponent().getClassName());
        // The picker never opens: the result is delivered to step 1 as if the picker returned it,
        // with the hospital id as a string under "hid".
        shadowOf(one).receiveResult(hospital, Activity.RESULT_OK,
                new Intent().putExtra("hospital", "北京协和医院").putExtra("hid", String.valueOf(hospId)));
        one.findViewById(R.id.reg_group_name).performClick();
        Intent department = nextIntent();
        assertEquals(SelectDeparmentActivity.class.getName(), department.getComponent().getClassName());
        // The department picker is told the hospital picked just before, so the hospital has to be
        // answered first.
        assertEquals(String.valueOf(hospId), department.getStringExtra("hospid"));
        shadowOf(one).receiveResult(department, Activity.RESULT_OK,
                new Intent().putExtra("did", String.valueOf(deptId)).putExtra("dname", "心内科"));
        one.findViewById(R.id.reg_jobTitle_name).performClick();
        ListView titles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_attribute);
        // Row position 2, the third entry, is the title the next line expects on the field.
        titles.performItemClick(null, 2, 2);
        assertEquals("主治医师", text(one, R.id.reg_jobTitle_name));
        return mobile;
    }

    /** The photo the credential picker saves, handed back to step 3 as the picker does. */
    private static void takePhoto(RegisterActivityThree three) throws IOException {
        three.findViewById(R.id.reg_photo_option).performClick();
        Intent picker = nextIntent();
        assertEquals(PhotoROptionActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told the file name, and the photo is written under that name in
        // GlobalConfig.FILE_PHOTO_SAVE_DIR before the result is returned.
        assertEquals("AUTHENTICATION.jpg", picker.getStringExtra("BUNDLE_PHOTO_SELECT_SIGN_NAME"));
        try (FileOutputStream out = new FileOutputStream(GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg")) {
            Bitmap.createBitmap(300, 299, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result intent is empty, so step 3 can only find the photo at the path written above.
        shadowOf(three).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    /** S5: step 1 sends the code (resend counts down), refuses a wrong code and opens step 2 with a right one. */
    @Test
    public void stepOneChecksTheSmsCode() {
        RegisterActivityOne one = stepOne();
        // Opening step 1 from login sets ISREGISTER, which freshProcess had set to false.
        assertTrue(GlobalConfig.ISREGISTER);
        String mobile = fillStepOne(one);
        Button resend = one.findViewById(R.id.reg_validate_bt);
        // Once the code is sent the button is disabled and its text becomes a countdown beginning
        // "重发(".
        assertFalse(resend.isEnabled());
        waitFor(() -> resend.getText().toString().startsWith("重发("));

        // This always types a code that differs from the issued one: "111111" if the server issued
        // "000000", otherwise "000000".
        type(one, R.id.reg_code, "000000".equals(server.lastAuthCode(mobile)) ? "111111" : "000000");
        one.findViewById(R.id.reg_one_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen.
        assertNull(peekNext());

        type(one, R.id.reg_code, server.lastAuthCode(mobile));
        one.findViewById(R.id.reg_one_btn).performClick();
        assertEquals(RegisterActivityTwo.class.getName(), nextIntent().getComponent().getClassName());
        // Both ids come back as strings, the form in which the pickers' results delivered them.
        assertEquals(String.valueOf(deptId), RegisterActivityOne.rf.getGroupid());
        assertEquals(String.valueOf(hospId), RegisterActivityOne.rf.getHospId());
    }

    /** S6: a valid invite code fills in and locks hospital and department; an unknown one says so. */
    @Test
    public void inviteCodeFillsInHospitalAndDepartment() {
        Invitation invitation = new Invitation();
        invitation.setHospId(hospId);
        invitation.setHospName("北京协和医院");
        invitation.setGroupId(deptId);
        invitation.setDeptName("心内科");
        // The invitation is stored under an inviter's mobile, and the returned code is what a new
        // doctor types.
        String code = server.store().invite("13911112222", invitation);
        RegisterActivityOne one = stepOne();

        // "ZZZZZZ" was never issued. The lookup runs on typing alone, and after a refusal the
        // hospital stays open for picking.
        type(one, R.id.reg_invite_text, "ZZZZZZ");
        waitFor(() -> "无效的邀请码！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(one.findViewById(R.id.reg_hospital_name).isEnabled());

        type(one, R.id.reg_invite_text, code);
        waitFor(() -> "北京协和医院".equals(text(one, R.id.reg_hospital_name)));
        assertEquals("心内科", text(one, R.id.reg_group_name));
        // A valid code disables both pickers, so the invited hospital and department cannot be
        // changed by hand.
        assertFalse(one.findViewById(R.id.reg_hospital_name).isEnabled());
        assertFalse(one.findViewById(R.id.reg_group_name).isEnabled());
    }

    /** S7: step 2's 下一步 opens step 3 and stays to be closed with the others at the end. */
    @Test
    public void stepTwoOpensStepThree() {
        // Step 2 needs nothing from step 1 to open its successor, so it is opened directly with a
        // bare intent.
        RegisterActivityTwo two = open(new Intent(context, RegisterActivityTwo.class));
        two.findViewById(R.id.reg_two_btn).performClick();
        assertEquals(RegisterActivityThree.class.getName(), nextIntent().getComponent().getClassName());
        // Step 2 registers itself in listAll and does not finish, so the successful submit in step
        // 3 can finish it along with the other steps.
        assertTrue(GlobalConfig.listAll.contains(two));
        assertFalse(two.isFinishing());
    }

    /** S8: step 3 with the credential photo enrolls the doctor in the picked hospital and department, then login; a mobile registered already is refused. */
    @Test
    public void stepThreeEnrollsTheDoctor() throws IOException {
        RegisterActivityOne one = stepOne();
        String mobile = fillStepOne(one);
        type(one, R.id.reg_code, server.lastAuthCode(mobile));
        one.findViewById(R.id.reg_one_btn).performClick();
        RegisterActivityTwo two = next();
        two.findViewById(R.id.reg_two_btn).performClick();
        RegisterActivityThree three = next();

        three.findViewById(R.id.reg_three_btn).performClick();
        // Submitting without a photo only shows this toast.
        assertEquals("请按图示拍摄或选择身份验证图片", ShadowToast.getTextOfLatestToast());
        takePhoto(three);
        assertEquals(View.VISIBLE, three.findViewById(R.id.imagebutton_item_photopublish_showes).getVisibility());
        three.findViewById(R.id.reg_three_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("注册成功，请使用您的手机号登录系统", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes all three steps, the login screen's intent having already
        // been started.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());

        User enrolled = server.store().userByMobile(mobile);
        assertEquals("孙悦", enrolled.getFullname());
        assertEquals("主治医师", enrolled.getJobTitle());
        assertEquals("北京协和医院", enrolled.getHospital().getName());
        assertEquals(deptId, enrolled.getDepartment().getId());
        // The doctor is also a member of the department's group, the stored credential photo is
        // non-empty, and the used SMS code no longer validates.
        assertTrue(server.store().groupsOf(enrolled.getId()).stream().anyMatch(g -> g.getId() == deptId));
        assertTrue(server.store().certificate(enrolled.getId()).data.length > 0);
        assertFalse(server.store().authCodeValid(mobile, server.lastAuthCode(mobile)));

        // Step 3 is opened again without steps 1 and 2 and submits the same mobile, which the
        // server refuses; no screen is started after the refusal.
        RegisterActivityThree again = open(new Intent(context, RegisterActivityThree.class));
        takePhoto(again);
        again.findViewById(R.id.reg_three_btn).performClick();
        waitFor(() -> "注册失败，该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(peekNext());
    }

    /** S9: the agreement opened from step 3 returns the answer; declining it stops the registration. */
    @Test
    public void agreementAnswerReachesStepThree() throws IOException {
        RegisterActivityThree three = open(new Intent(context, RegisterActivityThree.class));
        takePhoto(three);
        three.findViewById(R.id.reg_readxieye).performClick();
        Intent opened = nextIntent();
        // Step 3 opens the agreement with type "register", which gives the title checked below.
        assertEquals("register", opened.getStringExtra("type"));
        AboutUsAgreementActivity agreement = open(opened);
        assertEquals("用户协议", text(agreement, R.id.about_us_agreement_title));
        agreement.findViewById(R.id.about_us_agreement_disagree).performClick();
        assertTrue(agreement.isFinishing());
        // Declining finishes the agreement with "isAgree" set to "0".
        assertEquals("0", shadowOf(agreement).getResultIntent().getStringExtra("isAgree"));

        // The agreement was opened by the test rather than for a result, so its result code and
        // intent are handed back to step 3 here.
        shadowOf(three).receiveResult(opened, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        three.findViewById(R.id.reg_three_btn).performClick();
        assertEquals("请先同意用户协议！", ShadowToast.getTextOfLatestToast());
        // After a decline, step 3 sets isFalse and refuses to submit, showing this toast.
        assertTrue(three.isFalse);

        // The same intent opens a second agreement; agreeing to it clears isFalse.
        AboutUsAgreementActivity again = open(opened);
        again.findViewById(R.id.about_us_agreement_agree).performClick();
        shadowOf(three).receiveResult(opened, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertFalse(three.isFalse);
    }
}
