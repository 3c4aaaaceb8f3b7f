/*
 * Fills a list through AllHospitalListAdapter, with the content chosen by the ClickType intent
 * extra. TONGHANGHUIYI fetches FriendLink entries asynchronously through DoctorCircleBusiness and
 * sets the adapter in the success callback. MEDICALNEWSXIEHUI builds two fixed entries on the
 * spot. Both branches show a progress dialog first and cancel it once the adapter is set or the
 * request ends with a message or an error.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.adapter.AllHospitalListAdapter;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.hospital.FriendLink;
import com.galvobex.mshexpress.service.api.hospital.control.FriendLinkReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行会议和医生协会等列表
 * 
 */
@ContentView(R.layout.activity_doctor_peer_review_group_meeting)
public class DoctorPeerReviewGroupMeetingActivity extends BaseActivity {

	@ViewInject(R.id.hospital_list_ll)
	private ListView hospital_list_ll;

	@ViewInject(R.id.title_names)
	private TextView title_names;

	private AllHospitalListAdapter aListAdapter;

	private String ClickType;

	private UIDialogProxy.UIDialogProxiable mDialogProxiable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The activity itself is the dialog proxy, so every progress call goes to BaseActivity's
		// dialog.
		mDialogProxiable = this;
		ClickType = getIntent().getStringExtra("ClickType");
		getFriendWebList(ClickType);
	}

	private void getFriendWebList(final String ClickType) {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		// Putting the constant first handles a missing extra: a null ClickType matches neither
		// branch, so no title or adapter is set.
		if ("TONGHANGHUIYI".equals(ClickType)) {// 同行会议
			title_names.setText(this.getApplicationContext().getResources().getString(R.string.tonghangzhixun));
			DoctorCircleBusiness mCircleBusiness = new DoctorCircleBusiness(DoctorPeerReviewGroupMeetingActivity.this);
			mCircleBusiness.getFriendWebList(new IBusiness.BusinessCallBack<FriendLinkReturn>() {
				@Override
				public void onSuccess(FriendLinkReturn results) {
					try {
						// The success payload is cast to a FriendLink list, and the adapter also
						// receives ClickType.
						aListAdapter = new AllHospitalListAdapter(DoctorPeerReviewGroupMeetingActivity.this, (List<FriendLink>) results.getSuccess(), ClickType);
						hospital_list_ll.setAdapter(aListAdapter);
						mDialogProxiable.cancelProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(String msg) {
					// A server message or an error only closes the dialog, and the list stays
					// without an adapter.
					mDialogProxiable.cancelProgressDialog();
				}

				@Override
				public void onError(DirectorError exception) {
					mDialogProxiable.cancelProgressDialog();
				}
			});
		} else if ("MEDICALNEWSXIEHUI".equals(ClickType)) {//医疗新闻 医生协会

			title_names.setText(R.string.medical_news_xiehui_text);

			// Each fixed entry has only a title and a smallImage key.
			List<FriendLink> data = new ArrayList<FriendLink>();
			FriendLink fl = new FriendLink();
			fl.setTitle("医师协会");
			fl.setSmallImage("ysxh");
			data.add(fl);
			FriendLink fl1 = new FriendLink();
			fl1.setTitle("医界");
			fl1.setSmallImage("yj");
			data.add(fl1);
			aListAdapter = new AllHospitalListAdapter(DoctorPeerReviewGroupMeetingActivity.this, data, ClickType);
			hospital_list_ll.setAdapter(aListAdapter);
			// This branch makes no request, so the dialog is closed in the same call right after
			// the adapter is set.
			mDialogProxiable.cancelProgressDialog();
		}

	}

	@Override
	public void back(View view) {
		finish();
	}
}
