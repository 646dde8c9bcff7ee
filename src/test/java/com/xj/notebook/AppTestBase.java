package com.xj.notebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xj.notebook.db.DBService;
import com.xj.utils.ScretStringUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Drives the app as a user does: from the launcher, one started screen after another. */
public abstract class AppTestBase {

	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Launches the manifest's launcher activity and lets its 3 s pass: the index opens. */
	protected NotebookIndexActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.xj.notebook");
		Activity startScreen = Robolectric.buildActivity(NotebookStartActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(startScreen);
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Turns the device: the screen is destroyed and created anew from its saved state. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T rotate(T activity) {
		ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
		controllers.put(controller.recreate().get(), controller);
		return controller.get();
	}

	/** Brings a screen that another one covered back to the front. */
	protected void resume(Activity activity) {
		controllers.get(activity).pause().resume();
	}

	/** Picks an item of the screen's options menu. */
	protected static void menu(Activity activity, int item) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
		idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view with this id in the latest dialog. */
	protected static void tap(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	protected static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SQLiteDatabase db() {
		return new DBService(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Stores the account row as the account screen does. */
	protected static void storeAccount(String phone, String password) {
		ContentValues values = new ContentValues();
		values.put("email", phone);
		values.put("password", ScretStringUtil.scretString(password));
		db().insert("accountinfo", null, values);
	}

	/** Writes a note through the add screen; lock answers the 设定密码? prompt. Returns the index it goes back to. */
	protected NotebookIndexActivity write(NotebookIndexActivity index, String title, String content, boolean lock) {
		index.findViewById(R.id.writeSmsButton).performClick();
		NotebookAddInfoActivity add = next(index);
		type(add, R.id.title, title);
		type(add, R.id.content, content);
		add.findViewById(R.id.finishbtn).performClick();
		tap(lock ? R.id.common_dialog_bottom_btnSure : R.id.common_dialog_bottom_btnCancel);
		return next(add);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row that the index's list shows at this position. */
	protected static View row(NotebookIndexActivity index, int position) {
		ListView list = (ListView) index.findViewById(R.id.indexList);
		return list.getAdapter().getView(position, null, list);
	}

	protected static String rowText(NotebookIndexActivity index, int position, int id) {
		return ((TextView) row(index, position).findViewById(id)).getText().toString();
	}

	/** The drawable resource that the row's icon shows: R.drawable.lock or R.drawable.normal. */
	protected static int icon(NotebookIndexActivity index, int position) {
		ImageView image = (ImageView) row(index, position).findViewById(R.id.showimg);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Taps the row, as the list hands the tap on to its listener. */
	protected static void tapRow(NotebookIndexActivity index, int position) {
		ListView list = (ListView) index.findViewById(R.id.indexList);
		list.performItemClick(row(index, position), position, position);
		idle();
	}

	/** Holds a finger on the row until its menu opens, lifts it and picks an item: 0 lock or unlock, 1 delete. */
	protected static void longPress(NotebookIndexActivity index, int position, int item) {
		ListView list = (ListView) index.findViewById(R.id.indexList);
		idle();
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	protected static void enterPassword(String password) {
		((EditText) dialog().findViewById(R.id.inputpassword)).setText(password);
		tap(R.id.common_dialog_bottom_btnSure);
	}

	protected static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
