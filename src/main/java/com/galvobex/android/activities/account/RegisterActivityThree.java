/*
 * Final registration step. The user attaches an identity photo and may open the user agreement;
 * then the registration is submitted through RegisterPresenter, which uses this activity as its
 * view. Photo state lives both in authenticationImageSelected and in the global
 * GlobalConfig.PHOTOGRAPH, and the picker writes the image to a fixed file path. Submission copies
 * the photo state into the static RegisterActivityOne.rf, and gotoLogin then finishes every screen
 * collected in GlobalConfig.listAll.
 */
package com.galvobex.android.activities.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.android.AboutUsAgreementActivity;
import com.galvobex.android.PhotoROptionActivity;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.ui.director.RegisterDirector;
import com.galvobex.android.ui.presenter.impl.RegisterPresenter;
import com.galvobex.android.utils.DLImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * <p>Title:RegisterActivityThree</p>
 * <p>Description: 注册第三页</p>
 */
@ContentView(R.layout.activity_register_three)
public class RegisterActivityThree extends BaseActivity {

    /**
     * Becomes true only when the photo picker returns RESULT_OK, and false again when the photo is
     * deleted.
     */
    private boolean authenticationImageSelected = false;
    /**
     * Fixed file that the picker is asked to save to and that the preview and submission read
     * from.
     */
    private final String AUTHENTICATION_IMAGE_PATH = GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg"; // 身份验证图片
    private RegisterPresenter presenter;

    @ViewInject(R.id.reg_three_finish) //关闭
    private ImageView imgFinish;

    @ViewInject(R.id.reg_three_btn) //完成
    private Button btnNext;

    @ViewInject(R.id.reg_xieyi) //协议按钮
    private ImageView readXieyi;

    @ViewInject(R.id.reg_readxieye) //协议
    private TextView xieyi;

    @ViewInject(R.id.reg_three_service_phone)//服务电话
    private TextView servicesPhone;

    @ViewInject(R.id.reg_photo_option)  // 照片框
    ImageView authenticationImageView; // 图片

    @ViewInject(R.id.imagebutton_item_photopublish_showes) // 删除按钮
            ImageView imagebutton_item_photopublish_showes;

    /**
     * True only after the agreement screen returns "0". Because it starts false, submission is
     * allowed even if the agreement was never opened.
     */
    public boolean isFalse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        //服务电话
        SpannableString ss = new SpannableString(getString(R.string.service_phone));
        ss.setSpan(new URLSpan("tel:" + getString(R.string.service_phone_s)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        servicesPhone.setText(ss);
        servicesPhone.setMovementMethod(LinkMovementMethod.getInstance());

        //用户协议
        xieyi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //注册协议
                Intent in = new Intent(RegisterActivityThree.this, AboutUsAgreementActivity.class);
                in.putExtra("type", "register");
                // 4112 is matched in onActivityResult to read the user's agreement choice.
                startActivityForResult(in, 4112);
            }
        });

        RegisterDirector registerDirector = new RegisterDirector(this);
        presenter = new RegisterPresenter(this, registerDirector);
        // The presenter gets this activity as its view and calls back into it, for example
        // gotoLogin when registration completes.
        presenter.setViewController(this);
    }



    @OnClick({ R.id.reg_photo_option,R.id.reg_three_finish, R.id.reg_three_btn,R.id.imagebutton_item_photopublish_showes })
    public void click (View v) {
        switch (v.getId()) {
            case R.id.reg_three_finish:
                finish();
                break;
            case R.id.reg_three_btn:
                //提交注册信息
                RegisterActivityOne.rf.setAuthenticationImageSelected(authenticationImageSelected);
                RegisterActivityOne.rf.setAuthenticationImagePath(AUTHENTICATION_IMAGE_PATH);
                //验证验证信息
                if(!RegisterActivityOne.rf.isAuthenticationImageSelected()){
                    showToast("请按图示拍摄或选择身份验证图片");
                }else{
                    // The photo check comes first, so a missing photo is reported even when the
                    // agreement was declined.
                    if(!isFalse){
                        presenter.onRegisterButtonClick();
                    }else{
                        showToast("请先同意用户协议！");
                    }
                }
                break;
            case R.id.reg_photo_option:
                // 已选图片时查看大图，否则去选择拍照
                if(GlobalConfig.PHOTOGRAPH && authenticationImageSelected){
                    dialog();
                }else{
                    Bundle bundle = new Bundle();
                    // Tells the picker to save as AUTHENTICATION.jpg at 300 by 299, and which
                    // screen started it.
                    bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME", "AUTHENTICATION.jpg");
                    bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
                    bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT", 299);
                    bundle.putInt("type", 0);
                    bundle.putString("start", "RegisterActivity");
                    Intent intent = new Intent(this, PhotoROptionActivity.class);
                    intent.putExtras(bundle);
                    // 4097 is matched in onActivityResult, which marks the photo as selected and
                    // loads it from the fixed path.
                    startActivityForResult(intent, 4097);
                }
                break;
            case R.id.imagebutton_item_photopublish_showes:
                // 删除图片
                authenticationImageView.setImageResource(R.drawable.reg_add_photo);
                imagebutton_item_photopublish_showes.setVisibility(View.GONE);
                authenticationImageSelected = false;
                GlobalConfig.PHOTOGRAPH=false;
                break;
            default:
                break;
        }

    }
    /**
     * 完成跳登录
     */
    public void gotoLogin() {
        // Finishes every registration screen recorded in listAll, which holds steps one and two
        // when reached by the normal path, then clears the list so later flows start empty.
        GlobalConfig.PHOTOGRAPH=false;
        for(Activity a: GlobalConfig.listAll){
            a.finish();
        }
        GlobalConfig.listAll.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();

    }

    /**
     * 弹框
     */
    private Dialog SelectMBdialog;
    private void dialog() {
        // The dialog has to be shown before its window attributes are changed and its content is
        // set.
        SelectMBdialog = new AlertDialog.Builder(this).create();
        SelectMBdialog.show();
        Window window = SelectMBdialog.getWindow();
        android.view.WindowManager.LayoutParams p = window.getAttributes();//获取对话框当前的参值
        // A full-screen, opaque window with the background dimmed to 0.8.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.alpha = 1.0f;
        p.dimAmount= 0.8f;//黑暗度
        window.setAttributes(p);
        window.setContentView(R.layout.dialog_image);
        // Clearing this flag lets the dialog window take input-method focus.
        SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ImageView imageView = (ImageView) window.findViewById(R.id.reg_photo_option_dialog);
        // Reads the saved photo from disk each time the preview is opened; tapping the image
        // closes the dialog.
        imageView.setImageBitmap(DLImageUtil.readBitMap(AUTHENTICATION_IMAGE_PATH));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectMBdialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case 4112:
                //获取是否同意
                String isAgree=data.getStringExtra("isAgree");
                // Only "0" means declined; any other value, including a missing extra, counts as
                // agreed and sets the agreed icon.
                if("0".equals(isAgree)){
                    isFalse=true;
                    readXieyi.setImageResource(R.drawable.ungree_icon);
                }else {
                    isFalse=false;
                    readXieyi.setImageResource(R.drawable.gree_icon);
                }
                break;
            case 4097:
                    // Sets both flags and shows the delete button, so the next tap on the photo
                    // opens a preview instead of the picker.
                    GlobalConfig.PHOTOGRAPH=true;
                    authenticationImageSelected = true;
                    authenticationImageView.setImageBitmap(DLImageUtil.readBitMap(AUTHENTICATION_IMAGE_PATH));
                    imagebutton_item_photopublish_showes.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


}
