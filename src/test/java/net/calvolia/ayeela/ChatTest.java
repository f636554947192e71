/*
 * Drives the chat flows against the server. One test signs in, opens a conversation from the
 * inbox, then sends, fails to send, sends a photo, records, plays and deletes messages; the other
 * opens the notifications and checks that one turns read. Chat rows run newest first, so each new
 * message lands at index 0 and older ones move down.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.GregorianCalendar;

import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.views.activities.AlertesActivity;
import net.calvolia.ayeela.views.activities.MainActivity;
import net.calvolia.ayeela.views.activities.MessagesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-16: the inbox, the chat it opens, the notifications. */
public class ChatTest extends ScreenTest {
    @Test
    public void inboxOpensChatThatSendsShowsAndDeletes() throws Exception {
        String me = register("Yao", "Kouassi", "Homme", "Tout");
        ResponseUser partner = account(register("Ouattara", "Ines15", "Femme", "Tout"));
        // Stored through Proxy before sign-in, so the inbox already lists this conversation when
        // its tab opens.
        new Proxy().sendMessage("Salut Kouassi", "0", partner.getId(), account(me).getId(), "Texte", "");

        MainActivity main = next(login(me, "secret"), MainActivity.class);
        main.findViewById(R.id.tab_inbox).performClick();
        idle();
        RecyclerView inbox = main.findViewById(R.id.recycler_view);
        assertEquals("[Ouattara Ines15]", names(inbox).toString());
        touch(inbox, 0, false);
        // Offline is set after the touch but before the chat is built, so the chat's own first
        // load is what fails.
        offline();
        MessagesActivity chat = open(main, MessagesActivity.class);
        TextView message = chat.findViewById(R.id.text_message);
        assertEquals("Pas de connexion internet.\nRéessayer", message.getText().toString());
        online();
        // Once back online, the retry loads the conversation holding the message sent through
        // Proxy.
        tapRetry(message);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        assertTrue(texts(list).contains("Salut Kouassi"));

        TextView box = chat.findViewById(R.id.edittext_chatbox);
        box.setText("Bonjour Ines");
        chat.findViewById(R.id.button_chatbox_send).performClick();
        idle();
        // A successful send clears the box.
        assertEquals("", box.getText().toString());
        assertTrue(texts(list).contains("Bonjour Ines"));
        // a send that fails says so and keeps the draft
        System.setProperty("ayeela.endpoint", server.url() + "/absent");
        box.setText("Encore");
        chat.findViewById(R.id.button_chatbox_send).performClick();
        idle();
        assertTrue(LoginTest.dialogText().contains(app.getString(R.string.error_connexion_unsuccessful)));
        assertEquals("Encore", box.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        System.setProperty("ayeela.endpoint", server.url());

        // a photo: the picker (request 6) answers with the Uri of a JPEG under "path"
        File jpeg = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.button_chatbox_send_photo).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(jpeg)));
        idle();
        // The photo is now the newest row, so it sits at index 0 with its image view shown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_image).getVisibility());

        // under Robolectric the recorder writes nothing: the server refuses the empty audio
        record(chat, false, null);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("Le message est vide"));
        refusal.dismiss();
        record(chat, true, null);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_audio).getVisibility());
        // a hold with the microphone refused sends nothing; one under a second frees the microphone
        int sent = list.getAdapter().getItemCount();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        record(chat, false, Manifest.permission.RECORD_AUDIO);
        assertEquals(sent, list.getAdapter().getItemCount());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View button = chat.findViewById(R.id.record_button);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // Private field on ApplicationActivity, read between press and release so the state
        // checked belongs to the recorder of this hold.
        MediaRecorder recorder = (MediaRecorder) field(ApplicationActivity.class, "mediaRecorder").get(chat);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // A 300 ms hold is under a second: the recorder ends released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // a tap plays it from the server's URL: the row shows its length
        String audio = Constants.responseConversationMessage.getMessages().get(0).getContenu();
        // A registered length of 65400 ms is 65 whole seconds, one minute and five, which the row
        // prints as "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(65400, 0));
        touch(list, 0, false);
        assertEquals("01:05", ((TextView) row(list, 0).findViewById(R.id.txt_audio_time)).getText().toString());

        // Row 1 is now the photo; touching it opens a popup that its close button hides.
        touch(list, 1, false);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());

        assertTrue(texts(row(list, 2)).contains("Bonjour Ines"));
        // A long touch on the text row opens the options dialog holding the delete entry.
        touch(list, 2, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.opt_delete_message).performClick();
        idle();
        assertEquals("Message supprimé", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list).contains("Bonjour Ines"));

        // leaving frees the player, and its seek bar stops ticking
        MediaPlayer player = (MediaPlayer) field(MessagesActivity.class, "mPlayer").get(chat);
        close();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A zero next-task time means nothing is left queued on the main looper after two more
        // seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void notificationShowsTextAndDateThenTurnsRead() {
        // A fresh account; the list assertion below shows the server answers with two alerts, both
        // in the unread colour.
        MainActivity main = next(login(register("Kouame", "Eric16", "Homme", "Tout"), "secret"), MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        AlertesActivity alerts = next(main, AlertesActivity.class);
        RecyclerView list = alerts.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView text = row(list, 0).findViewById(R.id.alerte_text);
        // Colour taken before reading, to compare with the colours after the dialog.
        int unread = text.getCurrentTextColor();

        touch(list, 0, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // GregorianCalendar counts months from zero; formatted with the adapter's pattern, it
        // gives the date the dialog shows after a blank line.
        String date = new SimpleDateFormat("d MMMM yyyy").format(new GregorianCalendar(2024, 4, 2).getTime());
        assertEquals(text.getText() + "\n\n" + date, ((TextView) dialog.findViewById(R.id.textDetails)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // frame lets the list rebind before row 0 is looked up again.
        frame();
        text = row(list, 0).findViewById(R.id.alerte_text);
        assertEquals(alerts.getColor(R.color.blackTextColor), text.getCurrentTextColor());
        assertEquals(alerts.getColor(R.color.colorPrimary), unread);
        // Only the opened alert changes colour; row 1 keeps the unread colour.
        assertEquals(unread, ((TextView) row(list, 1).findViewById(R.id.alerte_text)).getCurrentTextColor());
    }

    static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so callers name
        // ApplicationActivity for its fields and MessagesActivity for its own.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Holds the record button for two seconds; with sound, writes the recording the microphone
     * would; refused, the permission that the user refuses when asked.
     */
    private static void record(MessagesActivity chat, boolean sound, String refused) throws Exception {
        View button = chat.findViewById(R.id.record_button);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (refused != null) {
            // The refusal is given right after the press, while the screen asks for the
            // permission.
            PickerTest.refuse(chat, refused);
        }
        if (sound) {
            // The save path comes from ApplicationActivity; writing a few bytes there makes the
            // upload non-empty.
            Files.write(Paths.get((String) field(ApplicationActivity.class, "AudioSavePathInDevice").get(chat)), "#!AMR\n".getBytes());
        }
        // Advancing the looper clock two seconds makes the hold long enough to count, unlike the
        // 300 ms one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The release carries the advanced uptime, so the gesture spans those two seconds.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
