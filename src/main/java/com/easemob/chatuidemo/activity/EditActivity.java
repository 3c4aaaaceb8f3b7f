/*
 * Shows one group attribute (name, description or icon) passed in through Intent extras, lets the
 * group owner change it, and lets plain members only view it. onCreate reads the "title", "data"
 * and "Owner" extras and chooses which views to show. For the icon, a tap on the change image
 * starts PhotoOptionActivity, and onActivityResult then loads the saved picture and puts its path
 * into the edit box. The search button is bound to save by xUtils injection; save returns the edit
 * box text as the "data" extra with RESULT_OK and finishes.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.PhotoOptionActivity;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.DLImageUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditActivity extends BaseActivity {
    private EditText editText;
    private TextView tv_title;
    private Button search;
    private TextView text_te,change_group_icon_name;
    private LinearLayout change_group_icon_ll,group_s_ll;
    private ImageView change_group_icon_img,group_icon_img_show;
    /**
     * Holds the "Owner" extra. Only "yes" (owner) and "no" (member) change the views; any other
     * value or null leaves the layout's default visibility.
     */
    private String Owner;
    
    //群组头像路径地址
    private final String AUTHENTICATION_IMAGE_PATH = GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// Must run after setContentView so that xUtils can find R.id.search and bind its click to
		// save.
		ViewUtils.inject(this);
		
		//获取控件对象
		editText = (EditText) findViewById(R.id.edittext);
		text_te = (TextView) findViewById(R.id.text_te);
		tv_title = (TextView) findViewById(R.id.tv_title);
		search = (Button) findViewById(R.id.search);
		
		change_group_icon_name = (TextView) findViewById(R.id.change_group_icon_name);
		change_group_icon_ll = (LinearLayout) findViewById(R.id.change_group_icon_ll);
		change_group_icon_img = (ImageView) findViewById(R.id.change_group_icon_img);
		group_icon_img_show = (ImageView) findViewById(R.id.group_icon_img_show);
		group_s_ll = (LinearLayout) findViewById(R.id.group_s_ll);
		
		//获取传递过来的信息
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		Owner = getIntent().getStringExtra("Owner");
		//填充到页面中值
		tv_title.setText(title);
		//如果修改的是群组名称
		if ("群组名称".equals(title)) {
			//自己为群主
			if ("yes".equals(Owner)) {
				// Owner branch: the editable box and the save button are shown, while the
				// read-only text and the icon row are hidden.
				search.setVisibility(View.VISIBLE);
				change_group_icon_ll.setVisibility(View.GONE);
				text_te.setVisibility(View.GONE);
				editText.setText(data);
			}
			//自己为群员
			else if ("no".equals(Owner)) {
				// Member branch: the value appears as read-only text and the edit box is hidden,
				// so save has nothing new to return.
				text_te.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				text_te.setText(data);
			}
		}
		//如果修改的是群组简介
		else if("群组简介".equals(title)){
			Log.i("CC", "群组简介----------------------" + data);
			// The literal text "null" is shown as an empty box rather than as the word itself.
			if ("null".equals(data)) {
				data = "";
			}
			if ("yes".equals(Owner)) {
				search.setVisibility(View.VISIBLE);
				change_group_icon_ll.setVisibility(View.GONE);
				text_te.setVisibility(View.GONE);
				editText.setText(data);
			}
			//自己为群员
			else if ("no".equals(Owner)) {
				text_te.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				text_te.setText(data);
			}
		}
		//如果修改的是群组图标
		else if("群组图标".equals(title)){
			group_s_ll.setBackgroundColor(getResources().getColor(R.color.dept_light_grays));
			getIntent().getStringExtra("icon");
			UniversalImageLoadTool.disPlay(data, group_icon_img_show, R.drawable.about_us_img, getApplicationContext());
			if ("yes".equals(Owner)) {
				search.setVisibility(View.VISIBLE);
				// Only the owner branch shows the change image. The member branch hides it, so the
				// listener below can only be reached by owners.
				change_group_icon_ll.setVisibility(View.VISIBLE);
				change_group_icon_img.setVisibility(View.VISIBLE);
				text_te.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);
				change_group_icon_name.setText(data);
			}
			//自己为群员
			else if ("no".equals(Owner)) {
				change_group_icon_ll.setVisibility(View.VISIBLE);
				change_group_icon_img.setVisibility(View.GONE);
				text_te.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);
				change_group_icon_name.setText(data);
			}
			change_group_icon_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString(
							"BUNDLE_PHOTO_SELECT_SIGN_NAME",
							"AUTHENTICATION.jpg");
					bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
					bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT",299);
					bundle.putInt("type", 1);
			        Intent intent = new Intent(EditActivity.this,PhotoOptionActivity.class);
			        intent.putExtras(bundle);
			        // The result comes back to onActivityResult, which does not look at request
			        // code 1000.
			        startActivityForResult(intent, 1000);
				}
			});
		}
	}
	
	//用于获取添加图标的路径信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. On success, the picture is read back from
		// AUTHENTICATION_IMAGE_PATH, which ends in the same "AUTHENTICATION.jpg" name that was
		// handed to the picker.
		if (resultCode == RESULT_OK) {
			GlobalConfig.PHOTOGROUPGRAPH = true;
			group_icon_img_show.setImageBitmap(DLImageUtil.readBitMap(AUTHENTICATION_IMAGE_PATH));
			// The path goes into the hidden edit box so that save returns it as "data". The path
			// ends in the 18-character "AUTHENTICATION.jpg", so its length is at least 18 and it
			// passes the 15-character check.
			editText.setText(AUTHENTICATION_IMAGE_PATH);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@OnClick(R.id.search)
	public void save(View v) {
		//输入少于十五个字时提示，否则返回输入内容
		if (editText.getText().toString().length() < 15) {
			showToast(R.string._15_zi);
		}
		else{
			// The caller reads the edited value from the "data" extra of the result Intent.
			setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
			finish();
		}
	}
}
