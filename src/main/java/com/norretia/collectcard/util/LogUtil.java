/*
 * Wraps android.util.Log with one global level filter and automatic tags. Every public method
 * compares its fixed Log priority with DEBUG_LEVEL and logs only when that priority is strictly
 * greater. The Object overloads and the print family take the tag from the caller's class, which
 * they read from the current stack trace. The print family also appends the caller's method, file
 * and line. Because the helpers read a fixed stack index, each helper must be called directly from
 * a public method here.
 */
package com.norretia.collectcard.util;

import android.util.Log;

/**
 * 封装android.util.Log类的日志输出静态方法<br>
 * 调试等级，默认VERBOSE等级，只要修改{@code DEBUG_LEVEL}即可<br>
 * 如果参数为空，则输出内容为"obj == null"
 *
 * <p>
 * 对于Log的其他信息，请参考API <p>
 * <a href="http://developer.android.com/intl/zh-cn/reference/android/util/Log.html">android.util.Log —— android developer</a>
 *
 * @see Log
 */
public final class LogUtil {

	/**
	 * Throwing Error blocks instantiation, even through reflection.
	 */
	private LogUtil() {
		throw new Error("Do not need instantiate!");
	}

	/**
	 * 调试等级，只有等级高于DEBUG_LEVEL的日志才会输出
	 */
	public static int DEBUG_LEVEL;
	/**
	 * DEBUG_LEVEL defaults to 0, which is below every Log priority (VERBOSE 2 up to ASSERT 7), so
	 * all output passes; setting it to Log.INFO (4) keeps only WARN, ERROR and ASSERT, and any
	 * value of 7 or more silences everything.
	 */
	private static int LOG_LEVEL_VERBOSE = Log.VERBOSE;
	private static int LOG_LEVEL_DEBUG = Log.DEBUG;
	private static int LOG_LEVEL_INFO = Log.INFO;
	private static int LOG_LEVEL_WARN = Log.WARN;
	private static int LOG_LEVEL_ERROR = Log.ERROR;
	private static int LOG_LEVEL_ASSERT = Log.ASSERT;
	public static final boolean DEBUG_SYSOUT = false;


	public static void v(Object obj) {
		if (LOG_LEVEL_VERBOSE > DEBUG_LEVEL) {
			Log.v(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}

	public static void d(Object obj) {
		if (LOG_LEVEL_DEBUG > DEBUG_LEVEL) {
			Log.d(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}

	public static void i(Object obj) {
		if (LOG_LEVEL_INFO > DEBUG_LEVEL) {
			Log.i(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}

	public static void w(Object obj) {
		if (LOG_LEVEL_WARN > DEBUG_LEVEL) {
			Log.w(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}

	public static void e(Object obj) {
		if (LOG_LEVEL_ERROR > DEBUG_LEVEL) {
			Log.e(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}

	public static void wtf(Object obj) {
		if (LOG_LEVEL_ASSERT > DEBUG_LEVEL) {
			Log.wtf(getClassName(), obj != null ? obj.toString() : "obj == null");
		}
	}


	public static void v(String tag, String msg) {
		if (LOG_LEVEL_VERBOSE > DEBUG_LEVEL) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL_DEBUG > DEBUG_LEVEL) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL_INFO > DEBUG_LEVEL) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL_WARN > DEBUG_LEVEL) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL_ERROR > DEBUG_LEVEL) {
			// Among the tag and message overloads, only this one replaces a null message with a
			// placeholder.
			Log.e(tag, msg != null ? msg : "obj == null");
		}
	}

	public static void wtf(String tag, String msg) {
		if (LOG_LEVEL_ASSERT > DEBUG_LEVEL) {
			Log.wtf(tag, msg);
		}
	}


	public static void print() {
		if (LOG_LEVEL_VERBOSE > DEBUG_LEVEL) {
			Log.v(getClassName(), callMethodAndLine());
		}
	}

	public static void print(Object obj) {
		if (LOG_LEVEL_DEBUG > DEBUG_LEVEL) {
			// A null object prints as " ##" followed by the caller location.
			Log.d(getClassName(),  (obj != null ? obj.toString()+"                    ----    "+callMethodAndLine()
						: " ##                 ----    "+callMethodAndLine()));
		}
	}

	public static void printError(Object obj) {
		if (LOG_LEVEL_ERROR > DEBUG_LEVEL) {
			Log.e(getClassName(), (obj != null ? obj.toString() + "                    ----    " + callMethodAndLine()
					: " ##                     ----    " + callMethodAndLine()));
		}
	}

	public static void printCallHierarchy() {
		if (LOG_LEVEL_VERBOSE > DEBUG_LEVEL) {
			Log.v(getClassName(), callMethodAndLine()+getCallHierarchy());
		}
	}
	public static void printMyLog(Object obj) {
		if (LOG_LEVEL_DEBUG > DEBUG_LEVEL) {
			Log.d("MYLOG",  (obj != null ? obj.toString()+"                    ----    "+callMethodAndLine()
					: " ##                 ----    "+callMethodAndLine()));
		}
	}

	/**
	 * 输出方法调用关系
	 */
	private static String getCallHierarchy() {
		StackTraceElement[] traces;
		// Frames 0 and 1 are this method and printCallHierarchy, so the list starts at the
		// original caller and runs up the stack.
		traces = new Exception().getStackTrace();
		String hierarchy = "";
		for (int i = 2; i < traces.length; i++) {
			hierarchy += "\r\t"+traces[i].getClassName() + traces[i].getMethodName()+"():"+traces[i].getLineNumber();
		}
		return hierarchy;
	}

	private static String getClassName() {
		StackTraceElement[] traces = new Exception().getStackTrace();
		// Index 2 skips this method and the public LogUtil method; one more wrapper between them
		// would make the tag LogUtil itself.
		return traces[2].getClassName();
	}

	private static String callMethodAndLine() {
		// For a call from com.a.Foo.run at Foo.java:42 this builds "at com.a.Foorun(Foo.java:42)
		// ", with the class and method joined without a dot.
		String result = "at ";
		StackTraceElement[] trace = new Exception().getStackTrace();
		result += trace[2].getClassName();
		result += trace[2].getMethodName();
		result += "("+trace[2].getFileName();
		result += ":"+trace[2].getLineNumber();
		result += ")  ";
		return result;
	}
}
