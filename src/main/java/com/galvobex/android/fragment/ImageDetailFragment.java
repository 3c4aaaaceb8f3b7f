/*
 * Shows one image from a URL in a zoomable view, with a long-press menu. newInstance stores the
 * URL in the arguments bundle and onCreate reads it back. onCreateView then builds the view and
 * its tap and long-press handlers, and onActivityCreated starts the load, so the load runs only
 * after the view and attacher exist. A tap finishes the host activity. A long press opens a
 * full-screen dialog whose options open a chat screen, download the image to external storage, or
 * close the dialog.
 */
package com.galvobex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.utils.XutilsImageLoadTool;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private Dialog SelectMBdialog;
	private ProgressBar progressBar;
	/**
	 * The URL goes into the arguments Bundle rather than a field, so it is still there when the
	 * system recreates the fragment through the empty constructor.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mImageUrl stays null when the fragment was created without newInstance.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.item_content_photo, container, false);
		mImageView = (ImageView) v.findViewById(R.id.imagedetail);
		// The attacher adds pinch and zoom to mImageView. It is refreshed in onLoadingComplete so
		// its scaling matches the bitmap that arrives later.
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
				public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			   @Override
			public boolean onLongClick(View v) {
				   
				   help_list();
				// Returning false leaves the long click unconsumed.
				return false;
			}
			public void help_list() {
				// Each long press builds a new dialog and overwrites SelectMBdialog. The click
				// handlers below cancel whichever dialog the field holds when they run.
				SelectMBdialog = new android.app.AlertDialog.Builder(getActivity()).create();
				 SelectMBdialog.show();
				 Window window = SelectMBdialog.getWindow();
				 WindowManager.LayoutParams ps= window.getAttributes(); 
			    	 // A value of -1 is MATCH_PARENT, so the dialog window fills the screen, and a
			    	 // dimAmount of 0.8 darkens what lies behind it.
			    	 ps.height = -1;
			    	 ps.width = -1;
					 ps.alpha = 1.0f;
					 ps.dimAmount=0.8f;
				 window.setAttributes(ps);
				 // The content is set after show(), so the views below can be looked up through
				 // window.findViewById only from this point on.
				 window.setContentView(R.layout.dialog_show_alert);
				 SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				 
				 LinearLayout dialog_show_alert_ll = (LinearLayout)window.findViewById(R.id.dialog_show_alert_ll);
				 TextView SetJurisdiction = (TextView)window.findViewById(R.id.SetJurisdiction_show);
				 TextView SetReport = (TextView)window.findViewById(R.id.report_show);
				TextView tv = (TextView) window.findViewById(R.id.adddBlackkk);
				tv.setVisibility(View.GONE);
				SetJurisdiction.setText("保存到手机");
				SetReport.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", "yjcustomerservice")
						.putExtra("nickName", "小秘书"));
						SelectMBdialog.cancel();
					}
				});
				
				// Tapping the layout's root area only closes the dialog.
				dialog_show_alert_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SelectMBdialog.cancel();
					}
				});
				SetJurisdiction.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							// Saving needs mounted external storage; otherwise only a toast is
							// shown.
							if(Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)){
								String path =Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"YSW_IMAGE"+File.separator;
								if(!new File(path).exists()){
									new File(path).mkdirs();
								}
								HttpUtils httpUtils=new HttpUtils(); 
								 // The file name is near_ followed by 14 digits of the current
								 // time down to the second. Two saves in the same second get the
								 // same name, so any existing file with that name is deleted
								 // first.
								 SimpleDateFormat  format = new SimpleDateFormat("yyyyMMddHHmmss");
						        String time = format.format(new Date());
								File mediaFile = new File(path+"near_"+time+".jpg");
						        if (mediaFile.exists()){
						        	mediaFile.delete();
						        }
								Log.i("TAG", path+"near_"+time+".jpg");
								
								// The callbacks can arrive after the fragment has been detached,
								// so both check getActivity before showing a toast.
								httpUtils.download(mImageUrl, path+"near_"+time+".jpg",true,true,new RequestCallBack< File>() {
									
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										if (getActivity() != null) {
											Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
										}
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										if (getActivity() != null) {
											Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
										}
									}
								});
								
							}else{
								Toast.makeText(getActivity(), "sd卡不存在", Toast.LENGTH_SHORT).show();
							}
						// The dialog closes as soon as the download starts, not when it finishes.
						SelectMBdialog.cancel();
					}
				});
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner stays visible until either listener callback hides it.
		progressBar.setVisibility(View.VISIBLE);
		XutilsImageLoadTool imageLoadTool = XutilsImageLoadTool.getInstance();
		imageLoadTool.init(getActivity(),null,null,1);
		imageLoadTool.displayImage(mImageView, mImageUrl,new XutilsImageLoadTool.ImageListener() {
			
			@Override
			public void onLoadingFailed(View view, String imageUri) {
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// Without this update the zoom bounds would still match the drawable that was
				// there before loading.
				mAttacher.update();
			}
		});
	}

}
