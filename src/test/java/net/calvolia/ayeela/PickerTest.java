/*
 * Tests the photo slots of the sign-up screen: a tap opens a two-item camera or gallery dialog,
 * the choice starts ImagePickerActivity, and the picker's result carries the processed image.
 * Native graphics mode lets real JPEGs be written and decoded. jpeg makes test photos with a
 * chosen EXIF orientation, choose drives the dialog, size reads image dimensions, and refuse
 * answers Dexter's permission screen. choose and jpeg are static so RegisterTest reuses them.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.calvolia.ayeela.views.activities.ImagePickerActivity;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the sign-up screen's photo slot -> camera/gallery choice -> ImagePickerActivity -> its result. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest extends AppTest {

    /** A JPEG of w x h in the app's cache; orientation is its EXIF tag (1 = upright, 6 = turn 90°). */
    static File jpeg(String name, int w, int h, int orientation) throws Exception {
        // The file goes in the app's cache dir, so a file Uri to it can be opened through the
        // content resolver.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough: only its size and the EXIF tag matter to the picker.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is written after compressing, and saveAttributes rewrites the file in place with
        // it.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Taps the view, takes the given choice of the two-choice dialog; returns the picker intent started. */
    static Intent choose(Activity activity, int viewId, int choice) {
        activity.findViewById(viewId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two items are expected, with the gallery at position 1, so position 0 is the camera.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Choisir dans la galerie", dialog.getListView().getAdapter().getItem(1));
        // The choice is passed as both position and id.
        dialog.getListView().performItemClick(null, choice, choice);
        idle();
        // Returns the next intent the activity started, or null if none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static int[] size(InputStream in) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read: decodeStream returns no bitmap but fills outWidth and
        // outHeight.
        o.inJustDecodeBounds = true;
        // try (in) closes the given stream after decoding.
        try (in) {
            BitmapFactory.decodeStream(in, null, o);
        }
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void pickFromGalleryCropsOrCancels() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.linearRegister).performClick();
        idle();
        RegisterActivity register = next(login, RegisterActivity.class);

        Intent pick = choose(register, R.id.profileImg, 1);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // Option 1 is the gallery, matching the dialog position chosen.
        assertEquals(1, pick.getIntExtra("image_picker_option", -1));
        assertTrue(pick.getBooleanExtra("lock_aspect_ratio", false));
        // This uses integer division: 1 and 1 give 1, and so does any x from y up to 2y−1.
        assertEquals(1, pick.getIntExtra("aspect_ratio_x", 0) / pick.getIntExtra("aspect_ratio_Y", 0));

        // the gallery answers with an 800x400 photo that stands on its side (EXIF 90°)
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // On setup the picker is expected to start its gallery request at once.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("g.jpg", 800, 400, 6))));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        // An 800x400 photo tagged 6 is expected back as 400x400, the square the locked ratio
        // allows, no side larger than the short side of 400.
        assertEquals("[400, 400]", java.util.Arrays.toString(size(app.getContentResolver().openInputStream(path))));

        // backing out of the gallery
        picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // A cancel carries no data, and the picker is expected to finish with RESULT_CANCELED.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // the camera writes its photo where the picker's capture intent says
        Intent camera = choose(register, R.id.linearAddCover1, 0);
        assertEquals(0, camera.getIntExtra("image_picker_option", -1));
        picker = Robolectric.buildActivity(ImagePickerActivity.class, camera).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera by copying a 300x200 upright JPEG to the Uri in EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(output);
             InputStream in = new java.io.FileInputStream(jpeg("c.jpg", 300, 200, 1))) {
            in.transferTo(out);
        }
        // The camera result carries no data, because the photo is already at the output Uri.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        // The upright 300x200 photo is expected back at the same size.
        assertEquals("[300, 200]", java.util.Arrays.toString(size(app.getContentResolver().openInputStream(path))));
    }

    /** Dexter asks through its own screen, started from the given one; the user refuses the permission. */
    static void refuse(Activity from, String permission) {
        // The intent the given screen started is used to build Dexter's own activity.
        Activity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            // Every requested permission is granted except the one named, so only that one reads
            // as refused.
            answers[i] = permission.equals(request.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The answers are fed straight to the permission result callback.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        idle();
    }

    @Test
    public void refusedCameraShowsTheDeniedMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.linearRegister).performClick();
        idle();
        RegisterActivity register = next(login, RegisterActivity.class);
        // The camera permission is denied so that the permission check fails and Dexter asks.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        register.findViewById(R.id.profileImg).performClick();
        idle();
        refuse(register, Manifest.permission.CAMERA);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first text is expected to explain the refusal, and its positive button to
        // read "Paramètres".
        assertTrue(texts(denied.getWindow().getDecorView()).toString(), texts(denied.getWindow().getDecorView()).get(0).startsWith("Si vous refusez cette permission"));
        assertEquals("Paramètres", denied.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
