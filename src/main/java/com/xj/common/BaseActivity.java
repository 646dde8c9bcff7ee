package com.xj.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.xj.notebook.NotebookProfileActivity;
import com.xj.notebook.R;
import com.xj.notebook.db.DBService;
import com.xj.utils.DialogUtil;
import com.xj.utils.ScretStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 各界面的基类: 数据库、系统密码、选项菜单与退出
 */
public class BaseActivity extends Activity {

	// 当前打开的界面, 退出时一并关闭
	private static List<Activity> mActivityList = new ArrayList<Activity>();

	protected SQLiteDatabase mSqliteDatabase;
	// 系统密码(已解密)与绑定的手机号码, 未设置时为 null
	protected String mAccountPassword;
	protected String mAccountPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSqliteDatabase = new DBService(this).getWritableDatabase();
		mActivityList.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cursor cursor = mSqliteDatabase.rawQuery("select email,password from accountinfo order by id desc", null);
		boolean hasAccount = cursor.moveToFirst();
		mAccountPhone = hasAccount ? cursor.getString(0) : null;
		mAccountPassword = hasAccount ? ScretStringUtil.unScretString(this, cursor.getString(1)) : null;
		cursor.close();
	}

	@Override
	protected void onDestroy() {
		mActivityList.remove(this);
		mSqliteDatabase.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.info_menu_multiple, 0, R.string.info_menu_multiple);
		menu.add(0, R.string.info_menu_profile, 0, R.string.info_menu_profile);
		menu.add(0, R.string.info_menu_exit, 0, R.string.info_menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.info_menu_multiple:
			changeMultipleView(true);
			return true;
		case R.string.info_menu_profile:
			startActivity(new Intent(this, NotebookProfileActivity.class));
			return true;
		case R.string.info_menu_exit:
			exitActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 切换多选面板, 由有列表的界面实现
	 */
	protected void changeMultipleView(boolean isShow) {
	}

	public void exitActivity() {
		DialogUtil.showExitDialog(this, mActivityList, (NoteBookApplication) getApplication());
	}
}
