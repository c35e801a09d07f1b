/*
 * A QR-code scanning screen: the scanner view passes each decoded text to dealwithmessage, which
 * routes it by content to a dispatch list, a departure or sign-off request, a user detail page, a
 * news page, a device-binding request or an external viewer. The camera starts only after the
 * PermissionsDispatcher check in onStart grants camera and storage access. setResultJsonData takes
 * a JSON response with its service number and reads toDepartureOrSign and dispatchIDStr, which the
 * scan left behind, to pick the next screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@SuppressWarnings("all")
@RuntimePermissions
public class CaptureActivity extends NiuBaseActivity implements QRCodeView.Delegate {

    /**
     * Values of the "type" intent extra, used in onCreate only to choose the label of the back
     * button.
     */
    public static final int BACK_ADD_FRIEND = 0;
    public static final int BACK_DISCOVER = 1;
    public static final int BACK_MSG = 2;
    public static final int BIND_LINK = 3;

    private ZXingView mZXingView;

    /**
     * True while the flashlight is off, so the next tap on the flash icon turns it on.
     */
    boolean isLight = true;
    private String optTypeStr;
    private String dispatchIDStr;

    /**
     * Stays -1 until a scan with optType 1 or 2, and setResultJsonData does nothing for service 98
     * while it is -1.
     */
    private int toDepartureOrSign = -1; //1 离港 2 签收

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);

        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(this.getTitle());

        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);

        View btn_back_activity = findViewById(R.id.btn_back_activity);

        String titleStr = null;
        // A missing extra gives -1, which falls to the default case and shows the plain back
        // label.
        int type = this.getIntent().getIntExtra("type", -1);
        switch (type) {
            case BACK_ADD_FRIEND:
                titleStr = this.getString(R.string.button_add_friend);
                break;
            case BACK_DISCOVER:
                titleStr = this.getString(R.string.button_discover);
                break;
            case BACK_MSG:
                titleStr = this.getString(R.string.button_message);
                break;
            case BIND_LINK:
                titleStr = "绑定设备";
                break;
            default:
                titleStr = this.getString(R.string.btn_back);
                break;
        }

        ((TextView) this.findViewById(R.id.back_text)).setText(titleStr);

        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
                // The transition is overridden after finish so the screen slides out to the right.
                CaptureActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        ImageView iv = (ImageView) findViewById(R.id.capture_flash);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped only after the light call, so the state tracks the icon taps
                // rather than the actual hardware state.
                if (isLight) {
                    mZXingView.openFlashlight();
                    isLight = false;
                } else {
                    mZXingView.closeFlashlight();
                    isLight = true;
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because onStop releases the camera, so coming back to the screen
        // must check permissions and reopen it.
        CaptureActivityPermissionsDispatcher.showCameraWithCheck(this);
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        dealwithmessage(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The darkness hint is appended once and later cut off, e.g. "Scan" becomes
        // "Scan\n环境过暗，请打开闪光灯" in the dark and back to "Scan" in light.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cutting at the hint's index also drops any text that had been added after the
                // hint.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Utils.showToast(this, "打开相机出错");
    }

    private void dealwithmessage(String text) {
        Log.e("test","-------This is a test-----------");

        // This check must come before the "route" branch below, since this path also contains
        // "route" and would otherwise open as a news page.
        if (text.contains("/api/appApi/route/batch?type=app")) {
            // 跳转调度
            Intent intent = new Intent(this, DispatchListActivity.class);
            intent.putExtra("dispatchStatus", "1141010");
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
            finish();
        } else if (text.contains("optType=")) {
            // Takes the single character after "optType=", e.g. "...optType=12" gives "1"; the
            // Math.min bound yields "" when the key ends the text, and any value other than 1, 2
            // or 3 does nothing.
            optTypeStr = text.substring(text.indexOf("optType=", 0) + 8, Math.min(text.indexOf("optType=", 0) + 9, text.length()));


            // 离港
            if(optTypeStr.equals("1")) {
                toDepartureOrSign = 1;
                // Everything from after "dispatchID=" to the end is taken, so dispatchID has to be
                // the last parameter in the scanned text.
                dispatchIDStr = text.substring(text.indexOf("dispatchID=", 0) + 11, text.length());

                // Departure and sign-off send the same service-98 request; only toDepartureOrSign
                // differs, and it decides the follow-up screen.
                NiuDataParser niuDataParser = new NiuDataParser(98);
                niuDataParser.setData("dispatchID", dispatchIDStr);
                niuDataParser.setData("optType", optTypeStr);

                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(98, this);
                niuAsyncHttp.doCommunicate(niuDataParser.getData());

            }else if(optTypeStr.equals("2")){ // 签收
                toDepartureOrSign = 2;
                dispatchIDStr = text.substring(text.indexOf("dispatchID=", 0) + 11, text.length());

                NiuDataParser niuDataParser = new NiuDataParser(98);
                niuDataParser.setData("dispatchID", dispatchIDStr);
                niuDataParser.setData("optType", optTypeStr);

                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(98, this);
                niuAsyncHttp.doCommunicate(niuDataParser.getData());

            } else if (optTypeStr.equals("3")) {
                // The user ID is whatever follows the last "userID="; a text without it, or with
                // it at index 0, is opened by showWebView instead.
                int index = text.lastIndexOf("userID=");
                if (text != null && index > 0) {
                    String userID = text.substring(index + 7, text.length());
                    Log.e("扫描结果-----------", "userID");
                    Intent intent = new Intent(this, InfoDetailActivity.class);
                    intent.putExtra("userID", userID);
                    intent.putExtra("type", 0);
                    CaptureActivity.this.startActivity(intent);
                    this.finish();

                } else {
                    showWebView(text);
                }
            }
        } else if (text.contains("route")) {
            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("name", "notitle");
            intent.putExtra("url", text);
            this.startActivity(intent);
            finish();
        } else if ((text != null && !"".equals(text)) && isAllDigits(text)) {
            // 设备号
            NiuDataParser niuDataParser = new NiuDataParser(3010);
            // Keys are sent exactly as spelled here, including "vechicleCode" and "vechileID".
            niuDataParser.setData("deviceCode", text);
            niuDataParser.setData("niuCardStatus", getIntent().getStringExtra("niuCardStatus"));
            niuDataParser.setData("vechicleCode", getIntent().getStringExtra("vechicleCode"));
            niuDataParser.setData("vechileID", getIntent().getStringExtra("vechileID"));
            niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
            niuDataParser.setData("dispatchCode", getIntent().getStringExtra("dispatchCode"));

            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(3010, this);
            niuAsyncHttp.doCommunicate(niuDataParser.getData());
        } else if (text.length() > 7) {
            String s = text.substring(0, 7);
            if ("http://".equals(s)) {
                int index = text.lastIndexOf("?");
                if (index > 0) {
                    String userID = text.substring(index + 1, text.length());
                    Log.e("扫描结果-----------", "userID");
                    Intent intent = new Intent(this, InfoDetailActivity.class);
                    intent.putExtra("userID", userID);
                    intent.putExtra("type", 0);
                    this.startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, NewsActivity.class);
                    intent.putExtra("name", "notitle");
                    intent.putExtra("url", text);
                    this.startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * ------------数据请求--------------
     */

    public void setResultJsonData(JsonObject resultData, int nService) {

        // The reply is expected to wrap its result in a "body" object; a null response or body
        // leaves nothing to show.
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        // A code of zero or more counts as success; for service 3010 only code 0 shows the binding
        // alert.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            if (nService == 3010) {
                if (jsonBody.get("code").getAsInt() == 0) {
                    ViewUtils.alertMessage(this, "绑定成功", true);
                }
            } else { //离港 签收
                // Departure continues as service 607 and sign-off as 609 on the dispatch process
                // screen, both with the scanned dispatch ID.
                if (toDepartureOrSign == 1) {
                    Intent intent = new Intent(this, DispatchProcessActivity.class);
                    intent.putExtra("fromScan", true);
                    intent.putExtra("dispatchID", dispatchIDStr);
                    intent.putExtra("SERVICE", 607);
                    startActivity(intent);
                    finish();
                } else if (toDepartureOrSign == 2) {
                    Intent intent = new Intent(this, DispatchProcessActivity.class);
                    intent.putExtra("fromScan", true);
                    intent.putExtra("dispatchID", dispatchIDStr);
                    intent.putExtra("SERVICE", 609);
                    startActivity(intent);
                    finish();
                }

            }
        } else if (jsonBody != null) {

            Log.e("验证二维码是否正确22------", jsonBody.get("code").getAsInt() + "");
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    private void showWebView(String text) {
        Log.e(">>>>>>>", Intent.ACTION_VIEW);
        // The scanned text is handed to the system as a URI, so whichever app claims it (often a
        // browser) opens it; the scanner stays open underneath.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
        startActivity(viewIntent);
    }

    /****
     * 判断是不是纯数字
     */

    private boolean isAllDigits(String strNum) {
        // Needs at least one ASCII digit, so an empty string is not treated as a device code.
        return strNum.matches("[0-9]{1,}");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call showCamera or one of the denial handlers
        // below.
        CaptureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(PermissionRequest request) {
        // showRationaleDialog shows nothing and proceeds at once, so the system permission prompt
        // simply appears again.
        showRationaleDialog(R.string.permission_camera_rationale, request);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraDenied() {
        Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
        // The screen closes because scanning cannot work without the camera.
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraNeverAskAgain() {
        // After "never ask again" the prompt cannot reappear, so the screen closes and the toast
        // shows the never-ask-again message.
        Toast.makeText(this, R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        request.proceed();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCamera() {
        // The camera must be open before spotting starts; startSpotAndShowRect also draws the scan
        // box.
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }
}
