/*
 * Shows the stored comment notifications and resets the new-message state once they have been
 * read. onCreate copies the messages from SharedPreferencesUtilsGet into a local list that the
 * adapter displays, and the clean button empties that list.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;

import com.galvobex.android.adapter.NewMessageAdapter;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.CommentNortification;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_new_message)
public class NewMessageListActivity extends BaseActivity {

	@ViewInject(R.id.new_message_list)private CustomDisplayListView list;
	private NewMessageAdapter adapter;
	private List<CommentNortification> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		try {
			data = new ArrayList<CommentNortification>();
			data.addAll(new SharedPreferencesUtilsGet(getApplicationContext()).getNewMessage());
			adapter = new NewMessageAdapter(this, data);
			list.setAdapter(adapter);
			// This reset runs only after getNewMessage() has been read and the adapter attached.
			// If any earlier step throws, the catch skips the reset.
			new SharedPreferencesUtilsGet(getApplicationContext()).setCmdNew("", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.new_message_image_clean)
	private void click(View v) {
		switch(v.getId()) {
			
			case R.id.new_message_image_clean:
				// Clearing the list and handing it back to the adapter only changes what is
				// displayed. The stored messages the list was copied from are not written here.
				data.clear();
				adapter.setData(data);
				break;
		
		}
	}

	@Override
	public void back(View view) {
		finish();
	}
}
