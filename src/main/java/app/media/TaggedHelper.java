/*
 * One class plays many unrelated roles, chosen by an integer tag and a single untyped delegate.
 * Each constructor fixes the tag and the delegate, and each interface method casts the delegate to
 * the one type it needs, such as a stream, a ByteBuffer, a consent EnumMap, a provider or a quirk.
 * A method works only on an instance built with a matching delegate; any other delegate fails the
 * cast. notifyListener, build and toString also branch on the tag.
 */
package app.media;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.camera2.CameraCaptureSession;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;

import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;

import app.analytics.AnalyticsApp;
import app.analytics.AppLogger;
import app.analytics.ConsentSource;
import app.analytics.ConsentType;
import app.analytics.LogLevels;
import app.analytics.MeasurementLogHost;

import com.bumptech.glide.load.data.j;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.o_2;
import com.google.android.gms.common.internal.t0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.DeviceOrientationListener;
import com.google.android.gms.location.LocationListener;

import compat.CaptureSessionApi28Impl;
import compat.CharacteristicsCompat;
import compat.HandlerExecutor;

import components.LogHost;

import inject.Factory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.List;

import listeners.ListenerNotifier;

import loading.AssetFetcherFactory;
import loading.LocalModelLoader;
import loading.ModelLoader;
import loading.ModelLoaderFactory;
import loading.MultiModelLoaderFactory;

import logging.LogChannel;

import persistence.SchemaManager;

import provider.Provider;

import quirks.Quirks;

import results.ResultHolder;

import rewind.DataRewinder;

import session.CaptureSessionBaseImpl;

import support.ControlModes;
import support.EnumOrdinals;

import tasks.CancelListener;
import tasks.CompletionListener;
import tasks.Task;
import tasks.TaskImpl;

import text.Strings;

import util.DebugLog;

public final class TaggedHelper implements ModelLoaderFactory, AssetFetcherFactory, CompletionListener, ListenerNotifier, CancelListener, DataRewinder, Factory, com.bumptech.glide.load.data.f_2 {

    public final int type;

    public final Object delegate;

    public TaggedHelper(int type) {
        this.type = type;
        // Tag 18 gets an empty consent map, which setSource, setSourceFromCode and toString rely
        // on; every other tag gets a bare Object.
        switch (type) {
            case 18:
                this.delegate = new EnumMap<>(ConsentType.class);
                return;
            default:
                this.delegate = new Object();
                return;
        }
    }

    public TaggedHelper(int type, Object delegate) {
        this.type = type;
        this.delegate = delegate;
    }

    public TaggedHelper(Quirks quirks, int type) {
        this.type = type;
        switch (type) {
            // Tags 22 and 23 keep the quirk itself, which is null when the device lacks it;
            // shouldUseFlashModeTorch treats a null delegate as no quirk.
            case 22:
                this.delegate = (CaptureSessionOnClosedNotCalledQuirk) quirks.get(CaptureSessionOnClosedNotCalledQuirk.class);
                return;
            case 23:
                this.delegate = (TorchFlashRequiredFor3aUpdateQuirk) quirks.get(TorchFlashRequiredFor3aUpdateQuirk.class);
                return;
            default:
                {
                    AeFpsRangeLegacyQuirk quirk = (AeFpsRangeLegacyQuirk) quirks.get(AeFpsRangeLegacyQuirk.class);
                    if (quirk == null) {
                        this.delegate = null;
                    } else {
                        this.delegate = quirk.a;
                    }
                    return;
                }
        }
    }

    public TaggedHelper(Context context) {
        this.type = 12;
        this.delegate = context.getSharedPreferences("com.google.android.gms.appid", 0);
        // A marker file in the no-backup directory detects a restore: Android backup skips that
        // directory, so a missing marker alongside non-empty preferences means the preferences
        // were restored, and they are wiped.
        File noBackupFilesDir = context.getNoBackupFilesDir();
        File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    boolean empty;
                    synchronized (this) {
                        empty = ((SharedPreferences) this.delegate).getAll().isEmpty();
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state");
                        synchronized (this) {
                            ((SharedPreferences) this.delegate).edit().clear().commit();
                        }
                    }
                }
            } catch (IOException e) {
                // Failure to create the marker is only logged at debug level, and the preferences
                // are left untouched.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    public TaggedHelper(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.type = 16;
        this.delegate = new GestureDetector(context, onGestureListener, null);
    }

    public TaggedHelper(CameraCaptureSession cameraCaptureSession, Handler handler) {
        this.type = 14;
        // API 28 and later use the newer session wrapper directly; older versions wrap the handler
        // in an executor for the base implementation.
        if (Build.VERSION.SDK_INT >= 28) {
            this.delegate = new CaptureSessionApi28Impl(cameraCaptureSession, null);
        } else {
            this.delegate = new CaptureSessionBaseImpl(cameraCaptureSession, new HandlerExecutor(handler));
        }
    }

    public TaggedHelper(EnumMap changeMap) {
        this.type = 18;
        // The given map is copied entry by entry, so later changes to the caller's map do not
        // reach this instance.
        this.delegate = new EnumMap<>(ConsentType.class);
        ((EnumMap) this.delegate).putAll(changeMap);
    }

    @Override
    public com.bumptech.glide.load.data.d_2 buildFetcher(AssetManager assetManager, String str) {
        return new j(assetManager, str, 1);
    }

    @Override
    public Object rewindAndGet() {
        // Resets the position to 0 so each caller reads from the start; the same buffer object is
        // returned, not a copy, and its limit is left as it is.
        ByteBuffer buffer = (ByteBuffer) this.delegate;
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {}

    @Override
    public int c() throws IOException {
        // Java evaluates the left read first, so it becomes the high byte: bytes 0x12 then 0x34
        // give 0x1234.
        return e() << 8 | e();
    }

    /**
     * Fills up to i bytes, looping because one read may return fewer, and returns the count;
     * asking for 10 from a stream with 4 left returns 4. It throws only if the stream ended before
     * any byte was read; i of 0 returns 0.
     */
    @Override
    public int d(byte[] bArr, int i) throws IOException {
        int i2 = 0;
        int i3 = 0;
        for (; i2 < i; i2 += i3) {
            i3 = ((InputStream) this.delegate).read(bArr, i2, i - i2);
            if (i3 == -1) {
                break;
            }
        }
        if (i2 == 0 && i3 == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return i2;
    }

    @Override
    public short e() throws IOException {
        int read = ((InputStream) this.delegate).read();
        if (read == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return (short) read;
    }

    @Override
    public void onCanceled() {
        o_2 cancelToken = (o_2) this.delegate;
        try {
            e0_2 binderProxy = (t0_2) cancelToken;
            Parcel parcel = binderProxy.m0();
            try {
                // Transaction code 2 goes out with flag 1, the one-way flag, so the call does not
                // wait for a reply.
                binderProxy.b.transact(2, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            return;
        } catch (RemoteException unused) {
            // A failed remote call is swallowed, so cancellation never throws to the caller.
            return;
        }
    }

    @Override
    public void notifyListener(Object listener) {
        // Tag 6 delivers an orientation to an orientation listener; any other tag delivers a
        // location to a location listener.
        switch (this.type) {
            case 6:
                ((DeviceOrientationListener) listener).onDeviceOrientationChanged((DeviceOrientation) this.delegate);
                return;
            default:
                ((LocationListener) listener).onLocationChanged((Location) this.delegate);
                return;
        }
    }

    @Override
    public Object get() {
        Context context = (Context) ((Provider) this.delegate).get();
        int intValue = Integer.valueOf(SchemaManager.SCHEMA_VERSION);
        return new SchemaManager(context, "com.google.android.datatransport.events", intValue);
    }

    public boolean shouldUseFlashModeTorch() {
        TorchFlashRequiredFor3aUpdateQuirk quirk = (TorchFlashRequiredFor3aUpdateQuirk) this.delegate;
        boolean useTorch = false;
        if (quirk != null) {
            CharacteristicsCompat characteristics = quirk.a;
            // The torch is used whenever the quirk is present, unless the device runs API 28 or
            // later and mode 5 resolves as 5. Example: API 27 with the quirk gives true; API 30
            // with mode 5 resolving to 5 gives false.
            if ((Build.VERSION.SDK_INT < 28 || ControlModes.resolveSupportedMode(characteristics, 5) != 5 ? 0 : 1) == 0) {
                useTorch = true;
            }
        }
        DebugLog.debug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: " + useTorch);
        return useTorch;
    }

    public void log(int level, String message, List args, boolean service, boolean internal) {
        LogHost host = (MeasurementLogHost) this.delegate;
        LogChannel channel;
        // The level maps through LogLevels.ORDINALS to a case; cases 2 and 3 choose among three
        // channels, with service taking precedence over internal, and unlisted values go to debug.
        switch (LogLevels.ORDINALS[EnumOrdinals.ordinalOf(level)]) {
            case 1:
                channel = host.getLog().verbose;
                break;
            case 2:
                if (service) {
                    channel = host.getLog().serviceError;
                    break;
                }
                if (!internal) {
                    channel = host.getLog().error;
                    break;
                }
                channel = host.getLog().internalError;
                break;
            case 3:
                if (service) {
                    channel = host.getLog().serviceWarning;
                    break;
                }
                if (!internal) {
                    channel = host.getLog().warning;
                    break;
                }
                channel = host.getLog().internalWarning;
                break;
            case 4:
                channel = host.getLog().info;
                break;
            default:
                channel = host.getLog().debug;
                break;
        }
        // One to three arguments have their own channel calls, and the one- and two-argument calls
        // take the message last; with no arguments, or more than three, only the message is
        // logged.
        int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    channel.logMessage(message);
                    return;
                }
                channel.logThreeArgs(message, args.get(0), args.get(1), args.get(2));
                return;
            }
            channel.logTwoArgs(args.get(0), args.get(1), message);
            return;
        }
        channel.logOneArg(args.get(0), message);
    }

    /**
     * The result goes into the consent map, so the instance needs tag 18's delegate; a repeated
     * type overwrites its earlier source.
     */
    public void setSourceFromCode(ConsentType consentType, int code) {
        ConsentSource source;
        // -30 is TCF, -20 and 0 are API, -10 is MANIFEST and 30 is INITIALIZATION; any other code,
        // such as 10, is UNSET.
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    source = ConsentSource.MANIFEST;
                } else if (code != 0) {
                    source = code != 30 ? ConsentSource.UNSET : ConsentSource.INITIALIZATION;
                } else {
                    source = ConsentSource.API;
                }
            } else {
                source = ConsentSource.API;
            }
        } else {
            source = ConsentSource.TCF;
        }
        ((EnumMap) this.delegate).put(consentType, source);
    }

    public void setSource(ConsentType consentType, ConsentSource source) {
        ((EnumMap) this.delegate).put(consentType, source);
    }

    public AppLogger getLogger() {
        // The delegate must be a Service; the logger is passed to checkInitialized before it is
        // returned.
        AppLogger logger = AnalyticsApp.getInstance((Service) this.delegate, null, null).logger;
        AnalyticsApp.checkInitialized(logger);
        return logger;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Tag 2 builds an asset loader that uses this instance as its fetcher factory; any other
        // tag builds a resource loader backed by the factory's Uri to AssetFileDescriptor loader.
        switch (this.type) {
            case 2:
                return new LocalModelLoader((AssetManager) this.delegate, 0, this);
            default:
                return new LocalModelLoader((Resources) this.delegate, multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public long skip(long j) throws IOException {
        InputStream inputStream = (InputStream) this.delegate;
        if (j < 0L) {
            return 0L;
        }
        long j2;
        long skip;
        for (j2 = j; j2 > 0L; j2 -= skip) {
            skip = inputStream.skip(j2);
            // A skip of zero or less may only mean a stall, so one byte is read to tell it from
            // end of stream; a successful read counts as one skipped byte.
            if (skip <= 0L) {
                if (inputStream.read() == -1) {
                    break;
                }
                skip = 1L;
            }
        }
        // Returns the number of bytes actually passed: asking for 100 on a stream with 30 left
        // leaves j2 at 70 and returns 30.
        return j - j2;
    }

    @Override
    public void onComplete(Task task) {
        ResultHolder holder = (ResultHolder) this.delegate;
        // Success, cancellation, ApiException and any other failure each map to a different
        // status; an ApiException passes its own status through.
        if (task.isSuccessful()) {
            holder.setResult(Status.I);
            return;
        }
        if (((TaskImpl) task).canceled) {
            holder.setFailure(Status.Y);
            return;
        }
        Exception e = task.getException();
        if (e instanceof ApiException) {
            holder.setFailure(((ApiException) e).a);
            return;
        }
        holder.setFailure(Status.R);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 17:
                // Tag 17 wraps the string delegate in angle brackets, turning abc into <abc>.
                return Strings.appendAndBuild(new StringBuilder("<"), (String) this.delegate, '>');
            case 18:
                {
                    // Tag 18 writes 1 followed by each consent type's source code in enum order,
                    // with UNSET's code for absent entries, so there is one code per type.
                    StringBuilder builder = new StringBuilder("1");
                    for (ConsentType consentType : ConsentType.values()) {
                        ConsentSource source = (ConsentSource) ((EnumMap) this.delegate).get(consentType);
                        if (source == null) {
                            source = ConsentSource.UNSET;
                        }
                        builder.append(source.code);
                    }
                    return builder.toString();
                }
            default:
                return super.toString();
        }
    }
}
