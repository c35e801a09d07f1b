/*
 * Stand-in for the QR scanning library's camera view cn.bingoogolapple.qrcode.core.QRCodeView: a
 * camera device can't be had here. It keeps the camera, spot and flashlight state and shows the
 * scan box; it decodes nothing. A scanned text reaches the Delegate's onScanQRCodeSuccess.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private boolean mPreviewing;
    private boolean mSpotting;
    private boolean mFlashlight;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(INVISIBLE);
        addView(mScanBoxView);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the camera; a device without one tells the delegate. */
    public void startCamera() {
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            mPreviewing = true;
        } else if (mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
        mSpotting = mPreviewing;
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void stopCamera() {
        mSpotting = false;
        mFlashlight = false;
        mPreviewing = false;
        mScanBoxView.setVisibility(INVISIBLE);
    }

    public void openFlashlight() {
        mFlashlight = mPreviewing;
    }

    public void closeFlashlight() {
        mFlashlight = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
