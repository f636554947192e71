/*
 * Collects static helpers with no state of their own. They cover Glide loads into image views,
 * picture decoding with downsampling and EXIF rotation, Base64 encoding of bitmaps and files,
 * random file names, MediaRecorder and MediaPlayer setup, and a duration formatter.
 */
package net.calvolia.ayeela.business.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

import net.calvolia.ayeela.business.glideModule.GlideApp;

/**
 * Image, audio and text helpers shared by the screens. Images load through GlideApp.
 */
public class Utils {

    /**
     * Sampling stops once halving again would bring both sides below this many pixels.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * The alphabet CreateRandomAudioFileName draws each character from.
     */
    private static final String RANDOM_AUDIO_FILE_NAME = "ABCDEFGHIJKLMNOP";

    public static void showCover(Activity activity, String url, ImageView imageView) {
        // centerCrop fills the view and cuts off whatever overflows.
        GlideApp.with(activity).load(url).centerCrop().into(imageView);
    }

    /**
     * The avatar views are CircleImageViews, which draw no animated drawable, hence dontAnimate.
     */
    public static void showUserCover(Activity activity, String url, ImageView imageView) {
        GlideApp.with(activity).load(url).dontAnimate().centerCrop().into(imageView);
    }

    /**
     * Decodes the image sampled down to at most about MAX_SIZE pixels a side, then turns it upright
     * by its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves a side of at least MAX_SIZE.
        // For 4000x3000, 4000/2=2000 gives 2; then 4000/4=1000 and 3000/4=750 stop it, so the
        // image decodes at 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= MAX_SIZE || options.outHeight / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A fresh stream is opened because the bounds pass consumed the first one.
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // decodeStream returns null for data it cannot decode, and that is turned into an
        // IOException so callers handle a single failure path.
        if (img == null) {
            throw new IOException("Image illisible : " + selectedImage);
        }

        imageStream = context.getContentResolver().openInputStream(selectedImage);
        // A third stream feeds the EXIF reader; a missing tag counts as normal orientation.
        int orientation = new ExifInterface(imageStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        imageStream.close();
        // Mirrored and transposed orientations map to 0, so the image is returned as decoded.
        int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degree == 0) {
            return img;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // The unrotated bitmap is released, so callers must use only the returned one.
        img.recycle();
        return rotated;
    }

    public static String BitMapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 90; Base64.DEFAULT wraps the output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns "" when the file can't be read.
     */
    public static String FileToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String CreateRandomAudioFileName(int length) {
        // A new Random per call; length 3 could give, say, "KDA".
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            stringBuilder.append(RANDOM_AUDIO_FILE_NAME.charAt(random.nextInt(RANDOM_AUDIO_FILE_NAME.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * Microphone, 3GP container, AMR narrow band, into path. The caller prepares and starts it.
     */
    public static MediaRecorder MediaRecorderReady(MediaRecorder mediaRecorder, String path) {
        // The setters keep MediaRecorder's required order: source, then format, then encoder and
        // output file.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(path);
        return mediaRecorder;
    }

    /**
     * Sets url as the player's source and prepares it asynchronously: the caller's
     * OnPreparedListener starts it.
     */
    public static MediaPlayer getMediaPlayer(MediaPlayer mediaPlayer, String url) {
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once. A failing setDataSource is only logged, and the player
            // is returned in whatever state it reached.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 65400 gives "01:05".
     */
    public static String getHumanTimeText(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Minutes are not folded into hours, so 3,600,000 ms gives "60:00"; the fixed locale keeps
        // ASCII digits.
        return String.format(Locale.FRANCE, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
