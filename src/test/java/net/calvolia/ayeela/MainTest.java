/*
 * Signs into MainActivity and checks which fragment each tab puts in main_container, the
 * background fetches of alerts and the conversation, the notifications menu entry and log out. A
 * second test opens a push notification and checks which activity it starts. Before signing in,
 * the first test sends a message between two accounts through Proxy, so the conversation fetch has
 * a chat to find.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.notifications.NotificationOpenedHandler;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.views.activities.AlertesActivity;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.MainActivity;
import net.calvolia.ayeela.views.fragments.FragmentInbox;
import net.calvolia.ayeela.views.fragments.FragmentProfile;
import net.calvolia.ayeela.views.fragments.FragmentSearch;
import net.calvolia.ayeela.views.fragments.FragmentUsers;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10, 18 and 19: the main screen, log out, and a push notification opened. */
public class MainTest extends AppTest {

    @Test
    public void mainHostsTheFragmentsAndFetchesAlertsThenLogsOut() {
        String phone = register("Bamba", "Issa", "Homme", "Femme");
        String other = register("Bamba", "Awa", "Femme", "Homme");
        Proxy proxy = new Proxy();
        String otherId = proxy.login(other, "secret").getId();
        // The message goes straight through Proxy, using ids from two fresh logins, so no screen
        // is involved in creating the conversation.
        proxy.sendMessage("Salut", "0", otherId, proxy.login(phone, "secret").getId(), "Texte", "");
        MainActivity main = next(login(phone, "secret"), MainActivity.class);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_container) instanceof FragmentUsers);
        // the background fetches: the alerts, and the conversation that the chat will find
        assertEquals(2, Constants.responseAlerte.getMessages().size());
        assertEquals(otherId, Constants.responseConversation.getChats().get(0).getUsers().get(0).getId());

        // Tabs and ids are paired by index; the list ends on the users tab, which main_container
        // held at the start.
        Class<?>[] tabs = {FragmentSearch.class, FragmentInbox.class, FragmentProfile.class, FragmentUsers.class};
        int[] ids = {R.id.tab_search, R.id.tab_inbox, R.id.tab_profile, R.id.tab_users};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            idle();
            assertTrue(tabs[i].isInstance(main.getFragmentManager().findFragmentById(R.id.main_container)));
        }

        // clickMenuItem only records the started intent, so its class name is checked without
        // building AlertesActivity.
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        assertEquals(AlertesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // job 18: log out deletes the stored credentials, so login no longer signs in by itself
        shadowOf(main).clickMenuItem(R.id.action_logout);
        idle();
        LoginActivity login = next(main, LoginActivity.class);
        // Main is expected to finish, so it does not stay behind the login screen.
        assertTrue(main.isFinishing());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.login_content).getVisibility());
        // A visible form and no started activity show the stored credentials were deleted.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void openedPushNotificationBringsUpLogin() {
        // Called with a null result; it is expected to start LoginActivity from the application,
        // where FLAG_ACTIVITY_NEW_TASK is needed because no activity starts it.
        new NotificationOpenedHandler().notificationOpened(null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
