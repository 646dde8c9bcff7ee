package com.xj.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.telephony.SmsManager;

import com.xj.utils.ScretStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	@Before
	public void sendInline() {
		// The SMS task's background work runs at once; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private static ShadowSmsManager.TextSmsParams sms() {
		idle();
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private static String storedPassword() {
		Cursor c = db().rawQuery("select password from accountinfo order by id", null);
		String password = c.moveToFirst() ? ScretStringUtil.unScretString(null, c.getString(0)) : null;
		c.close();
		return password;
	}

	/** Types each case into the fields, presses ok and checks the toast that ends the case. */
	private static void submit(Activity screen, int ok, int[] fields, String[]... cases) {
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(screen, fields[i], c[i]);
			}
			screen.findViewById(ok).performClick();
			assertEquals(c[fields.length], toast());
		}
	}

	@Test
	public void theAccountPasswordIsSetWithTheCodeSentBySms() {
		NotebookIndexActivity index = write(start(), "diary", "x", false);
		longPress(index, 0, 0);
		tap(R.id.common_dialog_bottom_btnSure);
		tap(R.id.common_dialog_bottom_btnSure);
		NotebookAccountSettingActivity account = next(index);

		type(account, R.id.account_setting_email_edittext, "12345");
		account.findViewById(R.id.geteamilcode_textview).performClick();
		assertEquals("你输入的手机号码格式不正确", toast());
		assertNull(sms());

		type(account, R.id.account_setting_email_edittext, "13812345678");
		account.findViewById(R.id.geteamilcode_textview).performClick();
		ShadowSmsManager.TextSmsParams sms = sms();
		assertEquals("13812345678", sms.getDestinationAddress());
		Matcher code = Pattern.compile("你的验证码是:(\\d{6});请妥善管理!$").matcher(sms.getText());
		assertTrue(sms.getText(), code.find());
		account = rotate(account); // the code sent still counts on the new screen
		assertFalse(account.findViewById(R.id.account_setting_email_edittext).isEnabled());
		assertFalse(account.findViewById(R.id.geteamilcode_textview).isEnabled());

		type(account, R.id.account_setting_inputemailcode_edittext, code.group(1));
		type(account, R.id.account_setting_input_password, "pw");
		type(account, R.id.account_setting_input_duplicate_password, "pw");
		account.findViewById(R.id.account_setting_ok_button).performClick();
		assertTrue(account.isFinishing());
		assertEquals("pw", storedPassword());

		resume(index);
		longPress(index, 0, 0);
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals(R.drawable.lock, icon(index, 0));
	}

	@Test
	public void theAccountScreenRefusesWrongInput() {
		NotebookIndexActivity index = start();
		menu(index, R.string.info_menu_profile);
		NotebookProfileActivity profile = next(index);
		profile.findViewById(R.id.account_setting_layout).performClick();
		NotebookAccountSettingActivity account = next(profile);
		type(account, R.id.account_setting_email_edittext, "13812345678");
		account.findViewById(R.id.geteamilcode_textview).performClick();
		Matcher code = Pattern.compile("(\\d{6})").matcher(sms().getText());
		code.find();

		String wrongCode = "000000".equals(code.group(1)) ? "111111" : "000000";
		submit(account, R.id.account_setting_ok_button, new int[] { R.id.account_setting_inputemailcode_edittext,
				R.id.account_setting_input_password, R.id.account_setting_input_duplicate_password },
				new String[] { "", "pw", "pw", "请输入验证码" },
				new String[] { wrongCode, "pw", "pw", "验证码错误" },
				new String[] { code.group(1), " ", " ", "请输入一个密码" },
				new String[] { code.group(1), "pw", "pw2", "密码输入不一致" });
		assertNull(storedPassword());
		assertFalse(account.isFinishing());

		account.findViewById(R.id.account_setting_cancel_button).performClick();
		assertEquals("", text(account, R.id.account_setting_email_edittext));
		assertTrue(account.findViewById(R.id.account_setting_email_edittext).isEnabled());
		assertTrue(account.findViewById(R.id.geteamilcode_textview).isEnabled());
	}

	@Test
	public void thePasswordIsChangedOnTheProfileScreen() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "locked", "x", true);
		menu(index, R.string.info_menu_profile);
		NotebookProfileActivity profile = next(index);
		profile.findViewById(R.id.account_setting_layout).performClick();
		NotebookModifyPasswordActivity modify = next(profile);

		submit(modify, R.id.modify_password_ok_button, new int[] { R.id.modify_password_input_old_password,
				R.id.modify_password_input_new_password, R.id.modify_password_input_duplicate_password },
				new String[] { "", "new", "new", "请输入原始密码" },
				new String[] { "bad", "new", "new", "原始密码不正确" },
				new String[] { "pw", "", "", "请输入一个新密码" },
				new String[] { "pw", "new", "new2", "两次输入密码不一致" },
				new String[] { "pw", "new", "new", "设置成功" });
		assertTrue(modify.isFinishing());
		assertEquals("new", storedPassword());

		resume(index);
		tapRow(index, 0);
		enterPassword("pw");
		assertEquals("密码错误", toast());
		enterPassword("new");
		assertTrue(next(index) instanceof NotebookDetailActivity);
	}

	@Test
	public void aForgottenPasswordIsSentBySmsToTheBoundNumber() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "locked", "x", true);
		tapRow(index, 0);
		tap(R.id.inputpassword_forgetscret);
		assertTrue(dialogText(R.id.common_dialog_content_msg).contains("13800000000"));
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("13800000000", sms().getDestinationAddress());
		assertTrue(sms().getText().endsWith("你的系统密码是:pw;请妥善保管!"));

		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		menu(index, R.string.info_menu_profile);
		NotebookProfileActivity profile = next(index);
		profile.findViewById(R.id.account_setting_layout).performClick();
		NotebookModifyPasswordActivity modify = next(profile);
		modify.findViewById(R.id.modify_password_getoldpassword_textview).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertTrue(sms().getText().endsWith("你的系统密码是:pw;请妥善保管!"));
	}
}
