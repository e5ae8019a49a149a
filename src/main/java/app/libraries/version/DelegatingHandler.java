/*
 * Bundles many unrelated callback roles into one class, where the int kind fixed at construction
 * decides which role an instance plays and what type target holds. Each constructor pairs a kind
 * with a target, either built from defaults or taken from the caller. Each callback casts target
 * to the type its role needs, and some also branch on kind. Calling a callback on an instance
 * built for another role therefore fails with ClassCastException, so kind and target must always
 * be set together.
 */
package app.libraries.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkNameDao;

import accessibility.Effect;

import app.flags.FlagProvider;
import app.flags.FlagSource;

import app.support.TaskDispatcher;

import app.util2.CameraUseCase;
import app.util2.ScheduledPool;

import app.work.InsertAdapter;

import appbar.ToolbarBar;

import assembly.Pipeline;
import assembly.Stage;

import cameraconfig.MutableConfig;

import cameratarget.TargetOptions;

import combine.Combiner;

import completion.ResultCompleter;

import config.StoreConfig;

import creation.ObjectFactory;

import environment.ContextModule;

import factories.LinkedFactory;

import futures.FutureCallback;

import menu.ActivityFlashlightBinding;
import menu.Anchor2;
import menu.CollectionUtilsKt;
import menu.HoverRunnable;
import menu.MenuEntry;
import menu.TemplateSettings;

import modules.IndexedFactory;

import photo.ZoomController;

import providers.InstanceProvider;

import result.LaunchResult;
import result.PermissionCallback;

import runtime.DeferredAction;

import scheduling.Scheduler;

import snackbar.SnackbarLayout;

import sources.ValueSource;

import storage.DataSource;

import store.PickerStore;
import store.ProductList;

import tasks.CompletionListener;
import tasks.Task;

import threads.WorkerThreadFactory;

import timing.PrimarySource;
import timing.SecondarySource;

import util.TemplateStyle;

import view.FontWeight;
import view.InsetsCompat;
import view.ViewRegistry;

import widget.ContextHolder;
import widget.ItemClickHandler;
import widget.MarkerListener;
import widget.MenuCallback;
import widget.ValueBundle;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.bumptech.glide.h_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.f_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DelegatingHandler implements CompletionListener, FutureCallback, Effect, f_2, ObjectFactory, FontWeight,
        PermissionCallback, MenuCallback, CollectionUtilsKt, ValueSource, ItemClickHandler, InstanceProvider, WorkNameDao {
    public static volatile DelegatingHandler instance;
    /** Selects which of the delegated roles this instance plays. */
    public final int kind;
    /**
     * Role object whose type depends on kind; it stays null for kind 16 from the int constructor.
     */
    public Object target;

    /**
     * Builds the default target for a kind. Kinds 4, 6, 14 and 16 are special-cased, and every
     * other kind gets an empty HashSet.
     */
    public DelegatingHandler(int n) {
        this.kind = n;

        switch (n) {
            case 4:
                this.target = MutableConfig.create();

                Class cast = null;
                try {
                    // An IllegalArgumentException from retrieve is treated the same as no value
                    // being set.
                    cast = (Class) ((MutableConfig) target).retrieve(TargetOptions.TARGET_CLASS);
                } catch (IllegalArgumentException e) {
                    cast = null;
                }

                // A target class already set to anything other than CameraUseCase is rejected. The
                // throw null after the helper is reached only if the helper returns.
                if (cast != null && !cast.equals(CameraUseCase.class)) {
                    TaskDispatcher.throwConcatIllegalArgument("Invalid target class configuration for ", this, ": ", cast);
                    throw null;
                }

                ((MutableConfig) target).insert(TargetOptions.TARGET_CLASS, CameraUseCase.class);

                Object anObject = null;
                try {
                    anObject = ((MutableConfig) target).retrieve(TargetOptions.TARGET_NAME);
                } catch (IllegalArgumentException e2) {
                    anObject = null;
                }

                // A name is generated only when none was set, so a caller-supplied name is kept.
                // Example: canonical name "x.CameraUseCase" becomes "x.CameraUseCase-" followed by
                // a random UUID.
                if (anObject == null) {
                    String canonicalName = CameraUseCase.class.getCanonicalName();
                    UUID uuid = UUID.randomUUID();
                    String targetName = canonicalName + "-" + uuid.toString();
                    ((MutableConfig) target).insert(TargetOptions.TARGET_NAME, targetName);
                }
                return;
            case 6:
                TimeUnit minutes = TimeUnit.MINUTES;
                minutes.getClass();
                this.target = new ScheduledPool(Scheduler.DEFAULT);
                return;
            case 14:
                this.target = new LinkedHashSet();
                return;
            // Kind 16 deliberately leaves target null.
            case 16:
                return;
            // This HashSet is the set a VersionRegistry reads and synchronizes on.
            default:
                this.target = new HashSet();
                return;
        }
    }

    /**
     * The caller must pass a target of the type that this kind's callbacks cast to.
     */
    public DelegatingHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fails fast on a null activity instead of storing it and failing later.
     */
    public DelegatingHandler(Activity activity) {
        kind = 9;
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.target = activity;
    }

    public DelegatingHandler(WorkDatabase_Impl workDatabase) {
        kind = 29;
        this.target = workDatabase;
        new InsertAdapter(workDatabase, 3);
    }

    /**
     * No core threads, no thread limit, and idle threads die after 60 seconds. The
     * SynchronousQueue hands each task straight to a thread, so a new thread is started whenever
     * none is idle.
     */
    public DelegatingHandler(WorkerThreadFactory threadFactory) {
        kind = 13;
        SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, synchronousQueue, threadFactory);
    }

    /**
     * Copies options.a into a new map, so later changes to options do not show through the
     * unmodifiable view.
     */
    public DelegatingHandler(h_2 options) {
        kind = 8;
        target = Collections.unmodifiableMap(new HashMap(options.a));
    }

    /**
     * Each flag source is built from the one store and from the sources before it: second uses
     * first, and fourth combines second and third. This makes the construction order required, and
     * target ends up as the wrapped product list on top.
     */
    public DelegatingHandler(StoreConfig config) {
        kind = 24;
        PickerStore store = new PickerStore(20, config);
        FlagSource first = FlagProvider.wrap(new IndexedFactory(store, 1));
        FlagSource second = FlagProvider.wrap(new LinkedFactory(11, store, first, false));
        FlagSource third = FlagProvider.wrap(new IndexedFactory(store, 0));
        FlagSource fourth = FlagProvider.wrap(new Combiner(second, third, store, 23));
        this.target = FlagProvider.wrap(new ProductList(26, fourth));
    }

    private void handleError(Throwable e) {
    }

    private void ignoreMenu(Anchor2 menu) {
    }

    /**
     * Zooming in is allowed only while the scale is below maxScale, but zooming out is always
     * allowed. Example: at maxScale, a delta of 1.1 is ignored while 0.9 scales down around the
     * centroid, and refresh then redraws.
     */
    public void onScale(float delta, float xCentroid, float yCentroid) {
        ZoomController photoView = (ZoomController) this.target;
        if (photoView.getScale() < photoView.maxScale || delta < 1.0f) {
            photoView.matrix.postScale(delta, delta, xCentroid, yCentroid);
            photoView.refresh();
        }
    }

    /**
     * Kind 7 pages back and always returns true. Every other kind treats target as a
     * SwipeDismissBehavior and returns whether that behavior accepted the view.
     */
    @Override
    public boolean perform(View view) {
        boolean z = true;

        switch (kind) {
            case 7:
                ViewPager2 vp = (ViewPager2) view;
                TemplateStyle innerPagerAdapter = (TemplateStyle) target;
                int previousItem = vp.getCurrentItem() - 1;
                ViewPager2 pager = (ViewPager2) innerPagerAdapter.target;
                // Moves the pager back one page, with the smooth flag set, only when pager.x0 is
                // set.
                if (pager.x0) {
                    pager.d(previousItem, true);
                }
                return true;
        }

        SwipeDismissBehavior behavior = ((SwipeDismissBehavior) target);

        if (behavior.v(view)) {
            // A layout direction of 1 is right-to-left.
            int rtl = view.getLayoutDirection() == 1 ? 1 : 0;
            // The view slides left by its width when e is 0 under RTL or e is 1 under LTR, and
            // right otherwise. Example: width 300, e 0, LTR gives +300.
            int offset = (behavior.e == 0 && rtl != 0) || (behavior.e == 1 && rtl == 0) ? -(view.getWidth()) : view.getWidth();
            // Reading the registry makes sure its class is initialized before the view is moved.
            WeakHashMap views = ViewRegistry.views;
            view.offsetLeftAndRight(offset);
            // Hides the view after moving it off, then notifies the listener if one is set.
            view.setAlpha(0.0f);
            ProductList listener = behavior.b;
            if (listener != null) {
                listener.onDismiss(view);
            }
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public final Object get() {
        Context context = (Context) ((ContextHolder) target).context;
        PrimarySource primarySource = new PrimarySource(0);
        SecondarySource secondarySource = new SecondarySource(0);
        return new ContextModule(context, primarySource, secondarySource, 0);
    }

    @Override
    public final Object create() {
        ValueBundle bundle = (ValueBundle) target;
        return new Pipeline(
                (DataSource) bundle.first,
                (DataSource) bundle.second,
                (DataSource) bundle.third,
                (DataSource) bundle.fourth,
                (Stage) bundle.fifth,
                (Stage) bundle.sixth,
                (Combiner) bundle.seventh);
    }

    @Override
    public boolean onItemSelected(Anchor2 menu, MenuItem item) {
        // Kind 21 never handles item clicks.
        if (kind == 21) {
            return false;
        }

        TemplateStyle templateStyle = (TemplateStyle) target;
        // The click counts as handled only when a listener is present.
        MarkerListener listener = (MarkerListener) templateStyle.target;
        if (listener != null) {
            listener.onMenuItemClick(item);
            return true;
        }
        return false;
    }

    @Override
    public final void onModeChange(Anchor2 menu) {
        // Only the toolbar role, kind 21, reacts to a mode change.
        if (kind != 21) {
            return;
        }

        ToolbarBar toolbarBar = (ToolbarBar) target;
        boolean overflowShowing = toolbarBar.toolbarWrapper.toolbar.isOverflowShowing();
        Window.Callback callback = toolbarBar.windowCallback;
        // While the overflow shows, the menu is reported closed. Otherwise it is reported opened
        // only if the callback agrees to prepare the panel.
        if (overflowShowing) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    @Override
    public final void onHoverEnter(Anchor2 menu, TemplateSettings options) {
        ActivityFlashlightBinding flashlightBinding = (ActivityFlashlightBinding) target;
        Handler handler = flashlightBinding.handler;
        // A null token clears every pending post, including runnables queued for other menus.
        handler.removeCallbacksAndMessages(null);
        ArrayList materialBinding = flashlightBinding.entries;
        int size = materialBinding.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            MenuEntry entry = (MenuEntry) materialBinding.get(i);
            // Entries are matched by identity with the hovered menu.
            if (menu == entry.menu) {
                break;
            } else {
                i++;
            }
        }
        // An unknown menu leaves nothing posted, since the handler was already cleared.
        if (i == -1) {
            return;
        }
        // Post the action for the following entry, tagged with the menu, after 200 ms.
        handler.postAtTime(new HoverRunnable(this, (i + 1 < materialBinding.size() ? (MenuEntry) materialBinding.get(i + 1) : null), options, menu, 0), menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Removes only posts tagged with this menu token, matching the token used in onHoverEnter.
     */
    @Override
    public final void onHoverExit(Anchor2 menu, MenuItem item) {
        ((ActivityFlashlightBinding) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public final void onComplete(Task result) {
        CountDownLatch countDownLatch = (CountDownLatch) target;
        countDownLatch.countDown();
    }

    @Override
    public final void onSuccess(Object obj) {

        // Kind 5 runs its deferred action. Other kinds complete target with the value, and any
        // Throwable from set completes it exceptionally instead.
        if (kind != 5) {

            ResultCompleter completer = (ResultCompleter) target;
            try {
                completer.set(obj);
            } catch (Throwable th) {
                completer.setException(th);
            }
            return;
        }
        ((DeferredAction) target).run();
    }

    @Override
    public final void onFailure(Throwable exception) {

        // Kind 5 ignores failures, so its deferred action runs only on success.
        if (kind != 5) {

            ((ResultCompleter) target).setException(exception);
        }
    }

    @Override
    public final ArrayList getNamesForWorkSpecId(String str) {
        RoomDatabase database = (WorkDatabase_Impl) target;
        RoomSQLiteQuery statement = RoomSQLiteQuery.d(1, "SELECT name FROM workname WHERE work_spec_id=?");
        // A null id is bound as SQL NULL; under SQL rules "=" never matches NULL, so the list
        // comes back empty.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement, null);
        try {
            // The list is sized from the row count, and NULL names are kept as null entries.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public final void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) target;
        LaunchResult activityResult = (LaunchResult) obj;

        Intent intent = activityResult.data;
        int resultCode = activityResult.resultCode;

        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // Any result code other than RESULT_OK (-1) adds error details to the extras, creating a
        // Bundle if the intent had none.
        if (resultCode != -1) {
            if (extras == null) {
                extras = new Bundle();
            }
            com.google.android.gms.internal.play_billing.r_2.h("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            extras.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            StringBuilder sb = new StringBuilder();
            sb.append("External offer flow finished with error resultCode: ");
            sb.append(resultCode);
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", sb.toString());
        }
        // The response code sent to the receiver is derived from the intent, not from resultCode.
        int responseCode = com.google.android.gms.internal.play_billing.r_2.e(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.m0;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, extras);
        } else {
            com.google.android.gms.internal.play_billing.r_2.h("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("External offer flow finished with billing responseCode: ");
            sb2.append(responseCode);
            com.google.android.gms.internal.play_billing.r_2.h("ProxyBillingActivityV2", sb2.toString());
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public InsetsCompat onApplyInsets(View view, InsetsCompat insets) {
        SnackbarLayout snackbarContentLayout = (SnackbarLayout) target;
        snackbarContentLayout.firstInset = insets.firstInset();
        snackbarContentLayout.secondInset = insets.secondInset();
        snackbarContentLayout.thirdInset = insets.thirdInset();
        snackbarContentLayout.applyInsets();
        return insets;
    }

}
