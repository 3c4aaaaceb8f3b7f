/*
 * Runs the privacy-settings screen: a tappable service hotline, a notification on/off switch kept
 * in sync with the chat SDK options, links to the blacklist, the two block/opt lists and password
 * change, and logout. The switch is shown as a pair of image views, one visible at a time. Each
 * toggle writes the new state to SharedPreferences and to EMChatOptions. A logout click clears the
 * launcher badge and defers to the presenter, and logout() then returns to a fresh login task.
 */
package com.galvobex.android.ui.view;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.android.PwdManageActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.user.BlackListActivity;
import com.galvobex.android.activities.user.BlockOrOptListActivity;
import com.galvobex.android.activities.user.PersonalPrivacyActivity;
import com.galvobex.android.shortcutbadger.ShortcutBadger;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalPrivacyViewController extends BaseViewController<PersonalPrivacyActivity>{

    @ViewInject(R.id.private_service_phone)
    private TextView phone;

    @ViewInject(R.id.iv_switch_block_groupmsg_pp)
    private ImageView switch_block_groupmsg_pp;

    @ViewInject(R.id.iv_switch_unblock_groupmsg_pp)
    private ImageView switch_unblock_groupmsg_pp;

    private EMChatOptions options;

    /**
     * Cached notify-by-sound-and-vibrate state; it is re-read from the options after every toggle.
     */
    private boolean sav;

    public PersonalPrivacyViewController(PersonalPrivacyActivity mActivity) {
        super(mActivity);

        this.mActivity = mActivity;
        ViewUtils.inject(this, this.mActivity);

        try {
            SpannableString s = new SpannableString("如果你遇到账号被盗，无法登陆等问题，可以拨打我们的服务热线：400-1234-567");
            // Offsets 30 to 42 cover exactly the 12 characters of the number after the
            // 30-character prefix, so they must change if the text changes.
            s.setSpan(new URLSpan("tel:400-1234-567"), 30, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phone.setText(s);
            phone.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
         options = EMChatManager.getInstance().getChatOptions();
         sav = options.getNotifyBySoundAndVibrate();
        Log.i("CC", "Lin---sav-" + sav);
         // The unblock image is visible when notifications are on and the block image when they
         // are off.
         if (sav) {
             switch_block_groupmsg_pp.setVisibility(View.INVISIBLE);
             switch_unblock_groupmsg_pp.setVisibility(View.VISIBLE);

         } else {
             switch_block_groupmsg_pp.setVisibility(View.VISIBLE);
             switch_unblock_groupmsg_pp.setVisibility(View.INVISIBLE);
         }
    }

    @OnClick({R.id.rl_switch_notification_pp,R.id.BlackListActivity,R.id.notseeme,R.id.notseeta})
    private void click(View view){
        Intent intent=null;
        switch (view.getId()){
            case R.id.rl_switch_notification_pp:
                // Turning off sets both sound/vibrate and background notifications off, saves
                // false locally and swaps the images; the else branch does the reverse.
                if (sav) {
                    SharedPreferencesUtil sp = new SharedPreferencesUtil();
                    //将是否接新消息状态本地储存
                    sp.saveData(mActivity, "NOTIFYBYSOUNDANDVIBRATE", false);
                    options.setNotifyBySoundAndVibrate(false);
                    options.setShowNotificationInBackgroud(false);
                    switch_block_groupmsg_pp.setVisibility(View.VISIBLE);
                    switch_unblock_groupmsg_pp.setVisibility(View.INVISIBLE);
                } else {
                    SharedPreferencesUtil sp = new SharedPreferencesUtil();
                    //将是否接新消息状态本地储存
                    sp.saveData(mActivity, "NOTIFYBYSOUNDANDVIBRATE", true);
                    options.setNotifyBySoundAndVibrate(true);
                    options.setShowNotificationInBackgroud(true);

                    switch_block_groupmsg_pp.setVisibility(View.INVISIBLE);
                    switch_unblock_groupmsg_pp.setVisibility(View.VISIBLE);

                }
                // Taken from the options rather than negated, so sav matches the SDK state.
                sav = options.getNotifyBySoundAndVibrate();
                break;
            case R.id.BlackListActivity:
                intent = new Intent(mActivity,BlackListActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.notseeme:
                // The "type" extra tells the shared list screen which list to show: BLOCK here and
                // OPT below.
                intent = new Intent(mActivity,BlockOrOptListActivity.class).putExtra("type", "BLOCK");
                mActivity.startActivity(intent);
                break;
            case R.id.notseeta:
                intent = new Intent(mActivity,BlockOrOptListActivity.class).putExtra("type", "OPT");
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.relatively_change_pp)
    private void gotoChangePwd(View v) {
        mActivity.startActivity(new Intent(mActivity, PwdManageActivity.class));
    }


    @OnClick(R.id.logout_btn)
    public void logout(View view) {
        // Resets the launcher badge count to 0 before the presenter runs the logout.
        ShortcutBadger.with(mActivity).count(0);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        mActivity.getPresenter().onLogoutButtonClick();
    }


    private void initView() {

    }

    public void logout() {
        ShortcutBadger.with(mActivity).count(0);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent = new Intent(mActivity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back cannot return
        // to screens that were open before logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
