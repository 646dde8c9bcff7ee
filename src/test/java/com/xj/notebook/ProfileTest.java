/*
 * Robolectric tests drive the profile screen, which is opened from the index through its profile
 * menu item. They cover exit confirmation, exporting the database to external storage and
 * importing it back, and picking background and start images. The tests share state through the
 * application object returned by app(), checking its lock map and its cached drawables. Starting
 * the app, writing notes, tapping menu items and dialog buttons, and reading toasts all go through
 * helpers inherited from AppTestBase.
 */
package com.xj.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.xj.common.NoteBookApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

	private static NoteBookApplication app() {
		return (NoteBookApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Picks the profile item from the index menu and returns the activity that the index started
	 * next.
	 */
	private NotebookProfileActivity profile(NotebookIndexActivity index) {
		menu(index, R.string.info_menu_profile);
		return next(index);
	}

	@Test
	public void exitAsksAndClosesEveryScreen() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "locked", "x", true);
		tapRow(index, 0);
		enterPassword("pw");
		NotebookDetailActivity detail = next(index);
		back(detail);
		index = next(detail);
		// Unlocking the locked note with its password leaves one entry in the application's lock
		// map, and a full exit must empty it.
		assertEquals(1, app().getmLockMap().size());

		// Cancelling the back-press confirmation must leave the index running, so that only the
		// profile's exit item closes both screens.
		index.onBackPressed();
		assertEquals("确定退出吗?", dialogText(R.id.common_dialog_content_msg));
		tap(R.id.common_dialog_bottom_btnCancel);
		assertFalse(index.isFinishing());

		NotebookProfileActivity profile = profile(index);
		menu(profile, R.string.info_menu_exit);
		tap(R.id.common_dialog_bottom_btnSure);
		assertTrue(profile.isFinishing());
		assertTrue(index.isFinishing());
		assertTrue(app().getmLockMap().isEmpty());
	}

	@Test
	public void theDatabaseIsExportedToTheSdCardAndImportedBack() {
		storeAccount("13800000000", "pw");
		NotebookIndexActivity index = write(start(), "saved", "x", true);
		NotebookProfileActivity profile = profile(index);

		// With storage removed, export must report the missing SD card. With storage mounted but
		// nothing exported yet, import must report that no data was found.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		profile.findViewById(R.id.notebook_uploadlayout).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("请插入sd卡", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.notebook_downloadlayout).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("没有找到相关数据", toast());

		profile.findViewById(R.id.notebook_uploadlayout).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("导出成功", toast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xjnotebook/writing.db").exists());

		// The note rows are wiped and a lock-map entry is added before import. After import and a
		// resume of the index, the saved note comes back as the only row and still shows the lock
		// icon.
		db().execSQL("delete from writeinfo");
		app().getmLockMap().put("1", "1");
		profile.findViewById(R.id.notebook_downloadlayout).performClick();
		tap(R.id.common_dialog_bottom_btnSure);
		assertEquals("导入成功", toast());
		profile.finish();
		resume(index);
		assertEquals("1/1", text(index, R.id.pageinfotextview));
		assertEquals("saved", rowText(index, 0, R.id.title));
		assertEquals(R.drawable.lock, icon(index, 0));
	}

	/**
	 * Writes a 20x30 PNG to the cache directory and clicks the given row. It then checks that a
	 * GET_CONTENT request was started and answers it with RESULT_OK and the file's URI, as a
	 * picker would.
	 */
	private static void pick(Activity profile, int row) throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.findViewById(row).performClick();
		Intent request = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(profile).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	@Test
	public void backgroundAndStartImagesAreSavedShownAndReadAtTheNextStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NotebookIndexActivity index = start();
		NotebookProfileActivity profile = profile(index);
		pick(profile, R.id.screen_setting_layout);
		pick(profile, R.id.startimg_setting_layout);
		File dir = new File(Environment.getExternalStorageDirectory(), "xjnotebook");
		assertTrue(new File(dir, "backgroundimg.png").exists());
		assertTrue(new File(dir, "startimg.png").exists());
		assertNotNull(app().getStartDrawable());
		resume(index);
		// The resumed index must use the exact drawable object cached on the application as its
		// container background.
		assertSame(app().getDrawable(), index.findViewById(R.id.container).getBackground());

		// Clearing both cached drawables and rerunning onCreate checks that the images are read
		// back from the saved files. A fresh start activity must then display the reloaded start
		// image.
		app().setDrawable(null);
		app().setStartDrawable(null);
		app().onCreate();
		assertNotNull(app().getDrawable());
		Activity start = Robolectric.buildActivity(NotebookStartActivity.class).setup().get();
		assertSame(app().getStartDrawable(), ((ImageView) start.findViewById(R.id.start_img)).getDrawable());
	}
}
