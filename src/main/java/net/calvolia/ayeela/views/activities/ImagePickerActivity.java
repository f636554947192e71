package net.calvolia.ayeela.views.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calvolia.ayeela.business.core.ApplicationActivity;

/**
 * Takes a photo (image_picker_option 0) or picks one from the gallery (1), crops its centre to
 * aspect_ratio_x:aspect_ratio_Y when lock_aspect_ratio is set, fits it within max_width x
 * max_height when set_bitmap_max_width_height is set, and returns the JPEG's file Uri under "path".
 * Backing out returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends ApplicationActivity {

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;
    // Larger sides are sampled down while decoding, so a camera photo does not fill the memory.
    private static final int MAX_DECODE_SIZE = 2048;

    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choisir une image");
        String[] options = {"Prendre une photo", "Choisir dans la galerie"};
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) {
                listener.onTakeCameraSelected();
            } else {
                listener.onChooseGallerySelected();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // After a recreation the camera or gallery has already been started.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra("image_picker_option", -1) == REQUEST_IMAGE_CAPTURE) {
            // A photo left from an earlier pick must not pass for the new one.
            getCameraFile().delete();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes through the app's FileProvider (a file Uri is refused from
            // Android 7 on).
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", getCameraFile()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
        }
    }

    private File getCameraFile() {
        return new File(getCacheDir(), "camera.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri source = requestCode == REQUEST_IMAGE_CAPTURE ? Uri.fromFile(getCameraFile()) : data != null ? data.getData() : null;
        Uri result = null;
        if (resultCode == RESULT_OK && source != null) {
            try {
                result = processImage(source);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("path", result);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes, turns upright (from the EXIF orientation), crops, scales and writes the image to a
     * new JPEG in the cache folder. Returns null when the source is not an image.
     */
    Uri processImage(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        Intent intent = getIntent();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            int ratioX = intent.getIntExtra("aspect_ratio_x", 1), ratioY = intent.getIntExtra("aspect_ratio_Y", 1);
            // The largest centred rectangle of ratio ratioX:ratioY.
            if ((long) width * ratioY > (long) height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            float scale = Math.min(1f, Math.min(intent.getIntExtra("max_width", width) / (float) width,
                    intent.getIntExtra("max_height", height) / (float) height));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
        }

        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
