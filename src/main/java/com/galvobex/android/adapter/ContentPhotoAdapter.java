/*
 * Pages through a list of image paths in a ViewPager, showing each as a zoomable PhotoView that
 * closes the host activity when tapped. One page view is inflated per path in the constructor and
 * kept in mPageViewList, so instantiateItem and destroyItem only attach and detach these prebuilt
 * views.
 */
package com.galvobex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.galvobex.android.R;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ContentPhotoAdapter extends PagerAdapter {
	
	
	private ArrayList<String> mImageList;
	
	/** 页面View列表*/
	private ArrayList<View> mPageViewList ;
	
	private Context  mContext ;
	
	
	private  ProgressBar  progressBar;
	
	/**
	 * ImageV, mAttacher and progressBar are reassigned on every instantiateItem, so they refer to
	 * whichever page was built most recently.
	 */
	private PhotoView ImageV;
    private PhotoViewAttacher mAttacher;
	
	
	private LayoutInflater mInflater;//照片展示格式View
	
	private  Activity  activity;
	
	public ContentPhotoAdapter(Context context,ArrayList<String> mImageList,Activity activity ){
			mContext = context;
		    this.mImageList=mImageList;
		    this.activity=activity;
		    mPageViewList = new ArrayList<View>();		
		 // 获取LayoutInflate服务
			if (mInflater == null)
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 从布局文件获取页面View对象
			for (int index = 0; index <mImageList.size(); index++) {
				View view = mInflater.inflate(R.layout.item_content_photo, null);
				// 添加View对象到页面View对象列表
				mPageViewList.add(view);
			}	
		
	}
	
	/**
	 * 当前界面View数目
	 */
	@Override
	public int getCount() {
		// The page count follows the prebuilt views, which equals the number of paths given to the
		// constructor.
		return mPageViewList!=null?mPageViewList.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works by identity because instantiateItem returns the page view itself as the key
		// object.
		return view==object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * 页面View销毁
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 页面View实例化
	 * container为ViewPager对象,position为页面View索引位置
	 */
	@Override
	public Object instantiateItem(View container, final int position) {
		
		 // The whole inflated page is added to the pager; the PhotoView is taken from it.
		 ImageV = (PhotoView) mPageViewList.get(position).findViewById(R.id.image);
 		 ((ViewPager) container).addView(mPageViewList.get(position));
         
         // 初始化Attacher
 		 mAttacher= new PhotoViewAttacher(ImageV);
         progressBar=(ProgressBar) mPageViewList.get(position).findViewById(R.id.loading);
 		 progressBar.setVisibility(View.VISIBLE);

         String path = mImageList.get(position);
 		 // A null or empty path leaves the progress bar visible; otherwise the loader is given the
 		 // path and the bar is hidden right after that call returns.
 		 if (!TextUtils.isEmpty(path)) {
 			UniversalImageLoadTool.disPlay(path,ImageV,mContext);
 			progressBar.setVisibility(View.GONE);
 			}
		 
 		ImageV.setTag(position);
 		
 		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {		
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Tapping the photo finishes the activity passed to the constructor, closing the
				// viewer.
				activity.finish();			
			}
		});


		return mPageViewList.get(position);
	}
}
