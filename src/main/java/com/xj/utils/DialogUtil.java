/*
 * Builds and shows the app's CommonDialog prompts: each method creates a dialog, sets its title
 * and message, wires a confirm button and usually a cancel button, and shows it at once. Confirm
 * handlers pass the real work to Util (SMS sending, database import and export) or to a listener
 * supplied by the caller. The import and exit paths also reset the lock map held by
 * NoteBookApplication. Cancel buttons only dismiss.
 */
package com.xj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.xj.common.CommonDialog;
import com.xj.common.NoteBookApplication;

import java.util.List;

public class DialogUtil {

	/**
	 * Shows the bound phone number and, on confirm, closes the dialog and texts the password to
	 * that number. It uses the startSmsServer overload without views, so no buttons are disabled
	 * after sending.
	 */
	public static void showGetPasswordDialog(final Context context,
			final String password, final String phoneNumber) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("你绑定的手机号码是:" + phoneNumber + ",密码将发送到此手机号码,请妥善管理!",18);
		dialog.setFirstButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.startSmsServer(context, "生活记忆录日志密码    ", "你的系统密码是:"
						+ password + ";请妥善保管!", phoneNumber);
			}
		});
		dialog.setSecondButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 下载确认对话框
	 * 
	 * @param context
	 */
	public static void showDownLoadDialog(final NoteBookApplication application,
			final Context context) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("导入数据后，会覆盖当前的数据。确定导入吗?");
		dialog.setFirstButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// load2app overwrites the app database with the copy on external storage. It shows
				// its own toast when the card or file is missing, so only success is reported
				// here, and the dialog closes either way.
				boolean isOk = Util.load2app(context);
				dialog.dismiss();
				if (isOk) {
					// Drops the application's lock map reference only after a successful import; a
					// failed import leaves it unchanged.
					application.setmLockMap(null);
					Toast.makeText(context, "导入成功", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.setSecondButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 上传确认对话框
	 * 
	 * @param context
	 */
	public static void showUpLoadDialog(final Context context) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("导出数据后，会覆盖当前sd卡中的数据。确定导出吗?");
		dialog.setFirstButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// load2sd copies the database out. Failures other than a missing card are only
				// printed, so no toast appears for them.
				boolean result = Util.load2sd(context);
				if (result) {
					Toast.makeText(context, "导出成功", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		dialog.setSecondButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void showExitDialog(final Context context,
			final List<Activity> activityList,
			final NoteBookApplication application) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("确定退出吗?");
		dialog.setFirstButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes each listed activity that is not already finishing, then empties the
				// lock map if one exists; the list itself is not modified.
				for (int i = 0; i < activityList.size(); i++) {
					if (!activityList.get(i).isFinishing())
						activityList.get(i).finish();
				}
				if (null != application.getmLockMap())
					application.getmLockMap().clear();
				dialog.dismiss();
			}
		});
		dialog.setSecondButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * One-button dialog showing the given text; closing it only dismisses.
	 */
	public static void showErrorAlertDialog(Context context, String errorMsg) {
		final CommonDialog alertDialog = new CommonDialog(context);
		alertDialog.setTitle("错误提示");
		alertDialog.setMessage(errorMsg);
		alertDialog.setFirstButton("关闭", new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * The confirm button runs only the caller's listener and does not dismiss the dialog, so the
	 * dialog is returned for the caller to dismiss from that listener; cancel dismisses here.
	 */
	public static Dialog showDeleteDialog(Context context,
			OnClickListener onclickListener) {
		final CommonDialog delDialog = new CommonDialog(context);
		delDialog.setTitle("提示");
		delDialog.setMessage("确定删除吗");
		delDialog.setFirstButton("确定", onclickListener);
		delDialog.setSecondButton("取消", new OnClickListener() {

			@Override
			public void onClick(View view) {
				delDialog.dismiss();
			}
		});
		delDialog.show();
		return delDialog;
	}
	
	public static void showSettingSuccessToast(Context context){
		Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
	}
}
