/*
 * Keeps the app's current project choice in private SharedPreferences and mirrors each value into
 * LiveData so observers see changes. getInstance builds one store on the application context.
 * activateProject and clear write the preferences first and then push the same values to the
 * LiveData fields, while the two getters read the preferences directly. An absent id is a missing
 * key or -1 and surfaces as null, so a stored -1 also reads back as null.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

public final class ActiveProjectStore {
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built store once another
     * thread has published it.
     */
    public static volatile ActiveProjectStore instance;
    public final SharedPreferences prefs;
    public final MutableLiveData<Long> activeProjectIdLive;
    /**
     * The same object as activeProjectIdLive, so either name observes and updates one LiveData;
     * the paused and previous pairs below alias the same way.
     */
    public final MutableLiveData<Long> activeProjectId;
    public final MutableLiveData<Boolean> activeProjectPausedLive;
    public final MutableLiveData<Boolean> activeProjectPaused;
    public final MutableLiveData<Long> previousProjectIdLive;
    public final MutableLiveData<Long> previousProjectId;
    public static final Object sharedLock = new Object();

    /** The shared store, built once on the application context. */
    public static ActiveProjectStore getInstance(Context context) {
        // Double-checked locking: the lock is taken only while no store exists, and the second
        // read inside it stops two threads from each building one.
        ActiveProjectStore store = instance;
        if (store == null) {
            synchronized (sharedLock) {
                store = instance;
                if (store == null) {
                    store = new ActiveProjectStore(context);
                    instance = store;
                }
            }
        }
        return store;
    }

    public ActiveProjectStore(Context context) {
        // Using the application context keeps the shared store from holding on to an Activity.
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("active_project_prefs", Context.MODE_PRIVATE);
        this.prefs = preferences;
        long storedProjectId = preferences.getLong("active_project_id", -1L);
        this.activeProjectIdLive = new MutableLiveData<>(storedProjectId == -1L ? null : storedProjectId);
        this.activeProjectId = activeProjectIdLive;
        this.activeProjectPausedLive = new MutableLiveData<>(preferences.getBoolean("active_project_paused", false));
        this.activeProjectPaused = activeProjectPausedLive;
        this.previousProjectIdLive = new MutableLiveData<>(getPreviousProjectId());
        this.previousProjectId = previousProjectIdLive;
    }

    public void activateProject(long projectId) {
        // Reactivating the project that is already active keeps the stored previous id instead of
        // recording the project as its own predecessor. With active 5 and previous 3, activating 7
        // stores previous 5, but activating 5 again keeps 3.
        Long previousProjectId = getActiveProjectId();
        if (previousProjectId != null && previousProjectId.longValue() == projectId) {
            previousProjectId = getPreviousProjectId();
        }
        SharedPreferences.Editor editor = prefs.edit()
                .putLong("active_project_id", projectId)
                .putBoolean("active_project_paused", false);
        if (previousProjectId != null) {
            editor.putLong("previous_project_id", previousProjectId.longValue());
        } else {
            editor.remove("previous_project_id");
        }
        editor.apply();
        // setValue must run on the main thread, so activateProject and clear must be called there.
        // apply() has already updated the in-memory preferences, so the getters return the new
        // values at once.
        activeProjectIdLive.setValue(Long.valueOf(projectId));
        activeProjectPausedLive.setValue(Boolean.FALSE);
        previousProjectIdLive.setValue(previousProjectId);
    }

    public void clear() {
        prefs.edit()
                .remove("active_project_id")
                .remove("active_project_paused")
                .remove("previous_project_id")
                .apply();
        activeProjectIdLive.setValue(null);
        // The paused key is removed and a missing key reads as false, so FALSE matches what a
        // newly built store would load.
        activeProjectPausedLive.setValue(Boolean.FALSE);
        previousProjectIdLive.setValue(null);
    }

    public Long getActiveProjectId() {
        long projectId = prefs.getLong("active_project_id", -1L);
        return projectId == -1L ? null : projectId;
    }

    public Long getPreviousProjectId() {
        long storedProjectId = prefs.getLong("previous_project_id", -1L);
        return storedProjectId == -1L ? null : storedProjectId;
    }

}
