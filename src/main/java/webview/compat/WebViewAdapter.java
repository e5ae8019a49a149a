/*
 * Acts as a multi-purpose adapter whose behaviour is picked by the integer kind set at
 * construction; the single target field holds the object that kind works on, and each method casts
 * it to the type it expects. It covers WebView support-library boundary calls, including posted JS
 * messages, camera preview configs and surface requests, location and service binder calls that
 * complete a TaskSource, insets for an action-mode bar, pager paging and loader creation. accept
 * and createFetcher switch on kind. Other methods assume the caller paired them with a matching
 * target, or the cast fails with ClassCastException.
 */
package webview.compat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.location.Location;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.view.PreviewView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkDatabase;

import app.util2.PreviewCallback;
import util.PreviewUseCase;
import util.SurfaceProvider;

import com.google.android.gms.common.internal.f0_2;
import com.google.android.gms.internal.ads.au0;
import com.google.android.gms.internal.ads.eg1;
import com.google.android.gms.internal.ads.iw0;
import com.google.android.gms.internal.ads.nw0;
import com.google.android.gms.internal.ads.t9_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.location.LocationSettingsRequest;

import camera.CameraHandle;
import camera.CaptureType;
import camera.Config;
import camera.ConfigBuilder;
import camera.ConfigBundle;
import camera.ConfigOption;
import camera.ConfigProvider;
import camera.MutableConfig;
import camera.OutputConfig;
import camera.PreviewConfig;
import camera.UseCaseConfig;

import connection.ListenerHolder;
import connection.ListenerKey;
import connection.RenameBottomSheet;
import connection.TemplateSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import widget.PageListener;
import widget.ScrollListener;
import widget.ViewUtils;
import widget.ViewUtilsApi29;

import np.NPFog;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import loader.AssetFetcherFactory;
import loader.AssetLoader;
import loader.EmptyList;
import loader.LoaderRegistry;
import loader.ModelLoader;

import remote.CachedLoader;

import preview.ImplementationMode;
import preview.PreviewImplementation;
import preview.PreviewTransform;
import preview.ScaleHelper;
import preview.SurfaceViewImplementation;
import preview.TextureViewImplementation;

import location.BinderProxy;
import location.LocationClient;
import app.location.client.LocationService;
import app.location.client.ParcelConstants;
import app.location.client.ServiceImpl;
import location.SettingsCallback;
import location.SettingsListener;
import location.TemplateStyle;

import viewcompat.InsetsBuilder;
import viewcompat.InsetsBuilder20;
import viewcompat.InsetsBuilder29;
import viewcompat.InsetsBuilder30;
import viewcompat.InsetsBuilder31;
import viewcompat.InsetsBuilder34;
import viewcompat.InsetsDispatch;
import viewcompat.InsetsListener;
import viewcompat.RootInsets;
import viewcompat.ViewCompatState;
import viewcompat.WindowInsetsWrapper;

import tasks.RemoteCall;
import tasks.TaskSource;
import accessibility.ViewCommand;
import futures.AsyncFunction;
import futures.Futures;
import inject.Provider;
import quirks.Quirks;
import common.PickerStore;
import common.ProductList;
import base.AppContext;
import api.Api;
import service.ServiceClient;
import service.ServiceProxy;
import message.MessagePayload;
import target.TargetOptions;
import appcompat.SheetDelegate;
import executors.MainExecutors;
import threads.CameraHelper;
import app.support.TaskDispatcher;
import runnables.TaskRunnable;
import session.SessionHandler;
import storage.ContextStore;
import logging.DebugLog;
import text.TextHelper;
import graphics.InsetValues;
import app.media.TaggedHelper;
import settings.Settings;
import parcel.Parcels;
import functions.Mapper;
import boundary.StreamCopier;
import pager.PagerController;
import strings.Texts;
import concurrent.PendingResult;

public class WebViewAdapter
        implements WebMessageListenerBoundaryInterface,
        ConfigProvider,
        ConfigBuilder,
        RemoteCall,
        ViewCommand,
        ProviderFactory,
        RenameBottomSheet,
        AsyncFunction,
        InsetsListener,
        PageListener,
        Provider,
        ScrollListener,
        EmptyList,
        AssetFetcherFactory,
        SurfaceProvider
{
    /**
     * Selects the role of this instance; accept and createFetcher branch on it, and each
     * constructor sets it together with target.
     */
    public int kind;
    /**
     * Holds the per-kind collaborator; its runtime type must match what the called method casts it
     * to.
     */
    public Object target;

    /**
     * Kind 4 starts from a fresh mutable config with preview defaults, kind 20 leaves target null,
     * kind 24 creates the PickerStore that createFetcher's default branch needs, and any other
     * kind starts with an empty AtomicReference.
     */
    public WebViewAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                initPreviewConfig(MutableConfig.create());
                return;
            case 20:
                return;
            case 24:
                target = new PickerStore(26);
                return;
            default:
                target = new AtomicReference<>(null);
                return;
        }
    }

    /**
     * Used when the caller already holds the target, such as an Image.Plane for the plane getters
     * or a WebViewProviderFactoryBoundaryInterface for the provider methods.
     */
    public WebViewAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 16 keeps whatever the quirk set returns for IncorrectJpegMetadataQuirk.
     */
    public WebViewAdapter(Quirks greyImageDetector) {
        this.kind = 16;
        this.target = (IncorrectJpegMetadataQuirk) greyImageDetector.get(IncorrectJpegMetadataQuirk.class);
    }

    public WebViewAdapter(Context context) {
        this.kind = 21;
        this.target = new ContextStore(context);
    }

    public WebViewAdapter(TextView textView) {
        this.kind = 18;
        this.target = new TextHelper(textView);
    }

    public WebViewAdapter(WorkDatabase workDatabase) {
        this.kind = 22;
        // getClass() makes a null database fail here with NullPointerException rather than at a
        // later use.
        workDatabase.getClass();
        this.target = workDatabase;
    }

    /**
     * Same as kind 4, but it fills in and keeps the caller's own config instead of a new one.
     */
    public WebViewAdapter(MutableConfig config) {
        this.kind = 4;
        initPreviewConfig(config);
    }

    // Keeps the config as target and fills in the preview defaults.
    private void initPreviewConfig(MutableConfig config) {
        this.target = config;
        ConfigOption optionId = TargetOptions.TARGET_CLASS;
        Object value = null;

        // retrieve throws IllegalArgumentException for an absent option, so an unset target class
        // leaves value null and is accepted.
        try {
            Object directValue = config.retrieve(optionId);
            value = directValue;
        } catch (IllegalArgumentException e) {
            // option not set
        }

        Class cls = (Class) value;

        // Only PreviewUseCase, or no class at all, is allowed as the target class; any other class
        // is rejected before anything is written.
        if (cls != null && !cls.equals(PreviewUseCase.class)) {
            TaskDispatcher.throwConcatIllegalArgument("Invalid target class configuration for ", this, ": ", cls);
            throw null;
        } else {
            ((MutableConfig) this.target).insert(UseCaseConfig.CAPTURE_TYPE, CaptureType.PREVIEW);
            // Capture type is set to PREVIEW above, and the target class is now pinned to
            // PreviewUseCase, including when it was unset.
            MutableConfig mutableConfig = (MutableConfig) this.target;
            mutableConfig.insert(TargetOptions.TARGET_CLASS, PreviewUseCase.class);
            ConfigOption idKey = TargetOptions.TARGET_NAME;
            Object id = null;

            try {
                Object directId = mutableConfig.retrieve(idKey);
                id = directId;
            } catch (IllegalArgumentException e2) {
            }

            // A missing name defaults to the canonical class name plus a random UUID, for example
            // "util.PreviewUseCase-<uuid>", so each config gets a distinct name; an existing name
            // is kept.
            if (id == null) {
                String generatedId = PreviewUseCase.class.getCanonicalName() + "-" + UUID.randomUUID();
                ((MutableConfig) this.target).insert(TargetOptions.TARGET_NAME, generatedId);
            }

            ConfigOption priorityKey = OutputConfig.OUTPUT_MODE;
            int priority = -1;

            try {
                Object directPriority = config.retrieve(priorityKey);
                priority = ((Integer) directPriority).intValue();
            } catch (IllegalArgumentException e3) {
            }

            // -1 doubles as the unset marker, so an absent output mode, or a stored -1, becomes 2;
            // any other stored value is kept.
            if (priority == -1) {
                config.insert(OutputConfig.OUTPUT_MODE, 2);
            }
        }
    }

    @Override
    public com.bumptech.glide.load.data.d_2 createAssetFetcher(AssetManager assetManager, String str) {
        // Passed as the factory to the AssetLoader built in createFetcher kind 23; each call
        // returns a new fetcher for the given asset manager and path.
        return new com.bumptech.glide.load.data.j(assetManager, str, 0);
    }

    @Override
    public void onIntEvent(int i) {
    }

    @Override
    public void onIntFloatEvent(int i, float f) {
    }

    /**
     * Builds a PreviewConfig from a bundle of the mutable target, checks it with
     * OutputConfig.validate and returns a PreviewUseCase in DEFAULT_MODE; kind 4 targets already
     * carry the preview defaults it relies on.
     */
    public PreviewUseCase buildUseCase() {
        PreviewConfig useCaseConfig = new PreviewConfig(ConfigBundle.from((MutableConfig) this.target));
        OutputConfig.validate(useCaseConfig);
        PreviewUseCase camera2MetadataCaptureUseCase = new PreviewUseCase(useCaseConfig);
        camera2MetadataCaptureUseCase.mode = PreviewUseCase.DEFAULT_MODE;
        return camera2MetadataCaptureUseCase;
    }

    /**
     * The three plane accessors need target to be an Image.Plane, passed through the two-argument
     * constructor.
     */
    public ByteBuffer getPlaneBuffer() {
        return ((Image.Plane) this.target).getBuffer();
    }

    public int getPlanePixelStride() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public int getPlaneRowStride() {
        return ((Image.Plane) this.target).getRowStride();
    }

    /**
     * Runs one remote call chosen by kind, with message as the connected client or service and
     * port as the TaskSource to complete; any throwable, checked ones included, is rethrown
     * unchecked.
     */
    @Override
    public void accept(Object message, Object port) {
        try {
            switch (this.kind) {
                case 10: {
                    ServiceClient client = (ServiceClient) message;
                    TaskSource callback = (TaskSource) port;
                    e0_2 service = (ServiceProxy) client.getService();
                    com.google.android.gms.common.internal.t_2 config = (com.google.android.gms.common.internal.t_2) target;
                    // getClass() forces a NullPointerException here if the client returned no
                    // service.
                    service.getClass();
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.t);
                    // Reading the field makes sure its class is initialised.
                    int marker = Parcels.MARKER;
                    // Parcel layout is the interface token, then 1 followed by the config when
                    // present, or a lone 0 when null, so the receiver can tell the two apart.
                    if (config == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    }
                    try {
                        // Code 1 with flag 1 (IBinder.FLAG_ONEWAY) sends without waiting for a
                        // reply; finally recycles the parcel even if transact throws, and the task
                        // is completed with null only after a successful send.
                        service.b.transact(1, data, null, 1);
                    } finally {
                        data.recycle();
                    }
                    callback.setResult(null);
                    return;
                }

                case 26: {
                    // Sends the PendingIntent and a callback binder wrapping the task source with
                    // transactOneWay code 69; the task source goes to that callback and is not
                    // completed here.
                    TaskSource taskCompletionSource = (TaskSource) port;
                    LocationClient client = (LocationClient) message;
                    TaggedHelper resultListener = new TaggedHelper(4, taskCompletionSource);
                    PendingIntent pendingIntent = (PendingIntent) target;
                    f0_2.j(pendingIntent, "PendingIntent must be specified.");
                    TemplateSettings callbacks = new TemplateSettings(resultListener);
                    BinderProxy service = (ServiceImpl) client.getService();
                    Parcel data = service.obtainData();
                    ParcelConstants.write(data, pendingIntent);
                    data.writeStrongBinder(callbacks);
                    service.transactOneWay(69, data);
                    return;
                }

                case 27: {
                    TaskSource taskCompletionSource = (TaskSource) port;
                    LocationService service = (LocationService) message;
                    // Reading the field makes sure its class is initialised.
                    Api api = TemplateStyle.API;
                    // Kind 27's target is the Location handed to updateLocation together with the
                    // task source.
                    Location initialLocation = (Location) target;
                    service.updateLocation(initialLocation, taskCompletionSource);
                    return;
                }

                case 28: {
                    TaskSource taskCompletionSource = (TaskSource) port;
                    LocationService service = (LocationService) message;
                    // If the holder has no key, nothing is sent and the task source is left
                    // untouched.
                    ListenerKey connection = ((ListenerHolder) target).key;
                    if (connection != null) {
                        service.removeListener(connection, taskCompletionSource);
                    }
                    return;
                }

                default: {
                    // Remaining kinds send a LocationSettingsRequest: the request, a
                    // SettingsCallback binder over the task source and a null string, with
                    // transactOneWay code 63.
                    TaskSource taskCompletionSource = (TaskSource) port;
                    com.google.android.gms.common.internal.g_2 client = (LocationService) message;
                    LocationSettingsRequest request = (LocationSettingsRequest) target;
                    f0_2.a("locationSettingsRequest can't be null", request != null);
                    BinderProxy service = (ServiceImpl) client.getService();
                    SettingsListener listener = new SettingsCallback(0, taskCompletionSource);
                    Parcel data = service.obtainData();
                    ParcelConstants.write(data, request);
                    data.writeStrongBinder(listener.asBinder());
                    data.writeString(null);
                    service.transactOneWay(63, data);
                    return;
                }
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked never returns; the throw only satisfies the compiler's flow check.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public PendingResult apply(Object nativeData) {
        // Maps the input synchronously with the Mapper target before wrapping the result with
        // Futures.immediate.
        Mapper navigationFinishedCallback = (Mapper) target;
        Object asyncImpl = navigationFinishedCallback.map(nativeData);
        return Futures.immediate(asyncImpl);
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // The provider-factory methods need target to be a
        // WebViewProviderFactoryBoundaryInterface; each adapts the returned InvocationHandler to
        // the expected boundary interface with StreamCopier.cast.
        InvocationHandler webViewProviderBoundaryInterface = ((WebViewProviderFactoryBoundaryInterface) target).createWebView(webView);
        return (WebViewProviderBoundaryInterface) StreamCopier.cast(WebViewProviderBoundaryInterface.class, webViewProviderBoundaryInterface);
    }

    @Override
    public void release() {
        TaskSource task = (TaskSource) target;
        task.task.complete();
    }

    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        InvocationHandler profileStoreBoundaryInterface = ((WebViewProviderFactoryBoundaryInterface) target).getProfileStore();
        return (ProfileStoreBoundaryInterface) StreamCopier.cast(ProfileStoreBoundaryInterface.class, profileStoreBoundaryInterface);
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        InvocationHandler staticsBoundaryInterface = ((WebViewProviderFactoryBoundaryInterface) target).getStatics();
        return (StaticsBoundaryInterface) StreamCopier.cast(StaticsBoundaryInterface.class, staticsBoundaryInterface);
    }

    @Override
    public String[] getSupportedFeatures() {
        // Only the feature that onPostMessage can handle is reported: string payloads.
        return new String[]{"WEB_MESSAGE_LISTENER"};
    }

    @Override
    public boolean advanceToNextPage(View view) {
        // The next index comes from the given view's current item, but the pager that moves is the
        // one the PagerController holds; d(nextPage, true) runs only when its x0 flag is set, and
        // true is returned either way.
        ViewPager2 viewPager = (ViewPager2) view;
        PagerController tab = (PagerController) target;

        int nextPage = viewPager.getCurrentItem() + 1;
        ViewPager2 targetPager = (ViewPager2) tab.pager;
        if (targetPager.x0) targetPager.d(nextPage, true);

        return true;
    }

    @Override
    public Config getOptions() {
        // getMutableConfig returns this same object typed as MutableConfig, so both views share
        // the same options.
        return (Config) target;
    }

    @Override
    public ModelLoader createFetcher(LoaderRegistry loadData) {
        // Kind 23 builds an AssetLoader over the AssetManager target with this adapter as its
        // fetcher factory; every other kind expects a PickerStore target, as kind 24's constructor
        // sets up.
        switch (this.kind) {
            case 23: {
                AssetManager assetManager = (AssetManager) target;
                AssetLoader fetcher = new AssetLoader(assetManager, 0, this);
                return fetcher;
            }
            default: {
                PickerStore pickerStore = (PickerStore) target;
                CachedLoader fetcher = new CachedLoader(pickerStore);
                return fetcher;
            }
        }
    }

    @Override
    public Object createSessionHandler() {
        SessionHandler v8DevToolsChannel;

        // The target carries the context in t and the settings in v; each call builds a new
        // SessionHandler from them.
        t9_2 connectorDevToolsFactory = (t9_2) target;
        AppContext context = (AppContext) connectorDevToolsFactory.t;
        Settings settings = (Settings) connectorDevToolsFactory.v;
        v8DevToolsChannel = new SessionHandler(context, settings);
        return v8DevToolsChannel;
    }

    @Override
    public void onPostMessage(
            WebView view,
            InvocationHandler messageHandler,
            Uri sourceOrigin,
            boolean isMainFrame,
            InvocationHandler replyHandler
    ) {
        // Unwraps the posted message, converts its payload to a MessagePayload and, for strings,
        // runs the session commands below.
        WebMessageBoundaryInterface message = (WebMessageBoundaryInterface) StreamCopier.cast(WebMessageBoundaryInterface.class, messageHandler);
        InvocationHandler[] ports = message.getPorts();

        // Each incoming port is wrapped in its own ProductList holding the port's boundary
        // interface, at the same index.
        ProductList[] wrappedPorts = new ProductList[ports.length];

        for(int i = 0; i < ports.length; ++i) {
            InvocationHandler portHandle = ports[i];
            ProductList wrappedPort = new ProductList(12, (char) 0);
            wrappedPort.port = (WebMessagePortBoundaryInterface) StreamCopier.cast(WebMessagePortBoundaryInterface.class, portHandle);
            wrappedPorts[i] = wrappedPort;
        }

        MessagePayload webMessage;

        // With payload support, type 0 is read as a string and type 1 as a byte array, and any
        // other type leaves webMessage null so the message is dropped; without it, the legacy
        // getData string is used.
        if (Features.MESSAGE_PAYLOAD.isEnabled()) {
            WebMessagePayloadBoundaryInterface payload = (WebMessagePayloadBoundaryInterface) StreamCopier.cast(WebMessagePayloadBoundaryInterface.class, message.getMessagePayload());
            int type = payload.getType();
            if (type != 0) {
                if (type == 1) {
                    byte[] array = payload.getAsArrayBuffer();
                    webMessage = new MessagePayload(array);
                } else {
                    webMessage = null;
                }
            } else {
                String string = payload.getAsString();
                webMessage = new MessagePayload(string);
            }
        } else {
            String messageData = message.getData();
            webMessage = new MessagePayload(messageData);
        }

        if (webMessage != null) {
            // The reply peer is looked up or created for the reply handler, and the session
            // service is read from the b field of the au0 target.
            IsomorphicObjectBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) StreamCopier.cast(JsReplyProxyBoundaryInterface.class, replyHandler);
            ReplyProxy replyProxy = (ReplyProxy) jsReplyProxyBoundaryInterface.getOrCreatePeer(new com.google.firebase.crashlytics.internal.common.h_2(1, jsReplyProxyBoundaryInterface));
            nw0 sessionService = (nw0) ((au0) this.target).b;

            // Only string payloads are handled; a byte-array payload throws IllegalStateException
            // rather than being skipped.
            int payloadType = webMessage.type;
            if (payloadType != 0) {
                throw new IllegalStateException(Texts.build(new StringBuilder("Wrong data accessor type detected. "),
                        payloadType != 0 ? (payloadType != 1 ? "Unknown" : "ArrayBuffer") : "String", " expected, but got ", "String"));
            } else {
                String messageString = (String) webMessage.data;

                try {
                    // Expects JSON such as {"method":"startSession","data":{"adSessionId":"s1"}};
                    // the id is read before the method is compared, so a message lacking
                    // data.adSessionId is logged even for an unknown method, and unknown methods
                    // are otherwise ignored.
                    JSONObject json = new JSONObject(messageString);
                    String method = json.getString("method");
                    String sessionId = json.getJSONObject("data").getString("adSessionId");
                    if (method.equals("startSession")) {
                        sessionService.a(sessionId);
                    } else if (method.equals("finishSession")) {
                        // finishSession with a known id calls c() on that session and removes it
                        // from d; an unknown id changes nothing.
                        HashMap sessions = sessionService.d;
                        iw0 removedSession = (iw0) sessions.get(sessionId);
                        if (removedSession != null) {
                            removedSession.c();
                            sessions.remove(sessionId);
                        }
                    }
                } catch (JSONException jsonException) {
                    // Malformed JSON or missing keys are only logged, so no JSONException leaves
                    // the message callback.
                    eg1.h("Error parsing JS message in JavaScriptSessionService.", jsonException);
                }
            }
        }
    }


    @Override
    public MutableConfig getMutableConfig() {
        return (MutableConfig) target;
    }

    @Override
    public UseCaseConfig createImplementation() {
        // Builds a PreviewConfig from the mutable target's current options on each call, without
        // the OutputConfig.validate check that buildUseCase applies.
        PreviewConfig useCaseConfig = new PreviewConfig(ConfigBundle.from((MutableConfig) target));
        return useCaseConfig;
    }

    @Override
    public void onSurfaceRequested(PreviewCallback previewCallback) {
        // View work belongs on the main thread, so a request arriving on another thread is
        // reposted to the PreviewView's main executor and this call does nothing else.
        if (!CameraHelper.isMainThread()) {
            MainExecutors.of(((PreviewView) target).getContext()).execute(new TaskRunnable(this, 10, previewCallback));
        } else {
            DebugLog.debug("PreviewView", "Surface requested by Preview.");
            CameraHandle camera = previewCallback.camera;
            ((PreviewView) target).o0 = camera.getCameraInfo();

            ScaleHelper scaleHelper = ((PreviewView) target).n0;
            Rect sensorRect = camera.getControl().getSensorRect();
            scaleHelper.getClass();
            // The aspect ratio follows the sensor rectangle, so a 4000x3000 rect gives Rational
            // 4/3; the crop rect is then stored under the helper's own lock.
            scaleHelper.aspectRatio = new Rational(sensorRect.width(), sensorRect.height());

            synchronized(scaleHelper) {
                scaleHelper.cropRect = sensorRect;
            }

            previewCallback.addListener(MainExecutors.of(((PreviewView) target).getContext()),
                    new com.google.firebase.crashlytics.internal.concurrency.a_2(this, camera, previewCallback, 6));

            PreviewView previewView = (PreviewView) target;
            PreviewImplementation implementation = previewView.b;
            ImplementationMode mode = previewView.a;
            // An existing SurfaceView implementation is kept only when PreviewView.b returns false
            // for this request and mode; otherwise a new one replaces it, TextureView-based when b
            // is true and SurfaceView-based when false.
            if (!(implementation instanceof SurfaceViewImplementation) || PreviewView.b(previewCallback, mode)) {
                PreviewView updatedView = (PreviewView) target;
                boolean useTexture = PreviewView.b(previewCallback, updatedView.a);

                PreviewView owner = (PreviewView) target;
                PreviewTransform transform = owner.v;
                PreviewImplementation newImplementation;
                if (useTexture) {
                    TextureViewImplementation textureImplementation = new TextureViewImplementation(owner, transform);
                    newImplementation = textureImplementation;
                    // A new texture implementation starts unreleased with an empty pending
                    // reference.
                    textureImplementation.released = false;
                    textureImplementation.pending = new AtomicReference<>();
                } else {
                    newImplementation = new SurfaceViewImplementation(owner, transform);
                }

                updatedView.b = newImplementation;
            }

            PreviewView current;
            // The observer is built after the implementation is chosen because it captures the
            // current b; it is stored in m0 and subscribed to the camera state on the main
            // executor.
            com.google.android.gms.internal.ads.s0 stateObserver = new com.google.android.gms.internal.ads.s0(camera.getCameraInfo(),
                    (current = (PreviewView) target).R, current.b);
            ((PreviewView) target).m0.set(stateObserver);
            camera.getStateSource().addObserver(MainExecutors.of(((PreviewView) target).getContext()), stateObserver);

            ((PreviewView) target).b.onSurfaceRequested(previewCallback,
                    new com.google.firebase.crashlytics.internal.concurrency.a_2(this, stateObserver, camera, 7));

            // t is added only when it is not already a child, so repeated surface requests never
            // add it twice.
            PreviewView container = (PreviewView) target;
            if (container.indexOfChild(container.t) == -1) {
                PreviewView parent = (PreviewView) target;
                parent.addView(parent.t);
            }
        }
    }

    /**
     * Fits an action-mode bar and a status-guard view to the insets; when the guard takes the top
     * inset it returns insets with top 0, which are then dispatched to the view.
     */
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        WindowInsetsWrapper insetsCopy = insets;
        // The original top is kept so the insets are rebuilt only if newTop ends up different.
        int top = insets.top();

        SheetDelegate sheetDelegate = (SheetDelegate) target;
        Context context = sheetDelegate.context;
        int newTop = insets.top();
        View actionModeView = sheetDelegate.actionModeView;
        boolean showingTopInsetView;
        // Only an action-mode view with margin layout params is adjusted; otherwise
        // showingTopInsetView stays false and any guard is hidden below.
        if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sheetDelegate.actionModeView.getLayoutParams();
            boolean layoutChanged;
            if (sheetDelegate.actionModeView.isShown()) {
                // Both rects are created on first use and reused on later inset passes.
                if (sheetDelegate.insetRect == null) {
                    sheetDelegate.insetRect = new Rect();
                    sheetDelegate.localRect = new Rect();
                }

                Rect insetRect = sheetDelegate.insetRect;
                Rect localRect = sheetDelegate.localRect;
                insetRect.set(insets.left(), insets.top(), insets.right(), insets.bottom());
                ViewGroup coordinator = sheetDelegate.subDecor;
                // From API 29 the fit computation is called directly; earlier levels look up
                // View.computeFitSystemWindows by reflection once, guarded by
                // ViewUtils.initialized, and a missing or failing method is only logged, leaving
                // insetRect as the raw insets.
                if (Build.VERSION.SDK_INT >= 29) {
                    // Reading the field makes sure its class is initialised.
                    boolean initialized = ViewUtils.initialized;
                    ViewUtilsApi29.computeFitSystemWindows(coordinator, insetRect, localRect);
                } else {
                    if (!ViewUtils.initialized) {
                        ViewUtils.initialized = true;

                        try {
                            Method computeFitSystemWindowsMethod = View.class.getDeclaredMethod(
                                    "computeFitSystemWindows", Rect.class, Rect.class);
                            ViewUtils.computeMethod = computeFitSystemWindowsMethod;
                            if (!computeFitSystemWindowsMethod.isAccessible()) {
                                ViewUtils.computeMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException noSuchMethodException) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }

                    Method computeMethod = ViewUtils.computeMethod;
                    if (computeMethod != null) {
                        try {
                            computeMethod.invoke(coordinator, insetRect, localRect);
                        } catch (Exception exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", exception);
                        }
                    }
                }

                int insetTop = insetRect.top;
                int left = insetRect.left;
                int right = insetRect.right;
                ViewGroup coordinator2 = sheetDelegate.subDecor;
                // Reading the field makes sure its class is initialised.
                WeakHashMap views = ViewCompatState.views;
                WindowInsetsWrapper rootWindowInsets = RootInsets.get(coordinator2);

                int rootWindowInsetLeft = rootWindowInsets == null ? 0 : rootWindowInsets.left();
                int rootWindowInsetRight = rootWindowInsets == null ? 0 : rootWindowInsets.right();
                layoutChanged = false;
                // The bar's margins follow the fitted rect, and layoutChanged records whether
                // setLayoutParams must run.
                if (layoutParams.topMargin != insetTop || layoutParams.leftMargin != left || layoutParams.rightMargin != right) {
                    layoutChanged = true;
                    layoutParams.topMargin = insetTop;
                    layoutParams.leftMargin = left;
                    layoutParams.rightMargin = right;
                }

                // The guard is created once, hidden (8 is GONE), full width, as tall as the top
                // margin, with gravity 51 (TOP|LEFT) and side margins from the root insets; an
                // existing guard is updated only when its height or side margins differ, which
                // shrinks it to 0 when insetTop is 0.
                if (insetTop > 0 && sheetDelegate.statusGuard == null) {
                    sheetDelegate.statusGuard = new View(context);
                    sheetDelegate.statusGuard.setVisibility(8);
                    FrameLayout.LayoutParams topInsetLayoutParams = new FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51);
                    topInsetLayoutParams.leftMargin = rootWindowInsetLeft;
                    topInsetLayoutParams.rightMargin = rootWindowInsetRight;
                    sheetDelegate.subDecor.addView(sheetDelegate.statusGuard, -1, topInsetLayoutParams);
                } else if (sheetDelegate.statusGuard != null) {
                    ViewGroup.MarginLayoutParams topInsetLayoutParams2 = (ViewGroup.MarginLayoutParams) sheetDelegate.statusGuard.getLayoutParams();
                    if (topInsetLayoutParams2.height != layoutParams.topMargin || topInsetLayoutParams2.leftMargin != rootWindowInsetLeft || topInsetLayoutParams2.rightMargin != rootWindowInsetRight) {
                        topInsetLayoutParams2.height = layoutParams.topMargin;
                        topInsetLayoutParams2.leftMargin = rootWindowInsetLeft;
                        topInsetLayoutParams2.rightMargin = rootWindowInsetRight;
                        sheetDelegate.statusGuard.setLayoutParams(topInsetLayoutParams2);
                    }
                }

                // Once created, the guard counts as showing even at zero height.
                showingTopInsetView = sheetDelegate.statusGuard != null;
                // The background is set only while the guard is not yet visible; flag 8192
                // (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) chooses between the two NPFog.d color
                // resources.
                if (showingTopInsetView && sheetDelegate.statusGuard.getVisibility() != 0) {
                    View record = sheetDelegate.statusGuard;
                    int sysUiVisibility = 0;
                    if ((record.getWindowSystemUiVisibility() & 8192) != 0) {
                        sysUiVisibility = 0;
                    } else {
                        sysUiVisibility = 1;
                    }

                    if (sysUiVisibility != 0) {
                        record.setBackgroundColor(context.getColor(NPFog.d(2139881960)));
                    } else {
                        record.setBackgroundColor(context.getColor(NPFog.d(2139881963)));
                    }
                }

                // Unless the action mode overlays content, a showing guard takes the whole top
                // inset, so a top of 63 becomes newTop 0.
                if (!sheetDelegate.overlayActionMode && showingTopInsetView) {
                    newTop = 0;
                }

            } else {
                // A hidden bar loses its top margin, and setLayoutParams runs only if that margin
                // was non-zero.
                if (layoutParams.topMargin != 0) {
                    layoutChanged = true;
                    layoutParams.topMargin = 0;
                    showingTopInsetView = false;
                } else {
                    showingTopInsetView = false;
                    layoutChanged = false;
                }
            }
            if (layoutChanged) {
                sheetDelegate.actionModeView.setLayoutParams(layoutParams);
            }
        } else {
            showingTopInsetView = false;
        }
        View topInsetView = sheetDelegate.statusGuard;
        if (topInsetView != null) {
            // Visibility is set on every pass, so a guard from an earlier pass is hidden once it
            // is no longer needed.
            topInsetView.setVisibility(showingTopInsetView ? View.VISIBLE : View.GONE);
        }

        // Rebuilds with the builder that matches the platform level, replacing only the system
        // window insets; left, right and bottom keep their values.
        if (top != newTop) {
            int left = insets.left();
            int right = insets.right();
            int bottom = insets.bottom();
            int sdk = Build.VERSION.SDK_INT;
            InsetsBuilder builder;
            if (sdk >= 34) {
                builder = new InsetsBuilder34(insets);
            } else if (sdk >= 31) {
                builder = new InsetsBuilder31(insets);
            } else if (sdk >= 30) {
                builder = new InsetsBuilder30(insets);
            } else if (sdk >= 29) {
                builder = new InsetsBuilder29(insets);
            } else {
                builder = new InsetsBuilder20(insets);
            }

            builder.setSystemWindowInsets(InsetValues.of(left, newTop, right, bottom));
            insetsCopy = builder.build();
        }

        // Reading the field makes sure its class is initialised.
        WeakHashMap weakInstance = ViewCompatState.views;
        // Insets that unwrap to platform WindowInsets are dispatched to the view, and a different
        // result is rewrapped for that view; otherwise the rebuilt insets are returned.
        final WindowInsets unwrapped = insetsCopy.toWindowInsets();
        if (unwrapped != null) {
            final WindowInsets consumed = InsetsDispatch.dispatch(view, unwrapped);
            if (!consumed.equals(unwrapped)) {
                insetsCopy = WindowInsetsWrapper.wrap(consumed, view);
            }
        }

        return insetsCopy;
    }

    @Override
    public String[] getFeatureArray() {
        // Returns the factory's raw feature list, unlike getSupportedFeatures, which reports only
        // the message listener feature.
        return ((WebViewProviderFactoryBoundaryInterface) target).getSupportedFeatures();
    }

    @Override
    public void onIntChanged(int i) {
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, leaves here
        // unchanged and callers need no throws clause.
        throw (T) thrown;
    }

}
