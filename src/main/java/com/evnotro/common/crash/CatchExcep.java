/*
 * Catches uncaught throwables, logs the name of the last activity and sends a crash event through
 * DataCollectNetUtil. A null throwable with a prior handler goes to the handler that was default
 * when this object was built. Otherwise a toast thread starts and the handler waits two seconds.
 * If Constants allows, it then restarts the app or finishes it. A restart time kept in shared
 * preferences allows one restart per 300 seconds; a second crash inside that window closes the
 * program instead.
 */
package com.evnotro.common.crash;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evnotro.base.CmshApp;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.FileUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThrowableMessageUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

// 全局未捕获异常处理器
public class CatchExcep implements Thread.UncaughtExceptionHandler {

	public final String TAG = "crash";

	/**
	 * Read in the constructor, so it holds whatever handler was the default before this one was
	 * built.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	CmshApp application;

	public CatchExcep(CmshApp application) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void uncaughtException(final Thread thread, final Throwable e) {
		try {
			// 系统异常
			String carshActivityName = application.getLastActivityName();
			Log.e(TAG, "carshActivityName: " + carshActivityName);
			//收集异常信息
			DataCollectNetUtil.sendEvent(1, "ANR", 10, "[" + carshActivityName + "]" + ThrowableMessageUtil.getMessage(e), "", "");
			// handleException returns false only for a null throwable, so any non-null throwable
			// takes the else branch, and so does a null one when no prior handler exists.
			if (!handleException(e) && mDefaultHandler != null) {
				//交给系统处理
				mDefaultHandler.uncaughtException(thread, e);
			} else { // 自己处理
				// Gives the toast thread started by handleException time to show before the app
				// restarts or exits.
				Thread.sleep(2000); // 等待2秒再继续处理
				//是否处理异常后继续正常执行，
				if (Constants.isCaughtExceptionRestartApp) {
					//是否是快速重启的，
					if (!isFastBootAgain()) {
						Log.e(TAG, "快速重启 =============================================>");
						// Saving the time before restarting lets the next crash in isFastBootAgain
						// see this restart and finish the program instead of looping.
						SharedPreferencesUtil.saveString(ContextUtil.context, Constants.reboot_time, "lasttime", DateUtil.getNowDateSimpleString());
						CmshApp.getInstance().restartApp();
					} else {
						application.finishProgram();
					}
				}
			}

		} catch (Exception e1) {
			Log.e(TAG, "error : ", e1);
		}
	}

	/**
	 * 是否属于重启的
	 *
	 * @return true快速重启的，  false可以重启的
	 */
	private boolean isFastBootAgain() {
		// No stored time means no earlier restart, so the method falls through to false.
		String lastTime = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.reboot_time, "lasttime");
		if (!StringUtil.isEmpty(lastTime)) {
			try {
				String nowTime = DateUtil.getNowDateSimpleString();
				// Both times are split at the first underscore: the part before must match
				// exactly, and the part after is parsed as whole seconds.
				String[] nowTimeArr = nowTime.split("_", 2);
				String[] lastTimeArr = lastTime.split("_", 2);
				if (nowTimeArr[0].equals(lastTimeArr[0])) {
					int nowSeconds = Integer.parseInt(nowTimeArr[1]);
					int lastSeconds = Integer.parseInt(lastTimeArr[1]);

					Log.e(TAG, "nowSeconds==" + nowSeconds + "" + " lastSeconds==" + lastSeconds);

					// With equal prefixes and seconds 1200 and 1000, min is 200, which is under
					// 300, so the result is true. A negative difference also counts as fast.
					int min = nowSeconds - lastSeconds;

					Log.e(TAG, "nowSeconds - lastSeconds==" + min);

					if (min < 300) {//300秒内只让进行一次快速重启
						Log.e(TAG, "nowSeconds - lastSeconds==" + min + "===> Is fast restart!");
						return true;
					}
				}
			} catch (Exception e) {
				// 解析失败时按快速重启处理
				return true;
			}

		}
		return false;
	}

	/**
	 * 自定义处理程序
	 */
	private boolean handleException(Throwable ex) {
		// Only a null throwable yields false; every other case returns true.
		if (ex == null)
			return false;

		if (Constants.isPrintExcep) {
			printExcep(ex);
		}
		// 使用Toast显示提示信息
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				if (Constants.isPrintExcepTip)
					Toast.makeText(application.getApplicationContext(),
							"很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		return true;
	}

	/**
	 * 打印异常信息
	 */
	@SuppressLint("LongLogTag")
	private void printExcep(Throwable ex) {
		Log.e(TAG, "" + ex.getMessage());
		Log.e(TAG, "" + ex.getCause());
		Log.e(TAG, "" + ex.toString());

		ex.printStackTrace();
		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Adds the trace of each cause in the chain, walking until getCause returns null.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.flush();
		printWriter.close();
		sb.append(writer.toString());
		Log.e(TAG, sb.toString());
		System.out.print(sb.toString());
		// Writes the collected text to the SD card only when this Constants flag is set.
		if (Constants.isPrintExcepToSDCARD)
			FileUtil.writeCrashLogToSDCard(sb.toString());
	}
}
