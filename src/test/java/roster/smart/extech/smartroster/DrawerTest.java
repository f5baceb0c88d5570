/*
 * Checks the navigation drawer that every screen in SCREENS carries. Each menu item must start its
 * target screen, "contact us" must open a web page, and logout must clear the stored user and
 * return to login. It also checks that the header shows the user's name and that company 272 hides
 * the staff duty item.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import DAL.Implementations.UserDAO;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DrawerTest extends AppTest {
    /**
     * StaffDutyRepport has no menu item of its own, so it serves only as a screen the drawer is
     * opened from.
     */
    private static final Class<?>[] SCREENS = {SlotsActivity.class, ScheduledShiftsActivity.class, Notification.class,
            StaffDuty.class, StaffDutyRepport.class, AbsenceRequest.class, IncidentActivity.class};
    /**
     * ITEMS and TARGETS are parallel: ITEMS[i] must start TARGETS[i].
     */
    private static final int[] ITEMS = {R.id.nav_slots, R.id.nav_shifts, R.id.nav_incident, R.id.nav_notif, R.id.nav_absence, R.id.nav_staffDuty};
    private static final Class<?>[] TARGETS = {SlotsActivity.class, ScheduledShiftsActivity.class, IncidentActivity.class,
            Notification.class, AbsenceRequest.class, StaffDuty.class};

    private static Activity open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    private static Intent select(Activity screen, int item) {
        ShadowActivity shadow = shadowOf(screen);
        // Clearing first makes the next started activity the one this selection launched, not one
        // left over from setup or an earlier selection.
        shadow.clearNextStartedActivities();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void everyItemOpensItsScreenAndLogoutSignsOut() {
        for (Class<?> screen : SCREENS) {
            // Logout at the end of each pass removes the stored user, so every screen signs in
            // again before it opens.
            signIn();
            Activity activity = open(screen);
            for (int i = 0; i < ITEMS.length; i++) {
                // The item for the screen being shown is skipped, so no intent is expected from
                // it.
                if (TARGETS[i] != screen) {
                    Intent next = select(activity, ITEMS[i]);
                    assertEquals(screen.getSimpleName(), TARGETS[i].getName(), next.getComponent().getClassName());
                }
            }
            Intent contact = select(activity, R.id.nav_contactus);
            assertEquals(Intent.ACTION_VIEW, contact.getAction());
            // Only the path of the page is checked.
            assertTrue(contact.getDataString().endsWith("/Intranet/ContactUs.asp"));

            Intent login = select(activity, R.id.nav_logout);
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), login.getComponent().getClassName());
            assertNull(new UserDAO(app).GetCurrentUser());
        }

        // without a chosen language the drawer of the slots screen works too
        signIn();
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().remove("lng").commit();
        assertEquals(ScheduledShiftsActivity.class.getName(), select(open(SlotsActivity.class), R.id.nav_shifts).getComponent().getClassName());
    }

    @Test
    public void headerShowsTheUserAndCompany272HasNoStaffDuty() {
        signIn(3, 272, "rbianchi", "parola", "2001", "Rosa", "Bianchi");
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            NavigationView drawer = activity.findViewById(R.id.nav_view);
            // The item may be hidden after setup has returned, so the test waits for it instead of
            // asserting at once.
            waitUntil(() -> !drawer.getMenu().findItem(R.id.nav_staffDuty).isVisible());
            assertEquals("Rosa Bianchi", ((TextView) activity.findViewById(R.id.FullName)).getText().toString());
        }
        // Company 12 keeps the item, which shows the hiding depends on the company.
        signIn();
        NavigationView drawer = open(SlotsActivity.class).findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_staffDuty).isVisible());
    }
}
