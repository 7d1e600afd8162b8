/*
 * Shows one camera frame full screen, decodes a QR code or 1D barcode from it and returns the
 * outcome to the calling activity. BaseActivity calls initView, initData and initEvent in that
 * order, so the image view made in initView exists when initData sets the frame. Decoding runs on
 * the main thread in a posted runnable. backResult then puts the outcome into an intent and
 * finishes, so the screen closes whether or not anything was read. The back button finishes
 * without setting a result.
 */
package com.norretia.collectcard.activity.recycle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norretia.collectcard.R;
import com.norretia.collectcard.base.BaseActivity;
import com.norretia.collectcard.util.LogUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import stubcamera.FrameCamera;

//扫描二维码/条形码
public class QRActivity extends BaseActivity {
    private static final String TAG = "QRActivity";
    @BindView(R.id.m_back_iv)
    ImageView mBackIV;
    @BindView(R.id.fl_activity_qr_code_container)
    FrameLayout mContainerFL;
    /**
     * Created in code instead of bound, so it can be used only after initView has run.
     */
    private ImageView mFrameIV;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void initView() {
        // The camera's frame is shown in the container while it is being scanned.
        mFrameIV = new ImageView(mActivity);
        mFrameIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mContainerFL.addView(mFrameIV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        // A null frame clears the image view and makes decode return null, which reports
        // result_type 2.
        final Bitmap frame = FrameCamera.takeFrame();
        mFrameIV.setImageBitmap(frame);
        // Posted so the frame is on screen before decoding starts.
        mContainerFL.post(new Runnable() {
            @Override
            public void run() {
                backResult(decode(frame));
            }
        });
    }

    @Override
    public void initEvent() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads a QR code or a common 1D barcode from the frame; null when there is no frame or
     * nothing can be read.
     */
    private String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel, row by row, with a stride equal to the width. A 1080 by 1920
        // frame gives 2,073,600 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching. POSSIBLE_FORMATS limits the readers
        // tried to QR plus the listed 1D formats.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        try {
            // RGBLuminanceSource turns the ARGB pixels into grey levels, and HybridBinarizer turns
            // those into black and white for the reader.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            LogUtil.e(TAG, "decode failed: " + e);
            return null;
        }
    }

    /**
     * result_type 1 with the decoded text in result_string, or 2 when nothing was read; then closes.
     */
    private void backResult(String text) {
        Bundle bundle = new Bundle();
        if (text == null) {
            bundle.putInt("result_type", 2);
        } else {
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", text);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set even when nothing was read, so callers tell success from failure by
        // result_type and not by the result code.
        setResult(RESULT_OK, intent);
        finish();
    }
}
