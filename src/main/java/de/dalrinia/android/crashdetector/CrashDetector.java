/*
 * Records in a private SharedPreferences file whether an uncaught exception ended a previous run,
 * and exposes the result through static getters. install first loads the stored flags into the
 * static fields, then wraps the current default uncaught-exception handler unless one from this
 * package is already set. On a crash the new handler writes the flags and a serialized throwable,
 * then hands the crash to the previous handler. After reading, loadState removes "crash_detected"
 * and the throwable but keeps "crash_free", so isCrashDetected reflects only the last run while
 * isCrashFree stays false once any crash was stored.
 */
package de.dalrinia.android.crashdetector;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

/**
 * This class detects whether the app crashed on a previous run
 */
public class CrashDetector
{
	/**
	 * Defaults hold until install runs loadState: crash free, and no crash detected.
	 */
	private static boolean crashFree = true;
	private static boolean crashDetected;
	private static Application application;

	/**
	 * Install a global uncaught exception handler, in order to detect whether a crash happens
	 *
	 * @param context Used to get SharedPreferences
	 */
	static void install(final Context context)
	{
		if (context == null)
		{
			Log.e("CrashDetector", "Install failed: context is null!");
		}
		else
		{
			loadState(context);

			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			// Any handler class in this package counts as installed. loadState has already run
			// here, so a second install re-reads preferences from which the first call removed
			// "crash_detected".
			if ((previous != null) && previous.getClass().getName().startsWith("de.dalrinia.android.crashdetector"))
			{
				Log.e("CrashDetector", "CrashDetector was already installed, doing nothing!");
			}
			else
			{
				// Kept static so the handler can reach the preferences long after install returns;
				// the cast requires the application context to be an Application.
				application = (Application) context.getApplicationContext();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
				{
					@Override
					@SuppressLint("ApplySharedPref")
					public void uncaughtException(final Thread thread, final Throwable throwable)
					{
						final SharedPreferences.Editor editor = getPrefs(application).edit();

						editor.putBoolean("crash_detected", true);
						editor.putBoolean("crash_free", false);

						if (throwable != null)
						{
							try
							{
								editor.putString("crash_throwable", ThrowableSerializer.serialize(throwable));
							}
							catch (final IOException e)
							{
								e.printStackTrace();
								// If serialization fails, any throwable stored by an earlier crash
								// is dropped so it is not reported for this one.
								editor.remove("crash_throwable");
							}
						}
						// commit writes synchronously, because the process may end right after
						// this handler and an asynchronous apply might never finish.
						editor.commit();

						// Delegating keeps the earlier handler's behaviour, such as the platform's
						// crash handling.
						if (previous != null)
							previous.uncaughtException(thread, throwable);
					}
				});
			}
		}
	}

	/**
	 * Load the values.
	 */
	private static void loadState(final Context context)
	{
		SharedPreferences sharedPreferences = getPrefs(context);
		crashDetected = sharedPreferences.getBoolean("crash_detected", false);
		crashFree = sharedPreferences.getBoolean("crash_free", true);

		if (crashDetected)
		{
			String throwableSerialized = sharedPreferences.getString("crash_throwable", null);
			if (throwableSerialized != null)
			{
				try
				{
					Throwable throwable = ThrowableSerializer.deserialize(throwableSerialized);
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
				catch (final ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			// clear old reports
			sharedPreferences.edit()
							 .remove("crash_detected")
							 .remove("crash_throwable")
							 .apply();
		}
	}

	private static SharedPreferences getPrefs(final Context context)
	{
		// Both install and the crash handler use this one private file, "crashdetector".
		return context.getSharedPreferences("crashdetector", Context.MODE_PRIVATE);
	}

	/**
	 *
	 * @return crashFree True if the app has not crashed yet
	 */
	public static boolean isCrashFree() {
		return crashFree;
	}

	/**
	 * Check whether a crash has been detected on the last run
	 */
	public static boolean isCrashDetected()
	{
		return crashDetected;
	}
}
