/*
 * Scans QR codes from a camera feed and acts on what they contain: starting an authenticator
 * token, opening registration, or verifying a signed payload. onCreate wires the preview view and
 * camera selector, then setupCamera waits for the camera provider through a view model's LiveData.
 * Once the provider arrives and camera permission is held, bindPreviewUseCase and
 * bindImageAnalysis bind their use cases; without permission, a request is made and
 * onRequestPermissionsResult repeats the binding. Each analysed frame goes through
 * processImageProxy, which builds scanner input with prepareInputImage and routes each decoded
 * value by content. The shared barcodeHandled flag stops the otpauth and URL branches from firing
 * more than once.
 */
package com.syvoto.time4eid.app.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast

import androidx.appcompat.widget.n4_2
import androidx.camera.core.impl.d0_2
import androidx.camera.core.impl.h0_2
import androidx.camera.core.impl.o0
import androidx.camera.core.impl.z_2
import androidx.camera.view.PreviewView
import androidx.lifecycle.p0_2

import com.google.android.gms.internal.mlkit_vision_barcode.bf
import com.google.android.gms.internal.mlkit_vision_barcode.ea
import com.google.android.gms.internal.mlkit_vision_barcode.ie
import com.google.android.gms.internal.mlkit_vision_barcode.le
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper
import com.google.android.gms.internal.mlkit_vision_common.j7_2
import com.google.android.gms.internal.mlkit_vision_common.j_2
import com.google.android.gms.internal.mlkit_vision_common.la
import com.google.android.gms.internal.mlkit_vision_common.ra
import com.google.android.gms.internal.mlkit_vision_common.zzii
import com.google.android.gms.internal.mlkit_vision_common.zzio
import com.google.android.gms.internal.mlkit_vision_common.zziv
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl

import com.syvoto.time4eid.app.R
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity
import app.callback.DispatchingCallback
import com.syvoto.time4eid.app.listeners.ActivityDialogListener
import app.listeners.EnrollResponseListener
import app.listeners.TokenBaseActivity
import app.network.HexJsonUtils
import app.remote.callbacks.T4ID
import app.request.TaskRunner
import app.ui.AppUtils
import com.syvoto.time4eid.sdk.v2.database.RCertificates
import com.syvoto.time4eid.sdk.v2.models.ConfigStore
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse
import com.syvoto.time4eid.sdk.v2.models.T4Token

import app.monitor.ViewModelProvider
import app.monitor.AlertDialogBuilder
import g0.m_2
import j7.f_2
import p7.d_2
import p7.i_2
import app.camera.ImageAnalysisUseCase
import app.camera.SizedImageProxy
import app.camera.CameraSelector
import app.camera.AnalysisConfigBuilder
import w0.e_2
import x0.g_2

import io.realm.Realm

import java.nio.Buffer
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class T4CameraActivity : TokenBaseActivity() {
    /**
     * Passed to h0_2 when the camera selector is built in onCreate. That one selector serves both
     * the preview and the analysis bindings.
     */
    val lensFacing = 1

    /**
     * Assigned in onCreate before setupCamera runs. computeAspectRatio reads its display, and
     * bindPreviewUseCase hands it the preview's surface provider.
     */
    lateinit var previewView: PreviewView

    /**
     * Dereferenced with !! in both bind methods, so it must be set (as onCreate does) before any
     * binding happens.
     */
    var cameraSelector: CameraSelector? = null
    /**
     * Kept so that bindPreviewUseCase can unbind the previous preview before binding a new one.
     */
    var preview: androidx.camera.core.c_2? = null
    /**
     * Null until the LiveData observer delivers the provider. Both bind methods depend on it, and
     * bindImageAnalysis returns early while it is null.
     */
    var cameraProvider: androidx.camera.lifecycle.c_2? = null
    /**
     * Kept so that a second call to bindImageAnalysis unbinds the old use case instead of binding
     * two.
     */
    var imageAnalysis: ImageAnalysisUseCase? = null
    /** Set once an otpauth or registration code is taken; frames that still show one are skipped. */
    var barcodeHandled = false

    /**
     * Order matters here: the layout and previewView must exist before the selector and the camera
     * setup, because the bind methods read both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_layout)
        previewView = findViewById(R.id.preview_view)
        cameraSelector = CameraSelector(linkedSetOf(h0_2(lensFacing)))
        // Start the CameraX setup
        setupCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Gets the camera provider asynchronously, then binds the use cases from an observer once the
     * provider is published.
     */
    private fun setupCamera() {
        // p0_2.i is created from the application only when it is still null, so later calls reuse
        // the same object for the ViewModelProvider.
        if (p0_2.i == null) {
            p0_2.i = p0_2(application)
        }
        val viewModel = ViewModelProvider(this, p0_2.i!!).get(CameraViewModel::class.java) as CameraViewModel
        // Starts the provider request only the first time. Later calls find the LiveData already
        // set and only register a new observer.
        if (viewModel.cameraProviderLiveData == null) {
            // Lazily request the camera provider and publish it through the view model
            viewModel.cameraProviderLiveData = androidx.lifecycle.z_2()
            val context = viewModel.app
            val providerInstance = androidx.camera.lifecycle.c_2.f
            // Holding providerInstance.a means only one init future is ever created and stored in
            // providerInstance.b; concurrent callers receive that same future.
            val initFuture = synchronized(providerInstance.a) {
                var future = providerInstance.b
                if (future == null) {
                    val cameraX = androidx.camera.core.a_2(context)
                    future = ra.d(DispatchingCallback(providerInstance, 5, cameraX))
                    providerInstance.b = future
                }
                future
            }
            // Chains the init future into providerFuture, which is then given a listener carrying
            // the view model.
            val providerFuture = ea.h(
                initFuture,
                l5.c_2(context, 17),
                com.google.android.gms.internal.mlkit_common.p_2.l()
            )
            providerFuture.a(m_2(viewModel, 14, providerFuture), g_2.d(viewModel.app))
        }
        // The observer is tied to this activity's lifecycle. Every delivery stores the provider
        // and repeats the permission check and binding.
        viewModel.cameraProviderLiveData!!.e(
            this,
            FunctionObserver { provider: androidx.camera.lifecycle.c_2 ->
                // Camera provider is now guaranteed to be available
                cameraProvider = provider
                // Preview is bound before analysis. bindPreviewUseCase catches its own
                // IllegalState and IllegalArgument exceptions, so only other exceptions reach this
                // catch; any of those skips the analysis binding and shows a toast.
                if (g_2.a(
                        baseContext, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        bindPreviewUseCase()
                        bindImageAnalysis()
                    } catch (e: Exception) {
                        Log.e(TAG, "bindCameraUseCases: ", e)
                        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // The answer arrives in onRequestPermissionsResult under
                    // REQUEST_CAMERA_PERMISSION, which retries the same two bindings.
                    e_2.e(
                        this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION
                    )
                }
            })
    }

    /**
     * Builds a QR-only scanner, replaces any earlier analysis use case, attaches the analyzer and
     * binds it to this activity's lifecycle.
     */
    fun bindImageAnalysis() {
        // QR codes only
        val options = l7.b_2(256, false, null)
        val scannerFactory = f_2.c().a(d_2::class.java) as d_2
        val barcodeScanner = BarcodeScannerImpl(
            options,
            scannerFactory.a.i(options) as p7.g_2,
            scannerFactory.b.a.get() as Executor,
            le.i(if (p7.a_2.c()) "barcode-scanning" else "play-services-mlkit-barcode-scanning")
        )

        // The scanner above is already built by this point. With no provider, the method returns
        // without binding anything.
        val provider = cameraProvider ?: return
        imageAnalysis?.also { use ->
            provider.b(use)
        }

        val analysisBuilder = AnalysisConfigBuilder(1)
        // We request aspect ratio but no resolution
        val aspectRatio = computeAspectRatio()
        // Uses the same aspect ratio choice as the preview, so both use cases ask for a matching
        // ratio.
        analysisBuilder.b.k(d0_2.W, aspectRatio)
        analysisBuilder.b.k(d0_2.a0_3, 0)
        val config = analysisBuilder.b
        var targetAspectRatio: Any? = null
        // u throws IllegalArgumentException when an option is absent, so each catch leaves the
        // value null. Only the aspect ratio is set above, so the conflict check passes for this
        // config.
        try {
            targetAspectRatio = config.u(d0_2.W)
        } catch (e: IllegalArgumentException) {
            // option not set
        }
        if (targetAspectRatio != null) {
            var targetResolution: Any? = null
            try {
                targetResolution = config.u(d0_2.c0)
            } catch (e: IllegalArgumentException) {
                // option not set
            }
            if (targetResolution != null) {
                throw IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.")
            }
        }
        imageAnalysis = ImageAnalysisUseCase(z_2(o0.b(analysisBuilder.b)))

        // Each call creates a new single-thread executor, so all frames for this use case are
        // analysed one at a time on that thread.
        val cameraExecutor = Executors.newSingleThreadExecutor()

        imageAnalysis?.apply {
            val analyzer = DispatchingCallback(this@T4CameraActivity, 18, barcodeScanner)
            // Under the use case's lock, k() runs only when no analyzer was set before. The null
            // check has to read the old field value before the assignment below replaces it.
            synchronized(lock) {
                analyzerProcessor.setAnalyzer(cameraExecutor, l5.c_2(analyzer, 8))
                if (this.analyzer == null) {
                    k()
                }
                this.analyzer = analyzer
            }
        }

        // Binding failures from IllegalState or IllegalArgument exceptions are only logged, so
        // callers never see them and analysis simply stays unbound.
        try {
            cameraProvider!!.apply {
                a(this@T4CameraActivity, cameraSelector!!, imageAnalysis)
            }
        } catch (ise: IllegalStateException) {
            Log.e(TAG, ise.message ?: "IllegalStateException")
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, iae.message ?: "IllegalArgumentException")
        }
    }

    /**
     * Runs the scanner on one frame and dispatches every decoded barcode: otpauth values first,
     * then valid URLs, and anything else as a Base64 payload.
     */
    fun processImageProxy(barcodeScanner: l7.a_2, imageProxy: SizedImageProxy) {
        val input: q7.a_2 = prepareInputImage(imageProxy.image!!, imageProxy.cropRect.a())
        val runAsync = (barcodeScanner as BarcodeScannerImpl).g(input)
        runAsync.addOnSuccessListener(
            b4.i_2.a,
            FunctionObserver { barcodes: List<n7.a_2> ->
                for (barcode in barcodes) {
                    val bc = barcode.a as i_2
                    // Selects the raw text by the result's kind: with kind 0 it comes from the bf
                    // value's c, otherwise from the ie value's b.
                    val barcodeRaw = when (bc.a) {
                        0 -> {
                            (bc.b as bf).c
                        }
                        else -> {(bc.b as ie).b}
                    }

                    // A null raw value is skipped. Once barcodeHandled is true, the return only
                    // skips the current barcode, and the loop goes on to the next one, which is
                    // skipped the same way.
                    barcodeRaw?.let{ barcodeRawContents->
                        if (barcodeHandled) return@let
                        // Handle received barcode
                        when {
                            //----- google auth
                            barcodeRawContents.startsWith("otpauth", ignoreCase = true) && T4ID.getSdkSession().isClone.not() -> {
                                // Setting the flag before any dialog or network call keeps later
                                // frames from starting a second enrolment. When the session is a
                                // clone, otpauth text does not match here and falls through to the
                                // later branches.
                                barcodeHandled = true
                                val username: String? = ConfigStore.getUserLogged()

                                ConfigStore.getConfig("loginType")?.toInt()

                                // Without a logged-in user, only a dialog is shown. The flag stays
                                // true, so scanning has no further effect until the activity is
                                // recreated.
                                if (username.isNullOrBlank()) {
                                    showAlertDialog(AlertDialogBuilder(this)
                                        .apply {
                                            applyDefaults()
                                            setTitle(R.string.warning_title)
                                            setMessage(R.string.error_login_required)
                                            setPositiveButton(
                                                R.string.ok,
                                                ActivityDialogListener(this@T4CameraActivity, 1)
                                            )
                                        })
                                } else {
                                    // The secret is saved first and then read back through
                                    // EnrollInfo.getCurrent(). If that read returns null, the
                                    // progress indicator is dismissed, error -11114 is shown and
                                    // the activity finishes.
                                    EnrollInfo().apply {
                                        secret = barcodeRawContents
                                        deviceId = "googleAuth"
                                        this.username = username
                                        save()
                                    }
                                    showProgress()
                                    val secret = EnrollInfo.getCurrent()?.secret
                                    if (secret != null) {
                                        // Progress has already been shown. EnrollResponseListener
                                        // receives the outcome of the token initialisation.
                                        T4Token.initializeTokenWithGoogleAuthQRCode(
                                            secret, EnrollResponseListener(this)
                                        )
                                    } else {
                                        dismissProgress()
                                        AppUtils.showCustomToast(
                                            this, ErrorMessageHelper.getErrorMessage(
                                                -11114,
                                                this,
                                                "QRCode is invalid"
                                            )
                                        )
                                        finish()
                                    }
                                }
                            }

                            //----- registration url

                            URLUtil.isValidUrl(barcodeRawContents) -> {
                                // Registration links go straight to openRegistration, with one
                                // exception: when no user is logged in and the link lacks an
                                // accessToken query parameter, a dialog is shown first and its
                                // button listener gets the URI and DEFAULT_OPTION.
                                barcodeHandled = true
                                val username: String? = ConfigStore.getUserLogged()

                                ConfigStore.getConfig("loginType")?.toInt()

                                val rUri = Uri.parse(barcodeRawContents)

                                if (username == null) {

                                    if (rUri.getQueryParameter("accessToken").isNullOrEmpty()) {

                                        showAlertDialog(
                                            AlertDialogBuilder(this).apply {
                                                applyDefaults()
                                                setTitle(R.string.warning_title)
                                                setMessage(R.string.info_complete_enroll)
                                                setPositiveButton(
                                                    R.string.ok,
                                                    DialogClickListener(
                                                        this@T4CameraActivity,
                                                        rUri,
                                                        DEFAULT_OPTION
                                                    )
                                                )
                                            })

                                    } else openRegistration(rUri)

                                } else openRegistration(rUri)
                            }

                            else -> {
                                // Every error and verification result in this branch is reported
                                // through this callback. barcodeHandled is not set here, so later
                                // frames are decoded again.
                                val mCallback = DispatchingCallback(
                                    barcodeRawContents,
                                    19,
                                    this
                                )
                                val qr = try {
                                    // Only the text after the first ";;" is decoded. For example,
                                    // "abc;;QUJD" decodes "QUJD", while text without ";;" is
                                    // decoded whole.
                                    val processedContents = if (barcodeRawContents.indexOf(";;") >= 0) {
                                        barcodeRawContents.substring(barcodeRawContents.indexOf(";;") + 2)
                                    } else {
                                        barcodeRawContents
                                    }
                                    // Malformed Base64 throws IllegalArgumentException. That is
                                    // reported as -49 with the exception message, and return@let
                                    // moves on to the next barcode.
                                    Base64.decode(processedContents, Base64.NO_WRAP)
                                } catch (iae: IllegalArgumentException) {
                                    mCallback.handleBarcodeResponse(
                                        ServiceResponse(-49, iae.message),
                                        null,
                                        null,
                                        null
                                    )
                                    return@let
                                }
                                if (qr == null) {
                                    mCallback.handleBarcodeResponse(
                                        ServiceResponse(
                                            -49,
                                            T4ID.getAppContext().resources.getString(R.string.qrscan_error_decoding_payload)
                                        ), null, null, null
                                    )
                                } else if (qr.size < 21) {
                                    val error = String.format(
                                        T4ID.getAppContext().resources.getString(R.string.qrscan_error_payload_too_short),
                                        qr.size.toString()
                                    )
                                    mCallback.handleBarcodeResponse(
                                        ServiceResponse(-50, error),
                                        null,
                                        null,
                                        null
                                    )
                                } else {
                                    // The first byte is read unsigned, so 0xFF becomes 255 rather
                                    // than -1. Only versions 0, 1 and 2 get past the check below.
                                    val payloadVersion = qr[0].toInt() and 0xff
                                    if (payloadVersion > 2) {
                                        val error = String.format(
                                            T4ID.getAppContext().resources.getString(R.string.qrscan_error_invalid_payload_version),
                                            payloadVersion.toString()
                                        )
                                        mCallback.handleBarcodeResponse(
                                            ServiceResponse(-50, error),
                                            null,
                                            null,
                                            null
                                        )
                                    } else {
                                        // copyOfRange has an exclusive end, so bytes 1 to 20 make
                                        // up the 20-byte id that is turned into a hex string and
                                        // used as the lookup key.
                                        val certificateId = HexJsonUtils.toHexString(
                                            Arrays.copyOfRange(qr, 1, 21),
                                            false
                                        )
                                        // The local Realm is searched for a stored certificate
                                        // whose certificateName equals that hex id.
                                        val realm = Realm.getDefaultInstance()
                                        val rCertificate = realm.where(RCertificates::class.java).equalTo(
                                            "certificateName",
                                            certificateId
                                        ).findFirst() as RCertificates?
                                        if (rCertificate == null) {
                                            // The Realm is closed before the fetch. The TaskRunner
                                            // carries the callback, id and payload so that
                                            // verification can continue once the certificate is
                                            // retrieved.
                                            realm.close()
                                            T4ID.getQRCertificate(
                                                TaskRunner(
                                                    mCallback,
                                                    certificateId,
                                                    qr,
                                                    4
                                                )
                                            )
                                        } else {
                                            var certificate: X509Certificate? =
                                                null
                                            // If parsing throws CertificateException, the stack
                                            // trace is printed and certificate stays null.
                                            // verifyQrPayload is still called, with null. The
                                            // Realm is closed on both paths before verification.
                                            try {
                                                certificate =
                                                    T4ID.parseCertificate(rCertificate.certificateData)
                                                realm.close()
                                            } catch (e: CertificateException) {
                                                realm.close()
                                                e.printStackTrace()
                                            }
                                            T4ID.verifyQrPayload(qr, certificate, mCallback)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        // Scan failures are ignored, so a bad frame gives no feedback and the next frame is tried.
        runAsync.addOnFailureListener(b4.i_2.a) { }
        // Runs after success or failure alike, releasing the frame only once the scan has finished
        // with it.
        runAsync.addOnCompleteListener {
            imageProxy.close()
        }
    }

    /**
     * Builds the scanner input from a camera frame and logs its construction.
     */
    private fun prepareInputImage(image: Image, rotationDegrees: Int): q7.a_2 {
        // Marks the start of input construction; the elapsed time is logged further down.
        val startTime = SystemClock.elapsedRealtime()
        q7.a_2.b(rotationDegrees)
        // Format 256 is the JPEG path and 35 the YUV_420_888 path, as the check message states.
        // Any other format fails here.
        i7.a_2.b("Only JPEG and YUV_420_888 are supported now", image.format == 256 || image.format == 35)
        val planes = image.planes
        val inputImage: q7.a_2
        val imageByteSize: Int
        // For JPEG, the byte size is the single plane's limit. The buffer is rewound so that
        // decoding reads the whole image from position 0.
        if (image.format == 256) {
            imageByteSize = image.planes[0].buffer.limit()
            i7.a_2.b("Only JPEG is supported now", image.format == 256)
            val jpegPlanes = image.planes
            if (jpegPlanes == null || jpegPlanes.size != 1) {
                throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
            }
            val buffer = jpegPlanes[0].buffer
            (buffer as Buffer).rewind()
            val size = buffer.remaining()
            val bytes = ByteArray(size)
            buffer.get(bytes)
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, size)
            val width = decoded.width
            val height = decoded.height
            // A rotation of 0 copies the bitmap unchanged. Otherwise the bitmap is rotated with
            // filtering, so 90 degrees turns a 640x480 bitmap into 480x640.
            val rotated = if (rotationDegrees == 0) {
                Bitmap.createBitmap(decoded, 0, 0, width, height)
            } else {
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true)
            }
            inputImage = q7.a_2(rotated)
        } else {
            // For YUV, every plane is rewound and the Image itself is wrapped with its own size
            // and the rotation, without decoding.
            for (plane in planes) {
                if (plane.buffer != null) {
                    (plane.buffer as Buffer).rewind()
                }
            }
            inputImage = q7.a_2(image, image.width, image.height, rotationDegrees)
            // The size is estimated from the first plane: a plane limit of 307200 gives 307200 * 3
            // / 2 = 460800 bytes.
            imageByteSize = image.planes[0].buffer.limit() * 3 / 2
        }
        // These values come from the source Image, so the logged width and height are those of the
        // unrotated frame.
        val format = image.format
        val height = image.height
        val width = image.width
        val logger = synchronized(ra::class.java) {
            // Both required logger properties are always set here
            val setFlags = (1 or 2).toByte().toInt()
            if (setFlags != 3) {
                val builder = StringBuilder()
                if (setFlags and 1 == 0) {
                    builder.append(" enableFirelog")
                }
                if (setFlags and 2 == 0) {
                    builder.append(" firelogEventType")
                }
                throw IllegalStateException("Missing required properties:" + builder.toString())
            }
            // Gets the "vision-common" logger while holding the ra class lock.
            ra.p(la("vision-common", true, 1))
        }
        val elapsed = SystemClock.elapsedRealtime() - startTime
        val event = zziv.INPUT_IMAGE_CONSTRUCTION
        val now = SystemClock.elapsedRealtime()
        // logger.i maps each event to the last time it was logged and is used for the 30-second
        // throttle below.
        val lastLogTimes = logger.i
        // Log this event at most once every 30 seconds
        if (lastLogTimes.get(event) == null || now - (lastLogTimes.get(event) as Long) > TimeUnit.SECONDS.toMillis(30L)) {
            lastLogTimes.put(event, now)
            val eventBuilder = n4_2()
            // Maps the frame format to a logged value. JPEG (256) is not listed and is therefore
            // logged as UNKNOWN_FORMAT.
            eventBuilder.c = when (format) {
                -1 -> zzii.BITMAP
                35 -> zzii.YUV_420_888
                842094169 -> zzii.YV12
                16 -> zzii.NV16
                17 -> zzii.NV21
                else -> zzii.UNKNOWN_FORMAT
            }
            eventBuilder.b = zzio.ANDROID_MEDIA_IMAGE
            // Each mask clears the sign bit, so a negative value cannot be logged; for example, -1
            // and 0x7fffffff gives 0x7fffffff.
            eventBuilder.d = imageByteSize and 0x7fffffff
            eventBuilder.f = height and 0x7fffffff
            eventBuilder.e = width and 0x7fffffff
            eventBuilder.a = elapsed and 0x7fffffffffffffffL
            eventBuilder.g = rotationDegrees and 0x7fffffff
            val imageInfo = j7_2(eventBuilder)
            val logEvent = j_2()
            logEvent.c = imageInfo
            val eventWrapper = h7.a_2(logEvent)
            val versionTask = logger.e
            // Uses the result of logger.e if that task has succeeded, and otherwise falls back to
            // a value computed from logger.g.
            val version = if (versionTask.isSuccessful()) versionTask.getResult() as String else f3.k_2.c.a(logger.g)
            // The log event is sent on a separate executor, so the frame path does not wait for
            // it.
            com.google.mlkit.common.sdkinternal.a_2.c().execute(k.g_2(logger, eventWrapper, event, version, 3))
        }
        // The input is returned whether or not the event was logged.
        return inputImage
    }

    /**
     * Replaces any bound preview with a new one that uses the display-matched aspect ratio, then
     * binds it to this activity's lifecycle.
     */
    fun bindPreviewUseCase() {
        if (cameraProvider == null) {
            return
        }

        // Preview is already bound? Unbind it
        if (null != preview) {
            cameraProvider!!.b(preview)
        }

        val previewBuilder = AnalysisConfigBuilder(3)
        val aspectRatio = computeAspectRatio()
        previewBuilder.b.k(d0_2.W, aspectRatio)
        previewBuilder.b.k(d0_2.a0_3, 0)
        previewBuilder.b.k(d0_2.b0, 0)
        preview = previewBuilder.a()

        // The surface provider is attached before binding, so frames have a target as soon as the
        // camera starts.
        preview?.A(previewView.surfaceProvider)

        // As in bindImageAnalysis, binding errors are logged but not rethrown.
        try {
            cameraProvider!!.a(this, cameraSelector!!, preview)
        } catch (ise: IllegalStateException) {
            Log.e(TAG, ise.message ?: "IllegalStateException")
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, iae.message ?: "IllegalArgumentException")
        }
    }

    /**
     * Returns the aspect ratio closest to the display: 0 for 4:3, 1 for 16:9.
     */
    fun computeAspectRatio(): Int {
        // Compares the long-to-short side ratio with 4:3 and 16:9. For example, 1080x2340 gives
        // about 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so the result is 1; 1536x2048
        // gives 1.33, so the result is 0. A tie returns 0. With no display, both sides stay 0, the
        // ratio is NaN, every comparison is false and 1 is returned.
        val metrics = DisplayMetrics()
        previewView.display?.getRealMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val previewRatio = max(widthPixels, heightPixels).toDouble() / min(widthPixels, heightPixels)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            0
        } else {
            1
        }
    }

    /**
     * The permission is checked again instead of reading grantResults. If it is granted, the same
     * bindings run as in setupCamera; if not, a toast is shown and the activity finishes. super is
     * called for every request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == T4CameraActivity.REQUEST_CAMERA_PERMISSION) {
            if (g_2.a(
                    baseContext, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    bindPreviewUseCase()
                    bindImageAnalysis()
                } catch (e: Exception) {
                    Log.e(TAG, "bindCameraUseCases: ", e)
                    Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show()
                }
            } else {
                Log.e(TAG, getString(R.string.error_camera_permission))
                Toast.makeText(
                    this, getString(R.string.error_camera_permission), Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Create and show login AlertDialog. A failure to display the dialog is logged
     * and otherwise ignored.
     *
     * @param builder the AlertDialog builder to show
     */
    fun showAlertDialog(builder: AlertDialogBuilder) {
        try {
            // No dialog is created while the activity is finishing, because it would have no
            // window to attach to.
            if (!isFinishing) {
                builder.create().show()
            }
        } catch (e: Exception) {
            Log.w(
                TAG, "Login dialog not displayed: (" + e.message + "), continue..."
            )
        }
    }

    /**
     * Passes the scanned URI as the intent data, then finishes so that the scanner is not left on
     * the back stack.
     */
    fun openRegistration(rUri: Uri) {
        Intent(this, RegSchemaT4idActivity::class.java).apply {
            data = rUri
            startActivity(this)
        }
        finish()
    }


    companion object {
        private const val TAG: String = "T4CameraActivity"
        /**
         * Links the permission request in setupCamera to its handling in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA_PERMISSION: Int = 1
        /**
         * Passed to DialogClickListener when a registration link needs confirmation.
         */
        const val DEFAULT_OPTION: Int = 0
    }

}
