/*
 * Lists running processes that share this app's uid and marks as current the one whose name
 * matches the application's process name. If ActivityManager is unavailable or reports nothing,
 * the result is an empty list.
 */
package app.session

import android.app.ActivityManager
import android.content.Context
import app.prefs.SessionKey

object SessionProcesses {
    val sessionIdKey = SessionKey("session_id")
    fun getSameUidProcesses(context: Context): ArrayList<ProcessDetails> {
        val myUid = context.applicationInfo.uid
        val myPkg = context.applicationInfo.processName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val allRunning = ArrayList(am?.runningAppProcesses.orEmpty())
        val sameUidInfos = allRunning.filter { it.uid == myUid }
        return ArrayList<ProcessDetails>().apply {
            addAll(sameUidInfos.map { info ->
                ProcessDetails(
                    processName = info.processName,
                    pid = info.pid,
                    importance = info.importance,
                    isCurrentProcess = info.processName == myPkg
                )
            })
        }
    }
}
