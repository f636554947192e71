/*
 * Lays out a screen with the loading, list and empty containers, pull-to-refresh and message retry
 * links used by the inbox, but loads no data of its own. Resume, refresh and each retry link check
 * Utilities.isOnline. When that check fails, the empty container is shown with the connectivity
 * message, whose #retry link repeats the check. The three message helpers bind HTML strings and a
 * TextViewClickMovement to the same message text. Each call replaces the text and movement method
 * set by the one before.
 */
package net.calvolia.ayeela.views.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.listeners.RecyclerItemClickListener;
import net.calvolia.ayeela.business.listeners.TextViewClickMovement;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class FragmentSample extends Fragment {
    RecyclerView recyclerView;
    LinearLayout content_loading, content_list, content_empty;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomTextViewRegular messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares fragment_sample with the inbox, so both depend on the same view ids.
        View view = inflater.inflate(R.layout.fragment_sample, container, false);

        initializeComponents(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the offline case is handled: the spinner is stopped and the empty container
        // replaces the loading and list containers.
        if (!Utilities.isOnline(Constants.activity))
        {
            swipeRefreshLayout.setRefreshing(false);
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);

            //Show error message to user
            internetErrorMessage(messageText);
        }
    }

    /**
     * Binds the HTML connectivity string. Its #retry link, compared ignoring case, first shows the
     * loading container. If the device is still offline, it returns to the empty state and calls
     * this method again to rebind the same message.
     */
    void internetErrorMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error_connectivity)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (!Utilities.isOnline(Constants.activity))
                            {
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentSample.this.messageText);
                            }
                        }
                    }

                    // Long presses on the message text are ignored.
                    @Override
                    public void onLongClick(String s) {

                    }
                }, Constants.activity));
    }

    /**
     * Shows the generic error string with the same retry handling as internetErrorMessage. A retry
     * that finds no connection replaces it with the connectivity message.
     */
    void errorMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (!Utilities.isOnline(Constants.activity))
                            {
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentSample.this.messageText);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(String s) {

                    }
                }, Constants.activity));
    }

    /**
     * Shows the string for having no users. Unlike the other two helpers, its offline retry branch
     * also stops the refresh spinner.
     */
    void emptyMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_empty_users)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (!Utilities.isOnline(Constants.activity))
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentSample.this.messageText);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(String s) {

                    }
                }, Constants.activity));
    }

    /**
     * Looks up every view field, and runs from onCreateView so that the fields are set before
     * onResume or any listener reads them.
     */
    private void initializeComponents(View view) {
        //SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        content_loading = view.findViewById(R.id.content_loading);
        content_list = view.findViewById(R.id.content_list);
        content_empty = view.findViewById(R.id.content_empty);
        messageText = view.findViewById(R.id.text_message);

        // A refresh while offline stops the spinner at once and shows the connectivity message in
        // the empty container.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!Utilities.isOnline(Constants.activity))
            {
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);

                //Show error message to user
                internetErrorMessage(messageText);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);

        // Row taps and long presses are registered with empty handlers, so touching a row does
        // nothing here.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Constants.activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }
}
