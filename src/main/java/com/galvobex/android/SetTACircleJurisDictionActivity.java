/*
 * Shows two toggles for one other user, passed in the "Uid" extra: one blocks that user and one
 * opts out. Each toggle sends the matching OptBlockAction to the server. onCreate first asks the
 * server for both current states, then wires the toggles. A successful change finishes the screen
 * with result code 4113. A failed change, or a reply other than "SUCCEED", shows a toast and puts
 * the toggle back to its earlier state. The progress dialog comes from BaseActivity through the
 * mDialogProxiable field.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.user.control.OptBlockAction;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_ta_circle_jurisdiction)
public class SetTACircleJurisDictionActivity extends BaseActivity {

	@ViewInject(R.id.tb_seeta)
	private ToggleButton Block;
	@ViewInject(R.id.tb_notseeta)
	private ToggleButton OptOut;
	/**
	 * Holds the block state that the Block click handler reads; InitData and the Block callbacks
	 * keep it in step with the toggle.
	 */
	private boolean notTA = false;// 是否屏蔽他人
	private boolean isTA = false;
	private String uid;
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		uid = getIntent().getStringExtra("Uid");
		// This assignment compiles only because BaseActivity implements UIDialogProxiable, so the
		// progress dialog calls below go to this activity.
		mDialogProxiable = this;
		InitData();
		OptOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// By the time onClick runs, the ToggleButton has already flipped. So the new
				// checked state picks the action (checked means CREATE_OPT_OUT), and its negation
				// is the state to restore if the call fails.
				String type = (OptOut.isChecked() ? OptBlockAction.CREATE_OPT_OUT : OptBlockAction.DELETE_OPT_OUT).toString();
				final boolean previous = !OptOut.isChecked();
				// 显示进度条
				mDialogProxiable.showProgressDialog();
				mDialogProxiable.updateProgressDialogMsg("正在处理。。。");
				DoctorCircleBusiness mBusiness = new DoctorCircleBusiness(
						getApplicationContext());
				mBusiness.operateOptBlock(uid, type, new IBusiness.BusinessCallBack<GroupRoleReturn>() {

					@Override
					public void onSuccess(GroupRoleReturn results) {
						if ("SUCCEED".equals(results.getSuccess())) {
							Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
							// The screen closes only on success, so the caller sees 4113 only
							// after a change was applied.
							setResult(4113);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
							OptOut.setChecked(previous);
						}
						// 取消进度条
						mDialogProxiable.cancelProgressDialog();

					}

					// Progress messages are ignored; only onSuccess and onError close the progress
					// dialog.
					@Override
					public void onMessage(String msg) {

					}

					@Override
					public void onError(DirectorError exception) {
						Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
						OptOut.setChecked(previous);
						// 取消进度条
						mDialogProxiable.cancelProgressDialog();

					}
				});
			}
		});
		Block.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String type = "";
				// Unlike OptOut, this handler drives the toggle from notTA rather than from the
				// toggle's own flipped state. It flips both at once, before the request, and
				// restores them from previous if the request fails.
				final boolean previous = notTA;
				if (notTA == true) {
					type = OptBlockAction.DELETE_BLOCK.toString();
					Block.setChecked(false);
					notTA = false;
				} else {
					type = OptBlockAction.CREATE_BLOCK.toString();
					Block.setChecked(true);
					notTA = true;
				}
				// 显示进度条
				mDialogProxiable.showProgressDialog();
				mDialogProxiable.updateProgressDialogMsg("正在处理。。。");
				DoctorCircleBusiness mBusiness = new DoctorCircleBusiness(
						getApplicationContext());
				mBusiness.operateOptBlock(uid, type, new IBusiness.BusinessCallBack<GroupRoleReturn>() {

					@Override
					public void onSuccess(GroupRoleReturn results) {
						if ("SUCCEED".equals(results.getSuccess())) {
							Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
							setResult(4113);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
							// Both the field and the toggle are rolled back, so the next click
							// again sends the action opposite to the state the server reported.
							notTA = previous;
							Block.setChecked(previous);
						}
						// 取消进度条
						mDialogProxiable.cancelProgressDialog();

					}

					@Override
					public void onMessage(String msg) {

					}

					@Override
					public void onError(DirectorError exception) {
						Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
						notTA = previous;
						Block.setChecked(previous);
						// 取消进度条
						mDialogProxiable.cancelProgressDialog();

					}
				});
			}
		});
	}

	/**
	 * Makes two independent async queries, whose callbacks may arrive in either order. Only the
	 * exact strings "TRUE" and "FALSE" change a toggle. Any other reply, or an error, leaves it
	 * unchecked and notTA false, as the field starts out.
	 */
	private void InitData() {
		DoctorCircleBusiness mBusiness = new DoctorCircleBusiness(getApplication());
		mBusiness.isBlocked(uid, new IBusiness.BusinessCallBack<GroupRoleReturn>() {

			@Override
			public void onSuccess(GroupRoleReturn results) {

				if ("TRUE".equals(results.getSuccess())) {
					Block.setChecked(true);
					notTA = true;
				} else if ("FALSE".equals(results.getSuccess())) {
					Block.setChecked(false);
					notTA = false;
				}

			}

			@Override
			public void onMessage(String msg) {

			}

			@Override
			public void onError(DirectorError exception) {

			}
		});

		DoctorCircleBusiness business = new DoctorCircleBusiness(
				getApplicationContext());
		business.isOptOut(uid, new IBusiness.BusinessCallBack<GroupRoleReturn>() {

			@Override
			public void onSuccess(GroupRoleReturn results) {

				if ("TRUE".equals(results.getSuccess())) {
					OptOut.setChecked(true);
				} else if ("FALSE".equals(results.getSuccess())) {
					OptOut.setChecked(false);
				}

			}

			@Override
			public void onMessage(String msg) {

			}

			@Override
			public void onError(DirectorError exception) {

			}
		});

	}

}
