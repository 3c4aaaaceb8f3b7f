/*
 * Lists one folder level for UploadChoiceFolderActivity so a target folder can be picked.
 * historyPath works as a stack with one list per level: setData extends or replaces it, and
 * traceBackToPreviousDataSource pops it. Only FOLDER entries have their name, icon, date, size and
 * arrow set; any other entry gets its inflated or recycled row unchanged.
 */
package com.galvobex.android.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.oss.UploadChoiceFolderActivity;
import com.galvobex.android.oss.model.FileObject;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFolderAdapter extends BaseAdapter {


	private UploadChoiceFolderActivity context;
	private LayoutInflater inflater;
	private List<FileObject> data;
	/**
	 * Index level - 1 holds the list shown at that level, so the size of this list is the current
	 * depth.
	 */
	private List<List<FileObject>> historyPath = new ArrayList<List<FileObject>>();
	private Dialog SelectMBdialog;
 public ChoiceFolderAdapter(UploadChoiceFolderActivity context, List<FileObject> data ) {
		this.data = data;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_datalib, parent, false);
			vh = new ViewHolder();
			vh.imgArrow = (ImageView)convertView.findViewById(R.id.item_datalib_arrow);
			vh.imgIcon = (ImageView)convertView.findViewById(R.id.item_datalib_file_icon);
			vh.tvName = (TextView)convertView.findViewById(R.id.item_datalib_name);
			vh.tvDate = (TextView)convertView.findViewById(R.id.item_datalib_date);
			vh.tvSize = (TextView)convertView.findViewById(R.id.item_datalib_size);
			 convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		//将fo对象对应的文件数据，显示到item上
		final FileObject fo = data.get(position);
		if(fo.getFileType() == FileObject.FileType.FOLDER){
			// Here the arrow is hidden only for folder rows.
			vh.imgArrow.setVisibility(View.GONE);
			vh.tvName.setText(fo.getFileName());
			vh.imgIcon.setImageResource(R.drawable.folder_icon);
			vh.tvDate.setText(fo.getDate());
			vh.tvSize.setText(fo.getSize());
			
		}

		return convertView;
	}	
	/**
	 * 设置数据
	 */
	public void setData(List<FileObject> list, int level) {
		this.data = list;
		// Going from depth 1 with level 2 appends, giving [root, sub]. Calling again with level 2
		// inserts at index 1 and then removes index 2, so the new list replaces sub. A level - 1
		// greater than the current size throws IndexOutOfBoundsException.
		historyPath.add(level-1, list);
		if (historyPath.size() != level) {
			historyPath.remove(level);
		}	
		notifyDataSetChanged();
	}

    /**
     * 获取列表数据
     */
	public List<FileObject> getData() {
		return data;
	}

	/**
	 * 退回之前的数据
	 */
	public void traceBackToPreviousDataSource() {
		// At least two levels must be kept: the last one is removed, and the new last list becomes
		// the displayed data.
		historyPath.remove(historyPath.size()-1);
		data = historyPath.get(historyPath.size()-1);
		notifyDataSetChanged();
	}
	private class ViewHolder{
		ImageView imgArrow;
		TextView tvName;
		TextView tvDate;
		ImageView imgIcon;
		TextView tvSize;
	}

}
