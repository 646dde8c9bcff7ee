package com.xj.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.xj.utils.ScretStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppTestBase {

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void writtenNotesAreListedNewestFirstWithDecodedDateAndIcon() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "first", "hello", false);
		index = write(index, "second", "secret", true);

		assertEquals("2/2", text(index, R.id.pageinfotextview));
		assertEquals("second", rowText(index, 0, R.id.title));
		assertEquals("创建于:" + today(), rowText(index, 0, R.id.content));
		assertEquals(R.drawable.lock, icon(index, 0));
		assertEquals("first", rowText(index, 1, R.id.title));
		assertEquals(R.drawable.normal, icon(index, 1));

		Cursor c = db().rawQuery("select content,date,password from writeinfo where title='first'", null);
		c.moveToFirst();
		assertEquals(ScretStringUtil.scretString("hello"), c.getString(0));
		assertEquals("创建于:" + today(), ScretStringUtil.unScretString(index, c.getString(1)));
		assertEquals("", c.getString(2));
		c.close();
	}

	private static int count(String where) {
		Cursor c = db().rawQuery("select count(*) from writeinfo where " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void addScreenChecksTheTitleAndTheLockNeedsAnAccountPassword() {
		NotebookIndexActivity index = start();
		index.findViewById(R.id.writeSmsButton).performClick();
		NotebookAddInfoActivity add = next(index);
		add.findViewById(R.id.finishbtn).performClick();
		assertEquals("标题不能为空", dialogText(R.id.common_dialog_content_msg));
		type(add, R.id.title, "12345678901");
		add.findViewById(R.id.finishbtn).performClick();
		assertEquals("标题不能超过10个字符", dialogText(R.id.common_dialog_content_msg));

		type(add, R.id.title, "1234567890");
		add.findViewById(R.id.finishbtn).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("你尚未设置系统密码！", dialogText(R.id.common_dialog_content_msg));
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals(NotebookAccountSettingActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, count("1=1"));
	}

	@Test
	public void addScreenColourFontAndBack() {
		NotebookIndexActivity index = start();
		index.findViewById(R.id.writeSmsButton).performClick();
		NotebookAddInfoActivity add = next(index);
		EditText content = (EditText) add.findViewById(R.id.content);
		add.findViewById(R.id.color1).performClick();
		assertEquals(Color.parseColor("#81B757"), content.getCurrentTextColor());
		add.findViewById(R.id.font1).performClick();
		assertEquals(23f, content.getTextSize() / add.getResources().getDisplayMetrics().scaledDensity, 0.01);

		type(add, R.id.content, "draft");
		back(add);
		tap(R.id.common_dialog_bottom_cancel2);
		assertFalse(add.isFinishing());
		back(add);
		tap(R.id.common_dialog_bottom_btnSure2);
		assertEquals("标题不能为空", dialogText(R.id.common_dialog_content_msg));
		back(add);
		tap(R.id.common_dialog_bottom_btnNoSure2);
		assertTrue(add.isFinishing());
		index = next(add);
		assertEquals("0/0", text(index, R.id.pageinfotextview));

		index.findViewById(R.id.writeSmsButton).performClick();
		add = next(index);
		back(add);
		assertTrue(add.isFinishing());
		assertEquals(NotebookIndexActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, count("1=1"));
	}

	/** Stores notes as the add screen does, without a lock. */
	private static void storeNotes(String... titles) {
		for (String title : titles) {
			db().execSQL("insert into writeinfo(title,content,date,password) values(?,?,?,'')", new Object[] {
					title, ScretStringUtil.scretString("text of " + title), ScretStringUtil.scretString("创建于:2026-01-01") });
		}
	}

	private static void scrollToEnd(NotebookIndexActivity index) {
		ListView list = (ListView) index.findViewById(R.id.indexList);
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		listener.onScroll(list, count - 5, 5, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		String[] titles = new String[23];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = "note" + (i + 1);
		}
		storeNotes(titles);
		NotebookIndexActivity index = start();
		assertEquals("10/23", text(index, R.id.pageinfotextview));
		assertEquals("note23", rowText(index, 0, R.id.title));
		scrollToEnd(index);
		assertEquals("20/23", text(index, R.id.pageinfotextview));
		assertEquals("note13", rowText(index, 10, R.id.title));
		scrollToEnd(index);
		assertEquals("23/23", text(index, R.id.pageinfotextview));
		assertEquals("note1", rowText(index, 22, R.id.title));
		scrollToEnd(index);
		assertEquals(23, ((ListView) index.findViewById(R.id.indexList)).getAdapter().getCount());
	}

	@Test
	public void anEmptyNextPageAddsTheNoDataRow() {
		storeNotes("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k");
		NotebookIndexActivity index = start();
		db().execSQL("delete from writeinfo where title='a'");
		scrollToEnd(index);
		assertEquals(index.getString(R.string.alert_notebook_nodata), rowText(index, 10, R.id.title));
		tapRow(index, 10);
		assertNull(shadowOf(index).getNextStartedActivity());
		menu(index, R.string.info_menu_multiple);
		tapRow(index, 10);
		assertEquals("删除(0)", text(index, R.id.delete_selected)); // the no-data row can't be checked
	}

	@Test
	public void searchListsOnlyMatchingTitles() {
		storeNotes("apple", "banana", "pineapple");
		NotebookIndexActivity index = start();
		type(index, R.id.sms_content_search, "apple");
		assertEquals("2/2", text(index, R.id.pageinfotextview));
		assertEquals("pineapple", rowText(index, 0, R.id.title));
		assertEquals("apple", rowText(index, 1, R.id.title));
		type(index, R.id.sms_content_search, "");
		assertEquals("3/3", text(index, R.id.pageinfotextview));
	}

	@Test
	public void openingANoteShowsItAndSubmitSavesTheChange() {
		storeNotes("plan");
		NotebookIndexActivity index = start();
		tapRow(index, 0);
		NotebookDetailActivity detail = next(index);
		assertEquals("plan", text(detail, R.id.modTitle));
		assertEquals("text of plan", text(detail, R.id.modContent));

		type(detail, R.id.modContent, "changed");
		back(detail);
		tap(R.id.common_dialog_bottom_cancel2);
		type(detail, R.id.modTitle, "");
		detail.findViewById(R.id.modbtn).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("标题不能为空", dialogText(R.id.common_dialog_content_msg));
		assertFalse(detail.isFinishing());

		type(detail, R.id.modTitle, "plan B");
		detail.findViewById(R.id.modbtn).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		index = next(detail);
		assertEquals("plan B", rowText(index, 0, R.id.title));
		assertEquals("修改于:" + today(), rowText(index, 0, R.id.content));
		Cursor c = db().rawQuery("select content from writeinfo", null);
		c.moveToFirst();
		assertEquals("changed", ScretStringUtil.unScretString(index, c.getString(0)));
		c.close();
	}

	@Test
	public void deleteFromTheDetailScreenAndFromTheLongPressMenu() {
		storeNotes("one", "two");
		NotebookIndexActivity index = start();
		tapRow(index, 0);
		NotebookDetailActivity detail = next(index);
		detail.findViewById(R.id.mod_delBtn).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		index = next(detail);
		assertEquals("1/1", text(index, R.id.pageinfotextview));
		assertEquals(0, count("title='two'"));

		longPress(index, 0, 1);
		assertFalse(index.isFinishing()); // the long press does not also open the note
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("0/0", text(index, R.id.pageinfotextview));
	}

	@Test
	public void lockedNotesAreNotDeleted() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "kept", "x", true);
		longPress(index, 0, 1);
		assertEquals("加密文件需解密之后,才能删除!", toast());

		tapRow(index, 0);
		enterPassword("pw");
		NotebookDetailActivity detail = next(index);
		assertEquals(detail.getString(R.string.info_remove_password), text(detail, R.id.btn_password));
		detail.findViewById(R.id.mod_delBtn).performClick();
		assertEquals("加密文件需解密之后,才能删除!", toast());
		assertEquals(1, count("1=1"));
	}

	@Test
	public void longPressLocksAndUnlocksWithTheAccountPassword() {
		storeNotes("diary");
		NotebookIndexActivity index = start();
		longPress(index, 0, 0);
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("你尚未设置系统密码！", dialogText(R.id.common_dialog_content_msg));
		assertEquals(0, count("password='System'"));

		storeAccount("13800000000", "pw");
		index = start();
		longPress(index, 0, 0);
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals(1, count("password='System'"));
		assertEquals(R.drawable.lock, icon(index, 0));

		longPress(index, 0, 0);
		enterPassword("wrong");
		assertEquals("密码错误", toast());
		assertEquals(1, count("password='System'"));
		enterPassword("pw");
		assertEquals(0, count("password='System'"));
		assertEquals(R.drawable.normal, icon(index, 0));
	}

	@Test
	public void detailPasswordButtonLocksAndUnlocks() {
		storeAccount("13800000000", "pw");
		storeNotes("diary");
		NotebookIndexActivity index = start();
		tapRow(index, 0);
		NotebookDetailActivity detail = next(index);
		assertEquals(detail.getString(R.string.info_add_password), text(detail, R.id.btn_password));
		detail.findViewById(R.id.btn_password).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals(1, count("password='System'"));
		assertEquals(detail.getString(R.string.info_remove_password), text(detail, R.id.btn_password));
		detail.findViewById(R.id.btn_password).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals(0, count("password='System'"));
		assertEquals(detail.getString(R.string.info_add_password), text(detail, R.id.btn_password));
	}

	@Test
	public void aLockedNoteOpensWithTheAccountPasswordAndStaysOpenThisSession() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "locked", "secret", true);
		tapRow(index, 0);
		enterPassword("wrong");
		assertEquals("密码错误", toast());
		assertNull(shadowOf(index).getNextStartedActivity());

		enterPassword("pw");
		NotebookDetailActivity detail = next(index);
		assertEquals("secret", text(detail, R.id.modContent));
		back(detail);
		index = next(detail);
		assertEquals(R.drawable.normal, icon(index, 0));
		assertEquals(1, count("password='System'"));
	}

	@Test
	public void multiSelectDeletesTheCheckedOpenNotes() {
		storeNotes("a", "b", "c", "d");
		db().execSQL("update writeinfo set password='System' where title='b'");
		NotebookIndexActivity index = start();
		menu(index, R.string.info_menu_multiple);
		assertTrue(index.findViewById(R.id.multi_control).isShown());
		tapRow(index, 0);
		tapRow(index, 2);
		assertEquals("删除(2)", text(index, R.id.delete_selected));
		index.findViewById(R.id.cancel_selected).performClick();
		assertEquals("删除(0)", text(index, R.id.delete_selected));

		tapRow(index, 0);
		index.findViewById(R.id.delete_selected).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertNull(toast());
		assertEquals("3/3", text(index, R.id.pageinfotextview));

		tapRow(index, 0);
		tapRow(index, 1);
		index.findViewById(R.id.delete_selected).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("加密文件需解密之后,才能删除!", toast());
		assertEquals("b", rowText(index, 0, R.id.title));
		assertEquals("a", rowText(index, 1, R.id.title));
		assertEquals("2/2", text(index, R.id.pageinfotextview));

		tapRow(index, 1);
		index.onBackPressed();
		assertFalse(index.findViewById(R.id.multi_control).isShown());
		assertTrue(index.findViewById(R.id.writeSmsButton).isShown());
		menu(index, R.string.info_menu_multiple);
		index.findViewById(R.id.delete_selected).performClick(); // leaving the panel dropped the checked row
		assertEquals("请选择你要删除的日记", toast());
		assertEquals("2/2", text(index, R.id.pageinfotextview));
		index.findViewById(R.id.select_back).performClick();
		assertFalse(index.findViewById(R.id.multi_control).isShown());
	}

	/** A writing.db of an earlier version, already on the device. */
	private static SQLiteDatabase oldDatabase(int version) {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("writing.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE writeinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR(200) NOT NULL, content TEXT NOT NULL, date VARCHAR(100) NOT NULL,password VARCHAR(200))");
		old.execSQL("insert into writeinfo(title,content,date,password) values(?,?,?,?)", new Object[] {
				"old", ScretStringUtil.scretString("kept"), ScretStringUtil.scretString("创建于:2012-05-01"), "x" });
		old.setVersion(version);
		return old;
	}

	@Test
	public void version1DatabaseIsUpgraded() {
		SQLiteDatabase old = oldDatabase(1);
		old.execSQL("insert into writeinfo(title,content,date,password) values(?,?,?,?)", new Object[] {
				"second", ScretStringUtil.scretString("kept too"), ScretStringUtil.scretString("创建于:2012-05-02"), "8888" });
		old.close();
		NotebookIndexActivity index = start();
		assertEquals("2/2", text(index, R.id.pageinfotextview));
		assertEquals("old", rowText(index, 1, R.id.title));
		assertEquals("创建于:2012-05-01", rowText(index, 1, R.id.content));
		assertEquals(2, count("password=''")); // every old per-note password is cleared
		assertEquals(3, db().getVersion());
		db().rawQuery("select email,password from accountinfo", null).close(); // the upgrade made the account table

		// The second note opens with no prompt and can be deleted from its detail screen.
		tapRow(index, 0);
		NotebookDetailActivity detail = next(index);
		assertEquals("kept too", text(detail, R.id.modContent));
		detail.findViewById(R.id.mod_delBtn).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		index = next(detail);
		assertEquals("1/1", text(index, R.id.pageinfotextview));
		assertEquals(0, count("title='second'"));
	}

	@Test
	public void version2DatabaseIsUpgraded() {
		SQLiteDatabase old = oldDatabase(2);
		old.execSQL("CREATE TABLE accountinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, email VARCHAR(200) NOT NULL, password VARCHAR(200) NOT NULL)");
		old.execSQL("insert into accountinfo(email,password) values('13800000000','old')");
		old.close();
		NotebookIndexActivity index = start();
		assertEquals("old", rowText(index, 0, R.id.title));
		Cursor c = db().rawQuery("select email,password from accountinfo", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("13800000000", c.getString(0)); // the bound number stays, its old password is cleared
		assertEquals("", c.getString(1));
		c.close();

		// The account set again after the upgrade is a second row; changing its password still works.
		storeAccount("13800000000", "pw");
		menu(index, R.string.info_menu_profile);
		NotebookProfileActivity profile = next(index);
		profile.findViewById(R.id.account_setting_layout).performClick();
		NotebookModifyPasswordActivity modify = next(profile);
		type(modify, R.id.modify_password_input_old_password, "pw");
		type(modify, R.id.modify_password_input_new_password, "new");
		type(modify, R.id.modify_password_input_duplicate_password, "new");
		modify.findViewById(R.id.modify_password_ok_button).performClick();
		c = db().rawQuery("select password from accountinfo", null);
		c.moveToFirst();
		assertEquals("new", ScretStringUtil.unScretString(index, c.getString(0)));
		c.close();
	}
}
