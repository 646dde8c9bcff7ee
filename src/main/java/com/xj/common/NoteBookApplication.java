package com.xj.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.xj.notebook.model.NotebookModel;
import com.xj.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局 Application: 背景图、启动图, 以及本次运行中已解密的日记
 */
public class NoteBookApplication extends Application {

	private Drawable mDrawable;
	private Drawable mStartDrawable;
	private List<NotebookModel> mList = new ArrayList<NotebookModel>();
	// 本次运行中已解密日记的 id
	private HashMap<String, String> mLockMap;

	@Override
	public void onCreate() {
		super.onCreate();
		setDrawable(Util.loadimg2app(this));
		setStartDrawable(Util.loadstartimg2app(this));
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public void setDrawable(Bitmap bitmap) {
		mDrawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	public Drawable getStartDrawable() {
		return mStartDrawable;
	}

	public void setStartDrawable(Bitmap bitmap) {
		mStartDrawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	public List<NotebookModel> getList() {
		return mList;
	}

	public HashMap<String, String> getmLockMap() {
		if (mLockMap == null) {
			mLockMap = new HashMap<String, String>();
		}
		return mLockMap;
	}

	public void setmLockMap(HashMap<String, String> lockMap) {
		mLockMap = lockMap;
	}
}
