/*
 * Chat screen between the signed-in user (Constants.responseUser) and Constants.selectedUser: it
 * lists the conversation's messages and sends text, images and recorded audio. onCreate picks the
 * matching conversation from Constants.responseConversation, or a placeholder with id "0".
 * onResume loads messages through CommentsThread and starts a timer that repeats the load every 30
 * seconds. Sending goes through shared fields: details and typeContenu are set just before
 * PostCommentThread runs, and selectedMessage is set by a long press before DeleteCommentThread
 * runs. After a successful send or delete, the list is reloaded, and each successful load replaces
 * commentList and rebuilds the adapter.
 */
package net.calvolia.ayeela.views.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.vanniktech.emoji.EmojiEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.listeners.RecyclerItemClickListener;
import net.calvolia.ayeela.business.listeners.TextViewClickMovement;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.business.utilities.OpenPhoto;
import net.calvolia.ayeela.business.utilities.PermissionCheck;
import net.calvolia.ayeela.business.utilities.Utils;
import net.calvolia.ayeela.data.Conversation;
import net.calvolia.ayeela.data.ConversationMessage;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.ResponseConversationMessage;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.User;
import net.calvolia.ayeela.views.adapters.MessageAdapter;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MessagesActivity extends ApplicationActivity {

    EmojiEditText edittext_chatbox;
    ImageButton button_chatbox_send_photo, button_chatbox_send;
    RecyclerView recyclerView;
    LinearLayout content_loading, content_empty, content_list, linearAttachments;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced wholesale by each successful load, so item-click positions always index the list
     * the adapter currently shows.
     */
    List<ConversationMessage> commentList = new ArrayList<>();
    MessageAdapter adapter;
    Proxy proxy;
    User user = null;
    /**
     * details and typeContenu hold the next outgoing message body ("Texte" text, or Base64 for
     * "Image" and "Audio") and its type; they must be set before PostCommentThread starts, because
     * its background step reads them.
     */
    String details, strPhoto, typeContenu;
    /**
     * Set by a long press on a row, then read by DeleteCommentThread once the user confirms in the
     * bottom sheet.
     */
    ConversationMessage selectedMessage = null;
    /**
     * One dialog field is shared by the post and delete tasks; each task's onPreExecute replaces
     * it and its onPostExecute dismisses it.
     */
    ProgressDialog pDialog;
    ImageView img_message, thumbnail_video_icon;
    CustomTextViewRegular messageText, toolbarTitle;
    CircleImageView profileImg;
    /**
     * Repeats the message load; onResume cancels any earlier instance so only one timer polls at a
     * time.
     */
    private Timer autoUpdate;
    TextView txt_audio_time;
    SeekBar progressBar2;
    /**
     * Written by CommentsThread on its background thread and read in its onPostExecute; null there
     * means the request threw.
     */
    ResponseConversationMessage responseConversationMessage = null;
    /**
     * Keeps id "0" until the first successful send returns "id:<value>", which PostCommentThread
     * copies in so later loads and sends use the real id.
     */
    Conversation conversation;
    /**
     * A single player shared by all audio rows; it is null when nothing has been loaded or after
     * playback completes.
     */
    MediaPlayer mPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_messages);

        context = this;
        initializeToolbar();
        initializeComponents();

        // The recipient shown in the toolbar and used as receiver in sendMessage;
        // initializeToolbar has already read Constants.selectedUser directly.
        user = Constants.selectedUser;

        // Permissions are requested up front; recording and photo picking check them again through
        // TedPermission before use.
        PermissionCheck.readAndWriteExternalStorage(context);
        PermissionCheck.camera(context);
        PermissionCheck.audioRecord(context);

        if (Constants.responseConversation != null) {
            if (Constants.responseConversation.getChats() != null && Constants.responseConversation.getChats().size() > 0) {
                // A match on both participants ends the loop. An entry whose two ids are set but
                // that does not match assigns a fresh placeholder with id "0", which a later match
                // replaces.
                for (Conversation converse : Constants.responseConversation.getChats()) {
                    // Each conversation is expected to carry at least two users; only the first
                    // two are compared.
                    User user1 = converse.getUsers().get(0);
                    User user2 = converse.getUsers().get(1);

                    if (user1.getId() != null && user2.getId() != null) {
                        // The first test checks that the signed-in user takes part, and the nested
                        // test checks the selected user. Ids are compared without regard to case.
                        if (user1.getId().equalsIgnoreCase(Constants.responseUser.getId()) || user2.getId().equalsIgnoreCase(Constants.responseUser.getId())) {
                            if (user1.getId().equalsIgnoreCase(Constants.selectedUser.getId()) || user2.getId().equalsIgnoreCase(Constants.selectedUser.getId())) {
                                conversation = converse;
                                break;
                            }
                        }

                        conversation = new Conversation();
                        conversation.setId("0");
                    }
                }
            } else {
                // With no stored conversations, the screen starts on placeholder id "0".
                conversation = new Conversation();
                conversation.setId("0");
            }
        } else {
            conversation = new Conversation();
            conversation.setId("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Offline, the empty panel shows the connectivity message, whose retry link repeats this
        // load.
        if (Utilities.isOnline(this)) {
            new MessagesActivity.CommentsThread().execute();
        } else {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
            internetErrorMessage(messageText);
        }

        // onResume can run many times in the activity's life, so the previous timer is cancelled
        // before a new one is made.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
        autoUpdate = new Timer(); //At this line a new Thread will be created
        // Delay 0 and period 30000 ms: the first tick fires at once, on top of the load just
        // started above, then every 30 seconds. The task hops to the UI thread because
        // AsyncTask.execute must be called there.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Utilities.isOnline(MessagesActivity.this)) {
                            new MessagesActivity.CommentsThread().execute();
                        }
                    }
                });
            }
        }, 0, 30000);
    }

    /**
     * Sets the back arrow and shows the selected user's name and photo in the toolbar. For
     * example, nom "Doe" and prenom "Jane" give the title "Doe Jane".
     */
    private void initializeToolbar() {
        /** ----------- Gestion de la barre de navigation (Toolbar) ---------------- **/
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        profileImg = findViewById(R.id.profileImgChat);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setGravity(Gravity.CENTER_VERTICAL);
        toolbarTitle.setText(String.format("%s %s", Constants.selectedUser.getNom(), Constants.selectedUser.getPrenom()));
        Utils.showUserCover(Constants.activity, Constants.selectedUser.getPhoto(), profileImg);
    }

    /**
     * Wires the record button, the refresh gesture, row taps and long presses, and the text and
     * photo send buttons. It runs in onCreate before the conversation is resolved, so every
     * handler reads conversation only when it fires.
     */
    private void initializeComponents() {
        linearAttachments = findViewById(R.id.linearAttachments);
        RecordView recordView = findViewById(R.id.record_view);
        RecordButton recordButton = findViewById(R.id.record_button);

        //IMPORTANT
        recordButton.setRecordView(recordView);

        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                // The attachment row is hidden while the record gesture is in progress and shown
                // again by each of the three ways it ends (cancel, finish, too short).
                linearAttachments.setVisibility(View.INVISIBLE);
                TedPermission.with(MessagesActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Each recording gets a new file in external storage, with a
                                // random part from CreateRandomAudioFileName(5) plus
                                // "AudioRecording.3gp". onFinish later reads the file by this
                                // path.
                                AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.CreateRandomAudioFileName(5) + "AudioRecording.3gp";
                                mediaRecorder = new MediaRecorder();
                                mediaRecorder = Utils.MediaRecorderReady(mediaRecorder, AudioSavePathInDevice);

                                // prepare must come before start. If either fails, the recorder is
                                // released and left null, so onFinish sends nothing.
                                try {
                                    mediaRecorder.prepare();
                                    mediaRecorder.start();
                                } catch (IllegalStateException | IOException e) {
                                    e.printStackTrace();
                                    releaseRecorder();
                                }
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        })
                        .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                        .setGotoSettingButtonText("Paramètres")
                        .setDeniedCloseButtonText("Fermer")
                        .setPermissions(RECORD_AUDIO,
                                WRITE_EXTERNAL_STORAGE
                        )
                        .check();
            }

            @Override
            public void onCancel() {
                linearAttachments.setVisibility(View.VISIBLE);
                releaseRecorder();
            }

            @Override
            public void onFinish(long recordTime) {
                linearAttachments.setVisibility(View.VISIBLE);

                String time = Utils.getHumanTimeText(recordTime);

                // Nothing is sent unless a recorder is recording. stop() must come before the file
                // is read so the recording is complete, then the file is Base64-encoded as the
                // message body.
                if (mediaRecorder != null) {
                    // stop is followed by releaseRecorder, which resets and releases and nulls the
                    // recorder so the next press builds a new one.
                    mediaRecorder.stop();
                    releaseRecorder();

                    typeContenu = "Audio";
                    details = Utils.FileToBase64(AudioSavePathInDevice);
                    new PostCommentThread().execute();
                }
            }

            @Override
            public void onLessThanSecond() {
                linearAttachments.setVisibility(View.VISIBLE);
                Log.d("RecordView", "onLessThanSecond");
                releaseRecorder();
            }
        });

        recordView.setCancelBounds(8);

        // The second call below, with false, is the one that stays in effect, so too-short
        // recordings reach onLessThanSecond and are discarded.
        recordView.setLessThanSecondAllowed(true);
        recordView.setSmallMicColor(Color.parseColor("#c2185b"));
        recordView.setLessThanSecondAllowed(false);
        recordView.setSlideToCancelText("Glisser pour annuler");

        img_message = findViewById(R.id.img_message);
        button_chatbox_send = findViewById(R.id.button_chatbox_send);
        button_chatbox_send_photo = findViewById(R.id.button_chatbox_send_photo);
        edittext_chatbox = findViewById(R.id.edittext_chatbox);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);
        messageText = findViewById(R.id.text_message);

        // Pull-to-refresh reloads the list; offline, the spinner must be stopped here because no
        // CommentsThread will stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isOnline(MessagesActivity.this)) {
                    new MessagesActivity.CommentsThread().execute();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    internetErrorMessage(messageText);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                final ConversationMessage conversation = commentList.get(position);

                // Tapping an image row opens the photo full screen. Tapping an audio row plays it,
                // and any other type does nothing.
                if (conversation.getTypeContenu().equalsIgnoreCase("Image")) {
                    new OpenPhoto(context, R.layout.popup_full_photo, view, conversation.getContenu(), null);
                } else if (conversation.getTypeContenu().equalsIgnoreCase("Audio")) {
                    // These fields point at the tapped row's views, and the player callbacks below
                    // update whichever row was tapped last.
                    thumbnail_video_icon = view.findViewById(R.id.thumbnail_video_icon);
                    txt_audio_time = view.findViewById(R.id.txt_audio_time);
                    progressBar2 = view.findViewById(R.id.progressBar2);

                    // An existing player is paused or resumed, whichever audio row was tapped.
                    // Resuming seeks to the current position, so play goes on from the pause
                    // point.
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            thumbnail_video_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.play_button));
                        } else {
                            mPlayer.seekTo(mPlayer.getCurrentPosition());
                            mPlayer.start();
                            txt_audio_time.setText(Utils.getHumanTimeText(mPlayer.getDuration()));
                            thumbnail_video_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.pause_button));

                            // The seek bar counts whole seconds. For example, a 95000 ms clip
                            // gives a max of 95.
                            progressBar2.setMax(mPlayer.getDuration() / 1000);
                        }
                    } else {
                        // Utils.getMediaPlayer is given the message content, and playback starts
                        // only in onPrepared, so the icon and seek bar are set up there.
                        mPlayer = new MediaPlayer();
                        mPlayer = Utils.getMediaPlayer(mPlayer, conversation.getContenu());
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mPlayer.start();
                                thumbnail_video_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.pause_button));
                                progressBar2.setMax(mPlayer.getDuration() / 1000);

                                progressBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        if (mPlayer != null && fromUser) {
                                            // Dragging to 30 seeks the player to 30000 ms. Changes
                                            // made by the runnable below are not from the user and
                                            // are ignored.
                                            mPlayer.seekTo(progress * 1000);
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                    }
                                });

                                txt_audio_time.setText(Utils.getHumanTimeText(mPlayer.getDuration()));

                                thumbnail_video_icon.setColorFilter(ContextCompat.getColor(context, R.color.blackTextColor), PorterDuff.Mode.MULTIPLY);

                                // This runnable updates the seek bar once per second from the
                                // player position. It reschedules itself only while this player is
                                // still mPlayer, so it ends on completion, destroy or a new player.
                                final Handler mHandler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The comparison is against the player passed to
                                        // onPrepared, so a player that completes or is replaced
                                        // stops the loop.
                                        if (mPlayer == mediaPlayer) {
                                            int mCurrentPosition = mPlayer.getCurrentPosition() / 1000;

                                            progressBar2.setProgress(mCurrentPosition);

                                            mHandler.postDelayed(this, 1000);
                                        }
                                    }
                                };

                                // The first run is immediate; later runs are every 1000 ms through
                                // postDelayed.
                                runnable.run();
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                thumbnail_video_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.play_button));
                                thumbnail_video_icon.setColorFilter(ContextCompat.getColor(context, R.color.blackTextColor), PorterDuff.Mode.MULTIPLY);

                                progressBar2.setProgress(0);

                                // Clearing mPlayer makes the next tap create and prepare a new
                                // player instead of toggling this stopped one.
                                mPlayer.stop();
                                mPlayer = null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                selectedMessage = commentList.get(position);
                showMenu();
            }
        }));

        // Empty text is not sent. Text messages are sent as type "Texte", and the box is cleared
        // only after the server confirms.
        button_chatbox_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                details = edittext_chatbox.getText().toString();

                if (!details.isEmpty()) {
                    typeContenu = "Texte";
                    //Envoi des messages
                    new PostCommentThread().execute();
                    hideKeyboard(MessagesActivity.this, edittext_chatbox);
                }
            }
        });

        button_chatbox_send_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On grant, pickImg starts image selection; the result comes back through
                // onActivityResult.
                TedPermission.with(MessagesActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                pickImg(false, true);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        })
                        .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                        .setGotoSettingButtonText("Paramètres")
                        .setDeniedCloseButtonText("Fermer")
                        .setPermissions(READ_EXTERNAL_STORAGE,
                                WRITE_EXTERNAL_STORAGE,
                                CAMERA
                        )
                        .check();
            }
        });

        // commentFocus is a one-shot flag: it is reset after use so later openings do not force
        // the keyboard.
        if (Constants.commentFocus) {
            edittext_chatbox.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            Constants.commentFocus = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage;

        // Only request code 6 with RESULT_OK is handled; the picked image Uri is read from the
        // "path" extra.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            selectedImage = data.getParcelableExtra("path");

            try {
                // The bitmap is sampled and rotated first, then Base64 encoded. The result goes
                // both into strPhoto and into details as the message body.
                strPhoto = Utils.BitMapToBase64(Utils.handleSamplingAndRotationBitmap(context, selectedImage));

                if (Utilities.isOnline(Constants.activity)) {
                    typeContenu = "Image";
                    details = strPhoto;
                    //Envoi des messages
                    new PostCommentThread().execute();
                } else {
                    // Offline, nothing is sent and a dialog reports the connectivity error; the
                    // encoded image is kept in strPhoto.
                    Utilities.Dialog(Constants.activity, "Information", getResources().getString(R.string.error_connectivity),
                            getResources().getString(R.string.app_dialog_close), R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the connectivity text with a "#retry" link. Retrying shows the loader and reloads, or,
     * still offline, calls this method again to show the message.
     */
    void internetErrorMessage(CustomTextViewRegular msgError) {
        msgError.setText(Html.fromHtml(getString(R.string.message_error_connectivity)));
        msgError.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String anchor) {
                if (anchor.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(MessagesActivity.this)) {
                        new CommentsThread().execute();
                    } else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String s) {

            }
        }, MessagesActivity.this));
    }

    /**
     * Used when the server returns no messages or an error flag; its links do nothing, so the user
     * refreshes by pulling or waits for the timer.
     */
    void emptyMessage(CustomTextViewRegular msgError) {
        img_message.setVisibility(View.VISIBLE);
        img_message.setImageDrawable(getResources().getDrawable(R.drawable.ic_comments));
        msgError.setText(Html.fromHtml(getString(R.string.message_empty_comments)));
        msgError.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String anchor) {

            }

            @Override
            public void onLongClick(String s) {

            }
        }, MessagesActivity.this));
    }

    /**
     * Used when the load threw (null response); its "#retry" link behaves like the one in
     * internetErrorMessage.
     */
    void errorMessage(CustomTextViewRegular msgError) {
        msgError.setText(Html.fromHtml(getString(R.string.message_error)));
        msgError.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String anchor) {
                if (anchor.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(MessagesActivity.this)) {
                        new CommentsThread().execute();
                    } else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String s) {

            }
        }, MessagesActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both responses are replaced by empty objects so the conversation list does not hold the
        // old data. The poll timer and any player are stopped as well.
        responseConversationMessage = new ResponseConversationMessage();
        Constants.responseConversation = new ResponseConversation();
        autoUpdate.cancel();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Ends a recording in progress, if any, and frees the microphone. */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void showMenu() {
        View view = getLayoutInflater().inflate(R.layout.menu_message, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        moreContentMenuListeners(view, dialog);
        dialog.show();
    }

    private void hideBottomSheetDialog(BottomSheetDialog dialog) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The menu layout offers one action, deleting selectedMessage.
     */
    private void moreContentMenuListeners(View view, BottomSheetDialog dialog) {
        LinearLayout deleteMsg = view.findViewById(R.id.opt_delete_message);

        // The sheet is closed before the delete starts. The delete uses selectedMessage from the
        // last long press.
        deleteMsg.setOnClickListener(v -> {
            hideBottomSheetDialog(dialog);
            new DeleteCommentThread().execute();
        });
    }

    /**
     * Deletes selectedMessage on the server behind a modal progress dialog, then reloads the list
     * on success.
     */
    class DeleteCommentThread extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MessagesActivity.this);
            pDialog.setMessage(getResources().getString(R.string.title_delete));
            pDialog.setIndeterminate(false);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception leaves Constants.responseMessage null, which onPostExecute reports
                // as a failed connection.
                proxy = new Proxy();

                Constants.responseMessage = new ResponseMessage();
                Constants.responseMessage = proxy.deleteMessage(selectedMessage.getId());
            } catch (Exception e) {
                Constants.responseMessage = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            // onPostExecute already runs on the UI thread, so this Runnable executes right away.
            MessagesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Constants.responseMessage != null) {
                        // getError false means the server accepted: the reply message is shown as
                        // a toast, the list is reloaded and Constants.refresh is set. An error
                        // flag shows the server's message in a dialog.
                        if (!Constants.responseMessage.getError()) {
                            Toast.makeText(MessagesActivity.this, Constants.responseMessage.getMessage(), Toast.LENGTH_SHORT).show();

                            swipeRefreshLayout.setRefreshing(true);
                            new MessagesActivity.CommentsThread().execute();
                            Constants.refresh = true;
                        } else {
                            Utilities.Dialog(MessagesActivity.this, getResources().getString(R.string.title_comment), Constants.responseMessage.getMessage(), "OK", R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                        }
                    } else {
                        Utilities.Dialog(MessagesActivity.this, getResources().getString(R.string.title_comment), getResources().getString(R.string.error_connexion_unsuccessful), "OK", R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                    }
                }
            });
        }
    }

    /**
     * Sends details as typeContenu from the signed-in user to the selected user, passing the
     * recipient's push id, then reloads on success.
     */
    class PostCommentThread extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MessagesActivity.this);
            pDialog.setMessage(getResources().getString(R.string.title_send));
            pDialog.setIndeterminate(false);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                proxy = new Proxy();

                Constants.responseMessage = new ResponseMessage();
                // conversation.getId() may still be "0" here; the reply then carries the new id.
                Constants.responseMessage = proxy.sendMessage(details, conversation.getId(), Constants.responseUser.getId(), Constants.selectedUser.getId(), typeContenu, Constants.selectedUser.getPush_id());
            } catch (Exception e) {
                Constants.responseMessage = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            MessagesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Constants.responseMessage != null) {
                        if (!Constants.responseMessage.getError()) {
                            // A reply such as "id:42" sets the conversation id to "42". Other
                            // success messages leave the id unchanged.
                            if (Constants.responseMessage.getMessage().substring(0, 3).equalsIgnoreCase("id:")) {
                                conversation.setId(Constants.responseMessage.getMessage().substring(3));
                            }

                            // The text box is cleared after any successful send, including image
                            // and audio ones.
                            edittext_chatbox.getText().clear();
                            swipeRefreshLayout.setRefreshing(true);
                            new MessagesActivity.CommentsThread().execute();
                            Constants.refresh = true;
                        } else {
                            Utilities.Dialog(MessagesActivity.this, getResources().getString(R.string.title_comment), Constants.responseMessage.getMessage(), "OK", R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                        }
                    } else {
                        Utilities.Dialog(MessagesActivity.this, getResources().getString(R.string.title_comment), getResources().getString(R.string.error_connexion_unsuccessful), "OK", R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                    }
                }
            });
        }
    }

    /**
     * Loads the messages of conversation.getId(). onResume, the timer, pull-to-refresh, the retry
     * links and each successful send or delete all start it.
     */
    class CommentsThread extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                proxy = new Proxy();

                responseConversationMessage = new ResponseConversationMessage();
                // Any exception leaves the field null, which onPostExecute shows as the error
                // panel.
                responseConversationMessage = proxy.getMessages(conversation.getId());
            } catch (Exception e) {
                responseConversationMessage = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            MessagesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseConversationMessage != null) {
                        // Only a non-error reply with at least one message replaces the list; an
                        // empty list shows the empty panel instead.
                        if (!responseConversationMessage.isError() && responseConversationMessage.getMessages() != null && responseConversationMessage.getMessages().size() > 0) {
                            // The result is also kept in Constants.responseConversationMessage;
                            // commentList then points at the same list object.
                            Constants.responseConversationMessage = responseConversationMessage;
                            commentList = Constants.responseConversationMessage.getMessages();

                            content_loading.setVisibility(View.GONE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);

                            // A new adapter and layout manager are made on every load. Reverse
                            // layout puts position 0 at the bottom, next to the input box.
                            adapter = new MessageAdapter(MessagesActivity.this, commentList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(MessagesActivity.this);
                            layoutManager.setReverseLayout(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            content_loading.setVisibility(View.GONE);
                            content_empty.setVisibility(View.VISIBLE);
                            content_list.setVisibility(View.GONE);
                            emptyMessage(messageText);
                        }
                    } else {
                        // The null case comes from an exception in doInBackground and offers a
                        // retry through errorMessage.
                        swipeRefreshLayout.setRefreshing(false);
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        errorMessage(messageText);
                    }
                }
            });
        }
    }
}
