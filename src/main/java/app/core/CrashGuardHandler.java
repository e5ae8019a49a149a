package app.core;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Uncaught-exception handler that swallows crashes on Google Maps render
 * threads (names starting with `androidmapsapi-` or `GLThread`, or named
 * `GL-Map`) off the main thread. Such crashes are logged to Crashlytics as
 * non-fatal errors and to logcat; every other crash is forwarded to the
 * wrapped handler.
 */
public final class CrashGuardHandler implements Thread.UncaughtExceptionHandler {

   /**
    * Wrapped handler that receives every crash not swallowed here; may be null, in which case such
    * crashes go nowhere.
    */
   public final Thread.UncaughtExceptionHandler defaultHandler;

   public CrashGuardHandler(Thread.UncaughtExceptionHandler defaultHandler) {
      this.defaultHandler = defaultHandler;
   }

   @Override
   public void uncaughtException(@NonNull Thread thread,
                          @NonNull Throwable ex) {

      // Main-thread crashes are never swallowed, even if the main thread carried a matching name.
      if (thread != Looper.getMainLooper().getThread()) {
         String name = thread.getName();
         // Name checks are exact prefixes or an exact match and case-sensitive, so "GLThread 12"
         // matches but "glthread" does not.
         if (name != null && (name.startsWith("androidmapsapi-")
               || name.equals("GL-Map")
               || name.startsWith("GLThread"))) {
            // Crashlytics failures must not escape, since throwing from an uncaught-exception
            // handler would lose the swallowing.
            try {
               FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
               crashlytics.log("Swallowed Google Maps render-thread crash on '"
                     + thread.getName() + "'");
               crashlytics.recordException(ex);
            } catch (Throwable ignored) {
               // A failing Crashlytics call is ignored; the crash is still swallowed.
            }
            Log.w("MapsCrashGuard",
                  "Swallowed Maps render crash on " + thread.getName(), ex);
            // Returning here leaves the thread dead without passing the crash on, so the process
            // keeps running.
            return;
         }
      }

      if (defaultHandler != null) {
         defaultHandler.uncaughtException(thread, ex);
      }
   }
}
