/*
 * Shows, as a four-column grid, the users that the user in Constants.responseUser shares
 * conversations with, and opens MessagesActivity for a tapped user. A fetch starts on resume, on
 * pull-to-refresh and from a retry link, each time only after Utilities.isOnline passes.
 * getConversationsThread loads conversations through Proxy off the main thread, and its
 * onPostExecute picks the screen state. The loading, list and empty containers are toggled so that
 * one of them shows. The empty container's message carries a clickable retry link. State is shared
 * through static Constants fields.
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
import net.calvolia.ayeela.data.Conversation;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.User;
import net.calvolia.ayeela.views.activities.MessagesActivity;
import net.calvolia.ayeela.views.adapters.UsersAdapter;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class FragmentInbox extends Fragment {
    RecyclerView recyclerView;
    LinearLayout content_loading, content_list, content_empty;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomTextViewRegular messageText;
    UsersAdapter adapter;
    /**
     * Overwritten with a new Proxy by every background fetch.
     */
    Proxy proxy;
    /**
     * Replaced by each successful fetch and handed to the adapter, so a tapped grid position
     * indexes the same list the grid draws.
     */
    List<User> userList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_sample layout, so the ids looked up in initializeComponents come
        // from that layout.
        View view = inflater.inflate(R.layout.fragment_sample, container, false);

        initializeComponents(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refetches, so coming back to this screen reloads the grid. When offline,
        // the empty state with the connectivity message shows instead.
        if (Utilities.isOnline(Constants.activity))
        {
            new getConversationsThread().execute();
        }
        else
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
     * Fills the message text with the HTML connectivity string and makes its links clickable. A
     * link whose target is #retry, compared ignoring case, shows the loading state and refetches.
     * If the device is still offline, it restores the empty state and calls this method again to
     * rebind the same message.
     */
    void internetErrorMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error_connectivity)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry to get the conversations
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (Utilities.isOnline(Constants.activity))
                            {
                                new getConversationsThread().execute();
                            }
                            else
                            {
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentInbox.this.messageText);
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
     * Shows the generic error string with the same #retry handling as internetErrorMessage. A
     * retry that finds no connection replaces it with the connectivity message.
     */
    void errorMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_error)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry to get the conversations
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (Utilities.isOnline(Constants.activity))
                            {
                                new getConversationsThread().execute();
                            }
                            else
                            {
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentInbox.this.messageText);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(String s) {

                    }
                }, Constants.activity));
    }

    /**
     * Shows the string for having no users, with the same #retry link behaviour. Unlike the other
     * two helpers, its offline branch also stops the refresh spinner.
     */
    void emptyMessage(CustomTextViewRegular messageText) {
        messageText.setText(Html.fromHtml(Constants.activity.getResources().getString(R.string.message_empty_users)));

        messageText.setMovementMethod(
                new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                    @Override
                    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                        if (link.equalsIgnoreCase("#retry"))
                        {
                            //Retry to get the conversations
                            content_loading.setVisibility(View.VISIBLE);
                            content_empty.setVisibility(View.GONE);
                            content_list.setVisibility(View.GONE);

                            if (Utilities.isOnline(Constants.activity))
                            {
                                new getConversationsThread().execute();
                            }
                            else
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                content_loading.setVisibility(View.GONE);
                                content_empty.setVisibility(View.VISIBLE);
                                content_list.setVisibility(View.GONE);

                                //Show error message to user
                                internetErrorMessage(FragmentInbox.this.messageText);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(String s) {

                    }
                }, Constants.activity));
    }

    /**
     * Binds the view fields and installs the refresh and row-tap listeners. It runs from
     * onCreateView, so the fields are set before onResume uses them.
     */
    private void initializeComponents(View view) {
        //SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        content_loading = view.findViewById(R.id.content_loading);
        content_list = view.findViewById(R.id.content_list);
        content_empty = view.findViewById(R.id.content_empty);
        messageText = view.findViewById(R.id.text_message);

        // While a fetch is in flight the spinner keeps running. It is stopped either by showData
        // or by one of the failure branches in onPostExecute.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utilities.isOnline(Constants.activity))
            {
                new getConversationsThread().execute();
            }
            else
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

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Constants.activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // The tapped user goes into Constants.selectedUser. Constants.fromMessage is set
                // to true right after the start request, so both are left as shared state.
                Constants.selectedUser = userList.get(position);

                if (Constants.selectedUser!=null)
                {
                    Constants.activity.startActivity(new Intent(Constants.activity, MessagesActivity.class));
                    Constants.fromMessage = true;
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Switches to the list state and stops the spinner. Each call installs a new UsersAdapter and
     * a four-column GridLayoutManager, so every fetch rebuilds the grid rather than updating the
     * old adapter.
     */
    void showData(List<User> list)
    {
        content_loading.setVisibility(View.GONE);
        content_empty.setVisibility(View.GONE);
        content_list.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);

        adapter = new UsersAdapter(Constants.activity, list);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Constants.activity, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Flattens the users of every chat into one list. It skips null users, users without an id,
     * and the user whose id matches Constants.responseUser ignoring case. Order follows chats,
     * then users, and a user found in several chats is added once per chat: chats [[self, A],
     * [self, B], [A, self]] give [A, B, A]. The local list shadows the field, and the caller
     * assigns the result. The caller also checks first that getChats is non-null.
     */
    List<User> getUsers(ResponseConversation conversations)
    {
        List<Conversation> conversationList = conversations.getChats();
        List<User> userList = new ArrayList<>();

        for (int i = 0; i<conversationList.size(); i++)
        {
            List<User> users = conversationList.get(i).getUsers();

            for (User user : users)
            {
                if (user!=null && user.getId()!=null && !user.getId().equalsIgnoreCase(Constants.responseUser.getId()))
                {
                    userList.add(user);
                }
            }
        }

        return userList;
    }

    /**
     * Runs one fetch: doInBackground makes the network call off the main thread, and
     * onPostExecute, back on the main thread, updates the views. Each fetch creates a new
     * instance, because an AsyncTask can be executed only once.
     */
    class getConversationsThread extends AsyncTask<String, String, String> {
        // One per task, so that a resume fetch and a pull-to-refresh fetch keep their own result.
        ResponseConversation conversations;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Any exception from building the Proxy or making the request leaves conversations
            // null, and onPostExecute then shows the generic error state.
            try {
                proxy = new Proxy();

                conversations = proxy.getConversations(Constants.responseUser.getId());
            }
            catch (Exception e) {
                conversations = null;
            }

            // The outcome travels through the conversations field, so the returned String carries
            // nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // A non-empty chat list is stored in Constants.responseConversation and shown. An
            // empty list, or a response flagged as an error, shows the empty state through
            // emptyMessage. A null response or a null chat list shows errorMessage. Every branch
            // stops the refresh spinner.
            if (conversations!=null)
            {
                if (!conversations.isError())
                {
                    if (conversations.getChats() !=null)
                    {
                        if (conversations.getChats().size()>0)
                        {
                            Constants.responseConversation = conversations;

                            userList = getUsers(conversations);

                            //Show users/conversations in recycler view
                            showData(userList);
                        }
                        else {
                            swipeRefreshLayout.setRefreshing(false);
                            content_loading.setVisibility(View.GONE);
                            content_empty.setVisibility(View.VISIBLE);
                            content_list.setVisibility(View.GONE);
                            emptyMessage(messageText);
                        }
                    }
                    else
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        errorMessage(messageText);
                    }
                }
                else
                {
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    emptyMessage(messageText);
                }
            }
            else
            {
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                errorMessage(messageText);
            }
        }
    }
}
