/*
 * Shows the shop name, loads the avatar with the image loader and draws the shop URL as a
 * 400-pixel QR code. The code is built with ZXing's QRCodeWriter and copied pixel by pixel into a
 * bitmap. If encoding fails, the screen shows a toast and no QR image. The back image is the only
 * button handled.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.config.Config;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Shows the shop's QR code, which encodes the storefront URL, with the shop avatar and name.
 * Started by ShopManageActivity with the Strings "bitmap" (avatar URL), "shopurl" and "shopname".
 */
@ContentView(R.layout.shopinfo_qrcode_layout)
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.qrcode_back)
    ImageView imgBack;
    @InjectView(R.id.qrcode_avatar)
    ImageView imgAvatar;
    @InjectView(R.id.qrcode_shopname)
    TextView textShopName;
    @InjectView(R.id.qrcode_image)
    ImageView imgQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgBack.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // All three values come from the intent's extras.
        textShopName.setText(bundle.getString("shopname"));
        ImageLoader.getInstance().displayImage(bundle.getString("bitmap"), imgAvatar, Config.getImageLoaderOptions());
        try {
            // Asks for a 400x400 code. Its size is read back from the matrix below, not assumed.
            imgQRCode.setImageBitmap(createQRCode(bundle.getString("shopurl"), 400));
        } catch (WriterException e) {
            Toast.makeText(this, "生成二维码失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns each set module of the BitMatrix into a black pixel and each clear one into a white
     * pixel, then copies them all into one bitmap.
     */
    private Bitmap createQRCode(String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major indexing. At width 400, the pixel at x 3 and y 2 lands at index
                // 2*400+3 = 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 stores the opaque black and white colours as they are.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, so its case is the only one.
        switch (v.getId()) {
            case R.id.qrcode_back:
                finish();
                break;
        }
    }
}
