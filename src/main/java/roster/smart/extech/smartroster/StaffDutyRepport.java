/*
 * Shows the duties that StaffDuty passes in its intent: it sums their hours into a total and lists
 * them in a ListView. onCreate does all the loading synchronously, inside the progress overlay,
 * before it sets up the toolbar and drawer. An empty list gets a placeholder adapter, and a
 * non-empty one gets StaffDutyAdapter. The drawer navigation mirrors the other screens and adds an
 * entry that returns to the StaffDuty search.
 */
package roster.smart.extech.smartroster;

import DAL.Implementations.UserDAO;

import Models.User;

import Presentation.Adapters.EmptySlotsAdapter;
import Presentation.Adapters.StaffDutyAdapter;
import Presentation.Components.ProgBar;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class StaffDutyRepport extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    ListView lv;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_duty_repport);

        TextView totalHours = findViewById(R.id.totalHours);

        pgLayout = findViewById(R.id.pgBarLayout);
        mainLayout = findViewById(R.id.mainLayout);

        // The overlay is shown and hidden around the loading below, all within onCreate.
        ProgBar.show(pgLayout, mainLayout);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f79b32"), PorterDuff.Mode.SRC_IN);

        try {
            // Reads the list that StaffDuty stored under "staffDuty". The raw cast means the
            // element types are not checked here.
            List<Models.StaffDuty> staffDuty = (List)getIntent().getSerializableExtra("staffDuty");

            //Set Total Hours
            double hours = 0.0;
            // Sums NoHours over every entry: 7.5 and 8.0 give 15.5, shown as "15.5", and an empty
            // list shows "0.0". A null list makes size() throw, and the catch below then leaves
            // both the total and the list unset.
            for (int i = 0; i < staffDuty.size(); i++)
            {
                hours = hours + staffDuty.get(i).NoHours;
            }
            totalHours.setText(String.valueOf(hours));

            // An empty list gets EmptySlotsAdapter as placeholder content; otherwise
            // StaffDutyAdapter renders the entries.
            if (staffDuty != null && staffDuty.size() == 0) {
                EmptySlotsAdapter staffDutyAdapter = new EmptySlotsAdapter(this);
                lv = findViewById(R.id.staffdutyView);
                lv.setAdapter(staffDutyAdapter);
            } else {
                StaffDutyAdapter staffDutyAdapter = new StaffDutyAdapter(staffDuty, this);
                lv = findViewById(R.id.staffdutyView);
                lv.setAdapter(staffDutyAdapter);
            }
        } catch (Exception e) {
            // Any failure while reading or showing the list is only printed, and the screen still
            // sets up its toolbar and drawer.
            e.printStackTrace();
        }



        ProgBar.hide(pgLayout, mainLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, back only closes it; otherwise it leaves the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Puts the user's name in the drawer header when that view exists, and leaves hiding the
        // duty group to DrawerMenu.hideDutyGroup. With no current user, neither step happens.
        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.GetCurrentUser();
        if (user != null) {
            TextView fullName = findViewById(R.id.FullName);
            if (fullName != null) {
                fullName.setText(user.getFirstName() + " " + user.getLastName());
            }
            DrawerMenu.hideDutyGroup(this, user);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_logout) {
            UserDAO dao = new UserDAO(this);
            // Logout marks every stored user as inactive, then opens the login screen and finishes
            // this one.
            dao.setAllInactive();
            Intent menuActivity = new Intent(this, LoginActivity.class);
            startActivity(menuActivity, ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
            finish();
        } else if (id == R.id.nav_slots) {
            Intent menuActivity = new Intent(this, SlotsActivity.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            // Switching screens finishes this activity, and overridePendingTransition(0, 0)
            // suppresses the transition animation.
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_shifts) {
            Intent menuActivity = new Intent(this, ScheduledShiftsActivity.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_incident) {
            Intent menuActivity = new Intent(this, IncidentActivity.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_notif) {
            Intent menuActivity = new Intent(this, Notification.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_absence) {
            Intent menuActivity = new Intent(this, AbsenceRequest.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            overridePendingTransition(0, 0);
        }else if (id == R.id.nav_staffDuty) {
            // This menu also handles nav_staffDuty, which returns to the StaffDuty search screen
            // for a new date range.
            Intent menuActivity = new Intent(this, StaffDuty.class);
            startActivity(menuActivity);
            StaffDutyRepport.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_contactus) {
            // The contact entry opens a browser view and keeps this screen open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://online.company.example/Intranet/ContactUs.asp"));
            startActivity(intent,ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
        }


        // The drawer closes for every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
