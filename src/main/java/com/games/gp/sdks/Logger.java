package com.games.gp.sdks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.account.Tools;

import java.io.File;

/**
 * 简单的输出类。
 */
public class Logger
{
	private static final String TAG = "GPSDK";
	private static boolean openLog = false;

	/**
	 * 初始化 log
	 */
	public static void initLog(Context context)
	{
		try
		{
			// Logging is turned on only if this file exists at init. It is looked for under
			// external storage when a card is present, else under /data/data/.
			String path = ".aa/aa/aa/aaa.txt";
			if(Tools.hasSdCard(context))
			{
				path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
			}else{
				path = "/data/data/" + path;
			}
			File file = new File(path);
			if(file.exists())
			{
				openLog = true;
			}
		}catch(Exception e){
			// Any failure while checking leaves logging off.
			openLog = false;
		}
	}
	
	public static void openLogging()
	{
		openLog = true;
	}

	/**
	 * 输出 i 等级日志
	 * @param msg
	 */
	public static void i(String msg)
	{
		if(openLog)
			Log.i(TAG, msg);
	}

	/**
	 * 输出 e 等级日志
	 * @param msg
	 */
	public static void e(String msg)
	{
		if(openLog)
			Log.e(TAG, msg);
	}

	/**
	 * 输出 w 等级日志
	 * @param msg
	 */
	public static void w(String msg)
	{
		if(openLog)
			Log.w(TAG, msg);
	}

	/**
	 * 输出 d 等级日志
	 * @param msg
	 */
	public static void d(String msg)
	{
		if(openLog)
			Log.d(TAG, msg);
	}

	/**
	 * 输出 v 等级日志
	 * @param msg
	 */
	public static void v(String msg)
	{
		if(openLog)
			Log.v(TAG, msg);
	}

	/**
	 * 输出堆栈
	 * @param ex
	 */
	public static void printStackTrace(Exception ex)
	{
		// Null input returns silently; otherwise printStackTrace runs even when logging is off.
		if(ex == null || ex.getStackTrace() == null) return;
		if(openLog)
		{
			Logger.d(ex.getMessage());
			Logger.d(Log.getStackTraceString(ex));
		}
		ex.printStackTrace();
		
	}
	
	
	public static void println(String text)
	{
		if(openLog)
			System.out.println(text);
		
	}

}
