/*
 * Runs the SqlLite saved-account calls in sequence: a repeated insert for the same e-mail must not
 * add a second entry, saved e-mails read back in the asserted order, an unknown e-mail gives null,
 * and a delete removes only that account.
 */
package database;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import branding.MacSettings;

/** The saved accounts of the admin sign-in ("remember me"), in the program's own SQLite store. */
class SqlLiteAccountsTest {

    @BeforeAll
    static void ownHome() throws Exception {
        MacSettings.load();
        // Runs after MacSettings.load() and before any SqlLite call, so the test starts with a
        // fresh temporary user.home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    @Test
    void savedAccountIsUpdatedInPlaceReadBackAndDeleted() throws Exception {
        SqlLite.insertOrUpdateAccount("admin@contoso.test", "id1", "secret1", "tenant1", "SOURCE");
        SqlLite.insertOrUpdateAccount("other@contoso.test", "id2", "secret2", "tenant2", "SOURCE");
        // This is the same e-mail as the first insert; the two-item list below shows it replaced
        // that entry instead of adding one.
        SqlLite.insertOrUpdateAccount("admin@contoso.test", "id3", "secret3", "tenant3", "SOURCE");

        List<String> emails = SqlLite.getAllSavedEmails();
        assertEquals(List.of("admin@contoso.test", "other@contoso.test"), emails);
        assertNotNull(SqlLite.getAccountByEmail("admin@contoso.test"));
        assertNull(SqlLite.getAccountByEmail("nobody@contoso.test"));

        SqlLite.deleteAccount("admin@contoso.test");
        assertEquals(List.of("other@contoso.test"), SqlLite.getAllSavedEmails());
        assertNull(SqlLite.getAccountByEmail("admin@contoso.test"));
    }
}
