/*
 * Fills a read-only profile screen from Constants.selectedUser. onCreate sets the layout and
 * context, then finds the toolbar, then runs initializeComponents, which writes into the toolbar
 * title found just before. The chat button goes through launchMessageActivity, and each of the
 * three cover slots goes through showCover.
 */
package net.calvolia.ayeela.views.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.business.utilities.Utils;
import net.calvolia.ayeela.data.User;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

/**
 * Shows Constants.selectedUser (set by FragmentUsers and FragmentSearch before they start this
 * screen) in the fragment_profile layout. Its button opens MessagesActivity, which chats with the
 * same Constants.selectedUser.
 */
public class UserProfileActivity extends ApplicationActivity {

    /**
     * Holds the person's full name; it is found in initializeToolbar, so it is null until that
     * runs.
     */
    CustomTextViewRegular toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeToolbar();
        // Must come after initializeToolbar, because initializeComponents writes into
        // toolbarTitle.
        initializeComponents();
    }

    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set before setSupportActionBar so the bar shows the back icon; taps on it reach
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home still falls through to super after the back press.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void initializeComponents() {
        // Read without a null check, so selectedUser must be set before this screen starts or this
        // line throws.
        User user = Constants.selectedUser;
        // Example: nom "Yao" and prenom "Kouassi" give "Yao Kouassi"; a null part prints as
        // "null".
        String fullname = String.format("%s %s", user.getNom(), user.getPrenom());
        toolbarTitle.setText(fullname);
        Utils.showUserCover(this, user.getPhoto(), findViewById(R.id.profileImgUser));

        ((TextView) findViewById(R.id.profile_fullname)).setText(fullname);
        ((TextView) findViewById(R.id.profile_phone)).setText(String.format("%s %s", user.getIndicatif(), user.getPhone()));
        ((TextView) findViewById(R.id.profile_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.signature)).setText(String.format("@%s_%s", user.getNom(), String.valueOf(user.getPrenom()).replace(" ", "_")));

        TextView chat = findViewById(R.id.chat);
        chat.setText(R.string.profile_chat);
        // context was set to this activity in onCreate, so the launch starts from this screen.
        chat.setOnClickListener((View v) -> launchMessageActivity(context));

        // Each slot is handled on its own, so a user with only photo2 shows the middle cover and
        // hides the other two.
        showCover(user.getPhoto1(), findViewById(R.id.cover1));
        showCover(user.getPhoto2(), findViewById(R.id.cover2));
        showCover(user.getPhoto3(), findViewById(R.id.cover3));
    }

    // Same rule as FragmentProfile: a missing cover keeps its slot's space.
    void showCover(String photo, ImageView cover) {
        // Only null hides the slot; an empty string still goes to Utils.showCover.
        if (photo != null) {
            Utils.showCover(this, photo, cover);
        } else {
            cover.setVisibility(View.INVISIBLE);
        }
    }
}
