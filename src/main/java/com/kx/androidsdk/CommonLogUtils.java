/*
 * Logging wrapper whose d, i, v, w and e methods write to the Android log only when LOGGABLE is
 * true, always under one fixed tag. checkShowLog must run first: it reads the app's manifest
 * metadata once and turns logging on if the debug key is present; until then every call returns 0
 * and writes nothing. The two-argument forms add a "Class-> method():" prefix from getTracePrefix,
 * the one-argument forms pass an empty TAG through them, and the Throwable forms skip the prefix.
 */
package com.kx.androidsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class CommonLogUtils {

    /**
     * Every message is logged under this tag; the caller's TAG becomes part of the message text
     * instead.
     */
    public final static String COM_BAIDU_COMMONANE_DEBUG = "com.kx.androidsdk.debug";//tag标签
    /**
     * Starts as false, so the first checkShowLog reads the metadata.
     */
    private static boolean hasCheckBundle = false;
    /**
     * Starts as false, so logging is on only when the metadata turns it on.
     */
    private static boolean LOGGABLE = false;

    public static void checkShowLog(Context context) {
        // A null context leaves hasCheckBundle false, so a later call tries again; once it has a
        // context, even a missing package marks the check as done.
        if (!hasCheckBundle && context != null) {// 检查一次就够了，别再检查了
            PackageManager packageManager = context.getPackageManager();
            try {
                String pkName = context.getPackageName();// 获取到apk的包名
                if (packageManager != null && pkName != null) {
                	ApplicationInfo applicationInfo =
                                    packageManager.getApplicationInfo(pkName, PackageManager.GET_META_DATA);

                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        Bundle bundle = applicationInfo.metaData;
                        // Only the key's presence is tested, so a metadata value of false still
                        // turns logging on.
                        if (bundle.get("baiducommonane_debug") != null) {
                            LOGGABLE = true; // 设置显示log
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // 未读取到，则不log
            }
            hasCheckBundle = true;
        }
    }

    public static int d(String TAG, String msg) {
        if (LOGGABLE) {
            // Returns Log's result, the number of bytes written, or 0 when logging is off.
            return Log.d(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("d") + TAG + " " + msg);
        }
        return 0;
    }

	public static int d(String msg) {
		// An empty TAG makes the text the prefix, a space, then msg; getTracePrefix skips both
		// frames named d, so the prefix still names the real caller.
		return d("", msg);
	}

    public static int d(String TAG, String msg, Throwable tr) {
        if (LOGGABLE) {
            // No caller prefix here: the text is "TAG: msg", and Log appends the stack trace of
            // tr.
            return Log.d(COM_BAIDU_COMMONANE_DEBUG, TAG + ": " + msg, tr);
        }
        return 0;
    }

	public static int e(Exception e) {
		StackTraceElement[] stacks = e.getStackTrace();

		StringBuilder sb = new StringBuilder();
		try {
			String name = e.getClass().getName();
			String msg = e.getMessage();

			// Gives "ClassName:message", or just the class name when the message is null; each
			// stack frame follows on its own line.
			msg = (msg != null) ? (name + ":" + msg) : name;
			sb.append(msg + "\n");

			for (StackTraceElement s : stacks) {
				sb.append(s.toString() + "\n");
			}
		} catch (Exception ex) {
		}

		// Depends on LOGGABLE through e.
		return e("", sb.toString());
	}

    public static int e(String TAG, String msg) {
        if (LOGGABLE) {
            return Log.e(COM_BAIDU_COMMONANE_DEBUG,
                            getTracePrefix("e") + TAG + " " + msg);
        }
        return 0;
    }

    public static int e(String TAG, String msg, Throwable tr) {
        if (LOGGABLE) {
            return Log.e(COM_BAIDU_COMMONANE_DEBUG, TAG + ": " + msg, tr);
        }
        return 0;
    }

    // Finds the caller of the logging method named methodName and formats it as "Class-> method():".
    private static String getTracePrefix(String methodName) {
        StackTraceElement caller = null;
        String prefix = "";
        StackTraceElement[] stackTrace = new Throwable()
                .getStackTrace();
        // Frame i is the first logging method named methodName, compared without case. If frame
        // i+1 has that name too, as with the one-argument overloads, the caller is at i+2;
        // otherwise it is at i+1. A caller whose own method has that name is skipped as well.
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName().equalsIgnoreCase(methodName)
                    && i + 2 < stackTrace.length) {
                if (stackTrace[i + 1].getMethodName().equalsIgnoreCase(methodName)) {
                    caller = stackTrace[i + 2];
                } else {
                    caller = stackTrace[i + 1];
                }
                break;
            }
        }
        if (caller != null) {
            String className = caller.getClassName();
            // Keeps only the simple name of the outer class, so com.kx.androidsdk.BaseSdk$1
            // becomes BaseSdk and the prefix reads "BaseSdk-> handleMessage():".
            if ((className.contains("$"))) {
                className = className.substring(
                        1 + className.lastIndexOf("."),
                        className.indexOf("$"));
            } else {
                className = className
                        .substring(1 + className.lastIndexOf("."));
            }

            prefix = className + "-> "
                    + caller.getMethodName() + "():";
        }
        // Empty when no matching frame was found, so the message then starts with TAG.
        return prefix;
    }

	public static int i(String msg) {
		return i("", msg);
	}

    public static int i(String TAG, String msg) {
        if (LOGGABLE) {
            return Log.i(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("i") + TAG + " " + msg);
        }
        return 0;
    }

    public static int i(String TAG, String msg, Throwable tr) {
        if (LOGGABLE) {
            return Log.i(COM_BAIDU_COMMONANE_DEBUG, TAG + ": " + msg, tr);
        }
        return 0;
    }

	public static int v(String msg) {
		return v("", msg);
	}

    public static int v(String TAG, String msg) {
        if (LOGGABLE) {
            return Log.v(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("v") + TAG + " " + msg);
        }
        return 0;
    }

    public static int v(String TAG, String msg, Throwable tr) {
        if (LOGGABLE) {
            return Log.v(COM_BAIDU_COMMONANE_DEBUG, TAG + ": " + msg, tr);
        }
        return 0;
    }

	public static int w(String msg) {
		return w("", msg);
	}

    public static int w(String TAG, String msg) {
        if (LOGGABLE) {
            return Log.w(COM_BAIDU_COMMONANE_DEBUG, getTracePrefix("w")
                            + TAG + " " + msg);
        }
        return 0;
    }

    public static int w(String TAG, String msg, Throwable tr) {
        if (LOGGABLE) {
            return Log.w(COM_BAIDU_COMMONANE_DEBUG, TAG + ": " + msg, tr);
        }
        return 0;
    }

}
