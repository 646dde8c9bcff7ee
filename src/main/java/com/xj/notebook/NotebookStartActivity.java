/*
 * Shows a splash image and, three seconds later, opens the index screen and closes itself.
 * onCreate posts a delayed empty message to mHandler, handleMessage does the navigation, and
 * onDestroy drops the message if it is still pending.
 */
package com.xj.notebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.xj.common.NoteBookApplication;

/*************************************************** 
 * @desc 笔记本的开始界面
 ***************************************************/
public class NotebookStartActivity extends Activity{
	
	/**
	 * 启动屏.
	 */
	private ImageView startImageView;
	
	/**
	 * Source of the optional start image.
	 */
	private NoteBookApplication application;
	
	/**
	 * 进入NotebookIndexActivity.
	 */
	private Handler mHandler = new Handler() {

		// Any message delivered here opens the index and finishes this screen; removing what 0
		// messages remain stops a second delivery from opening the index again.
		@Override
		public void handleMessage(Message msg) {
			NotebookStartActivity.this.startActivity(new Intent(NotebookStartActivity.this, 
					NotebookIndexActivity.class));
			finish();
			mHandler.removeMessages(0);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//恢复到未被销毁之前的状态
		setContentView(R.layout.start_activity_layout);
		application = (NoteBookApplication) getApplication();
		startImageView = (ImageView)findViewById(R.id.start_img);
		// The image is swapped only when the application reports a drawable; otherwise the
		// layout's image stays.
		if (application.getDrawable() != null) {
			startImageView.setImageDrawable(application.getStartDrawable());
		}
		//3秒后进入NotebookIndexActivity.
		mHandler.sendEmptyMessageDelayed(0, 3000);
		
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the start screen within the 3 s cancels the pending opening of the index.
		mHandler.removeMessages(0);
		super.onDestroy();
	}
	
	
	
}
