package net.calvolia.ayeela.views.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;
import net.calvolia.ayeela.views.fragments.FragmentInbox;
import net.calvolia.ayeela.views.fragments.FragmentProfile;
import net.calvolia.ayeela.views.fragments.FragmentSearch;
import net.calvolia.ayeela.views.fragments.FragmentUsers;

/**
 * Main screen after sign-in. It hosts the four fragments, which reach it through
 * Constants.activity, and fetches the alerts and conversations in the background.
 */
public class MainActivity extends ApplicationActivity {

    CustomTextViewRegular toolbarTitle;
    TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Every fragment reads its host from here, so it is set before the first one is shown.
        Constants.activity = this;
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeToolbar();
        initializeComponents();

        // Fills Constants.responseAlerte for AlertesActivity and Constants.responseConversation
        // for MessagesActivity.
        new GetNotificationsAsyncTask().execute();
        new GetBackgroundUserConversationsAsyncTask().execute();
    }

    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    void initializeComponents() {
        tabs = new TextView[]{findViewById(R.id.tab_users), findViewById(R.id.tab_search),
                findViewById(R.id.tab_inbox), findViewById(R.id.tab_profile)};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener((View v) -> showFragment(position));
        }
        showFragment(0);
    }

    /**
     * Each switch builds a new fragment, so it loads its data again (FragmentProfile fills its
     * fields only when its view is created).
     */
    void showFragment(int position) {
        Fragment fragment = position == 0 ? new FragmentUsers() : position == 1 ? new FragmentSearch()
                : position == 2 ? new FragmentInbox() : new FragmentProfile();
        getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.md_black_1000));
        }
        toolbarTitle.setText(tabs[position].getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            launchNotificationActivity(context);
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            logout(context);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
