/*
 * Backs several unrelated callback interfaces with a single field whose type depends on how the
 * holder was built. The payload methods expect a ContentInfo builder, open expects a
 * DatabaseHelper, and update expects a ByteBuffer. recycle needs an ArrayDeque, the menu callback
 * a bottom navigation view, onResponse an AnalyticsService and onComplete a TaskSource. Each
 * method casts the field to the type it needs, so calling a method that belongs to a different
 * role throws ClassCastException. The constructors fix the role: the int constructor builds a
 * buffer, queue or set, and the others store what they are given.
 */
package app.location.client;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import compass.flashlight.speedometer.presentation.InsetsAndServicesHandler;
import compass.flashlight.speedometer.presentation.TextFormatter;
import compass.flashlight.speedometer.presentation.compass.CompassHostActivity;

import app.analytics.AnalyticsService;
import analytics.ResponseListener;
import cache.KeyUpdater;
import compat.ContentInfoApi;
import content.ContentPayload;
import content.PayloadBuilder;
import driver.DriverConnection;
import helper.DatabaseHelper;
import menu.MenuCallback;
import menu.MenuModel;
import navigation.ItemSelectListener;
import navigation.NavBarView;
import pool.PooledObject;
import sqlite.DatabaseDriver;
import sqlite.QueryDatabase;
import app.support.TaskDispatcher;
import tasks.CompletionListener;
import tasks.Task;
import tasks.TaskSource;
import app.text.iter.StringUtils;
import util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public final class ObjectHolder implements CompletionListener, KeyUpdater, DatabaseDriver, PayloadBuilder, ResponseListener, MenuCallback {
    /**
     * Holds the role-specific object; the no-argument constructor leaves it null.
     */
    public Object wrapped;

    public ObjectHolder(ClipData clip, int flags) {
        this.wrapped = ContentInfoApi.newBuilder(clip, flags);
    }

    public ObjectHolder(DatabaseHelper config) {
        this.wrapped = config;
    }

    /**
     * Clears data and state before queueing so pooled objects keep no stale references;
     * synchronized because an ArrayDeque is not safe for concurrent use.
     */
    public final synchronized void recycle(PooledObject host) {
        host.data = null;
        host.state = null;
        ((ArrayDeque) this.wrapped).offer(host);
    }

    // A reselected current item goes to the reselect listener instead of the select listener.
    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        NavBarView bottomNavigationView = (BottomNavigationView) this.wrapped;
        if (bottomNavigationView.reselectListener != null && menuItem.getItemId() == bottomNavigationView.getSelectedItemId()) {
            InsetsAndServicesHandler insetsAndServicesHandler = (InsetsAndServicesHandler) bottomNavigationView.reselectListener;
            insetsAndServicesHandler.getClass();
            CompassHostActivity.onNavItemReselected(menuItem);
            return true;
        }
        ItemSelectListener listener = bottomNavigationView.selectListener;
        // Returns true only when a select listener exists and returns false for the item; with no
        // listener the result is false.
        return listener != null && !listener.onItemSelected(menuItem);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    // Names that differ are still accepted when their file names without directories match.
    @Override
    public final QueryDatabase open(String str) {
        DatabaseHelper config = (DatabaseHelper) this.wrapped;
        String databaseName = config.getDatabaseName();
        // A null configured name means an in-memory database, and only the ":memory:" name is
        // accepted for it.
        if (databaseName == null) {
            if (!str.equals(":memory:")) {
                TaskDispatcher.fail(TextFormatter.concat("This driver is configured to open an in-memory database but a file-based named '", str, "' was requested."));
                return null;
            }
        } else if (!databaseName.equals(str)) {
            // Only the part after the last '/' is kept, so "/data/db/app.db" configured against
            // "app.db" requested compares "app.db" with "app.db" and succeeds.
            int index = StringUtils.lastIndexOf(databaseName, '/', 0, 6);
            if (index != -1) {
                index++;
                databaseName = databaseName.substring(index, databaseName.length());
            }
            int index2 = StringUtils.lastIndexOf(str, '/', 0, 6);
            String s2;
            if (index2 == -1) {
                s2 = str;
            } else {
                index2++;
                s2 = str.substring(index2, str.length());
            }
            if (!databaseName.equals(s2)) {
                // The error message reports the full configured name, not the trimmed one.
                TaskDispatcher.failJoined("This driver is configured to open a database named '", config.getDatabaseName(), "' but '", str, "' was requested.");
                return null;
            }
        }
        // An exact name match reaches this line without trimming either name.
        return new DriverConnection(config.getDatabase());
    }

    @Override
    public final void onResponse(String str, int i, Throwable th, byte[] bytes, Map map) {
        ((AnalyticsService) this.wrapped).handleResponse(str, i, th, bytes, map);
    }

    @Override
    public final void onMenuChanged(MenuModel menu) {
    }

    @Override
    public final void update(byte[] keyBytes, Object obj, MessageDigest messageDigest) {
        Integer num = (Integer) obj;
        // A null value adds nothing to the digest, not even the key bytes.
        if (num == null) {
            return;
        }
        messageDigest.update(keyBytes);
        ByteBuffer byteBuffer = (ByteBuffer) this.wrapped;
        // The one four-byte buffer is shared by all calls, so the lock keeps the rewind and putInt
        // of two threads from interleaving.
        synchronized (byteBuffer) {
            ((Buffer) byteBuffer).position(0);
            // Without the rewind to position 0, a second putInt would overflow the four-byte
            // buffer; the value 1 is written big-endian as 00 00 00 01.
            messageDigest.update(((ByteBuffer) this.wrapped).putInt(num.intValue()).array());
        }
    }

    @Override
    public final ContentPayload build() {
        // Finishes the builder and wraps the result twice to get the payload type the interface
        // returns.
        return new ContentPayload(new ContentInfoWrapper(ContentInfoApi.build((ContentInfo.Builder) this.wrapped)));
    }

    @Override
    public final void setSource(int i) {
        ContentInfoApi.setSource((ContentInfo.Builder) this.wrapped, i);
    }

    @Override
    public final void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.wrapped, bundle);
    }

    @Override
    public final void setUri(Uri uri) {
        ContentInfoApi.setUri((ContentInfo.Builder) this.wrapped, uri);
    }

    // 2: a four-byte buffer, 9: a reuse queue, anything else: a set.
    public ObjectHolder(int length) {
        if (length != 2) {
            if (length == 9) {
                char[] chars = Util.CHARS;
                this.wrapped = new ArrayDeque(0);
                return;
            } else {
                this.wrapped = new HashSet();
                return;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(4);
        this.wrapped = buffer;
    }

    @Override
    public final void onComplete(Task task) {
        // Only failures are forwarded; a successful task leaves the source untouched.
        if (task.isSuccessful()) {
            return;
        }
        TaskSource source = (TaskSource) this.wrapped;
        Exception exception = task.getException();
        // A failed task is expected to carry an exception; a null one throws NullPointerException
        // here instead of being set on the source.
        Objects.requireNonNull(exception);
        source.setException(exception);
    }

    public ObjectHolder(Object obj) {
        this.wrapped = obj;
    }

    /**
     * Leaves the field null, so every method that uses it fails until it is assigned.
     */
    public ObjectHolder() {
    }
}
