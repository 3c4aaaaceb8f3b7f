/*
 * Binds an editable list of User entries, one row per user, where each row edits a name, a mobile
 * number and a job title picked from a dropdown. Edits flow straight back into the User objects in
 * the data list: text watchers write name and number as the user types, and a SpinerPopWindow
 * selection writes the job title. The title choices come from the hero_name string array, loaded
 * into titleList once and then reused by later rows. setData swaps the backing list and redraws.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.view.AbstractSpinerAdapter;
import com.galvobex.android.view.SpinerPopWindow;
import com.galvobex.mshexpress.service.api.user.User;

import java.util.ArrayList;
import java.util.List;

public class ContactsEntryAddAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater lif;
	private List<User> data;
	/**
	 * Loaded lazily on the first bind and never cleared, so later binds reuse the same entries
	 * instead of appending duplicates.
	 */
	private List<String> titleList = new ArrayList<String>();

	public ContactsEntryAddAdapter(Context context, List<User> data) {
		this.context = context;
		this.data = data;
		lif = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and a new popup rather than reusing convertView, so the
	 * watchers and listeners attached below belong to views of this one position only.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh = new ViewHolder();
		convertView = lif.inflate(R.layout.item_dept_members_contacts_entry_add, null);
		vh.etName=(EditText) convertView.findViewById(R.id.contacts_tong_name);
		vh.etPhone=(EditText) convertView.findViewById(R.id.contacts_tong_phone);
		vh.titleEt=(EditText) convertView.findViewById(R.id.dept_tong_zhi_et);
		vh.last=(TextView) convertView.findViewById(R.id.entry_add_last);	
		/**
		 * 选择职务 
		 */
		final SpinerPopWindow mSpinerPopWindow=new SpinerPopWindow(context);
		if(titleList.size()==0){
		String[] namesPatient = context.getResources().getStringArray(R.array.hero_name);
		for(int i=0;i<namesPatient.length;i++){
			titleList.add(namesPatient[i]);
		}
		}
		mSpinerPopWindow.refreshData(titleList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= titleList.size()) {
					String value = titleList.get(pos);
					vh.titleEt.setText(value);
		
					// Writes the chosen title into the User at this row's position, so the choice
					// is shown again when the row is rebound and getJobTitle is read back.
					data.get(position).setJobTitle(value);
		
				}
				
			}
		});
		//最后一个显示按钮
		if(position==data.size()-1){
			// Only the final row shows this extra view; because rows are freshly inflated, every
			// other row keeps the layout's default visibility.
			vh.last.setVisibility(View.VISIBLE);
		}
		final User u = data.get(position);
		// Fields are filled before the watchers are added below, so this initial setText does not
		// write back into the User.
		vh.etName.setText(u.getFullname());
		vh.etPhone.setText(u.getMobileNumber());
		vh.titleEt.setText(u.getJobTitle());
		vh.etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, so the User always holds the field's current text.
				data.get(position).setMobileNumber(s.toString());			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		vh.etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				data.get(position).setFullname(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		vh.titleEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				mSpinerPopWindow.setWidth(vh.titleEt.getWidth());
				mSpinerPopWindow.showAsDropDown(vh.titleEt);
			}
		});
		

		return convertView;
	}
	
	public void setData(List<User> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private EditText etName;
		private EditText etPhone;
		private EditText titleEt;
		private TextView last;
	}

	/**
	 * 
	 * 职务单击事件
	 */
	private void setupViews(final EditText titleEt,SpinerPopWindow mSpinerPopWindow) {
		if(titleList.size()==0){
		String[] namesPatient = context.getResources().getStringArray(R.array.hero_name);
		for(int i=0;i<namesPatient.length;i++){
			titleList.add(namesPatient[i]);
		}
		}
		
		SpinerPopWindow mSpinerPopWindow1=new SpinerPopWindow(context);
		mSpinerPopWindow1.refreshData(titleList, 0);
		mSpinerPopWindow1.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= titleList.size()) {
					String value = titleList.get(pos);
					titleEt.setText(value);				
				}
				
			}
		});

	}


}
