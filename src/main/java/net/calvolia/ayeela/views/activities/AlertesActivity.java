/*
 * Shows the alert messages held in Constants.responseAlerte as a list, and opens a detail dialog
 * when an item is tapped. onCreate sets up the toolbar and the RecyclerView touch listener, and
 * onResume builds the adapter. Every adapter build reads the shared list directly, so
 * Constants.responseAlerte must be filled before this activity resumes. A tap uses its position to
 * index that same list, passes the alert to Storage.saveMessage and shows its text with a
 * reformatted publication date. Closing the dialog rebuilds the adapter in the same way onResume
 * does.
 */
package net.calvolia.ayeela.views.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.yvessoro_toolkit.conversion.DateConversion;

import java.text.SimpleDateFormat;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.listeners.RecyclerItemClickListener;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.business.utilities.Storage;
import net.calvolia.ayeela.data.MessageAlerte;
import net.calvolia.ayeela.views.adapters.AlertesAdapter;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class AlertesActivity extends ApplicationActivity {

    RecyclerView recyclerView;
    AlertesAdapter adapter;

    CustomTextViewRegular toolbarTitle;

    /**
     * Output pattern for the publication date shown in the dialog, for example "3 March 2021" in
     * the device's default locale.
     */
    private SimpleDateFormat formatterUI = new SimpleDateFormat("d MMMM yyyy");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertes);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeToolbar();
        initializeComponents();

        // Sets the inherited context field to this activity, after the views have been
        // initialized.
        context = AlertesActivity.this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is built on every resume, so the list always reflects the current
        // contents of Constants.responseAlerte.
        adapter = new AlertesAdapter(AlertesActivity.this, Constants.responseAlerte.getMessages());
        LinearLayoutManager layoutManager = new LinearLayoutManager(AlertesActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Notifications");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void initializeComponents() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent ev) {
                // The position is valid for this list only because the adapter was built from the
                // same Constants.responseAlerte list.
                MessageAlerte messageAlerte =  Constants.responseAlerte.getMessages().get(position);
                Storage.saveMessage(messageAlerte);
                // The published-at string is parsed into a Date and then printed with formatterUI.
                String strDatePublication = DateConversion.DateToString(DateConversion.stringToDate(messageAlerte.getPublishedAt()), formatterUI);
                showDetailsDialog(AlertesActivity.this, messageAlerte.getTexte(), strDatePublication);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Builds a one-button dialog from the custom dialog_for_details layout, showing the alert
     * text, a blank line, and then the formatted date.
     */
    void showDetailsDialog(Context context, String text, String publishedAt){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_for_details,  null);
        builder.setView(v);

        CustomTextViewRegular textView = v.findViewById(R.id.textDetails);
        textView.setText(text+ "\n\n" +publishedAt);
        // The dialog is non-cancelable, so the "Fermer" button is the only way to close it and
        // always triggers the list rebuild.
        builder.setCancelable(false);

        builder.setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Rebuilding the adapter after closing makes the list redraw from the shared
                // message list, picking up any change made since it was last built.
                adapter = new AlertesAdapter(AlertesActivity.this, Constants.responseAlerte.getMessages());
                LinearLayoutManager layoutManager = new LinearLayoutManager(AlertesActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
