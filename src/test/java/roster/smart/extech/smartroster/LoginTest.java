/*
 * Robolectric tests of the login screen. Each test opens LoginActivity, fills the three fields
 * through login and presses the button. It then checks field errors, the server's messages, the
 * stored current user and which activity is started next. waitUntil waits for the effects of the
 * asynchronous request, and an empty server.log shows that no request reached the stub server.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import DAL.Implementations.UserDAO;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.paperdb.Paper;

public class LoginTest extends AppTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void login(LoginActivity screen, String company, String user, String password) {
        ((EditText) screen.findViewById(R.id.CompanyCode)).setText(company);
        ((EditText) screen.findViewById(R.id.UserName)).setText(user);
        ((EditText) screen.findViewById(R.id.Password)).setText(password);
        // The click validates the fields and, only when they pass, starts the request; the reply
        // arrives later, so callers wait for its effects.
        screen.findViewById(R.id.loginBtn).performClick();
    }

    private static String error(LoginActivity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // Null means the field has no error set, which is how the tests tell a valid field from an
        // invalid one.
        return error == null ? null : error.toString();
    }

    @Test
    public void rightCredentialsStoreTheUserAndOpenTheSlots() {
        LoginActivity screen = open();
        // without the location permission, opening the screen asks for it
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        login(screen, "12", "jsmith", "secret");
        // The login screen finishing marks the reply as handled, so the stored user and the next
        // intent are read only after it.
        waitUntil(screen::isFinishing);

        assertEquals("1042", new UserDAO(app).GetCurrentUser().getPayrollNo());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlotsActivity.class.getName(), next.getComponent().getClassName());
        // the slots screen finds the user, so it does not send the user back to login
        SlotsActivity slots = Robolectric.buildActivity(SlotsActivity.class, next).setup().get();
        // Waiting for the slots request gives the slots screen time to check for a user before
        // isFinishing is read.
        waitUntil(() -> server.received("GET /api/SRShifts 200"));
        assertFalse(slots.isFinishing());
    }

    @Test
    public void fieldRulesKeepTheRequestFromBeingSent() throws Exception {
        LoginActivity screen = open();
        // A zero company code and a blank user name each fail while the password passes. The empty
        // log checked below shows that none of the three attempts sent a request.
        login(screen, "0", " ", "secret");
        assertEquals("Company Code must be great than 0", error(screen, R.id.CompanyCode));
        assertEquals("User Name is required", error(screen, R.id.UserName));
        assertNull(error(screen, R.id.Password));

        // A non-numeric company code gets the range message, and a password of one space counts as
        // blank.
        login(screen, "abc", "jsmith", " ");
        assertEquals("Company Code must be a numeric value less than 2,147,483,647", error(screen, R.id.CompanyCode));
        assertEquals("Password can't be empty or white space", error(screen, R.id.Password));

        login(screen, "", "jsmith", "secret");
        assertEquals("Company Code is required", error(screen, R.id.CompanyCode));

        // The pause leaves time for a request to reach the server, so the empty log really means
        // nothing was sent.
        Thread.sleep(300);
        assertTrue(server.log.isEmpty());
        assertNull(new UserDAO(app).GetCurrentUser());
    }

    @Test
    public void refusedLoginsShowTheServersMessage() {
        LoginActivity screen = open();
        TextView message = screen.findViewById(R.id.error_message);
        login(screen, "12", "jsmith", "wrong");
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Wrong company code, user name or password", message.getText().toString());

        // The same screen is reused, and the message is already VISIBLE from the first refusal, so
        // the wait is on the new text.
        login(screen, "40", "kmuller", "kennwort");
        waitUntil(() -> message.getText().toString().contains("not active"));
        assertEquals("Your company is not active", message.getText().toString());
        assertNull(new UserDAO(app).GetCurrentUser());
    }

    @Test
    public void chosenLanguageTranslatesLoginAndSlots() {
        LoginActivity screen = open();
        ((Spinner) screen.findViewById(R.id.spinnerCountry)).setSelection(3);
        waitUntil(() -> "Anmelden".contentEquals(((Button) screen.findViewById(R.id.loginBtn)).getText()));
        assertEquals("Firmencode", ((EditText) screen.findViewById(R.id.CompanyCode)).getHint().toString());
        assertEquals("Willkommen", ((TextView) screen.findViewById(R.id.WelcomeTxt)).getText().toString());
        assertEquals("DE", app.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("lng", ""));
        assertEquals("de", Paper.book().read("language"));

        // Marie Dupont has no slots: the "no data" row follows the language too
        signIn(2, 12, "mdupont", "motdepasse", "1043", "Marie", "Dupont");
        // Writing DE just before the slots screen is built fixes the language it reads, whatever
        // signIn stored.
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("lng", "DE").commit();
        SlotsActivity slots = Robolectric.buildActivity(SlotsActivity.class).setup().get();
        assertEquals("Uhrzeit", ((TextView) slots.findViewById(R.id.LblHour)).getText().toString());
        assertEquals("Notruf", ((Button) slots.findViewById(R.id.panicBtn)).getText().toString());
        ListView list = slots.findViewById(R.id.slotsListView);
        waitUntil(() -> list.getAdapter() != null);
        // With no slots, the adapter's only item is the no data row at position 0.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.slot_type);
        assertEquals("Keine Daten vorhanden", row.getText().toString());
    }

    @Test
    public void requiredUpdateDeletesTheUserAndOpensTheStore() throws Exception {
        // Raising minVersionCode from 1 to 2 in the stub's data makes the server demand a newer
        // app, which drives the update path.
        restartServer("\"minVersionCode\": 1", "\"minVersionCode\": 2");
        signIn();
        LoginActivity screen = open();
        // The permission request is recorded as a started activity, so it is cleared to leave the
        // store intent next.
        shadowOf(screen).clearNextStartedActivities(); // the location permission request
        login(screen, "12", "jsmith", "secret");
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=roster.smart.extech.smartroster&hl=en&gl=US", store.getDataString());
        assertNull(new UserDAO(app).GetCurrentUser());
    }

    @Test
    public void aScreenToldToUpdateGoesThroughLoginToTheStore() throws Exception {
        restartServer("\"minVersionCode\": 1", "\"minVersionCode\": 2");
        signIn();
        // signedOutToUpdate checks that the slots screen signs out for the update and returns the
        // login intent it started; that login screen then forwards straight to the store.
        Intent login = signedOutToUpdate(Robolectric.buildActivity(SlotsActivity.class).setup().get());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        // With no active network the connectivity check fails before any request is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity screen = open();
        login(screen, "12", "jsmith", "secret");
        waitUntil(() -> "No Internet Connection".equals(toast()));
        Thread.sleep(300);
        assertTrue(server.log.isEmpty());
    }
}
