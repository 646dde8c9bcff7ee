package com.xj.notebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.xj.common.BaseActivity;
import com.xj.common.NoteBookApplication;
import com.xj.utils.DialogUtil;
import com.xj.utils.Util;

import java.io.InputStream;

/**
 * 个人设置: 系统密码、数据导出与导入、背景图与启动图
 */
public class NotebookProfileActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_BACKGROUND = 1;
	private static final int PICK_START = 2;

	private NoteBookApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notebook_profile_activity_layout);
		mApplication = (NoteBookApplication) getApplication();
		findViewById(R.id.account_setting_layout).setOnClickListener(this);
		findViewById(R.id.notebook_uploadlayout).setOnClickListener(this);
		findViewById(R.id.notebook_downloadlayout).setOnClickListener(this);
		findViewById(R.id.screen_setting_layout).setOnClickListener(this);
		findViewById(R.id.startimg_setting_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_setting_layout:
			// 尚未设置系统密码时去设置, 否则修改密码
			if (Util.isBlank(mAccountPassword)) {
				Util.initAccountSettingActivity(this);
			} else {
				startActivity(new Intent(this, NotebookModifyPasswordActivity.class));
			}
			break;
		case R.id.notebook_uploadlayout:
			DialogUtil.showUpLoadDialog(this);
			break;
		case R.id.notebook_downloadlayout:
			DialogUtil.showDownLoadDialog(mApplication, this);
			break;
		case R.id.screen_setting_layout:
			pickImage(PICK_BACKGROUND);
			break;
		case R.id.startimg_setting_layout:
			pickImage(PICK_START);
			break;
		}
	}

	private void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			InputStream input = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			// 保存到sd卡, 下次启动时由 Util.loadimg2app / loadstartimg2app 读回
			if (requestCode == PICK_BACKGROUND && Util.loadimg2sd(this, bitmap)) {
				mApplication.setDrawable(bitmap);
			} else if (requestCode == PICK_START && Util.loadstartimg2sd(this, bitmap)) {
				mApplication.setStartDrawable(bitmap);
			}
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
		}
	}
}
