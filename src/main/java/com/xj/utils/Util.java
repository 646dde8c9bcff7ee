/*
 * Static helpers for input checks, external-storage backup and SMS. The database file writing.db
 * and two images are copied between the app and an xjnotebook directory at the root of external
 * storage. Every such method first checks that storage is mounted and rebuilds the shared static
 * path field before using it. SMS goes through the SmsServer AsyncTask, which reads its Context
 * and the optional views to disable from static fields that startSmsServer assigns just before
 * calling execute. initAccountSettingActivity opens the account settings screen.
 */
package com.xj.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.xj.notebook.NotebookAccountSettingActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Context for the running SmsServer's progress dialog and toasts; each startSmsServer call
	 * sets it.
	 */
	private static Context mContext;

	/**
	 * Scratch path reassigned by each storage method before use; depending on the caller it holds
	 * either a directory or a full file path.
	 */
	private static String outputFileName;

	/**
	 * Views disabled after a successful send; null when the shorter startSmsServer overload is
	 * used.
	 */
	private static View mView;
	private static View mGetCodeView;

	// 验证移动电话格式
	public static boolean validatePhone(String phoneNumber) {
		// Accepts exactly 11 digits that begin with 13 plus any digit, 15 plus any digit but 4, or
		// 18 plus 0 or 5 to 9. For example, 13812345678 matches, while 15412345678 and 17012345678
		// do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}
	
	//为null或空白时返回true
	public static boolean isBlank(String validateMsg) {
		// Trimming first means whitespace-only text, such as three spaces, counts as blank.
		if(validateMsg == null || validateMsg.trim().equals("")){
			return true;
		}
		return false;
	}
	
	public static boolean checkSize(String titleMsg, int num) {
		// Returns true only when the text is longer than num: a length of 6 with num 5 gives true,
		// and a length of 5 gives false.
		if(titleMsg.length() > num){
			return true;
		}
		return false;
	}

	/*
	 * 是否存在sd卡
	 * 
	 * @return
	 */
	public static boolean isSDExist() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/*
	 * 目录是否存在
	 * 
	 * @param dirPath
	 * 
	 * @return
	 */
	private static boolean isDirExist(String dirPath) {
		File file = new File(dirPath);
		return file.exists();
	}

	/*
	 * 创建目录
	 * 
	 * @param dirPath
	 * 
	 * @return
	 */
	public static File createSDDir(String dirPath) {
		File dir = new File(dirPath);
		// mkdir creates only the last path segment and its result is ignored, so the returned File
		// may not exist.
		dir.mkdir();
		return dir;
	}

	/*
	 * 导出数据库数据到sd卡中
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static boolean load2sd(Context context) {
		// The flag becomes true only after the whole copy finishes. A missing card shows a toast
		// and any I/O exception is printed; both cases return false.
		boolean success = false;
		if (!Util.isSDExist()) {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook";
			if (!isDirExist(outputFileName)) {
				createSDDir(outputFileName);
			}
			try {
				InputStream myInput = new FileInputStream(context.getDatabasePath("writing.db"));
				OutputStream myOutput = new FileOutputStream(outputFileName
						+ File.separator + "writing.db");
				// Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte
				// database takes reads of 1024, 1024 and 452.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * 导出背景文件到sd卡
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static boolean loadimg2sd(Context context,Bitmap bitmap){
		// Starts true and is cleared on a missing card or an exception. The bitmap is encoded as
		// JPEG at quality 80 into backgroundimg.png, replacing any earlier file.
		boolean success=true;
		if (!Util.isSDExist()) {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
			success=false;
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook";
			if (!isDirExist(outputFileName)) {
				createSDDir(outputFileName);
			}
			try {
				File myCaptureFile = new File(outputFileName+File.separator + "backgroundimg.png");  
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
				bos.flush();  
				bos.close();  
			} catch (Exception e) {
				e.printStackTrace();
				success=false;
			}
	}
		return success;
	}
	
	/**
	 * Same steps as loadimg2sd, but the target file is startimg.png.
	 */
	public static boolean loadstartimg2sd(Context context,Bitmap bitmap){
		boolean success=true;
		if (!Util.isSDExist()) {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
			success=false;
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook";
			if (!isDirExist(outputFileName)) {
				createSDDir(outputFileName);
			}
			try {
				File myCaptureFile = new File(outputFileName+File.separator + "startimg.png");  
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
				bos.flush();  
				bos.close();  
			} catch (Exception e) {
				e.printStackTrace();
				success=false;
			}
	}
		return success;
	}
	
	/**
	 * 导入背景图片
	 * @param context
	 * @return
	 */
	public static Bitmap loadimg2app(Context context){
		// Returns null when storage is not mounted, the file is absent or reading fails. Otherwise
		// the file is read into a buffer sized by available() and decoded, and decodeByteArray
		// itself returns null if the bytes are not an image.
		if (!Util.isSDExist()) {
			return null;
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook" + File.separator + "backgroundimg.png";
			if (!isDirExist(outputFileName)) {
				return null;
			} else {
				try {
					Bitmap bitmap;
					InputStream myInput = new FileInputStream(outputFileName);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buffer = new byte[myInput.available()];
					while (myInput.read(buffer) > 0) {
						output.write(buffer, 0, myInput.available());
					}
					bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					output.close();
					myInput.close();
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				
			}
		}
	}
	
	/**
	 * Same steps as loadimg2app, reading startimg.png.
	 */
	public static Bitmap loadstartimg2app(Context context){
		if (!Util.isSDExist()) {
			return null;
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook" + File.separator + "startimg.png";
			if (!isDirExist(outputFileName)) {
				return null;
			} else {
				try {
					Bitmap bitmap;
					InputStream myInput = new FileInputStream(outputFileName);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buffer = new byte[myInput.available()];
					while (myInput.read(buffer) > 0) {
						output.write(buffer, 0, myInput.available());
					}
					bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					output.close();
					myInput.close();
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				
			}
		}
	}
	/*
	 * 导入数据到当前数据库
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static boolean load2app(Context context) {
		// Reverse of load2sd: the backup file replaces the app database file in place. Toasts
		// cover a missing card or backup file, and the result is true only after a full copy.
		boolean success = false;
		if (!Util.isSDExist()) {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
		} else {
			outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "xjnotebook" + File.separator + "writing.db";
			if (!isDirExist(outputFileName)) {
				Toast.makeText(context, "没有找到相关数据", Toast.LENGTH_LONG).show();
			} else {
				try {
					InputStream myInput = new FileInputStream(outputFileName);
					OutputStream myOutput = new FileOutputStream(context.getDatabasePath("writing.db"));
					byte[] buffer = new byte[1024];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
					myOutput.close();
					myInput.close();
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	public static void startSmsServer(Context context, String titleMsg, String contentMsg, String phoneNumber) {

		// Clears the views so that views from a previous call are not disabled by this send.
		mView = null;
		mGetCodeView = null;
		mContext = context;
		new SmsServer().execute(titleMsg, contentMsg, phoneNumber);
	}

	public static void startSmsServer(Context context, String titleMsg, String contentMsg, String phoneNumber, View view,
			View getCodeView) {
		mView = view;
		mGetCodeView = getCodeView;
		mContext = context;
		new SmsServer().execute(titleMsg, contentMsg, phoneNumber);
	}

	// 短信发送异步任务
	static class SmsServer extends AsyncTask<Object, Object, Object> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the send, so the progress dialog appears before
			// doInBackground starts.
			pd = new ProgressDialog(mContext);
			pd.setMessage("正在发送...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Returns "0" when sendTextMessage returns without throwing and "1" otherwise. The
			// message is params[0], a newline, then params[1], sent to params[2] with no sent or
			// delivery intents.
			String result = "1";
			try {
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(params[2].toString(), null, params[0]
							.toString() + "\n"
							+ params[1].toString(),
							null, null);
					result = "0";
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// On success, disables any supplied views. In both cases, dismisses the progress
			// dialog created in onPreExecute.
			if (result.equals("0")) {
				Toast.makeText(mContext, "发送成功！请尽快查看手机短信！", Toast.LENGTH_LONG).show();
				if(mView != null){
					mView.setEnabled(false);
				}
				if(mGetCodeView != null){
					mGetCodeView.setEnabled(false);
				}
			} else {
				Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_LONG).show();
			}
			pd.dismiss();
			super.onPostExecute(result);
		}

	}
	
	public static void initAccountSettingActivity(Context context){
		Intent accountSettingIntent = new Intent(context, NotebookAccountSettingActivity.class);
		context.startActivity(accountSettingIntent);
	}

}
