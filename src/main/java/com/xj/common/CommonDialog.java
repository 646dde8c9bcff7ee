package com.xj.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.xj.notebook.R;

/**
 * 通用对话框: 标题、内容, 以及两行按钮(确定/取消 与 保存/不保存/取消)
 */
public class CommonDialog extends Dialog {

	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private ViewGroup mContentLayout;

	public CommonDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		mTitleTextView = (TextView) findViewById(R.id.common_dialog_title);
		mMessageTextView = (TextView) findViewById(R.id.common_dialog_content_msg);
		mContentLayout = (ViewGroup) findViewById(R.id.common_dialog_content);
	}

	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void setMessage(String message) {
		mMessageTextView.setText(message);
	}

	public void setMessage(String message, int textSize) {
		setMessage(message);
		mMessageTextView.setTextSize(textSize);
	}

	public void setView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}

	public void setFirstButton(String text, View.OnClickListener listener) {
		setButton(R.id.common_dialog_bottom, R.id.common_dialog_bottom_btnSure, text, listener);
	}

	public void setSecondButton(String text, View.OnClickListener listener) {
		setButton(R.id.common_dialog_bottom, R.id.common_dialog_bottom_btnCancel, text, listener);
	}

	public void setFirstButton2(String text, View.OnClickListener listener) {
		setButton(R.id.common_dialog_bottom2, R.id.common_dialog_bottom_btnSure2, text, listener);
	}

	public void setSecondButton2(String text, View.OnClickListener listener) {
		setButton(R.id.common_dialog_bottom2, R.id.common_dialog_bottom_btnNoSure2, text, listener);
	}

	public void setThirdButton2(String text, View.OnClickListener listener) {
		setButton(R.id.common_dialog_bottom2, R.id.common_dialog_bottom_cancel2, text, listener);
	}

	// 显示按钮所在的一行, 并设置按钮的文字与点击事件
	private void setButton(int rowId, int buttonId, String text, View.OnClickListener listener) {
		findViewById(rowId).setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(buttonId);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
	}
}
