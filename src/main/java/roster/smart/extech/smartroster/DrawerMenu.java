/*
 * Wires the toolbar, drawer toggle and navigation listener for a screen, fills the drawer header
 * with the current user, and turns drawer items into screen changes. setUp runs from onCreate, and
 * showUser runs from onCreateOptionsMenu, when the drawer header is in the view tree. Moving
 * between screens starts the target and finishes the current one without animation, so the back
 * stack does not grow. Logout clears the active user before opening the login screen.
 */
package roster.smart.extech.smartroster;

import DAL.Implementations.UserDAO;

import Models.User;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * The toolbar and navigation drawer of the scheduled shifts and incident screens, with the same
 * items and behaviour as the drawer of the other screens.
 */
final class DrawerMenu {

    /**
     * The layout must contain toolbar, drawer_layout and nav_view, and setContentView must already
     * have run, or these lookups return null.
     */
    static void setUp(final AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);

        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                select(activity, item.getItemId());
                drawer.closeDrawer(GravityCompat.START);
                // Returning true marks the item as selected in the navigation view.
                return true;
            }
        });
    }

    /**
     * Puts the user's name in the drawer header and hides the duty group for company code 272.
     */
    static void showUser(AppCompatActivity activity) {
        User user = new UserDAO(activity).GetCurrentUser();
        // With no active user the header and menu are left unchanged.
        if (user == null) {
            return;
        }
        TextView fullName = activity.findViewById(R.id.FullName);
        // If the name view is not present, the name is skipped, but the menu group is still
        // handled.
        if (fullName != null) {
            fullName.setText(user.getFirstName() + " " + user.getLastName());
        }
        hideDutyGroup(activity, user);
    }

    /**
     * For company code 272 the duty group is hidden from the drawer menu, as on the slots screen.
     */
    static void hideDutyGroup(AppCompatActivity activity, User user) {
        if (user.getCompanyCode() == 272) {
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().setGroupVisible(R.id.duty, false);
        }
    }

    /**
     * Screen items only choose a target class, which is started at the end; the external contact
     * page and logout act at once and leave screen null.
     */
    private static void select(AppCompatActivity activity, int id) {
        Class<?> screen = null;
        if (id == R.id.nav_slots) {
            screen = SlotsActivity.class;
        } else if (id == R.id.nav_shifts) {
            screen = ScheduledShiftsActivity.class;
        } else if (id == R.id.nav_incident) {
            screen = IncidentActivity.class;
        } else if (id == R.id.nav_notif) {
            screen = Notification.class;
        } else if (id == R.id.nav_absence) {
            screen = AbsenceRequest.class;
        } else if (id == R.id.nav_staffDuty) {
            screen = StaffDuty.class;
        } else if (id == R.id.nav_contactus) {
            // Opens the page in another app with a slide animation; this screen stays open.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/Intranet/ContactUs.asp")),
                    ActivityOptions.makeCustomAnimation(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
        } else if (id == R.id.nav_logout) {
            // Clears every Active flag, so the login screen and later GetCurrentUser calls find no
            // user.
            new UserDAO(activity).setAllInactive();
            activity.startActivity(new Intent(activity, LoginActivity.class),
                    ActivityOptions.makeCustomAnimation(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
            activity.finish();
        }
        // Picking the screen that is already shown does nothing beyond closing the drawer.
        if (screen != null && screen != activity.getClass()) {
            activity.startActivity(new Intent(activity, screen));
            activity.finish();
            // Zero animations make the switch look like a content change, not a new window.
            activity.overridePendingTransition(0, 0);
        }
    }
}
