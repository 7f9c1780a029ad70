/*
 * Lets the user pick a picture from the camera or the gallery, decodes it, and centre-crops and
 * scales it when the request asks, then reports it through OnCropImageResult. cropImage stores the
 * request and starts a picker. onActivityResult reads the picture and calls back. The request is
 * saved with the instance state, so a result that arrives after the activity is recreated still
 * finds its parameters. A subclass calls cropImage and overrides OnCropImageResult.
 */
package com.alrodor.alrodor.activity;

import java.io.File;
import java.io.InputStream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alrodor.alrodor.R;

/**
 * A screen that takes a picture from the camera or the gallery, crops it when asked, and hands
 * the bitmap to OnCropImageResult with the request's "from" (status 0 = success).
 */
public class BaseCropImageActivity extends BaseShareActivity {

    /**
     * What one pick asks for. from is handed back unchanged to tell callers apart. The aspect and
     * output sizes are read only when bCropImage is true.
     */
    public static class CropImageParam {
        public int from;
        public boolean bCropImage;
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
    }

    /** Request codes of the two pickers, apart from those of the subclasses. */
    private static final int REQUEST_CAMERA = 0x7c01;
    private static final int REQUEST_GALLERY = 0x7c02;

    /**
     * The pending request. It stays set after a result, and the next cropImage call replaces it.
     */
    private CropImageParam cropParam;

    /**
     * Choice 0 is the camera and choice 1 the gallery, in the order of the sources array.
     */
    protected void cropImage(CropImageParam param) {
        cropParam = param;
        String[] sources = {getString(R.string.take_photo), getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(this).setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to the fixed file from cameraFile(), and onActivityResult
                    // reads the picture back from that same path.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
                    startActivityForResult(camera, REQUEST_CAMERA);
                } else {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, REQUEST_GALLERY);
                }
            }
        }).show();
    }

    /**
     * Does nothing by default. request is the caller's from value, statusCode is 0 with a bitmap,
     * or 1 with null when the picture could not be decoded.
     */
    protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropParam != null) {
            // Packed as from, crop flag as 1 or 0, aspectX, aspectY, outputX, outputY.
            // onRestoreInstanceState reads them back by these indexes.
            outState.putIntArray("cropParam", new int[] {cropParam.from, cropParam.bCropImage ? 1 : 0,
                    cropParam.aspectX, cropParam.aspectY, cropParam.outputX, cropParam.outputY});
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int[] saved = savedInstanceState.getIntArray("cropParam");
        // A request already set in this instance wins over the saved one.
        if (saved != null && cropParam == null) {
            CropImageParam param = new CropImageParam();
            param.from = saved[0];
            param.bCropImage = saved[1] != 0;
            param.aspectX = saved[2];
            param.aspectY = saved[3];
            param.outputX = saved[4];
            param.outputY = saved[5];
            cropParam = param;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, which leaves them to subclasses, and ignores cancelled
        // picks. It also returns when no request is pending.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != RESULT_OK || cropParam == null) {
            return;
        }
        // The camera returns no URI, so its picture is read from the file it was told to write.
        // The gallery gives the picked item's URI.
        Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile()) : data.getData();
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed open or decode leaves bitmap null and is reported as status 1.
        if (bitmap == null) {
            OnCropImageResult(cropParam.from, 1, null);
            return;
        }
        if (cropParam.bCropImage) {
            bitmap = crop(bitmap, cropParam);
        }
        OnCropImageResult(cropParam.from, 0, bitmap);
    }

    private File cameraFile() {
        return new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera.jpg");
    }

    /** The largest centred part of the picture in aspectX:aspectY, scaled to outputX x outputY. */
    private static Bitmap crop(Bitmap source, CropImageParam param) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Compares the ratios by cross-multiplying, with no division. Example: a 4000x3000 source
        // at 1:1 gives 4000 > 3000, so width becomes 3000. The crop then starts at x (4000-3000)/2
        // = 500, y 0.
        if (width * param.aspectY > height * param.aspectX) {
            width = height * param.aspectX / param.aspectY;
        } else {
            // Integer division truncates. For example, width 3000 at 4:3 gives a height of
            // 3000*3/4 = 2250.
            height = width * param.aspectY / param.aspectX;
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // The cut part is stretched to exactly outputX by outputY, with filtering.
        return Bitmap.createScaledBitmap(part, param.outputX, param.outputY, true);
    }
}
