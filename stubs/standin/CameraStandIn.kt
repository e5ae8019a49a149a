/*
 * Camera2 fills whatever surface a request names; here only Readers made through the ImageCapture
 * defaults, kept in the companion's readers list and looked up by Control at each still capture,
 * get frames, so no other surface ever receives one.
 */
package standin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.ImageReader
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.CameraOrientationUtil
import androidx.camera.core.impl.utils.ExifData
import androidx.exifinterface.media.ExifInterface
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Stand-in for the camera device under CameraX (what camera-camera2 and the phone's camera do):
 * Robolectric's camera2 shadows open a device but deliver no frames and no capture results, so
 * CameraX could never finish a picture here. The manifest names this CameraXConfig provider where
 * a device build names camera-camera2's Camera2Config. It gives CameraX a back and a front camera
 * (640x480 and 640x360 landscape sensor outputs, zoom 1-4x) mounted as on a phone: the back sensor
 * turned 90 degrees, the front one 270. Their preview gets no frames; each still capture hands
 * ImageCapture's own reader one JPEG frame of the capture size, a plain grey picture whose EXIF
 * orientation is the rotation the capture asks for (as a phone's camera writes JPEG_ORIENTATION).
 * ProcessCameraProvider, Preview and ImageCapture are CameraX's own code running on it.
 */
class CameraStandIn : CameraXConfig.Provider {

    override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory() }
        .setDeviceSurfaceManagerProvider { _, _, _ -> SurfaceManager() }
        .setUseCaseConfigFactoryProvider { _: Context -> UseCaseConfigFactory { type, _ -> defaults(type) } }
        .build()

    private class Factory : CameraFactory {
        private val cameras = linkedMapOf(
            "0" to Camera("0", CameraSelector.LENS_FACING_BACK, 90),
            "1" to Camera("1", CameraSelector.LENS_FACING_FRONT, 270),
        )

        override fun getCamera(cameraId: String): CameraInternal =
            cameras[cameraId] ?: throw CameraUnavailableException(CameraUnavailableException.CAMERA_ERROR)

        override fun getAvailableCameraIds(): Set<String> = cameras.keys
        override fun getCameraCoordinator(): CameraCoordinator = Coordinator
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource(): Observable<List<CameraIdentifier>> =
            ConstantObservable.withValue(cameras.keys.map { CameraIdentifier.create(it) })
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
    }

    private object Coordinator : CameraCoordinator {
        private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
        override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
        override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
        override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode() = mode
        override fun setCameraOperatingMode(cameraOperatingMode: Int) { mode = cameraOperatingMode }
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    /** Each use case gets the first size CameraX picked for it from [Camera.getSupportedResolutions]. */
    private class SurfaceManager : CameraDeviceSurfaceManager {
        override fun transformSurfaceConfig(mode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: androidx.camera.core.impl.StreamUseCase): SurfaceConfig =
            SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW)

        /**
         * Camera2's manager checks use cases against the device's guaranteed stream combinations
         * and refuses a binding that fits none; this one grants each use case its first candidate
         * size (640x480 when the list is empty), so no binding is refused here.
         */
        override fun getSuggestedStreamSpecs(
            cameraMode: Int, cameraId: String, existingSurfaces: List<androidx.camera.core.impl.AttachedSurfaceInfo>,
            newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
            isPreviewStabilizationOn: Boolean, hasVideoCapture: Boolean, isFeatureComboInvocation: Boolean, findMaxSupportedFrameRate: Boolean,
        ) = SurfaceStreamSpecQueryResult(
            newUseCaseConfigsSupportedSizeMap.mapValues { (_, sizes) -> StreamSpec.builder(sizes.firstOrNull() ?: SIZE_4_3).build() },
            emptyMap(), 30,
        )

        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    /** A camera whose still captures each produce one frame; the preview gets none. */
    private class Camera(private val id: String, private val facing: Int, sensorOrientation: Int) : CameraInternal {
        private val state = androidx.camera.core.impl.MutableStateObservable.withInitialState(CameraInternal.State.CLOSED)
        private val info = Info(id, facing, sensorOrientation)
        private val control = Control(info)

        /**
         * The state goes straight from CLOSED to OPEN, with none of camera2's OPENING step, and is
         * never set to an error state.
         */
        override fun open() = state.setState(CameraInternal.State.OPEN)
        override fun close() = state.setState(CameraInternal.State.CLOSED)
        override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun getCameraState(): Observable<CameraInternal.State> = state
        override fun attachUseCases(useCases: Collection<UseCase>) {
            useCases.forEach { it.onSessionStart(); it.onCameraControlReady() }
            open()
        }
        override fun detachUseCases(useCases: Collection<UseCase>) = useCases.forEach { it.onSessionStop() }
        override fun getCameraControlInternal(): CameraControlInternal = control
        override fun getCameraInfoInternal(): CameraInfoInternal = info
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    private class Zoom(private val ratio: Float) : ZoomState {
        override fun getZoomRatio() = ratio
        override fun getMaxZoomRatio() = 4f
        override fun getMinZoomRatio() = 1f
        override fun getLinearZoom() = (ratio - 1f) / 3f
    }

    private class Info(private val id: String, private val facing: Int, private val sensorOrientation: Int) : CameraInfoInternal {
        val zoom = MutableLiveData<ZoomState>(Zoom(1f))
        val torch = MutableLiveData(TorchState.OFF)
        override fun getCameraId() = id
        override fun getLensFacing() = facing
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats(): Set<Int> = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int): List<Size> = listOf(SIZE_4_3, Size(640, 360))
        override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
        override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
        override fun getSensorRect() = Rect(0, 0, SIZE_4_3.width, SIZE_4_3.height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
        override fun getSensorRotationDegrees() = sensorOrientation
        /** How far the sensor's image must turn to stand upright on a display at [relativeRotation]. */
        override fun getSensorRotationDegrees(relativeRotation: Int) = CameraOrientationUtil.getRelativeImageRotation(
            CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation), sensorOrientation, facing == CameraSelector.LENS_FACING_BACK,
        )
        override fun hasFlashUnit() = facing == CameraSelector.LENS_FACING_BACK
        override fun getTorchState(): LiveData<Int> = torch
        override fun getZoomState(): LiveData<ZoomState> = zoom
        override fun getExposureState(): ExposureState = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange() = Range(0, 0)
            override fun getExposureCompensationStep() = Rational.ZERO
            override fun isExposureCompensationSupported() = false
        }
        /**
         * A fresh LiveData fixed at OPEN on every call, so observers never see the camera close or
         * fail, unlike camera2, whose state follows the device.
         */
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.OPEN))
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
    }

    /** Still captures: one JPEG frame into each stand-in reader the capture targets. */
    private class Control(private val info: Info) : CameraControlInternal {
        private var flash = 2
        private var interop: Config = OptionsBundle.emptyBundle()

        /**
         * Callbacks get only onCaptureStarted, never camera2's onCaptureCompleted, and the future
         * succeeds at once with one null per request, whether or not any Reader took a frame.
         */
        override fun submitStillCaptureRequests(captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int): ListenableFuture<List<Void?>> {
            for (config in captureConfigs) {
                config.cameraCaptureCallbacks.forEach { it.onCaptureStarted(config.id) }
                val rotation = config.implementationOptions.retrieveOption(CaptureConfig.OPTION_ROTATION, 0)!!
                for (target in config.surfaces) {
                    val surface = target.surface.get()
                    readers.firstOrNull { it.surface == surface }?.deliver(rotation)
                }
            }
            return Futures.immediateFuture(captureConfigs.map { null })
        }

        override fun getFlashMode() = flash
        override fun setFlashMode(flashMode: Int) { flash = flashMode }
        override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
        override fun clearZslConfig() {}
        override fun setZslDisabledByUserCaseConfig(disabled: Boolean) {}
        override fun isZslDisabledByByUserCaseConfig() = true
        override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
        override fun addInteropConfig(config: Config) { interop = config }
        override fun clearInteropConfig() { interop = OptionsBundle.emptyBundle() }
        override fun getInteropConfig() = interop
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> {
            info.torch.postValue(if (torch) TorchState.ON else TorchState.OFF)
            return Futures.immediateFuture(null)
        }
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.create(true))
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
        /**
         * Camera2 fails the future with IllegalArgumentException for a ratio outside 1-4x; this
         * clamps instead, so 6f posts 4x, and setLinearZoom(0.5f) gives 1 + 3 x 0.5 = 2.5x.
         */
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> {
            info.zoom.postValue(Zoom(ratio.coerceIn(1f, 4f)))
            return Futures.immediateFuture(null)
        }
        override fun setLinearZoom(linearZoom: Float) = setZoomRatio(1f + 3f * linearZoom)
        /**
         * Ignores the index and reports 0, where camera2 fails an index outside the reported range
         * (here 0 to 0) with IllegalArgumentException.
         */
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(0)
    }

    /** ImageCapture's reader; a real ImageReader lends it the surface that capture requests name. */
    private class Reader(private val w: Int, private val h: Int, private val format: Int, maxImages: Int) : ImageReaderProxy {
        private val holder = ImageReader.newInstance(w, h, format, maxImages)
        private val frames = ArrayDeque<ImageProxy>()
        private var listener: ImageReaderProxy.OnImageAvailableListener? = null
        private var executor: Executor? = null

        fun deliver(rotation: Int) {
            val picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            val file = File.createTempFile("frame", ".jpg")
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ExifInterface(file.absolutePath).apply {
                // A rotation other than 0, 90, 180 or 270 makes getValue throw
                // NoSuchElementException inside submitStillCaptureRequests.
                setAttribute(ExifInterface.TAG_ORIENTATION, EXIF_ORIENTATIONS.getValue(rotation).toString())
                saveAttributes()
            }
            val jpeg = file.readBytes().also { file.delete() }
            synchronized(frames) { frames.addLast(Frame(w, h, jpeg, rotation)) }
            val l = listener ?: return
            executor?.execute { l.onImageAvailable(this) }
        }

        override fun acquireLatestImage(): ImageProxy? = synchronized(frames) { frames.removeLastOrNull().also { frames.clear() } }
        override fun acquireNextImage(): ImageProxy? = synchronized(frames) { frames.removeFirstOrNull() }
        override fun close() { readers.remove(this); holder.close() }
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getImageFormat() = format
        override fun getMaxImages() = holder.maxImages
        override fun getSurface(): Surface = holder.surface
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            this.listener = listener
            this.executor = executor
        }
        override fun clearOnImageAvailableListener() { listener = null }
    }

    private class Frame(private val w: Int, private val h: Int, private val jpeg: ByteArray, private val rotation: Int) : ImageProxy {
        private var crop = Rect(0, 0, w, h)
        private val time = System.nanoTime()
        /**
         * Closing frees nothing, and Reader queues frames past maxImages, unlike a real
         * ImageReader, which throws IllegalStateException once maxImages images are acquired and
         * unclosed.
         */
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = time
            override fun getRotationDegrees() = rotation
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        override fun getImage(): android.media.Image? = null
    }

    companion object {
        private val SIZE_4_3 = Size(640, 480)
        private val readers = CopyOnWriteArrayList<Reader>()
        private val EXIF_ORIENTATIONS = mapOf(
            0 to ExifInterface.ORIENTATION_NORMAL, 90 to ExifInterface.ORIENTATION_ROTATE_90,
            180 to ExifInterface.ORIENTATION_ROTATE_180, 270 to ExifInterface.ORIENTATION_ROTATE_270,
        )

        /** Defaults CameraX merges under each use case's own options, as camera2's factory gives its own. */
        private fun defaults(type: UseCaseConfigFactory.CaptureType): Config {
            val options = MutableOptionsBundle.create()
            // These unpackers do nothing, so use-case options that camera2's unpackers would turn
            // into session and capture settings go unused.
            options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
            options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
            if (type == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
                options.insertOption(
                    ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    ImageReaderProxyProvider { w, h, format, max, _ -> Reader(w, h, format, max).also { readers.add(it) } },
                )
            }
            return OptionsBundle.from(options)
        }
    }
}
