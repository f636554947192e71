/*
 * Shows a four-column grid of users that a search bar narrows by last or first name, and opens a
 * profile screen when an item is tapped. onResume draws from the shared Constants.users cache when
 * it holds a list, and otherwise starts a getUsersThread fetch; swipe-to-refresh and the retry
 * link inside each message also start one. The fetch runs in the background, then onPostExecute
 * stores the result, clears filtered and calls showData or one of three message methods. Each
 * state change shows one of the loading, list and empty containers and hides the other two, and a
 * single message view serves every empty or error state.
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

import com.lapism.searchview.Search;
import com.lapism.searchview.widget.SearchView;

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
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class FragmentSearch extends Fragment {
    SwipeRefreshLayout swipeRefreshLayout;
    SearchView searchView;
    /**
     * Recreated by every fetch in doInBackground.
     */
    Proxy proxy;
    LinearLayout content_loading;
    LinearLayout content_list;
    LinearLayout content_empty;
    CustomTextViewRegular messageText;
    /**
     * The full list last loaded. It starts empty, so the search listeners ignore queries until
     * data arrives.
     */
    List<User> userList = new ArrayList<>();
    RecyclerView recyclerView;
    UsersAdapter adapter;
    /**
     * Holds the last search result, or null after a full list is shown from a fetch or the cache;
     * the click handler uses it only when it is non-empty.
     */
    List<User> filtered;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        initializeComponents(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached response is reused with no network call, even one stored by FragmentUsers. A
        // null cache or a null user list falls through to a fetch.
        if (Constants.users != null && Constants.users.getUsers() != null){
            if (Constants.users.getUsers().size() > 0){
                // Takes the cached list object itself and clears filtered, so taps index the full
                // list.
                userList = Constants.users.getUsers();
                filtered = null;
                showData(userList);
            }else {
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                emptyMessage(messageText);
            }
        }else {
            // With no usable cache, a fetch starts only when online. Offline shows the
            // connectivity message, whose retry link checks again.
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
    }

    /**
     * Sets the connectivity text (HTML from resources) and a click movement whose listener acts
     * only on a link whose extra info is "#retry". That link shows the loading container, then
     * fetches if online or puts this same message back if still offline.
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
     * Same retry handling as internetErrorMessage, with the generic error text. It is used when
     * the fetch threw, returned null or had no user list.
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
     * Same retry handling, used for an empty list, an error-flagged response and a search with no
     * matches, so retrying after a failed search starts a fresh fetch. Its offline branch also
     * stops the refresh spinner.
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
        this.searchView = view.findViewById(R.id.searchBar);
        // The search listener filters the userList field, so it follows each later fetch.
        // recyclerView is not assigned yet, and Filter draws through the field via showData anyway.
        this.configSearchBar(searchView, recyclerView);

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
                // The position maps to the last non-empty search result, or else to userList. Showing
                // the whole list again clears filtered.
                if(filtered != null && filtered.size() > 0){
                    Constants.selectedUser = filtered.get(position);
                }else {
                    Constants.selectedUser = userList.get(position);
                }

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
     * Both submit and every text change filter. Nothing happens while the shown list is empty.
     */
    void configSearchBar(final SearchView searchView, final RecyclerView recyclerView) {
        searchView.setHint("Recherche");
        searchView.setClearIcon(getResources().getDrawable(R.drawable.ic_close));
        searchView.setLogoIcon(getResources().getDrawable(R.drawable.ic_search));
        searchView.setOnQueryTextListener(new Search.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(CharSequence query) {
                if (userList != null && userList.size() > 0){
                    Filter(query.toString(),userList,recyclerView);
                }
                return false;
            }

            @Override
            public void onQueryTextChange(CharSequence newText) {
                if (userList != null && userList.size() > 0){
                    Filter(newText.toString(),userList,recyclerView);
                }
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test on getNom() or getPrenom(). For example, query
     * "an" keeps a user whose prenom is "Jeanne" but drops one with nom "Koffi" and prenom "Ali".
     * The userList parameter hides the field, but both callers pass the field.
     */
    void Filter(String text, List<User> userList, RecyclerView recyclerView) {
        // An empty query restores the full list and stores it as filtered, so clicks then
        // index into it.
        if(text.isEmpty()){
            filtered = userList;
            showData(filtered);
        }else{
            // Builds a new list, so the list passed in is never changed.
            List<User> result=new ArrayList<>();
            for(User item : userList){
                if (item.getNom().toLowerCase().contains(text.toLowerCase()) || item.getPrenom().toLowerCase().contains(text.toLowerCase())){
                    result.add(item);
                }
            }
            filtered = result;
        }
        // Zero matches switches to the empty message. filtered is then an empty list, which the
        // click handler treats like no filter and falls back to userList.
        if(filtered.size() > 0){
            showData(filtered);
        }else {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
            emptyMessage(messageText);
        }
    }

    /**
     * Each call builds a new adapter, a four-column grid layout manager and an item animator,
     * dropping the previous adapter instead of updating it. It also stops the refresh spinner, so
     * every path that ends in a list clears the pull indicator.
     */
    void showData(List<User> userList) {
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
     * An error-free result replaces the shared Constants.users, so every screen that reads the
     * cache sees it; a failure leaves the cache as it was.
     */
    class getUsersThread extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
         * thread after the background step ends.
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
                    // Stored before the list checks, so an empty list is cached too and a later
                    // onResume shows the empty message without fetching again.
                    Constants.users = users;
                    if(users.getUsers() != null){
                        if(users.getUsers().size() > 0){
                            userList = users.getUsers();
                            // Clearing filtered makes taps index the new full list; the search
                            // bar's text is not touched here.
                            filtered = null;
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
