/*
 * Binds ConversationMessage rows to item_message. Each bind decides whether Constants.responseUser
 * wrote the message and picks side, bubble colour and text colour from that, then shows at most
 * one of the text, image or audio views according to the message type. Every view property is set
 * on each bind, so recycled rows carry nothing over.
 */
package net.calvolia.ayeela.views.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dev.yvessoro_toolkit.conversion.DateConversion;

import java.text.SimpleDateFormat;
import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.glideModule.GlideApp;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ConversationMessage;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

/**
 * Chat rows: the signed-in user's messages on the end side, the other's on the start side. A
 * "Texte" row shows the text, "Image" the photo, "Audio" the player row (play icon, seek bar,
 * time) that MessagesActivity drives on tap.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private List<ConversationMessage> messageList;
    /**
     * Day, abbreviated month and year, then 24-hour time, so two messages on one day still differ.
     */
    private SimpleDateFormat formatterUI = new SimpleDateFormat("d MMM yyyy HH:mm");

    public MessageAdapter(Context context, List<ConversationMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConversationMessage message = messageList.get(position);
        // Ids match without regard to case; with no signed-in user or no author id, the row counts
        // as the other person's.
        boolean mine = Constants.responseUser != null && message.getIdutilisateur() != null
                && message.getIdutilisateur().equalsIgnoreCase(Constants.responseUser.getId());
        // A null type becomes empty, which matches none of the three names below, so all three
        // content views are hidden.
        String type = message.getTypeContenu() == null ? "" : message.getTypeContenu();

        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundColor(ContextCompat.getColor(context, mine ? R.color.colorPrimary : R.color.md_grey_200));
        // Opaque white on the primary-coloured bubble; the other side uses the dark text colour on
        // grey.
        int textColor = mine ? 0xFFFFFFFF : ContextCompat.getColor(context, R.color.blackTextColor);
        holder.text.setTextColor(textColor);
        holder.date.setTextColor(textColor);

        // Type names match without regard to case, so "image" and "IMAGE" behave alike.
        holder.text.setVisibility(type.equalsIgnoreCase("Texte") ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(type.equalsIgnoreCase("Image") ? View.VISIBLE : View.GONE);
        holder.audio.setVisibility(type.equalsIgnoreCase("Audio") ? View.VISIBLE : View.GONE);
        // Image rows load contenu through Glide with grey shown until it arrives; every other
        // type, audio included, writes contenu into the text view even when that view is hidden.
        if (type.equalsIgnoreCase("Image")) {
            GlideApp.with(context).load(message.getContenu()).placeholder(R.color.md_grey_200).centerCrop().into(holder.image);
        } else {
            holder.text.setText(message.getContenu());
        }
        // Same parse-then-format path as the alert dates, with the time added.
        holder.date.setText(DateConversion.DateToString(DateConversion.stringToDate(message.getCreatedAt()), formatterUI));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return messageList == null ? 0 : messageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * audio is the row holding the player controls; this adapter only shows or hides it.
         */
        LinearLayout row, bubble, audio;
        CustomTextViewRegular text;
        ImageView image;
        TextView date;

        ViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.message_row);
            bubble = view.findViewById(R.id.message_bubble);
            audio = view.findViewById(R.id.message_audio);
            text = view.findViewById(R.id.message_text);
            image = view.findViewById(R.id.message_image);
            date = view.findViewById(R.id.message_date);
        }
    }
}
