/*
 * Shows one stored note, found by the id passed in the intent's "bundle" extra, in editable title
 * and content fields, and lets the user restyle, save, delete, lock or unlock it. onCreate wires
 * every control to onClick, loads the row through queryData, then applies the default colour and
 * the middle font size; updateView reads the lock flag from the same bundle. Saving goes through
 * updatedata, which checks the title, stamps a date, runs content and date through scretModifyMsg
 * and writes the row before backIndexActivity replaces this screen with the index. The database
 * opened in onCreate is shared by every handler and closed in onDestroy, and the back key goes
 * through exitModActivity.
 */
package com.xj.notebook;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.common.BaseActivity;
import com.xj.common.CommonDialog;
import com.xj.common.NoteBookApplication;
import com.xj.notebook.db.DBService;
import com.xj.utils.DialogUtil;
import com.xj.utils.ScretStringUtil;
import com.xj.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/************************************************************************ 
 * @desc 笔记内容显示界面
 ***********************************************************************/
public class NotebookDetailActivity extends BaseActivity implements View.OnClickListener {
	//背景Layout
	private ViewGroup  			mContainer;
	/**
	 * Application object that holds the lock map used when unlocking and the background drawable
	 * applied in onResume.
	 */
	private NoteBookApplication application;
	/**
	 * This activity, kept as a field so the anonymous dialog listeners can pass it as the Context
	 * for dialogs, toasts and helpers.
	 */
	private Context   			mContext = this;
	
	private Button 				modbtn,mod_delBtn,mPasswordBtn;
	private EditText 			modTitle,modContent;
	/**
	 * The three *info fields hold the values being saved; oldTitle and oldContent keep the decoded
	 * text as loaded, for exitModActivity to compare against; id is the row key taken from the
	 * bundle's "index".
	 */
	private String 				titleinfo,contentinfo,dateinfo,oldTitle,oldContent,id;
	
	/**
	 * Opened in onCreate and closed in onDestroy; every query, update and delete in this class
	 * goes through it.
	 */
	private SQLiteDatabase 		db = null;// 声明一个SQLiteDatabase对象
	
	private LinearLayout 		title_layout,bottom_layout;
	private TextView 			font1,font2,font3;
	
	//字体颜色切换按钮
	private ImageView 			color1,color2,color3,color4,color5,color6;
	//用于定位颜色位置
	private int 				colorIndex=4;
	//存储6个按钮
 	private List<ImageView>  imgViews=new ArrayList<ImageView>();
 	//存储所用颜色
 	private String[] 		 colors={"#81B757","#DC99D8","#FEF99C","#CDD1FF","#E7F4FE","#2C4180"};
 	
	//是否加密
	private boolean         mIsScret;
	//Bundle对象
	private Bundle mExtraBundle;

	/**
	 * Order matters here: db and id must be set before queryData, and imgViews must be filled
	 * before reDraw. colorIndex starts at 4, so the first reDraw highlights color5 and paints the
	 * text colors[4]; the middle font button starts highlighted at size 20.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);	
		application = (NoteBookApplication)getApplication();
		// 初始化并打开或创建数据库
		db = new DBService(this).getWritableDatabase();	
		mContainer = (ViewGroup)findViewById(R.id.modcontainer);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		// 初始化各控件对象
		modTitle = (EditText) findViewById(R.id.modTitle);
		modContent = (EditText) findViewById(R.id.modContent);
		modbtn = (Button) findViewById(R.id.modbtn);
		mod_delBtn = (Button) findViewById(R.id.mod_delBtn);
		//密码按钮.
		mPasswordBtn = (Button) findViewById(R.id.btn_password);

		title_layout = (LinearLayout)findViewById(R.id.query_header_logo);
		title_layout.setBackgroundColor(Color.TRANSPARENT);
		
		bottom_layout = (LinearLayout)findViewById(R.id.query_bottom_layout);
		bottom_layout.setBackgroundColor(Color.TRANSPARENT);
		
		modbtn.setOnClickListener(this);
		mod_delBtn.setOnClickListener(this);
		mPasswordBtn.setOnClickListener(this);
		
		//获取id
		Intent intent = getIntent();
		// The intent must carry a "bundle" extra holding "index"; the same bundle later supplies
		// "isScret" to updateView.
		mExtraBundle  = intent.getBundleExtra("bundle");		
		id = mExtraBundle.getString("index");

				
		//颜色选择按钮
		color1=(ImageView) findViewById(R.id.color1);
		color1.setOnClickListener(this);
		color2=(ImageView) findViewById(R.id.color2);
		color2.setOnClickListener(this);
		color3=(ImageView) findViewById(R.id.color3);
		color3.setOnClickListener(this);
		color4=(ImageView) findViewById(R.id.color4);
		color4.setOnClickListener(this);
		color5=(ImageView) findViewById(R.id.color5);
		color5.setOnClickListener(this);
		color6=(ImageView) findViewById(R.id.color6);
		color6.setOnClickListener(this);
		// Insertion order fixes the mapping: imgViews.get(i) pairs with colors[i] and with the
		// colorIndex value each colour case in onClick sets.
		imgViews.add(color1);
		imgViews.add(color2);
		imgViews.add(color3);
		imgViews.add(color4);
		imgViews.add(color5);
		imgViews.add(color6);
		queryData();
		reDraw();
		//字体选择按钮
		font1=(TextView) findViewById(R.id.font1);
		font2=(TextView) findViewById(R.id.font2);
		font3=(TextView) findViewById(R.id.font3);
		font1.setOnClickListener(this);
		font2.setOnClickListener(this);
		font3.setOnClickListener(this);
		// Same effect as upFontBtn("middle"), set directly because that is the starting size.
		font2.setBackgroundColor(Color.parseColor("#FFAC07"));
		modTitle.setTextSize(20);
		modContent.setTextSize(20);
		updateView();
	}
	
	private void updateView() {
		// The lock state comes from the launch bundle, not from the database. The button label set
		// here is what the btn_password case later compares to choose between unlocking and
		// locking.
		mIsScret = mExtraBundle.getBoolean("isScret");
		if (mIsScret) {
			mPasswordBtn.setText(getString(R.string.info_remove_password));
		} else {
			mPasswordBtn.setText(getString(R.string.info_add_password));
		}
	}
	
	/**
	 * 
	 * 响应用户点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Colour cases set colorIndex 0 to 5 and redraw; font1, font2 and font3 map to big (23),
		// middle (20) and small (15).
		switch (v.getId()) {
		case R.id.color1:
			colorIndex=0;
			reDraw();
			break;
		case R.id.color2:
			colorIndex=1;
			reDraw();
			break;	
		case R.id.color3:
			colorIndex=2;
			reDraw();
			break;	
		case R.id.color4:
			colorIndex=3;
			reDraw();
			break;
		case R.id.color5:
			colorIndex=4;
			reDraw();
			break;
		case R.id.color6:
			colorIndex=5;
			reDraw();
			break;
		case R.id.font1:
			upFontBtn("big");
			break;	
		case R.id.font2:
			upFontBtn("middle");
			break;	
		case R.id.font3:
			upFontBtn("small");
			break;	
		/**
		 * 点击事件一
		 * 效果:响应"提交修改"按钮
		 * 行为:更新数据库以及UI界面的内容
		 * */
		case R.id.modbtn:
			// 弹出对话框，询问用户是否确定更改
			final CommonDialog modDialog=new CommonDialog(mContext);
			modDialog.setTitle("提示");
			modDialog.setMessage("确定修改吗");
			modDialog.setFirstButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					modDialog.dismiss();
					// Runs only after confirmation; a rejected title keeps the user on this screen
					// with an error dialog.
					updatedata();
				}	
			});
			modDialog.setSecondButton("取消",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					modDialog.dismiss();
				}
			});
			modDialog.show();
			break;
		/**
		 * 点击事件二
		 * 效果:响应"删除"按钮
		 * 行为:更新数据库以及UI界面的内容
		 * */
		case R.id.mod_delBtn:
			// A locked note cannot be deleted: a toast is shown and no dialog opens.
			if (mIsScret) {
				Toast.makeText(mContext, "加密文件需解密之后,才能删除!", Toast.LENGTH_LONG).show();
				break;
			}
			final CommonDialog delDialog=new CommonDialog(mContext);
			delDialog.setTitle("提示");
			delDialog.setMessage("确定删除吗");
			delDialog.setFirstButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
					// Removes the row by its id, then returns to a fresh index screen.
					db.execSQL("delete from writeinfo where id=?", new Object[]{id});
					backIndexActivity();
				}
			});
			delDialog.setSecondButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
			delDialog.show();
			break;
			
		/**
		 * 点击事件三
		 * 效果:响应"加密/解密"按钮
		 * 行为:更新数据库以及UI界面的内容
		 * */
		case R.id.btn_password:{
			//解密.
			if (mPasswordBtn.getText().equals(getString(R.string.info_remove_password))) {
				// Unlock branch: runs when the label reads remove-password. The label is the
				// state, so every path that changes mIsScret also changes the text.
				final CommonDialog addPasswordDialog = new CommonDialog(mContext);
				addPasswordDialog.setTitle("提示");
				addPasswordDialog.setMessage("确定解密吗");
				addPasswordDialog.setFirstButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPasswordDialog.dismiss();
						ContentValues passwordContentValue = new ContentValues();
						// Unlocking stores an empty password column and removes the id from the
						// application's lock map.
						passwordContentValue.put("password", "");
						db.update("writeinfo", passwordContentValue, "id=?", new String[]{id});
						application.getmLockMap().remove(id);
						mPasswordBtn.setText(R.string.info_add_password);
						// Clearing the flag allows the delete button to work again.
						mIsScret = false;
						Toast.makeText(mContext, "解密成功", Toast.LENGTH_LONG).show();
					}
				});
				addPasswordDialog.setSecondButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPasswordDialog.dismiss();
					}
				});
				addPasswordDialog.show();
				
			//加密.
			} else {
				final CommonDialog setScretDialog = new CommonDialog(mContext);
				setScretDialog.setTitle("提示");
				setScretDialog.setMessage("设定密码?");
				setScretDialog.setFirstButton("设定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//检查是否有设置过总密码.
						if (Util.isBlank(mAccountPassword)) {
							// With no account password available (mAccountPassword comes from
							// BaseActivity), the user is offered account setup; setScretDialog
							// stays open behind this dialog.
							final CommonDialog alertSettingPasswordDialog = 
									new CommonDialog(mContext);
							alertSettingPasswordDialog.setTitle("提示");
							alertSettingPasswordDialog.setMessage("你尚未设置系统密码！");
							alertSettingPasswordDialog.setFirstButton("设置密码", 
									new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Util.initAccountSettingActivity(mContext);
									alertSettingPasswordDialog.dismiss();
								}
							});
							alertSettingPasswordDialog.setSecondButton("返回", 
									new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertSettingPasswordDialog.dismiss();
								}
							});
							alertSettingPasswordDialog.show();
							
						} else {
							ContentValues passwordContentValue = new ContentValues();
							// Locking writes "System" into the password column; the content column
							// is left as it is.
							passwordContentValue.put("password", "System");
							db.update("writeinfo", passwordContentValue, "id=?", new String[]{id});
							mPasswordBtn.setText(R.string.info_remove_password);
							mIsScret = true;
							Toast.makeText(mContext, "加密成功", 1000).show();
							// The dialog closes only on this success path.
							setScretDialog.dismiss();
						}
						
					}
				});
				setScretDialog.setSecondButton("不设定",  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setScretDialog.dismiss();
					}
				});
				setScretDialog.show();
			}
		}
	}
		
	}
	/**
	 * 改变字体大小
	 * @param fontMsg
	 */
	private void upFontBtn(String fontMsg) {
		// Sets both fields to 23, 20 or 15 sp and highlights the matching font button. Any other
		// string changes nothing.
		if (fontMsg.equals("big")) {
			modContent.setTextSize(23);
			modTitle.setTextSize(23);
			font1.setBackgroundColor(Color.parseColor("#FFAC07"));
			font2.setBackgroundColor(Color.TRANSPARENT);
			font3.setBackgroundColor(Color.TRANSPARENT);	
		} else if (fontMsg.equals("middle")) {
			modContent.setTextSize(20);
			modTitle.setTextSize(20);
			font2.setBackgroundColor(Color.parseColor("#FFAC07"));
			font1.setBackgroundColor(Color.TRANSPARENT);
			font3.setBackgroundColor(Color.TRANSPARENT);	
			
		} else if (fontMsg.equals("small")) {
			modContent.setTextSize(15);
			modTitle.setTextSize(15);
			font3.setBackgroundColor(Color.parseColor("#FFAC07"));
			font1.setBackgroundColor(Color.TRANSPARENT);
			font2.setBackgroundColor(Color.TRANSPARENT);	
		}
	}
	
	/**
	 * 重新绘制
	 */
	private void reDraw(){
		// Highlights only the ImageView at colorIndex and clears the other five, then applies
		// colors[colorIndex] to both fields. For example, colorIndex 2 highlights color3 and
		// paints the text "#FEF99C". colorIndex must stay in 0..5 because both lists have six
		// entries.
		for(int i=0;i<imgViews.size();i++){
			if(i==colorIndex){
				imgViews.get(i).setBackgroundColor(Color.parseColor("#FFAC07"));
			}
			else{
				imgViews.get(i).setBackgroundColor(Color.TRANSPARENT);
			}
			
		}
		modTitle.setTextColor(Color.parseColor(colors[colorIndex]));
		modContent.setTextColor(Color.parseColor(colors[colorIndex]));
	}
	
	/**
	 * 修改笔记之前的数据库查询
	 * 效果:在UI界面展示内容
	 */
	private void queryData(){
		// 按id查询writeinfo表中的数据
		Cursor cursor = db.rawQuery("select * from writeinfo where id=?",new String[]{id});	
		// 遍历游标
		cursor.moveToFirst();
		// Column 1 is read as the title and column 2 as the content. The content goes through
		// ScretStringUtil.unScretString before it is shown, and oldContent stores the decoded form
		// so exitModActivity compares like with like.
		while (cursor.isAfterLast() == false) {
			modTitle.setText(cursor.getString(1));
			oldTitle = cursor.getString(1);
			modContent.setText(ScretStringUtil.unScretString(mContext, cursor.getString(2)));
			oldContent = ScretStringUtil.unScretString(mContext, cursor.getString(2));
			cursor.moveToNext();
			cursor.close();
		}	
	}
	
	/**
	 * 更新数据库以及UI界面.
	 */
	private void updatedata(){
		// The fields are read at save time, so unsaved typing is included, but colour and font
		// size are never written.
		titleinfo = modTitle.getText().toString();
		contentinfo = modContent.getText().toString(); 
		
		// A blank title shows an error and nothing is written. The next branch rejects the title
		// whenever Util.checkSize returns true for the limit 10.
		if (Util.isBlank(titleinfo)) {
			DialogUtil.showErrorAlertDialog(mContext, "标题不能为空");
			
		} else if (Util.checkSize(titleinfo, 10)) {
			DialogUtil.showErrorAlertDialog(mContext, "标题不能超过10个字符");
			
		} else {
			// The date is stored as the "修改于:" prefix followed by the yyyy-MM-dd form of the
			// current day, before encoding.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date();
			dateinfo = "修改于:"+formatter.format(curDate);
			
			//加密
			scretModifyMsg();
			// Writes the title as typed, with content and date in the form scretModifyMsg left
			// them. If it failed partway, any field not yet encoded is written as typed.
			db.execSQL("update writeinfo set title=?,content=?,date=? where id = ?",
					new Object[]{titleinfo,contentinfo,dateinfo,id});
			backIndexActivity();
		}	
	}
	
	/**
	 * 回到主界面
	 */
	public void backIndexActivity(){
		// Starts a new index activity rather than returning to an earlier one, finishes this
		// screen, and plays the slide-out animation for that transition.
		Intent indexIntent = new Intent();
		indexIntent.setClass(mContext, NotebookIndexActivity.class);
		startActivity(indexIntent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	private void exitModActivity() {
		// If the title and content are unchanged, the screen is left at once. Otherwise a
		// three-button dialog offers save (updatedata, which may still stop on a bad title),
		// discard, or stay.
		if (oldTitle.equals(modTitle.getText().toString()) && 
				oldContent.equals(modContent.getText().toString())){
			backIndexActivity();
		} else {
			final CommonDialog alertSaveDialog = new CommonDialog(mContext);
			alertSaveDialog.setTitle("提示");
			alertSaveDialog.setMessage("是否更改保存?");
			alertSaveDialog.setFirstButton2("保存", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertSaveDialog.dismiss();
					updatedata();
				}
			});
			alertSaveDialog.setSecondButton2("不保存", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertSaveDialog.dismiss();
					backIndexActivity();
				}
			});
			alertSaveDialog.setThirdButton2("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertSaveDialog.dismiss();
				}
			});	
			alertSaveDialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) is consumed and routed to exitModActivity.
		// Held-key repeats and all other keys return false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
			&& (event.getRepeatCount() == 0)) {
			exitModActivity();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		// Reapplied on every resume, so a background chosen on another screen shows when the user
		// comes back. A null drawable keeps the layout's own background.
		if (application.getDrawable() != null) {
			mContainer.setBackgroundDrawable(application.getDrawable());
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the connection shared by all the handlers above.
		db.close();
		super.onDestroy();
	}
	
	 /**
	  * Replaces dateinfo and contentinfo in place with their ScretStringUtil.scretString forms,
	  * just before updatedata writes them.
	  */
	 private void scretModifyMsg() {
	        try {
	        	// Null fields are skipped; date is encoded before content.
	        	if (dateinfo != null) {
	        		//加密
	        		dateinfo = ScretStringUtil.scretString(dateinfo);
	        	}
	        	if (contentinfo != null) {
	        		//加密
	        		contentinfo = ScretStringUtil.scretString(contentinfo);
	        	}
			} catch (Exception e) {
				// The exception is swallowed after the toast, so updatedata still goes on to write
				// the row.
				Toast.makeText(mContext, "保存数据出错", Toast.LENGTH_LONG).show();
			}
	    }
	
}
