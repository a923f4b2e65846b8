/*
 * Runs a Camera2 preview on an AutoFitTextureView and saves each still capture as a JPEG in the
 * app's files/claims folder. onResume starts a background HandlerThread, then opens the camera at
 * once or when the texture becomes ready; once the camera opens, startPreview builds a session
 * that feeds both the preview surface and the ImageReader. A shutter tap sends one still request
 * to the reader. The reader's listener writes the file on the background thread, then on the UI
 * thread clears isTaking and either returns the single photo or appends it to picPaths. onPause
 * closes the camera before stopping the thread.
 */
package irc.cn.com.irchospital.me.cameraclaims.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍摄理赔单据（Camera2 预览，拍照保存为应用目录下的 JPEG 文件）
 * 添加模式：extra claimsBean（或 picPaths），完成时返回 claimsBean，其 userImg 为原有照片加新拍照片；
 * 重拍模式：extra mode="single" 与 index，拍一张即返回 index 与 picPath。
 */
public class IrcCameraActivity extends BaseActivity2 implements View.OnClickListener {

    //预览最大尺寸
    private static final int MAX_PREVIEW_AREA = 1920 * 1080;

    private AutoFitTextureView textureView;
    private ImageView ivThumbnail;
    private TextView tvPicCount;
    private View btnTakePhoto;

    private CameraClaimsBean claimsBean;
    private boolean singleMode;
    /**
     * Defaults to -1 when the extra is missing; it is only echoed back in single mode.
     */
    private int index;
    //原有照片 + 本次拍摄的照片
    private final ArrayList<String> picPaths = new ArrayList<>();

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private int sensorOrientation;
    /**
     * Set when a capture is sent and cleared on the UI thread after saving, or in closeCamera;
     * while it is set, further shutter taps are ignored.
     */
    private boolean isTaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_irc_camera);
    }

    @Override
    protected void initView() {
        super.initView();
        textureView = findViewById(R.id.texture_view);
        ivThumbnail = findViewById(R.id.iv_thumbnail);
        tvPicCount = findViewById(R.id.tv_pic_count);
        btnTakePhoto = findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        View tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);

        Intent intent = getIntent();
        singleMode = "single".equals(intent.getStringExtra("mode"));
        index = intent.getIntExtra("index", -1);
        claimsBean = intent.getParcelableExtra("claimsBean");
        // The bean's photos take precedence; the picPaths extra is read only when there is no bean
        // or the bean has no photo list.
        if (claimsBean != null && claimsBean.getUserImg() != null) {
            picPaths.addAll(claimsBean.getUserImg());
        } else if (intent.getStringArrayListExtra("picPaths") != null) {
            picPaths.addAll(intent.getStringArrayListExtra("picPaths"));
        }

        if (singleMode) {
            //重拍只拍一张，拍完即返回
            tvDone.setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.GONE);
            tvPicCount.setVisibility(View.GONE);
        } else {
            // Shows the count and last thumbnail of any photos passed in, before anything new is
            // taken.
            updateThumbnail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thread has to start first, because openCamera hands backgroundHandler to the camera
        // and the reader.
        startBackgroundThread();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            // If the texture is not ready yet, the listener's onSurfaceTextureAvailable opens the
            // camera later.
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    protected void onPause() {
        // The camera and reader are closed while their handler thread is still running, and only
        // then is the thread stopped.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            takePicture();
        } else if (v.getId() == R.id.tv_done) {
            // Finishing with no photos is refused.
            if (picPaths.size() == 0) {
                ToastUtil.showShort(getApplicationContext(), "请先拍摄照片");
                return;
            }
            // The incoming bean is reused so its other fields return to the caller; only userImg
            // is replaced, with the full old-plus-new list.
            CameraClaimsBean bean = claimsBean != null ? claimsBean : new CameraClaimsBean();
            bean.setUserImg(picPaths);
            Intent intent = new Intent();
            intent.putExtra("claimsBean", bean);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.iv_close) {
            // Closing without setResult leaves the default canceled result, so the caller receives
            // no photos.
            finish();
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    /**
     * 打开后置摄像头（没有后置摄像头时用第一个）
     */
    private void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds.length == 0) {
                ToastUtil.showShort(getApplicationContext(), "未找到可用的相机");
                return;
            }
            // Falls back to the first camera when none faces back.
            String cameraId = cameraIds[0];
            for (String id : cameraIds) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // The null check avoids unboxing a missing LENS_FACING value.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    break;
                }
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing sensor orientation is treated as 0, which jpegOrientation then uses.
            sensorOrientation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // 1920x1080 is used when there is no stream map or when no listed size fits the area
            // limit.
            Size pictureSize = new Size(1920, 1080);
            Size previewSize = new Size(1920, 1080);
            if (map != null) {
                pictureSize = largestSize(map.getOutputSizes(ImageFormat.JPEG), Integer.MAX_VALUE, pictureSize);
                previewSize = largestSize(map.getOutputSizes(SurfaceTexture.class), MAX_PREVIEW_AREA, previewSize);
            }
            // The reader holds at most two images; each is closed right after it is written out.
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(onImageAvailableListener, backgroundHandler);
            // getSurfaceTexture is non-null here, because openCamera runs only when the texture is
            // available.
            textureView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            //竖屏显示，宽高对调
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            ToastUtil.showShort(getApplicationContext(), "相机打开失败");
        }
    }

    /**
     * 面积不超过 maxArea 的最大尺寸
     */
    private Size largestSize(Size[] sizes, int maxArea, Size defaultSize) {
        Size result = null;
        if (sizes != null) {
            for (Size size : sizes) {
                // The product is computed as a long so that large dimensions cannot overflow an
                // int.
                long area = (long) size.getWidth() * size.getHeight();
                // Only a strictly larger area replaces the current pick, so among equal areas the
                // first listed size wins. Example with a limit of 2,073,600: 4000x3000 is skipped,
                // 1920x1080 is kept, and 1280x720 is smaller.
                if (area <= maxArea && (result == null || area > (long) result.getWidth() * result.getHeight())) {
                    result = size;
                }
            }
        }
        return result == null ? defaultSize : result;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Clearing cameraDevice makes takePicture and the session callback bail out.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    private void startPreview() {
        try {
            Surface surface = new Surface(textureView.getSurfaceTexture());
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The reader surface must be part of the session now, so that later still requests can
            // target it.
            List<Surface> outputs = Arrays.asList(surface, imageReader.getSurface());
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The camera may have closed while the session was being configured.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        // Camera callbacks run on the background thread, so the toast is posted to
                        // the UI thread.
                        showToastOnUi("相机预览失败");
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    showToastOnUi("相机预览失败");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            showToastOnUi("相机预览失败");
        }
    }

    private void takePicture() {
        if (cameraDevice == null || captureSession == null || isTaking) {
            return;
        }
        try {
            isTaking = true;
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader is targeted, so the still frame goes to the file listener and not to
            // the preview.
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation());
            // No capture callback is passed; completion is noticed when the image reaches the
            // reader.
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            isTaking = false;
            showToastOnUi("拍照失败");
        }
    }

    /**
     * 照片方向：传感器方向减去屏幕旋转角度
     */
    private int jpegOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        // Adding 360 keeps the result non-negative. Example: sensor 90 at rotation 0 gives 90; at
        // rotation 270, (90 - 270 + 360) % 360 gives 180.
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * 在后台线程把 JPEG 写入文件，再回到主线程更新
     */
    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            File dir = new File(getFilesDir(), "claims");
            // The file is named with the current millisecond timestamp.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            boolean saved = false;
            // Try-with-resources closes the image, freeing a slot in the two-image reader.
            try (Image image = reader.acquireNextImage()) {
                // The folder is created on first use; if that fails, nothing is written and the
                // save counts as failed.
                if (image != null && (dir.exists() || dir.mkdirs())) {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                        saved = true;
                    }
                }
            } catch (IOException | IllegalStateException e) {
                // Any read or write failure leaves saved false, and the UI thread then shows the
                // failure toast.
                saved = false;
            }
            // An effectively final copy is needed so the Runnable can read the outcome.
            final boolean success = saved;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on success and on failure alike, so the shutter works again either
                    // way.
                    isTaking = false;
                    if (success) {
                        onPictureSaved(file.getAbsolutePath());
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "照片保存失败");
                    }
                }
            });
        }
    };

    private void onPictureSaved(String path) {
        // In single mode the index and path are returned at once; otherwise the photo is added and
        // shooting continues.
        if (singleMode) {
            Intent intent = new Intent();
            intent.putExtra("index", index);
            intent.putExtra("picPath", path);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            picPaths.add(path);
            updateThumbnail();
        }
    }

    /**
     * 显示最后一张照片的缩略图和照片张数
     */
    private void updateThumbnail() {
        if (picPaths.size() == 0) {
            // INVISIBLE keeps the thumbnail's layout space, while the count is removed entirely.
            ivThumbnail.setVisibility(View.INVISIBLE);
            tvPicCount.setVisibility(View.GONE);
            return;
        }
        ivThumbnail.setVisibility(View.VISIBLE);
        tvPicCount.setVisibility(View.VISIBLE);
        tvPicCount.setText(picPaths.size() + "");
        // The newest photo is the last entry in the list.
        Glide.with(this).load(picPaths.get(picPaths.size() - 1)).into(ivThumbnail);
    }

    private void showToastOnUi(String msg) {
        runOnUiThread(() -> ToastUtil.showShort(getApplicationContext(), msg));
    }

    private void closeCamera() {
        // The session is closed first, then the device, then the reader whose surface the session
        // used.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // Reset so that a capture cut off by pausing does not block the shutter after resuming.
        isTaking = false;
    }

    private void startBackgroundThread() {
        // A new thread is created on each resume, because stopBackgroundThread ends the old one.
        backgroundThread = new HandlerThread("IrcCamera");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets messages that are already due finish, and join waits for the thread to
        // end; an interrupt is re-flagged and not swallowed.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        backgroundThread = null;
        backgroundHandler = null;
    }
}
