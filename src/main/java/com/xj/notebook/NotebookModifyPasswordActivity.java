/*
 * Lets the user change the account password after proving they know the old one. onCreate binds
 * the underlined recovery link and the OK and cancel buttons to onClick. OK runs
 * settingNewPassword, which checks the three fields in order and, only if every check passes,
 * writes the encoded new password through the database inherited from BaseActivity and closes the
 * screen. Cancel only clears the fields.
 */
package com.xj.notebook;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.common.BaseActivity;
import com.xj.utils.DialogUtil;
import com.xj.utils.ScretStringUtil;
import com.xj.utils.Util;

/***
 * 
 * 密码修改界面.
 *
 */
public class NotebookModifyPasswordActivity extends BaseActivity 
			implements View.OnClickListener {
	
	/**
	 * 密码修改对话框取消,确认按钮.
	 */
	private Button mModifyPasswordOkButton, mModifyPasswordCancelButton;
	
	/**
	 * 获取旧密码按钮.
	 */
	private TextView mGetOldPasswordTextView;
	
	/**
	 * 输入新密码.
	 */
	private EditText mInputNewPasswordEditText,
	/**
	 * 重复输入新密码.
	 */
			mInputDuplicateNewPasswordEditText,
	/**
	 * 输入旧密码.
	 */
			mInputOldPasswordEditText;
	
	/**
	 * This activity, used as the Context for toasts and the recovery dialog.
	 */
	private Context mContext = this;
	
	/**
	 * initView must run after the lookups because it sets text on the link view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity_layout);
		mGetOldPasswordTextView = (TextView) findViewById(R.id.modify_password_getoldpassword_textview);
		mGetOldPasswordTextView.setOnClickListener(this);
		mModifyPasswordOkButton = (Button) findViewById(R.id.modify_password_ok_button);
		mModifyPasswordCancelButton = (Button) findViewById(R.id.modify_password_cancel_button);
		mInputOldPasswordEditText = (EditText) findViewById(R.id.modify_password_input_old_password);
		mInputNewPasswordEditText = (EditText) findViewById(R.id.modify_password_input_new_password);
		mInputDuplicateNewPasswordEditText = (EditText) findViewById(R.id.modify_password_input_duplicate_password);
		
		mModifyPasswordOkButton.setOnClickListener(this);
		mModifyPasswordCancelButton.setOnClickListener(this);
		initView();
	}
	
	/**
	 * 
	 * 组件初始化.
	 */
	private void initView() {
		// Html.fromHtml renders the <u> tags as an underline, so the label looks like a link.
		String msg = "<u>" + getString(R.string.info_get_old_password) + "</u>";
		mGetOldPasswordTextView.setText(Html.fromHtml(msg));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.modify_password_getoldpassword_textview:{
				// The dialog receives the account password and phone number held by BaseActivity.
				DialogUtil.showGetPasswordDialog(mContext, mAccountPassword, mAccountPhone);
			}
			break;
		case R.id.modify_password_ok_button:{
			settingNewPassword();
			}
			break;
		case R.id.modify_password_cancel_button:{
				// Clears all three inputs without leaving the screen.
				mInputOldPasswordEditText.setText("");
				mInputNewPasswordEditText.setText("");
				mInputDuplicateNewPasswordEditText.setText("");
			}
			break;
		}
		
	}
	
	/**
	 * 
	 * 设置新密码.
	 */
	private void settingNewPassword() {
		String oldPassword = mInputOldPasswordEditText.getText().toString();
		String newPassword = mInputNewPasswordEditText.getText().toString();
		String duplicatePassword = mInputDuplicateNewPasswordEditText.getText().toString();
		// Checks run in order, and the first failure shows its toast and stops. The old password
		// is compared as plain text with mAccountPassword. For example, a correct old password
		// with new "abc" and repeat "abd" gives the mismatch toast and writes nothing.
		if (Util.isBlank(oldPassword)) {
			Toast.makeText(mContext, "请输入原始密码", Toast.LENGTH_LONG).show();
		} else if (!oldPassword.equals(mAccountPassword)) {
			Toast.makeText(mContext, "原始密码不正确", Toast.LENGTH_LONG).show();
		} else if (Util.isBlank(newPassword)) {
			Toast.makeText(mContext, "请输入一个新密码", Toast.LENGTH_LONG).show();
		} else if (!newPassword.equals(duplicatePassword)) {
			Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_LONG).show();
		} else {
			//设置新的密码.
			ContentValues passwordContentValue = new ContentValues();
			// The new password is stored encoded in the single account row, whatever its id (an
			// account set again after an upgrade no longer has id 1).
			passwordContentValue.put("password", ScretStringUtil.scretString(newPassword));
			mSqliteDatabase.update("accountinfo", passwordContentValue, null, null);
			Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
			// Closes the screen only after a successful write; any failed check leaves the inputs
			// in place.
			finish();
		}
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

}
