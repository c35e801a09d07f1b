/*
 * Gates CaptureActivity's camera screen behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions.
 * showCameraWithCheck opens the camera at once when both are held; otherwise it asks the activity
 * to show a rationale, or it requests both under REQUEST_SHOWCAMERA. The activity must pass its
 * permission result to onRequestPermissionsResult, which opens the camera, reports a denial, or
 * reports never-ask-again. ShowCameraPermissionRequest lets the rationale's answer either resume
 * the request or count as a denial.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

// @formatter:off
@SuppressWarnings("all")
final class CaptureActivityPermissionsDispatcher {
  /**
   * Request code that links a permission request to the matching branch of
   * onRequestPermissionsResult; any other code is ignored there.
   */
  private static final int REQUEST_SHOWCAMERA = 1;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private CaptureActivityPermissionsDispatcher() {
  }

  static void showCameraWithCheck(CaptureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      // The activity gets an object whose proceed repeats this same request and whose cancel
      // reports a denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new ShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(CaptureActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        // Below target SDK 23 the live permission check decides the outcome, and grantResults is
        // not read.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          // After a denial, no rationale means the user chose never to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a pending rationale does not keep a destroyed activity alive; proceed and cancel do
     * nothing once it has been cleared.
     */
    private final WeakReference<CaptureActivity> weakTarget;

    private ShowCameraPermissionRequest(CaptureActivity target) {
      this.weakTarget = new WeakReference<CaptureActivity>(target);
    }

    @Override
    public void proceed() {
      CaptureActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      CaptureActivity target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
