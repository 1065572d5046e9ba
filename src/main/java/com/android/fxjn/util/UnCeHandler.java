/*
 * Catches uncaught exceptions, writes a crash report to external storage, shows a short toast and
 * restarts the app at HomePageActivity. uncaughtException calls handleException, which starts a
 * looper thread for the toast, formats the report with saveCrashInfo2File and writes it with
 * writeFileSdcardFile. restartApp then waits, launches the home screen in a fresh task and kills
 * the process. The handler that was default at construction is kept and used only when
 * handleException returns false.
 */
package com.android.fxjn.util;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.activity.HomePageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/CrashCollection/";
	/**
	 * 时间戳
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 获取系统默认的UncaughtException处理处理器
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	FanxingApplication application;

	/**
	 * writeFileSdcardFile creates this SDPATH directory, whatever path it is given.
	 */
	public static File file = new File(UnCeHandler.SDPATH);

	public UnCeHandler(FanxingApplication application) {
		this.application = application;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null ex; any real exception, or a null one with
		// no previous handler, leads to restartApp.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			restartApp();
		}
	}

	/**
	 * 重新启动应用， 应在crash时调用。
	 */
	public void restartApp() {
		try {
			// The two-second pause gives the toast thread time to show its message before the
			// process is killed.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Log.e("TAG", "===APP CRASH--爱理财App=error : ", e);
		}
		Intent intent = new Intent(application, HomePageActivity.class);
		// NEW_TASK is required to start an activity from the application context; CLEAR_TASK with
		// it drops the old back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		application.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The helper thread runs its own Looper so the toast can show while the crashing thread
		// stays in this handler.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(application.getApplicationContext(), "出错啦...",
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		String fileName = "Crash_" + System.currentTimeMillis() + ".txt";
		writeFileSdcardFile(UnCeHandler.SDPATH, fileName, saveCrashInfo2File(ex),
				ex.getMessage());
		return true;
	}

	public String saveCrashInfo2File(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("生产厂商：\n").append(Build.MANUFACTURER).append("\n\n");
		sb.append("手机型号：\n").append(Build.MODEL).append("\n\n");
		sb.append("系统版本：\n").append(Build.VERSION.RELEASE).append("\n\n");
		sb.append("异常时间：\n").append(formatter.format(new Date()))
				.append("\n\n");
		sb.append("异常类型：\n").append(ex.getClass().getName()).append("\n\n");
		sb.append("异常信息：\n").append(ex.getMessage()).append("\n\n");
		sb.append("异常堆栈：\n");
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain, printing each cause's trace after the top-level one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		return sb.toString();
	}

	public void writeFileSdcardFile(String path, String fileName,
			String text, String name) {

		if (!file.exists()) {
			file.mkdirs();
		}
		try (FileOutputStream fout = new FileOutputStream(path + fileName)) {

			// Write errors are logged, not thrown, so a failed write still lets restartApp run.
			byte[] bytes = text.getBytes();
			fout.write(bytes);
			Log.e("ContentValues", "保存成功" + path + fileName);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ContentValues", "保存失败");
		}

	}

}
