/*
 * Stand-in for the QR scanning library's ZXing-decoding camera view
 * cn.bingoogolapple.qrcode.zxing.ZXingView: the QRCodeView stand-in, used from layouts.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
