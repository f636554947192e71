/*
 * Shows users from a fresh fetch in a four-column grid with a count label, and opens a profile
 * screen when an item is tapped. onResume starts a getUsersThread fetch on every resume when
 * online and never reads the cache first; swipe-to-refresh and the retry link in each message also
 * start one. The background step calls Proxy.getUsers. onPostExecute stores a non-error response
 * in the shared Constants.users, then either calls showData or switches to the empty container
 * with one of three messages. Each state change shows one of the loading, list and empty
 * containers and hides the other two.
 */
package net.calvolia.ayeela.views.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.listeners.RecyclerItemClickListener;
import net.calvolia.ayeela.business.listeners.TextViewClickMovement;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ResponseUsers;
import net.calvolia.ayeela.data.User;
import net.calvolia.ayeela.views.activities.UserProfileActivity;
import net.calvolia.ayeela.views.adapters.UsersAdapter;
import net.calvolia.ayeela.views.custom.CustomTextViewBold;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class FragmentUsers extends Fragment {
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Count label, made visible only by showData. The empty and error paths leave it untouched, so
     * it keeps whatever it last showed.
     */
    CustomTextViewBold users_connected;
    /**
     * Recreated by every fetch in doInBackground.
     */
    Proxy proxy;
    LinearLayout content_loading;
    LinearLayout content_list;
    LinearLayout content_empty;
    CustomTextViewRegular messageText;
    /**
     * Replaced by each successful non-empty fetch. Tap positions index into it, matching the
     * adapter that showData builds from this same list.
     */
    List<User> userList = new ArrayList<>();
    RecyclerView recyclerView;
    UsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_sample, viewGroup, false);
        initializeComponents(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from the profile screen reloads the list.
        // Offline shows the connectivity message with a retry link.
        if (Utilities.isOnline(Constants.activity)) {
            new getUsersThread().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
            internetErrorMessage(messageText);
        }
    }

    /**
     * Sets the connectivity text (HTML from resources) and a click movement that acts only on a
     * link whose extra info is "#retry". That link shows the loading container, then fetches if
     * online or puts this message back if still offline.
     */
    void internetErrorMessage(final CustomTextViewRegular tv) {
        final CharSequence message = Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error_connectivity));
        tv.setText(message);
        tv.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type,String extInfo) {
                if (extInfo.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(Constants.activity)){
                        new getUsersThread().execute();
                    }else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String text) {

            }
        },Constants.activity));
    }

    /**
     * Same retry handling with the generic error text, used when the fetch threw, returned null or
     * had no user list.
     */
    void errorMessage(final CustomTextViewRegular tv) {
        final CharSequence message = Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error));
        tv.setText(message);
        tv.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type,String extInfo) {
                if (extInfo.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(Constants.activity)){
                        new getUsersThread().execute();
                    }else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String text) {

            }
        },Constants.activity));
    }

    /**
     * Same retry handling, used for an empty list and an error-flagged response. Its offline
     * branch also stops the refresh spinner.
     */
    void emptyMessage(final CustomTextViewRegular tv) {
        final CharSequence message = Html.fromHtml(Constants.activity.getResources().getString(R.string.message_empty_users));
        tv.setText(message);
        tv.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type,String extInfo) {
                if (extInfo.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(Constants.activity)){
                       new getUsersThread().execute();
                    }else {
                        swipeRefreshLayout.setRefreshing(false);
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String text) {

            }
        },Constants.activity));
    }

    private void initializeComponents(View view) {
        this.users_connected = view.findViewById(R.id.users_connected);
        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        this.content_loading = view.findViewById(R.id.content_loading);
        this.content_list = view.findViewById(R.id.content_list);
        this.content_empty = view.findViewById(R.id.content_empty);
        this.messageText = view.findViewById(R.id.text_message);

        // Pull-to-refresh. When offline, the spinner is stopped here because no task will stop it.
        swipeRefreshLayout.setOnRefreshListener(()-> {
            if (Utilities.isOnline(Constants.activity)){
                new getUsersThread().execute();
            }else {
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                internetErrorMessage(messageText);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Constants.activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position,MotionEvent e) {
                // The position indexes userList directly, which lines up with the grid because
                // showData is only ever given userList.
                Constants.selectedUser = userList.get(position);
                // The intent carries no extras; the chosen user is left in Constants.selectedUser.
                if (Constants.selectedUser != null) {
                    Intent intent = new Intent(Constants.activity, UserProfileActivity.class);
                    Constants.activity.startActivity(intent);
                }
            }

            @Override public void onLongClick(View view, int position) {}
        }));
    }

    /**
     * Like the search screen's showData, each call builds a new adapter, layout manager and
     * animator and stops the refresh spinner.
     */
    void showData(List<User> userList) {
        // The label counts the given list; for example, 12 users reads "12 personnes connectées".
        users_connected.setText((userList.size() + " personnes connectées"));
        users_connected.setVisibility(View.VISIBLE);
        content_loading.setVisibility(View.GONE);
        content_empty.setVisibility(View.GONE);
        content_list.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        adapter = new UsersAdapter(Constants.activity, userList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Constants.activity,4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * An AsyncTask instance runs only once, which is why every trigger creates a new one.
     */
    class getUsersThread extends AsyncTask<String, String, String> {
        /**
         * The fetch result is kept here first, one per task so that overlapping fetches keep their
         * own, and reaches Constants.users only when isError() is false.
         */
        ResponseUsers users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Search parameters come from Constants.responseUser. Any exception, including one
            // from a null responseUser, leaves users null.
            try {
                proxy = new Proxy();
                users = proxy.getUsers(Constants.responseUser.getRecherche(), Constants.responseUser.getId());
            } catch (Exception e) {
                users = null;
            }
            // The return value is unused; the outcome travels through the users field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response or a missing list gives the generic error. An error-flagged response
            // or an empty list gives the empty message. A non-empty list is shown.
            if(users != null){
                if(!users.isError()){
                    // Stored before the list checks, so an empty list is cached too, and
                    // FragmentSearch will then show its empty message without fetching.
                    Constants.users = users;
                    if(users.getUsers() != null){
                        if(users.getUsers().size() > 0){
                            // The field now refers to the response's own list, so later taps index
                            // the list that was just drawn.
                            userList = users.getUsers();
                            showData(userList);
                        }else {
                            swipeRefreshLayout.setRefreshing(false);
                            content_loading.setVisibility(View.GONE);
                            content_empty.setVisibility(View.VISIBLE);
                            content_list.setVisibility(View.GONE);
                            emptyMessage(messageText);
                        }
                    }else {
                        swipeRefreshLayout.setRefreshing(false);
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        errorMessage(messageText);
                    }
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    emptyMessage(messageText);
                }
            }else {
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                errorMessage(messageText);
            }
        }
    }
}
