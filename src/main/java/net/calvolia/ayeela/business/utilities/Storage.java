/*
 * saveMessage inserts an alert only when isRead finds no stored row with the same id. isRead loads
 * the whole table and compares ids in memory.
 */
package net.calvolia.ayeela.business.utilities;

import istat.android.data.access.sqlite.SQLite;

import net.calvolia.ayeela.business.core.ApplicationDefault;
import net.calvolia.ayeela.data.MessageAlerte;

/**
 * The alerts the user has read, kept in the MessageAlerte table that ApplicationDefault creates.
 */
public class Storage {

    public static void saveMessage(MessageAlerte messageAlerte) {
        if (!isRead(messageAlerte)) {
            SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME).insert(messageAlerte).execute();
        }
    }

    public static boolean isRead(MessageAlerte messageAlerte) {
        for (MessageAlerte read : SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME).select(MessageAlerte.class).execute()) {
            // An alert with a null id never matches, so saveMessage inserts it again on each call.
            if (read.getId() != null && read.getId().equals(messageAlerte.getId())) {
                return true;
            }
        }
        return false;
    }
}
