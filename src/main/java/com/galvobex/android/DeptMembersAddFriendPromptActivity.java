/*
 * Lets the current user send a contact request, with an editable greeting, to the user named by
 * the "username" intent extra. onCreate binds the views, sizes the window, then prefills the
 * greeting from the stored user's full name. Submit shows a progress dialog and calls
 * EMContactManager.addContact on a background thread. Both outcomes post back to the UI thread to
 * dismiss the dialog and show a toast, and only success closes the screen.
 */
package com.galvobex.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.mshexpress.service.api.user.User;
import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_dept_member_add_friend_alert)
public class DeptMembersAddFriendPromptActivity extends BaseActivity {
    @ViewInject(R.id.dept_member_add_friend_et)
    private EditText etPrompt;
    /**
     * The target of the request, read from the intent in init and used later by the worker thread
     * at submit time.
     */
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because initLayout looks up the container and init writes to
        // etPrompt, and both exist only after the content view is set and the fields are bound.
        ViewUtils.inject(DeptMembersAddFriendPromptActivity.this);
        initLayout();
        init();
    }

    private void init() {
        // The greeting dereferences this stored user directly, so it assumes a logged-in user has
        // been saved.
        User user = new SharedPreferencesUtilsGet(getApplicationContext()).getUser();
        etPrompt.setText("我是" + user.getFullname());
        username = getIntent().getStringExtra("username");
    }

    @OnClick({R.id.dept_member_add_friend_cancel,R.id.dept_member_add_friend_submit})
    public void click(View view){
        switch (view.getId()){
        	case R.id.dept_member_add_friend_cancel:
                 finish();
        	     break;
        	case R.id.dept_member_add_friend_submit:
        		 // The dialog is final so that the worker thread and both UI callbacks can dismiss
        		 // it, and touching outside does not close it while the request is pending.
        		 final ProgressDialog pd = new ProgressDialog(DeptMembersAddFriendPromptActivity.this);
        		 String stri = getResources().getString(R.string.Is_sending_a_request);
        		 pd.setMessage(stri);
        		 pd.setCanceledOnTouchOutside(false);
        		 pd.show();
        		 new Thread(new Runnable() {
            	   public void run() {
            		try {
                        // The text is read when the request is sent, so it carries whatever the
                        // user typed rather than the prefilled greeting.
                        String prompt = etPrompt.getText().toString();
                        EMContactManager.getInstance().addContact(username, prompt);
                        // Dismissing the dialog, showing a toast and calling finish must run on
                        // the UI thread, so the result is posted back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                String s = getResources().getString(R.string.send_successful);
                                Toast.makeText(DeptMembersAddFriendPromptActivity.this.getApplicationContext(), s, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                String s = getResources().getString(R.string.Request_add_buddy_failure);
                                Toast.makeText(getApplicationContext(), s + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
			
        		 break;
        }
    }
    /**
     * Sizes the window to the full screen width and 80% of the screen height, centered. For
     * example, a 1080x1920 px screen gives a 1080x1536 window, with the content behind it dimmed
     * at half strength.
     */
    private void initLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View account = findViewById(R.id.dept_members_add_friend_ll);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        account.measure(w, h);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (int) (dm.heightPixels * 0.8);
        params.width = dm.widthPixels;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
    }
}
