package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;

import net.calvolia.ayeela.business.core.ApplicationDefault;
import net.calvolia.ayeela.views.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: ApplicationDefault from the manifest, then the launcher LoginActivity,
 * whose visible texts, hints and buttons are printed.
 */
public class StartTest extends AppTest {
    @Test
    public void appStartsAtLogin() {
        // job 1: the manifest's application ran its set-up
        assertTrue(app instanceof ApplicationDefault);
        // throws unless the emoji provider was installed
        EmojiManager.getInstance();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        System.out.println("LoginActivity shows:");
        for (String text : texts(login.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(ApplicationDefault.EXTRA_DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.containsAll(List.of("UserCredentials", "ResponseUser", "MessageAlerte")));
        assertEquals("", ((TextView) login.findViewById(R.id.phone)).getText().toString());
        assertTrue(texts(login.getWindow().getDecorView()).size() >= 3);
    }
}
