/*
 * Screen for writing a new note. Six colour swatches set the text colour of the title and content,
 * and three size buttons set their text size. Saving checks the title, then asks whether to
 * protect the note. The protect path needs an account password, mAccountPassword from
 * BaseActivity, and otherwise offers to open account settings. Both save paths stamp the date,
 * encrypt date and content to hex, insert a writeinfo row and return to the index screen. The back
 * button and back key go through exitAddActivity, which leaves at once when both fields are empty
 * and otherwise asks whether to save.
 */
package com.xj.notebook;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.common.BaseActivity;
import com.xj.common.CommonDialog;
import com.xj.common.NoteBookApplication;
import com.xj.utils.ScretStringUtil;
import com.xj.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotebookAddInfoActivity extends BaseActivity implements OnClickListener{

	private LinearLayout addContainer;
	private LinearLayout titleLayout;
	private LinearLayout bottomLayout;

	private EditText titleEdit;
	private EditText contentEdit;

	private Button	finishBtn;
	private Button  backBtn;
	
	/**
	 * Indexed by colorIndex; the order matches imgViews (color1 to color6), so tapping swatch i
	 * selects colors[i].
	 */
	private String[] colors = {"#81B757","#DC99D8","#FEF99C","#CDD1FF","#E7F4FE","#2C4180"};
	/**
	 * Filled in onCreate in swatch order; reDraw relies on list position equalling colorIndex.
	 */
	private List<ImageView>	imgViews = new ArrayList<ImageView>();
	/**
	 * Starts at 4, so the fifth swatch is highlighted and the text uses "#E7F4FE" until another
	 * swatch is tapped.
	 */
	private int colorIndex = 4;
	
	private NoteBookApplication application;

	private TextView font1;
	private TextView font2;
	private TextView font3;
	
	private String titleinfo;
	private String contentinfo;
	
	private String adddateinfo;
	
	private String mPassword;
	
	private Context mContext = this;
	
	private CommonDialog mInputScretDialog;
	
	private ImageView color1,color2,color3,color4,color5,color6;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add);
		application = (NoteBookApplication) getApplication();
		
		addContainer = (LinearLayout) findViewById(R.id.add_container);
		titleLayout = (LinearLayout) findViewById(R.id.add_header_logo);
		bottomLayout = (LinearLayout) findViewById(R.id.add_bottom_layout);
		
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		bottomLayout.setBackgroundColor(Color.TRANSPARENT);
		titleEdit = (EditText) findViewById(R.id.title);
		contentEdit = (EditText) findViewById(R.id.content);
		
		finishBtn = (Button) findViewById(R.id.finishbtn);
		backBtn = (Button) findViewById(R.id.backbtn);
		finishBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		color1 = (ImageView) findViewById(R.id.color1);
		color1.setOnClickListener(this);
		color2 = (ImageView) findViewById(R.id.color2);
		color2.setOnClickListener(this);
		color3 = (ImageView) findViewById(R.id.color3);
		color3.setOnClickListener(this);
		color4 = (ImageView) findViewById(R.id.color4);
		color4.setOnClickListener(this);
		color5 = (ImageView) findViewById(R.id.color5);
		color5.setOnClickListener(this);
		color6 = (ImageView) findViewById(R.id.color6);
		color6.setOnClickListener(this);
		
		imgViews.add(color1);
		imgViews.add(color2);
		imgViews.add(color3);
		imgViews.add(color4);
		imgViews.add(color5);
		imgViews.add(color6);
		// Must run after imgViews is filled and after titleEdit and contentEdit are found, since
		// reDraw colours both fields.
		reDraw();
		
		
		font1 = (TextView) findViewById(R.id.font1);
		font2 = (TextView) findViewById(R.id.font2);
		font3 = (TextView) findViewById(R.id.font3);
		font1.setOnClickListener(this);
		font2.setOnClickListener(this);
		font3.setOnClickListener(this);
		// Preselects the middle size, matching the 20 set on both fields below and the "middle"
		// case of upFontBtn.
		font2.setBackgroundColor(Color.parseColor("#FFAC07"));
		titleEdit.setTextSize(20);
		contentEdit.setTextSize(20);
		
	}
	
	@Override
	protected void onResume()
	{
		// The background comes from the application object and is reapplied on each resume, so a
		// drawable set elsewhere shows when the user returns here.
		if(application.getDrawable() != null)
			addContainer.setBackgroundDrawable(application.getDrawable());
		super.onResume();
	}
	
	/**
	 * Marks only the swatch at colorIndex with the orange background, clears the others, and sets
	 * both text colours; with colorIndex 0 the text becomes "#81B757".
	 */
	private void reDraw()
	{
		for(int i = 0; i < imgViews.size(); i++)
		{
			if(i == colorIndex)
				imgViews.get(i).setBackgroundColor(Color.parseColor("#FFAC07"));
			else
				imgViews.get(i).setBackgroundColor(Color.TRANSPARENT);
		}
		titleEdit.setTextColor(Color.parseColor(colors[colorIndex]));
		contentEdit.setTextColor(Color.parseColor(colors[colorIndex]));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.finishbtn:
			{
				
				// Copied into fields because adddata, exitAddActivity and insertNotebookInfo read
				// titleinfo and contentinfo rather than the views.
				titleinfo = titleEdit.getText().toString();
				
				contentinfo = contentEdit.getText().toString();
				
				adddata();
			}
			break;
			
			case R.id.backbtn:
			{
				titleinfo = titleEdit.getText().toString();
				
				contentinfo = contentEdit.getText().toString();
				
				exitAddActivity();
				
			}break;
			
			case R.id.color1:
			{
				colorIndex = 0;
				reDraw();
			}
			break;
			
			case R.id.color2:
			{
				colorIndex = 1;
				reDraw();
			}
			break;
			
			case R.id.color3:
			{
				colorIndex = 2;
				reDraw();
			}
			break;
			
			case R.id.color4:
			{
				colorIndex = 3;
				reDraw();
			}
			break;
			case R.id.color5:
			{
				colorIndex = 4;
				reDraw();
			}
			break;
			case R.id.color6:
			{
				colorIndex = 5;
				reDraw();
			}
			break;

			case R.id.font1:
			{
		
				upFontBtn("big");
				
			}break;
			
			case R.id.font2:
			{
				upFontBtn("middle");
				
			}break;
			
			case R.id.font3:
			{
				upFontBtn("small");
				
			}break;
		}
		
	}

	/**
	 * Maps "big", "middle" and "small" to sizes 23, 20 and 15 (setTextSize with one argument uses
	 * sp) and highlights the matching button; any other string changes nothing.
	 */
	private void upFontBtn(String fontMsg)
	{
		
		if(fontMsg.equals("big"))
		{
			
			titleEdit.setTextSize(23);
			contentEdit.setTextSize(23);

			font1.setBackgroundColor(Color.parseColor("#FFAC07"));
			
			font2.setBackgroundColor(Color.TRANSPARENT);
			font3.setBackgroundColor(Color.TRANSPARENT);
			
		}else if(fontMsg.equals("middle"))
		{
			
			titleEdit.setTextSize(20);
			contentEdit.setTextSize(20);
			
			font2.setBackgroundColor(Color.parseColor("#FFAC07"));
			
			font1.setBackgroundColor(Color.TRANSPARENT);
			font3.setBackgroundColor(Color.TRANSPARENT);
		
		}else if(fontMsg.equals("small"))
		{
			
			titleEdit.setTextSize(15);
			contentEdit.setTextSize(15);
			
			font3.setBackgroundColor(Color.parseColor("#FFAC07"));
			
			font1.setBackgroundColor(Color.TRANSPARENT);
			font2.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void adddata()
	{

		// Used only by the two title error branches; each shows a dialog and returns without
		// saving.
		final CommonDialog alertDialog = new CommonDialog(mContext);

		if (Util.isBlank(titleinfo))
		{

			alertDialog.setTitle("错误提示");

			alertDialog.setMessage("标题不能为空");

			alertDialog.setFirstButton("关闭", new OnClickListener()
			{

				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
		else if (Util.checkSize(titleinfo,10))
		{
			alertDialog.setTitle("错误提示");

			alertDialog.setMessage("标题不能超过10个字符");

			alertDialog.setFirstButton("关闭", new OnClickListener()
			{

				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		} else
		{

			// Kept in a field, not a local, so onDestroy can dismiss it.
			mInputScretDialog = new CommonDialog(mContext);

			mInputScretDialog.setTitle("提示");

			mInputScretDialog.setMessage("设定密码?");

			mInputScretDialog.setFirstButton("设定", new OnClickListener()
			{

				public void onClick(View which)
				{
					// 未设置系统密码时提示先去设置
					if (Util.isBlank(mAccountPassword)) {
						
						final CommonDialog alertSettingPasswordDialog = new CommonDialog(mContext);
						
						alertSettingPasswordDialog.setTitle("提示");
						
						alertSettingPasswordDialog.setMessage("你尚未设置系统密码！");
						
						alertSettingPasswordDialog.setFirstButton("设置密码", new OnClickListener(){

							@Override
							public void onClick(View v)
							{
								Util.initAccountSettingActivity(mContext);
								alertSettingPasswordDialog.dismiss();
							}});
						alertSettingPasswordDialog.setSecondButton("返回",
								new OnClickListener()
								{
									public void onClick(View v)
									{
										alertSettingPasswordDialog.dismiss();
									}
								});
						alertSettingPasswordDialog.show();
					}else
					{
						// Protected notes store the literal "System" in the password column;
						// unprotected ones store an empty string.
						mPassword = "System";

						// The stored date is a label followed by the day in yyyy-MM-dd form, with
						// no time part.
						adddateinfo = "创建于:" + new SimpleDateFormat(
								"yyyy-MM-dd").format(new Date());
	
						insertNotebookInfo();
					}
					
				}
			});
			mInputScretDialog.setSecondButton("不设定",
					new OnClickListener()
					{
						public void onClick(View which)
						{
							mPassword = "";

							adddateinfo = "创建于:" + new SimpleDateFormat(
									"yyyy-MM-dd").format(new Date());

							insertNotebookInfo();
							mInputScretDialog.dismiss();
						}
					});
			mInputScretDialog.show();
		}

	}
	
	/**
	 * Starts a new index activity and then finishes this one, instead of only finishing.
	 */
	public void backIndexActivity()
	{
		
		Intent indexIntent = new Intent();
		
		indexIntent.setClass(mContext, NotebookIndexActivity.class);
		
		startActivity(indexIntent);

		finish();
	}

	private void exitAddActivity()
	{

		// Both fields must be exactly empty to skip the prompt; text made only of spaces still
		// triggers it.
		if ("".equals(titleinfo) && "".equals(contentinfo))
		{
			backIndexActivity();
		} else
		{

			final CommonDialog dialog = new CommonDialog(mContext);
			
			dialog.setTitle("提示");
			
			dialog.setMessage("是否更改保存?");
					
			dialog.setFirstButton2("保存", new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					// The dialog is dismissed first; adddata then checks the title again and may
					// show its own error or protection dialog.
					adddata();
				}
			});

			dialog.setSecondButton2("不保存", new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					backIndexActivity();
				}
			});

			dialog.setThirdButton2("取消", new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			dialog.show();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The repeat-count check makes a held back key act once. Returning true consumes the key,
		// so the default back handling does not finish the screen; other keys return false without
		// calling super.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			titleinfo = titleEdit.getText().toString();
			
			contentinfo = contentEdit.getText().toString();
			
			exitAddActivity();
			return true;
		}
		return false;
	}

	/**
	 * 插入编写日志的内容值
	 */
	private void insertNotebookInfo()
	{

		try
		{
			// Date and content are encrypted and hex-encoded before storage, overwriting the
			// fields; the title is stored as typed.
			if (adddateinfo != null)
			{
				adddateinfo = ScretStringUtil.toHexString(ScretStringUtil.encrypt(adddateinfo));
			}
			if (contentinfo != null)
			{
				contentinfo = ScretStringUtil.toHexString(ScretStringUtil.encrypt(contentinfo));
			}

			ContentValues insertContentValue = new ContentValues();

			insertContentValue.put("title", titleinfo);

			insertContentValue.put("content", contentinfo);

			insertContentValue.put("date", adddateinfo);

			insertContentValue.put("password", mPassword);

			mSqliteDatabase.insert("writeinfo", null, insertContentValue);

			backIndexActivity();

		} catch (Exception e)
		{
			Toast.makeText(mContext, "保存数据出错", Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Dismissing the protection dialog here keeps it from outliving the destroyed activity's
		// window.
		if( mInputScretDialog != null )
		{
			mInputScretDialog.dismiss();
		}

	}
}
