/*
 * Lets the user reset the account password. The user enters a phone number and gets a random
 * six-digit code through Util.startSmsServer. Then the typed code, password and confirmation are
 * checked, and the number and a transformed password are inserted into the accountinfo table. The
 * current code and the enabled states of the phone field and the get-code link live in default
 * SharedPreferences under three keys. onPause writes them, onResume reads them back, and cancel
 * and a finishing onDestroy reset them to defaults, so a code already sent still matches after the
 * screen is paused or recreated.
 */
package com.xj.notebook;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.security.SecureRandom;
import java.util.Random;

/**
 * 类说明：重新设置用户设置密码
 */
public class NotebookAccountSettingActivity extends BaseActivity implements
		View.OnClickListener
{

	private Context mContext = this;

	private TextView mGetCodeTextView;

	private EditText mInputPhoneEditText;

	private EditText mInputSmsCodeEditText;

	private EditText mInputPasswordEditText;

	private EditText mInputDuplicatePasswordEditText;

	private Button mFinishButton;

	private Button mCancelButton;

	/**
	 * Last generated code; an empty string means none has been requested since the last reset, and
	 * registerAccount compares the typed code to it exactly.
	 */
	private String	mSmsCode;
	
	private String [] mSmsCodes;

	private String mInput_phone_msg;

	private SharedPreferences	mStateSharePreference;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_setting_activity_layout);

		mStateSharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);

		mGetCodeTextView = (TextView)findViewById(R.id.geteamilcode_textview);

		mInputPhoneEditText = (EditText)findViewById(R.id.account_setting_email_edittext);

		mInputSmsCodeEditText = (EditText)findViewById(R.id.account_setting_inputemailcode_edittext);

		mInputPasswordEditText = (EditText)findViewById(R.id.account_setting_input_password);

		mInputDuplicatePasswordEditText = (EditText)findViewById(R.id.account_setting_input_duplicate_password);

		mFinishButton = (Button)findViewById(R.id.account_setting_ok_button);

		mCancelButton = (Button)findViewById(R.id.account_setting_cancel_button);

		mGetCodeTextView.setOnClickListener(this);

		mFinishButton.setOnClickListener(this);

		mCancelButton.setOnClickListener(this);
		
		mSmsCodes = mContext.getResources().getStringArray(R.array.email_code);
		
		initView();

	}

	private void initView()
	{

		// Wrapping the label in u tags and passing it through Html.fromHtml renders the get-code
		// text underlined.
		String msg = "<u>" + getString(R.string.info_get_code) + "</u>";

		mGetCodeTextView.setText(Html.fromHtml(msg));
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.geteamilcode_textview:
			{

				mInput_phone_msg = mInputPhoneEditText.getText().toString();

				// An invalid number returns before a code is generated, so mSmsCode keeps whatever
				// value it had.
				if (!Util.validatePhone(mInput_phone_msg))
				{

					Toast.makeText(mContext, "你输入的手机号码格式不正确", Toast.LENGTH_LONG).show();

					return;
				}

				Random random = new SecureRandom();

				// nextInt(900000) yields 0 to 899999, so adding 100000 always gives six digits: 0
				// becomes "100000", 42 becomes "100042", 899999 becomes "999999".
				mSmsCode = String.valueOf(100000 + random.nextInt(900000));

				// The phone field and the get-code link are handed to this call along with the
				// message; their enabled states are what onPause saves and onResume restores.
				Util.startSmsServer(mContext, "生活记忆录手机验证码", "你的验证码是" + ":" + mSmsCode + ";" + "请妥善管理!",
						mInput_phone_msg, mInputPhoneEditText, mGetCodeTextView);

			}
				break;
			case R.id.account_setting_ok_button:
			{

				registerAccount();
			}
				break;
			case R.id.account_setting_cancel_button:
			{

				// Cancel resets the fields and the stored state to the same defaults onDestroy
				// writes, so the phone number can be entered again and a new code requested.
				mSmsCode = "";

				mInputPhoneEditText.setText("");

				mInputPhoneEditText.setEnabled(true);

				mGetCodeTextView.setEnabled(true);

				mInputPasswordEditText.setText("");

				mInputDuplicatePasswordEditText.setText("");

				mInputSmsCodeEditText.setText("");

				SharedPreferences.Editor editor = mStateSharePreference.edit();

				editor.putBoolean("input_email_state", true);

				editor.putBoolean("get_emailcode_state", true);

				editor.putString("emailcode_msg", "");

				// commit writes synchronously, so the reset values are stored before the handler
				// returns.
				editor.commit();
			}
				break;
		}

	}

	@Override
	protected void onResume()
	{

		super.onResume();

		// Both defaults are true, so on a first visit, with nothing saved, the phone field and the
		// link start enabled.
		mInputPhoneEditText.setEnabled(mStateSharePreference.getBoolean("input_email_state",
				true));

		mGetCodeTextView.setEnabled(mStateSharePreference.getBoolean("get_emailcode_state", true));

		// Restores the code saved in onPause, so a code sent before the screen was paused is still
		// accepted; the default is an empty string.
		mSmsCode = mStateSharePreference.getString("emailcode_msg", "");
	}

	@Override
	protected void onPause()
	{

		super.onPause();

		// Saves the code and the enabled states on each pause; onDestroy overwrites them with
		// defaults only when the screen is left for good.
		SharedPreferences.Editor editor = mStateSharePreference.edit();

		editor.putBoolean("input_email_state", mInputPhoneEditText.isEnabled());

		editor.putBoolean("get_emailcode_state", mGetCodeTextView.isEnabled());

		editor.putString("emailcode_msg", mSmsCode);

		editor.commit();
	}

	/**
	 * 设置新密码
	 */
	private void registerAccount()
	{

		String inputSmsCode = mInputSmsCodeEditText.getText().toString();

		if (Util.isBlank(inputSmsCode))
		{

			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();

			return;
		}

		// If no code was requested, mSmsCode is empty and blank input was already rejected above,
		// so any typed code fails here.
		if (!inputSmsCode.equals(mSmsCode))

		{

			Toast.makeText(mContext, "验证码错误", Toast.LENGTH_LONG).show();

			return;
		}

		String password = mInputPasswordEditText.getText().toString();

		// The trim means a password of only spaces is rejected, but the untrimmed text is what
		// gets compared and stored.
		if (password == null || "".equals(password.trim()))
		{

			Toast.makeText(mContext, "请输入一个密码", Toast.LENGTH_LONG).show();

			return;
		}

		String duplicatePassword = mInputDuplicatePasswordEditText.getText().toString();

		// Comparison is exact, so a trailing space in only one field fails the match.
		if (!password.equals(duplicatePassword))
		{

			Toast.makeText(mContext, "密码输入不一致", Toast.LENGTH_LONG).show();

			return;
		}

		ContentValues accountContentValue = new ContentValues();

		// The phone number is stored in the column named "email".
		accountContentValue.put("email", mInputPhoneEditText.getText().toString());

		// The password is stored as ScretStringUtil.scretString returns it, not as typed.
		accountContentValue.put("password",
				ScretStringUtil.scretString(mInputPasswordEditText.getText().toString()));

		// mSqliteDatabase comes from BaseActivity; insert adds a new accountinfo row each time
		// this succeeds.
		mSqliteDatabase.insert("accountinfo", null, accountContentValue);

		DialogUtil.showSettingSuccessToast(mContext);

		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Returning false means no options menu is shown for this screen.
		return false;
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		// Clears the saved code and re-enables the controls, so the next visit starts from
		// scratch; a screen made anew (the device turned) keeps them.
		if (!isFinishing())
		{
			return;
		}
		SharedPreferences.Editor editor = mStateSharePreference.edit();

		editor.putBoolean("input_email_state", true);

		editor.putBoolean("get_emailcode_state", true);

		editor.putString("emailcode_msg", "");

		editor.commit();
	}
}
