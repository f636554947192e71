/*
 * Screen tests for the people grid, the search tab, another user's profile, the empty panel and
 * the error panels with their retry. They use ScreenTest helpers (frame, names, touch, pull,
 * tapRetry, text) to read the grid and drive taps and refreshes. Each test registers its own
 * people. Offline mode and an endpoint with "/absent" appended produce the two error panels.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.MainActivity;
import net.calvolia.ayeela.views.activities.MessagesActivity;
import net.calvolia.ayeela.views.activities.UserProfileActivity;

import org.junit.Test;

/** Jobs 11-13 and 20: the people grid, the search, another user's profile, the lists' panels. */
public class PeopleTest extends ScreenTest {
    /**
     * The empty panel's text as text() returns it: the message, then the refresh action on the
     * next line.
     */
    private static final String EMPTY = "Aucune personne à afficher pour le moment.\nActualiser";

    @Test
    public void gridOfMatchesOpensProfileThenChat() {
        String me = register("Kone", "Awa", "Homme", "Femme");
        register("Traore", "Mariam11", "Femme", "Tout");
        register("Diallo", "Moussa11", "Homme", "Tout");
        // The expected count comes from the same search run through Proxy with "Femme" and this
        // user's id, so the grid must show exactly what the server returns.
        int matching = new Proxy().getUsers("Femme", account(me).getId()).getUsers().size();

        MainActivity main = next(login(me, "secret"), MainActivity.class);
        frame();
        // The label is the count followed by its wording.
        assertEquals(matching + " personnes connectées", text(main, R.id.users_connected));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        List<String> names = names(grid);
        assertEquals(matching, names.size());
        // Moussa11 registered as "Homme", so a search for "Femme" must leave him out.
        assertFalse(names.contains("Diallo Moussa11"));

        touch(grid, names.indexOf("Traore Mariam11"), false);
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        assertEquals("Traore Mariam11", text(profile, R.id.profile_fullname));
        assertEquals("@Traore_Mariam11", text(profile, R.id.signature));
        profile.findViewById(R.id.chat).performClick();
        MessagesActivity chat = open(profile, MessagesActivity.class);
        assertEquals("Traore Mariam11", text(chat, R.id.toolbar_title));
        // A conversation that was never started is expected to open on the no-message text.
        assertTrue(text(chat, R.id.text_message).startsWith("Aucun message pour le moment."));
    }

    @Test
    public void searchNarrowsByNameThenEmptyPanels() throws Exception {
        String me = register("Sangare", "Ali", "Homme", "Tout");
        register("Sangare", "Fatou12", "Femme", "Tout");
        register("Sangare", "Issa12", "Homme", "Tout");
        MainActivity main = next(login(me, "secret"), MainActivity.class);
        main.findViewById(R.id.tab_search).performClick();
        idle();
        // The text field is child 1 of searchBar; the grid is read right after setText, so
        // filtering is expected to follow the typed text alone.
        TextView field = (TextView) ((ViewGroup) main.findViewById(R.id.searchBar)).getChildAt(1);
        field.setText("fatou12");
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Typing "fatou12" in lower case is expected to match "Fatou12".
        assertEquals("[Sangare Fatou12]", names(grid).toString());
        // a refresh shows everyone again, and a tap opens the person tapped
        pull(main.findViewById(R.id.swipe_refresh));
        touch(grid, names(grid).indexOf("Sangare Issa12"), false);
        assertEquals("Sangare Issa12", text(next(main, UserProfileActivity.class), R.id.profile_fullname));
        // A query that matches no one is expected to swap the grid for the empty panel.
        field.setText("personne12");
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_empty).getVisibility());
        assertEquals(EMPTY, text(main, R.id.text_message));

        // a new account has no conversation: the inbox says so
        main.findViewById(R.id.tab_inbox).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_empty).getVisibility());
        assertEquals(EMPTY, text(main, R.id.text_message));
    }

    @Test
    public void offlineThenErrorThenRetryFetches() {
        String me = register("Bamba", "Yao", "Homme", "Tout");
        register("Bamba", "Adjoua20", "Femme", "Tout");
        LoginActivity login = login(me, "secret");
        // Offline is switched on after the credentials are typed but before the main screen's
        // fetches, so main is expected to open on the connectivity panel.
        offline();
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Pas de connexion internet.\nRéessayer", text(main, R.id.text_message));
        // no cached users yet: the search tab must fetch them itself
        main.findViewById(R.id.tab_search).performClick();
        idle();
        TextView message = main.findViewById(R.id.text_message);
        assertEquals("Pas de connexion internet.\nRéessayer", message.getText().toString());

        online();
        // Appending "/absent" keeps the server reachable but makes the call fail, which is
        // expected to give the generic error panel rather than the connectivity one.
        System.setProperty("ayeela.endpoint", server.url() + "/absent");
        tapRetry(message);
        assertEquals("Une erreur est survenue.\nRéessayer", message.getText().toString());
        // With the real endpoint back, a second retry is expected to show the list.
        System.setProperty("ayeela.endpoint", server.url());
        tapRetry(message);
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_list).getVisibility());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertTrue(names(grid).contains("Bamba Adjoua20"));
        // the search looks in the people fetched after the tab opened
        ((TextView) ((ViewGroup) main.findViewById(R.id.searchBar)).getChildAt(1)).setText("adjoua20");
        assertEquals("[Bamba Adjoua20]", names(grid).toString());
    }

    @Test
    public void failedFetchesKeepThePeopleLoadedBefore() throws Exception {
        String me = register("Coulibaly", "Seydou", "Homme", "Tout");
        register("Coulibaly", "Nana21", "Femme", "Tout");
        MainActivity main = next(login(me, "secret"), MainActivity.class);
        // The broken endpoint stays set until the test ends, so each later fetch fails.
        System.setProperty("ayeela.endpoint", server.url() + "/absent");
        main.findViewById(R.id.tab_users).performClick(); // fetches again, and fails
        idle();
        assertEquals("Une erreur est survenue.\nRéessayer", text(main, R.id.text_message));
        main.findViewById(R.id.tab_search).performClick(); // shows the people loaded at start
        idle();
        assertTrue(names(main.findViewById(R.id.recycler_view)).contains("Coulibaly Nana21"));

        // Pull-to-refresh fails the same way, and the search tab is again expected to fall back to
        // the people loaded at start.
        pull(main.findViewById(R.id.swipe_refresh));
        assertEquals("Une erreur est survenue.\nRéessayer", text(main, R.id.text_message));
        main.findViewById(R.id.tab_search).performClick();
        idle();
        assertTrue(names(main.findViewById(R.id.recycler_view)).contains("Coulibaly Nana21"));
    }
}
