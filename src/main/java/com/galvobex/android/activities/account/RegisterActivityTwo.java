/*
 * Middle registration step. It shows a dial-out service phone link and moves the user on to
 * RegisterActivityThree. Moving forward registers this screen in GlobalConfig.listAll, so the last
 * step can finish it once registration is done.
 */
package com.galvobex.android.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * <p>
 * Title:RegisterActivityTwo
 * </p>
 * <p>
 * Description: 注册第二页
 * </p>
 */
@ContentView(R.layout.activity_register_two)
public class RegisterActivityTwo extends BaseActivity {

	@ViewInject(R.id.reg_two_finish)
	private ImageView imgFinish;

	@ViewInject(R.id.reg_two_btn)
	private Button btnNext;

	@ViewInject(R.id.reg_two_service_phone)
	private TextView servicesPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 服务电话
		SpannableString ss = new SpannableString(getString(R.string.service_phone));
		// The whole label becomes a tel: link to the service_phone_s number, and
		// LinkMovementMethod makes it respond to taps.
		ss.setSpan(new URLSpan("tel:" + getString(R.string.service_phone_s)), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		servicesPhone.setText(ss);
		servicesPhone.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@OnClick({ R.id.reg_two_finish, R.id.reg_two_btn,R.id.reg_two_pic })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.reg_two_finish:
			// Closing this step also clears the global photo flag, so step three starts again
			// without a selected photo.
			GlobalConfig.PHOTOGRAPH = false;
			finish();
			break;
		case R.id.reg_two_btn:
			// The screen stays open so Back from step three returns here; adding it to listAll
			// lets RegisterActivityThree.gotoLogin finish it after a successful registration.
			startActivity(new Intent(this, RegisterActivityThree.class));
			GlobalConfig.listAll.add(this);
			break;
		default:
			break;
		}

	}
}
