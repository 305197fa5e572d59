/*
 * Asks the server for the user's address and draws it as a QR code. handler_cord parses the reply
 * with ParseCord. Only a non-empty url is passed to createQrCode, which turns the ZXing bit matrix
 * into a bitmap for the image view.
 */
package com.prinono.pyhstudent.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseCord;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码: asks the server for the user's url and draws it as a QR code.
 */
public class QrCodeActivity extends BaseActivity {

    private ImageView qrcodeback_id;
    private ImageView qrcode_im;

    private Handler handler_cord = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the raw reply text.
            ParseCord parseCord = ParseCord.objectFromData((String) msg.obj);
            if (!isEmpty(parseCord.getUrl())) {
                qrcode_im.setImageBitmap(createQrCode(parseCord.getUrl()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        qrcodeback_id = (ImageView) findViewById(R.id.qrcodeback_id);
        qrcode_im = (ImageView) findViewById(R.id.qrcode_im);
        qrcodeback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, String> hs_cord = new HashMap<>();
        // hs_cord is empty, so no extra parameters are sent.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), UrlConfig.MYCORD, this, handler_cord, hs_cord);
    }

    // 生成二维码: one pixel per module, black on white
    private Bitmap createQrCode(String url) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Sets the character set, so characters beyond ASCII in the url are encoded as UTF-8
        // bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            // A 500 by 500 size is requested. The writer scales the code up to fill that size, so
            // the matrix is normally 500 cells square.
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 500, 500, hints);
        } catch (WriterException e) {
            // The checked exception is rethrown unchecked, so an encoding failure is thrown out of
            // handleMessage.
            throw new IllegalArgumentException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row. With width 500, the cell at x 3, y 2 lands at
                // index 2 * 500 + 3 = 1003.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any requests on the shared queue tagged with this activity once the screen closes.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
