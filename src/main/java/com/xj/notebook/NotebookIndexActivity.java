/*
 * Lists diary entries from the writeinfo SQLite table, newest id first and ten rows at a time,
 * filtered by the title typed into the search box. Rows whose password is set are shown with the
 * lock image unless their id is in lockMap, the ids unlocked this session, which is shared with
 * the application object. listInfo rebuilds the first page and the adapter, loadData appends the
 * next page when scrolling stops at the bottom, and updatePageInfo shows "shown/total". A
 * multi-select panel swaps in an adapter with checkboxes whose callbacks fill listids and
 * listindexs for deleteData. A long press offers lock or unlock and delete, and a tap opens the
 * detail screen, asking for the account password first on locked rows.
 */
package com.xj.notebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.common.BaseActivity;
import com.xj.common.CommonDialog;
import com.xj.common.Constant;
import com.xj.common.NoteBookApplication;
import com.xj.notebook.model.NotebookBaseAdapter;
import com.xj.notebook.model.NotebookModel;
import com.xj.utils.DialogUtil;
import com.xj.utils.ScretStringUtil;
import com.xj.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotebookIndexActivity extends BaseActivity implements OnItemLongClickListener,
		OnClickListener, OnItemClickListener {

	/** 全局 Application 对象 */
	private NoteBookApplication mApplication;
	/** 写日记按钮 */
	private LinearLayout mWriteNotebookLayout;
	private ListView lv;
	/**
	 * Rows currently bound to the list view; adapter positions index into it, and listInfo
	 * replaces it with a new list on every reload.
	 */
	private List<NotebookModel> list;
	/**
	 * Id of the last tapped row; intoActivity sends it as "index", and it becomes the lockMap key
	 * when the password is accepted.
	 */
	private String index;
	private NotebookBaseAdapter adapter;
	/**
	 * One past the last visible position, so it equals the adapter count once the bottom row is on
	 * screen.
	 */
	private int lastItem;
	private Context mContext = this;
	private Button mDeleteSelectBtn, mBackSelectBtn, mCancelSelectBtn;
	/**
	 * Comma-separated ids built by deleteData and read later by the delete confirmation callback.
	 */
	private String ids = "";
	/**
	 * Keys are ids of protected notes unlocked this session; rows whose id is here get the normal
	 * image instead of the lock.
	 */
	public HashMap<String, String> lockMap = new HashMap<String, String>();
	private EditText et_search_title;
	private String title_info;
	private ViewGroup mContainer;
	/**
	 * Ids of checked rows; its size is the count shown on the delete button.
	 */
	private Set<String> listids = new HashSet<String>();
	/**
	 * Positions of checked rows as strings, which deleteData uses to find locked rows among the
	 * selection.
	 */
	private Set<String> listindexs = new HashSet<String>();
	// 多行控制面板
	private LinearLayout mHandleMultipleLayout;
	// 一页显示10条信息
	private int show_item_count = 10;
	/**
	 * Number of rows matching the current search, from the count query in listInfo.
	 */
	private int note_total_count;
	/**
	 * Pages of ten rows, e.g. 23 rows gives 3 and 0 rows gives 0.
	 */
	private int max_page = 0;
	/**
	 * One-based page last loaded; listInfo resets it to 1.
	 */
	private int current_page = 1;

	/**
	 * Checked positions, emptied whenever the list is reloaded so no old position survives.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	// 实时更新当前显示的数据条数 如 3/20
	private TextView showPageInfoTextView;
	/**
	 * Set by deleteData when any checked row is locked, so the confirmation callback can warn that
	 * those rows were skipped.
	 */
	private boolean mHasScretData = false;
	/**
	 * Set on each long press; decides which menu is shown and what items 0 and 1 do.
	 */
	private boolean mHasPassword = false;
	// 删除记录通知dialog
	private Dialog mDeleteDialog;

	/**
	 * The adapter reports checkbox changes by row position; both are forwarded to keep listids,
	 * listindexs and the button label in step.
	 */
	private NotebookBaseAdapter.ActionListener actionListener = new NotebookBaseAdapter.ActionListener() {

		@Override
		public void onUnChecked(int position) {
			doUnChecked(position);

		}

		@Override
		public void onChecked(int position) {
			doChecked(position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Stores the screen size in Constant before any view is built.
		getPhoneInfo();
		mApplication = (NoteBookApplication) getApplication();

		showPageInfoTextView = (TextView) findViewById(R.id.pageinfotextview);
		lv = (ListView) findViewById(R.id.indexList);
		mHandleMultipleLayout = (LinearLayout) findViewById(R.id.multi_control);
		mDeleteSelectBtn = (Button) findViewById(R.id.delete_selected);
		mDeleteSelectBtn.setOnClickListener(this);
		mCancelSelectBtn = (Button) findViewById(R.id.cancel_selected);
		mCancelSelectBtn.setOnClickListener(this);
		mBackSelectBtn = (Button) findViewById(R.id.select_back);
		mBackSelectBtn.setOnClickListener(this);
		mWriteNotebookLayout = (LinearLayout) findViewById(R.id.writeSmsButton);
		mWriteNotebookLayout.setOnClickListener(this);
		// Alpha 230 of 255 leaves the write button slightly see-through over the list.
		mWriteNotebookLayout.getBackground().setAlpha(230);
		mContainer = (ViewGroup) findViewById(R.id.container);
		et_search_title = (EditText) findViewById(R.id.sms_content_search);
		et_search_title.addTextChangedListener(new TextWatcher() {
			// 文本改变时的回调事件
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit of the search text re-queries from page one with the selection
				// cleared.
				state.clear();
				listInfo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		// 获取列表数据
		list = mApplication.getList();
		// Needs the list view, panel and buttons found above, since listInfo ends by building and
		// setting the adapter.
		listInfo();
		// Registered after listInfo so the scroll callback always finds an adapter.
		addEvent();

	}

	private void addEvent() {

		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Past the last page no query runs; e.g. with 23 rows max_page is 3 and page stays
				// 3.
				if (current_page >= max_page) {
					current_page = max_page;
				} else if (lastItem == (adapter.getCount())
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Only reached when scrolling has stopped and lastItem equals the adapter
					// count, i.e. the last row is visible.
					current_page += 1;
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

	}

	private void getPhoneInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height in pixels as reported by the default display.
		Constant.phoneWidth = dm.widthPixels;
		Constant.phoneHeight = dm.heightPixels;
	}

	/********************* 多行变选模块 Start **********************/
	/**
	 * 切换多选面板的显示状态
	 */
	@Override
	protected void changeMultipleView(boolean isShow) {
		// The isShow argument is not read; the panel is toggled from its current visibility, with
		// checks kept as they are.
		boolean visible = mHandleMultipleLayout.getVisibility() == View.VISIBLE;
		doChangeMultipleView(!visible, false);
	}

	/**
	 * 改变多选面板的显示状态
	 * 
	 * @param isShow
	 *            多选面板显示状态，true，显示，false，隐藏
	 * @param isClear
	 *            是否清除所有勾选
	 */
	private void doChangeMultipleView(boolean isShow, boolean isClear) {
		// The panel and the write button are never shown together.
		mHandleMultipleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mWriteNotebookLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
		// The new adapter below shows no row checked, so the checked rows are dropped with it.
		listids.clear();
		listindexs.clear();
		changeBtn();

		// A fresh adapter over the current list; isShow makes its rows show checkboxes.
		adapter = new NotebookBaseAdapter(mContext, list, isShow);
		adapter.setActionListener(actionListener);
		if (isClear) {
			// Only the cancel button passes isClear, to untick every box on the new adapter.
			adapter.clearCheckbox();
		}
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(this);
		// In selection mode a tap flips the row's checkbox through its holder, which fires the
		// ActionListener; otherwise the tap goes to onItemClick and opens the note.
		lv.setOnItemClickListener(isShow ? new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NotebookBaseAdapter.NotebookHolder holder = (NotebookBaseAdapter.NotebookHolder) view
						.getTag();
				holder.mCheckBox.setChecked(!holder.mCheckBox.isChecked());
			};
		} : this);
	}

	/**
	 * 多选面板处于显示状态时，点击返回键时直接隐藏多选面板，且不做删除操作
	 */
	@Override
	public void onBackPressed() {
		if (mHandleMultipleLayout.getVisibility() == View.VISIBLE) {
			doChangeMultipleView(false, false);
		} else {
			// exitActivity is inherited and runs only when the panel is hidden.
			this.exitActivity();
		}
	}

	/********************* 多行变选模块 End **********************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writeSmsButton: // 写一条日记
			// The empty password makes the new screen's isScret flag false.
			intoActivity(NotebookAddInfoActivity.class, "");
			break;
		case R.id.delete_selected:
			deleteData();
			break;
		case R.id.cancel_selected:
			// Clears the checks but keeps the panel open by rebuilding its adapter with every box
			// unticked.
			listids.clear();
			changeBtn();
			doChangeMultipleView(true, true);
			break;
		case R.id.select_back:
			doChangeMultipleView(false, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		// Picks up the application's lock map, so unlocks stored there by intoActivity show after
		// returning.
		lockMap = mApplication.getmLockMap();
		show_item_count = 10;
		// Clearing the search makes the reload below list every note.
		et_search_title.setText("");
		listInfo();
		// Applies the application's background drawable only when one has been set.
		if (mApplication.getDrawable() != null) {
			mContainer.setBackgroundDrawable(mApplication.getDrawable());
		}
		super.onResume();
	}

	private void deleteData() {
		mHasScretData = false;
		// Checked rows that show the lock image have their ids removed, so locked notes are left
		// out of the delete.
		Object[] indexs = listindexs.toArray();
		for (int i = 0; i < indexs.length; i++) {
			if (String.valueOf(R.drawable.lock).equals(
					list.get(Integer.parseInt(indexs[i].toString())).getmImage())) {
				String id = list.get(Integer.parseInt(indexs[i].toString()))
						.getmId();
				listids.remove(id);
				mHasScretData = true;
			}

		}
		// Set.toString gives e.g. "[3, 7]"; dropping the brackets leaves "3, 7" for the SQL IN
		// list, or "" when the set is empty.
		ids = listids.toString();
		ids = ids.substring(1, ids.length() - 1);

		// With nothing checked the user is only told to select a note.
		if ("".equals(ids) && !mHasScretData) {
			Toast.makeText(this, "请选择你要删除的日记", Toast.LENGTH_LONG).show();
		} else {
			mDeleteDialog = DialogUtil.showDeleteDialog(mContext, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mDeleteDialog != null){
						mDeleteDialog.dismiss();
					}
					if (mHasScretData ){
						Toast.makeText(mContext, "加密文件需解密之后,才能删除!", Toast.LENGTH_LONG).show();
					}
					// After the delete the button is reset and the list re-queried, which also
					// drops the old positions.
					mSqliteDatabase.execSQL("delete from writeinfo where id in (" + ids + ")");
					mDeleteSelectBtn.setText("删除(" + 0 + ")");
					mDeleteSelectBtn.setEnabled(false);
					state.clear();
					listInfo();
				}
			});

		}
	}

	public void listInfo() {
		// Every reload starts again at page one with ten rows.
		current_page = 1;
		show_item_count = 10;
		Cursor count_cursor;
		Cursor cursor;
		title_info = et_search_title.getText().toString();
		if (title_info == null || "".equals(title_info)) {
			// The count follows the same title filter as the row query, so total and pages
			// describe the search result.
			count_cursor = mSqliteDatabase.rawQuery("select count(*) from writeinfo", null);
		} else {
			count_cursor = mSqliteDatabase.rawQuery("select count(*) from writeinfo where title like ?",
					new String[] { "%" + title_info + "%" });
		}
		if (count_cursor.moveToFirst()) {
			count_cursor.moveToFirst();
			note_total_count = count_cursor.getInt(0);
			// E.g. 23 rows gives 2.3, rounded up to 3 pages.
			max_page = (int) Math.ceil(note_total_count * 1.0 / show_item_count);

		}

		// Caps the limit at the total, e.g. 4 matching rows gives limit 4 and 0 rows gives an
		// empty list.
		if (show_item_count >= note_total_count) {
			show_item_count = note_total_count;
		}

		if (title_info == null || "".equals(title_info)) {

			// Newest first by id; the search text is bound as a LIKE argument wrapped in % on both
			// sides.
			cursor = mSqliteDatabase.rawQuery("select * from writeinfo order by id desc limit 0,?",
					new String[] { String.valueOf(show_item_count) });
		} else {
			cursor = mSqliteDatabase.rawQuery("select * from writeinfo where title like ?"
					+ " order by id desc limit 0,?", new String[] { "%" + title_info + "%",
					String.valueOf(show_item_count) });
		}
		// A new list object, so the adapter must be rebuilt, which doChangeMultipleView does
		// below.
		list = new ArrayList<NotebookModel>();
		NotebookModel notebookModel;
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String unscretId = cursor.getString(0);
				int imageid = 0;
				String pwdMsg = cursor.getString(4);
				// Only the value "System" marks a locked note here; it shows the lock unless its
				// id is in lockMap.
				if (!Util.isBlank(pwdMsg) && pwdMsg.equals("System")) {
					if (lockMap != null && lockMap.size() >= 1) {
						if (!lockMap.containsKey(unscretId)) {

							imageid = R.drawable.lock;

						} else {

							imageid = R.drawable.normal;
						}
					} else {
						// With a null or empty lockMap every locked note shows the lock image.
						imageid = R.drawable.lock;
					}
				} else {
					imageid = R.drawable.normal;
				}

				notebookModel = fillNotebookInfo(cursor, imageid);
				list.add(notebookModel);
				cursor.moveToNext();
			}
		}
		cursor.close();
		count_cursor.close();
		// Old positions and ids no longer match the new list, so the selection is dropped.
		listids.clear();
		listindexs.clear();
		changeBtn();
		boolean panelVisible = mHandleMultipleLayout.getVisibility() == View.VISIBLE;
		// Rebuilds the adapter over the new list while keeping the panel as it was.
		doChangeMultipleView(panelVisible, false);
		// Must follow the new adapter, since the counter reads its row count.
		updatePageInfo();

	}

	private void loadData() {

		Cursor cursor;
		title_info = et_search_title.getText().toString();
		// Page size never exceeds the total, so offsets below use the same size as the first page.
		if (show_item_count >= note_total_count) {
			show_item_count = note_total_count;
		}
		if (title_info == null || "".equals(title_info)) {

			// Offset is (page - 1) * size, e.g. page 2 with size 10 gives "limit 10,10", rows 11
			// to 20.
			cursor = mSqliteDatabase.rawQuery("select * from writeinfo order by id desc limit ?,?", new String[] {
					(current_page - 1) * show_item_count + "", show_item_count + "" });
		} else {
			cursor = mSqliteDatabase.rawQuery("select * from writeinfo where title like ?"
					+ " order by id desc limit ?,?", new String[] { "%" + title_info + "%",
					(current_page - 1) * show_item_count + "", show_item_count + "" });

		}

		// When the page returns nothing a placeholder row with no id is appended; onItemClick
		// ignores rows without an id.
		if (!cursor.moveToFirst()) {
			NotebookModel notebookModel = new NotebookModel();
			notebookModel.setmImage(String.valueOf(R.drawable.normal));
			notebookModel.setmTitle("尚未添加日记");
			notebookModel.setmContent("");
			list.add(notebookModel);
		} else {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(0);
				int imageid = 0;
				String pwdMsg = cursor.getString(4);
				// Here any non-blank password gives the lock image unless its id is in lockMap.
				if (!Util.isBlank(pwdMsg)) {
					if (lockMap != null && !lockMap.containsKey(id)) {
						imageid = R.drawable.lock;
					} else {
						imageid = R.drawable.normal;
					}
				} else {
					imageid = R.drawable.normal;
				}
				NotebookModel notebookModel = fillNotebookInfo(cursor, imageid);
				list.add(notebookModel);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// Rows were appended to the existing list, so the current adapter is notified rather than
		// replaced.
		adapter.notifyDataSetChanged();
		updatePageInfo();
	}

	public void changeBtn() {
		// The label shows how many checked notes will be deleted, and the button is disabled at
		// zero.
		if (listids.size() == 0) {
			mDeleteSelectBtn.setText("删除(" + 0 + ")");
			mDeleteSelectBtn.setEnabled(false);
		} else {
			mDeleteSelectBtn.setText("删除(" + listids.size() + ")");
			mDeleteSelectBtn.setEnabled(true);
		}

	}

	public void updatePageInfo() {

		// The local count shadows the field; e.g. 10 rows loaded of 23 shows "10/23", and a lone
		// placeholder with 0 matches shows "0/0".
		int show_item_count = adapter.getCount();
		if (show_item_count >= note_total_count) {
			show_item_count = note_total_count;
		}
		showPageInfoTextView.setText(new StringBuilder().append(show_item_count).append("/").append(note_total_count));

	}

	private void doChecked(int position) {
		// The sets ignore a repeated check of the same row.
		listids.add(list.get(position).getmId());
		listindexs.add(String.valueOf(position));
		state.put(position, true);
		changeBtn();
	}

	private void doUnChecked(int position) {
		listids.remove(list.get(position).getmId());
		listindexs.remove(String.valueOf(position));
		state.remove(position);
		changeBtn();
	}

	public void intoActivity(Class<? extends Activity> cls, String password) {
		// Stores lockMap in the application before finishing, so unlocks outlive this screen.
		mApplication.setmLockMap(lockMap);
		Intent queryIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("index", index);
		// isScret is true whenever a non-blank password was passed.
		bundle.putBoolean("isScret", !Util.isBlank(password));
		queryIntent.putExtra("bundle", bundle);
		queryIntent.setClass(mContext, cls);
		startActivity(queryIntent);

		// This screen is finished as the next one starts, so it is not left on the back stack.
		finish();
		// Slide animation for the switch; called after startActivity and finish.
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The id captured here is what every menu action updates or deletes.
		final String deleteId = list.get(position).getmId();
		mHasPassword = false;
		final String password = list.get(position).getmPassword();
		String[] items = null;
		// Notes with a blank password get the first menu, others the second; item 0 sets or
		// removes the lock, item 1 deletes.
		if (Util.isBlank(password)) {
			items = mContext.getResources().getStringArray(R.array.sms_index_item_control);
			mHasPassword = false;
		} else {
			items = mContext.getResources().getStringArray(R.array.sms_index_item_control_two);
			mHasPassword = true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					if (mHasPassword) {
						final CommonDialog builder = new CommonDialog(mContext);
						builder.setTitle("请输入密码");
						final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.editdialog, null);
						builder.setView(dialogView);
						TextView alertinfo_tv = (TextView) dialogView.findViewById(R.id.inputpassword_alertinfo);
						alertinfo_tv.setVisibility(View.GONE);
						TextView forgetscret_tv = (TextView) dialogView.findViewById(R.id.inputpassword_forgetscret);
						forgetscret_tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss();
								// Closes the prompt and hands the inherited account password and
								// phone to the recovery dialog.
								DialogUtil.showGetPasswordDialog(mContext, mAccountPassword, mAccountPhone);
							}
						});
						builder.setFirstButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String inputPwd = ((EditText) dialogView.findViewById(R.id.inputpassword)).getText()
										.toString();
								// The entered text must equal the account password; a null account
								// password always fails.
								if (mAccountPassword != null && mAccountPassword.equals(inputPwd)) {

									ContentValues passwordContentValue = new ContentValues();
									// Unlocking blanks the password column and removes the id from
									// the application's lock map.
									passwordContentValue.put("password", "");
									mSqliteDatabase.update("writeinfo", passwordContentValue, "id=?",
											new String[] { deleteId });

									// 把锁定的标记删除
									mApplication.getmLockMap().remove(deleteId);

									builder.dismiss();
									Toast.makeText(mContext, "解密成功", Toast.LENGTH_LONG).show();
									listInfo();

								} else {

									Toast.makeText(mContext, "密码错误", Toast.LENGTH_LONG).show();

								}
							}
						});
						builder.setSecondButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
						builder.show();
					} else {
						// 弹出设置密码对话框, 如果用户已设置密码就直接添加 ,没有密码的提示设置
						final CommonDialog setScretDialog = new CommonDialog(mContext);
						setScretDialog.setTitle("提示");
						setScretDialog.setMessage("设定密码?");
						setScretDialog.setFirstButton("设定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Locking needs an account password; without one the user is
								// offered the account settings screen.
								if (Util.isBlank(mAccountPassword)) {
									// 尚未设置系统密码，提示去设置
									final CommonDialog alertSettingPasswordDialog = new CommonDialog(mContext);
									alertSettingPasswordDialog.setTitle("提示");
									alertSettingPasswordDialog.setMessage("你尚未设置系统密码！");
									alertSettingPasswordDialog.setFirstButton("设置密码", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Util.initAccountSettingActivity(mContext);
											alertSettingPasswordDialog.dismiss();

										}
									});

									alertSettingPasswordDialog.setSecondButton("返回", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alertSettingPasswordDialog.dismiss();

										}
									});

									alertSettingPasswordDialog.show();
								} else {
									ContentValues passwordContentValue = new ContentValues();
									// Writes "System", the value listInfo treats as locked.
									passwordContentValue.put("password", "System");
									mSqliteDatabase.update("writeinfo", passwordContentValue, "id=?",
											new String[] { deleteId });
									setScretDialog.dismiss();
									Toast.makeText(NotebookIndexActivity.this, "加密成功", 1000).show();
									listInfo();

								}

							}
						});
						setScretDialog.setSecondButton("不设定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setScretDialog.dismiss();
							}
						});
						setScretDialog.show();
					}
					break;
				case 1:
					// Locked notes cannot be deleted from this menu until unlocked.
					if (mHasPassword) {
						Toast.makeText(mContext, "加密文件需解密之后,才能删除!", Toast.LENGTH_LONG).show();
					} else {
						final CommonDialog delDialog = new CommonDialog(mContext);
						delDialog.setTitle("提示");
						delDialog.setMessage("确定删除吗");
						delDialog.setFirstButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								delDialog.dismiss();
								// deleteId is the numeric id string made by fillNotebookInfo from
								// column 0.
								mSqliteDatabase.execSQL("delete from writeinfo where id=" + deleteId);
								listInfo();

							}
						});
						delDialog.setSecondButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								delDialog.dismiss();
							}
						});
						delDialog.show();
					}
					break;
				default:
					break;
				}

			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true consumes the long press, so the row's click does not open the note too.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps a writeinfo row: column 0 id, 1 title, 3 content decoded through ScretStringUtil, 4
	 * password; the image resource id is stored as a string and compared as a string elsewhere.
	 */
	public NotebookModel fillNotebookInfo(Cursor cursor, int image) {
		NotebookModel notebookModel = new NotebookModel();
		notebookModel.setmId(String.valueOf(cursor.getInt(0)));
		String pwdMsg = cursor.getString(4);
		notebookModel.setmImage(String.valueOf(image));// 设置锁定标识
		notebookModel.setmTitle(cursor.getString(1));
		notebookModel.setmContent(ScretStringUtil.unScretString(mContext, cursor.getString(3)));
		notebookModel.setmPassword(pwdMsg);
		return notebookModel;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// A null id marks the placeholder row, which opens nothing.
		if (list.get(position).getmId() != null) {

			final String id = list.get(position).getmId();
			final String imgMsg = list.get(position).getmImage();
			final String password = list.get(position).getmPassword();
			// Set before intoActivity, which sends it to the next screen.
			index = id;
			// Rows showing the normal image, unprotected or already unlocked, open directly.
			if (imgMsg.equals(String.valueOf(R.drawable.normal))) {
				intoActivity(NotebookDetailActivity.class, password);
			} else {

				final CommonDialog builder = new CommonDialog(mContext);
				builder.setTitle("请输入密码");
				final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.editdialog, null);
				builder.setView(dialogView);
				TextView alertinfo_tv = (TextView) dialogView.findViewById(R.id.inputpassword_alertinfo);
				alertinfo_tv.setVisibility(View.GONE);
				TextView forgetscret_tv = (TextView) dialogView.findViewById(R.id.inputpassword_forgetscret);
				forgetscret_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
						DialogUtil.showGetPasswordDialog(mContext, mAccountPassword, mAccountPhone);
					}
				});
				builder.setFirstButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String inputPwd = ((EditText) dialogView.findViewById(R.id.inputpassword)).getText().toString();
						if (mAccountPassword != null && mAccountPassword.equals(inputPwd)) {
							// A correct password unlocks the note for the session by adding its id
							// to lockMap, which intoActivity then stores in the application.
							lockMap.put(index, index);
							intoActivity(NotebookDetailActivity.class, password);
							builder.dismiss();

						} else {

							Toast.makeText(mContext, "密码错误", Toast.LENGTH_LONG).show();

						}
					}
				});
				builder.setSecondButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				builder.show();

			}

		}

	}

}
