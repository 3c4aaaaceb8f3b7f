/*
 * Lists the entries of one folder level for OssChoiceFileActivity. Folders are drawn with a folder
 * icon, and files with their name, suffix and an icon chosen from the code SuffixUtil returns.
 * setData and traceBackToPreviousDataSource keep historyPath as a stack with one list per level.
 * To go deeper, level is one more than the number of kept levels; to replace the current level, it
 * is equal to that number.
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
import com.galvobex.android.oss.OssChoiceFileActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.utils.SuffixUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFileAdapter extends BaseAdapter {


	private OssChoiceFileActivity context;
	private LayoutInflater inflater;
	private List<FileObject> data;
	/**
	 * Index level - 1 holds the list shown at that level, so the size of this list is the current
	 * depth.
	 */
	private List<List<FileObject>> historyPath = new ArrayList<List<FileObject>>();
	private Dialog SelectMBdialog;
 public ChoiceFileAdapter(OssChoiceFileActivity context, List<FileObject> data ) {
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
		// The arrow is hidden for every row, files as well as folders.
		vh.imgArrow.setVisibility(View.GONE);
		//将fo对象对应的文件数据，显示到item上
		final FileObject fo = data.get(position);
		if(fo.getFileType() == FileObject.FileType.FOLDER){
			vh.imgArrow.setVisibility(View.GONE);
			vh.tvName.setText(fo.getFileName());
			vh.imgIcon.setImageResource(R.drawable.folder_icon);
			vh.tvDate.setText(fo.getDate());
			vh.tvSize.setText(fo.getSize());
			
		}
		if(fo.getFileType() == FileObject.FileType.FILE){
			// A file shows its name, a dot and its suffix: "report" and "pdf" become "report.pdf".
			// The same string is passed to SuffixUtil.convert to pick the icon.
			vh.tvName.setText(new StringBuilder().append(fo.getFileName()).append(".").append(fo.getSuffix()).toString());
			vh.tvDate.setText(fo.getDate());
			vh.tvSize.setText(fo.getSize());
			// 文件的图标显示
			switch (SuffixUtil.convert(new StringBuilder().append(fo.getFileName()).append(".").append(fo.getSuffix()).toString())) {
			case 1://IMG
				vh.imgIcon.setImageResource(R.drawable.img_icon);
				break;
			case 2://Excel
				vh.imgIcon.setImageResource(R.drawable.excel_icon);
				break;
			case 3://PPT
				vh.imgIcon.setImageResource(R.drawable.ppt_icon);
				break;
			case 4://RAR
				vh.imgIcon.setImageResource(R.drawable.rar_icon);
				break;
			case 5://TXT
				vh.imgIcon.setImageResource(R.drawable.txt_icon);
				break;
			case 6://MP3
				vh.imgIcon.setImageResource(R.drawable.mp3_icon);
				break;
			case 7://PDF
				vh.imgIcon.setImageResource(R.drawable.pdf_icon);
				break;
			case 8://Video
				vh.imgIcon.setImageResource(R.drawable.video_icon);
				break;
			case 9://Word
				vh.imgIcon.setImageResource(R.drawable.word_icon);
				break;
			case 10://fileIcon
				vh.imgIcon.setImageResource(R.drawable.file_icon);
				break;
			case 11://gifIcon
				vh.imgIcon.setImageResource(R.drawable.gif_icon);
				break;
			default:
				vh.imgIcon.setImageResource(R.drawable.file_icon);
				break;
			}
		}
		
		return convertView;
	}	
	/**
	 * 设置数据
	 */
	public void setData(List<FileObject> list, int level) {
		this.data = list;
		// From [root], setData(sub, 2) inserts at index 1, giving [root, sub] with size 2, so
		// nothing is removed. Calling setData(other, 2) then gives [root, other, sub], whose size
		// 3 differs from 2, so index 2 is removed and other replaces sub. A level - 1 greater than
		// the current size throws IndexOutOfBoundsException.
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
		// Returns the same list object the adapter displays, not a copy.
		return data;
	}

	/**
	 * 退回之前的数据
	 */
	public void traceBackToPreviousDataSource() {
		// Drops the current level and shows the one above it: [root, sub] becomes [root], and root
		// is displayed. With fewer than two kept levels, the remove or get call throws an index
		// exception.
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
