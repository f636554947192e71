/*
 * Binds a list of MessageAlerte to item_alerte rows. Each bind asks Storage whether that alert was
 * read, restyles the text to match, then reformats the published date for display.
 */
package net.calvolia.ayeela.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dev.yvessoro_toolkit.conversion.DateConversion;

import java.text.SimpleDateFormat;
import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.utilities.Storage;
import net.calvolia.ayeela.data.MessageAlerte;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

/**
 * Notification rows: text and date. Unread ones (not in Storage) are bold in the primary colour.
 */
public class AlertesAdapter extends RecyclerView.Adapter<AlertesAdapter.ViewHolder> {

    private Context context;
    private List<MessageAlerte> alerteList;
    /**
     * Day without a leading zero, full month name and four-digit year, in the device's default
     * locale.
     */
    private SimpleDateFormat formatterUI = new SimpleDateFormat("d MMMM yyyy");

    public AlertesAdapter(Context context, List<MessageAlerte> alerteList) {
        this.context = context;
        this.alerteList = alerteList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alerte, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageAlerte messageAlerte = alerteList.get(position);
        // Checked on every bind, so a row rebound after its alert is marked read in Storage turns
        // black and regular.
        boolean read = Storage.isRead(messageAlerte);
        holder.texte.setText(messageAlerte.getTexte());
        // Bold and colour are set in both states, since a recycled holder keeps the last row's
        // style otherwise.
        holder.texte.getPaint().setFakeBoldText(!read);
        holder.texte.setTextColor(ContextCompat.getColor(context, read ? R.color.blackTextColor : R.color.colorPrimary));
        // The published string is parsed to a Date by DateConversion and printed again with
        // formatterUI.
        holder.date.setText(DateConversion.DateToString(DateConversion.stringToDate(messageAlerte.getPublishedAt()), formatterUI));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return alerteList == null ? 0 : alerteList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextViewRegular texte;
        TextView date;

        ViewHolder(View view) {
            super(view);
            texte = view.findViewById(R.id.alerte_text);
            date = view.findViewById(R.id.alerte_date);
        }
    }
}
