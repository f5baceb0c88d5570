/*
 * Shows the current user's shift slots in a list and sends a MadeSlotWSTask request for a slot the
 * user taps, with the phone's GPS position attached. onCreate applies the saved language,
 * registers the notification token, starts and binds the location service, loads the slots through
 * ShiftSlotsWSTask and reports the staff position and site. With no stored user it opens the login
 * screen instead. The slot list comes back through done or fail, a slot request through onSuccess
 * or onFailure, and the preExecute and postExecute callbacks show and hide one shared progress
 * overlay. Pull-to-refresh reloads the list, and the navigation drawer moves to other screens by
 * finishing this one.
 */
package roster.smart.extech.smartroster;

import Business.GPS.GPSManager;
import Business.GPS.IGPS;
import Business.GPS.LocationService;
import Business.Helper.LocaleHelper;

import DAL.Implementations.UserDAO;

import Models.MadeSlotResult;
import Models.ShiftSlot;
import Models.User;

import Presentation.Adapters.EmptySlotsAdapter;
import Presentation.Adapters.ISlotAdapter;
import Presentation.Adapters.ISuccessCallBack;
import Presentation.Adapters.SlotsAdapter;
import Presentation.AlertMessage.CustomToast;
import Presentation.Colors.SlotTimeTypeColor;
import Presentation.Components.ProgBar;
import Presentation.CustomDialogs.DuressDialog;

import WS.GetCurrentStaffSite;
import WS.IAsyncResponse;
import WS.IAsyncResult;
import WS.MadeSlotWSTask;
import WS.NotificationTokenWSTask;
import WS.ShiftSlotsWSTask;
import WS.UpdateStaffPositionWSTask;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for every task it starts. IAsyncResponse receives the slot list,
 * IAsyncResult receives the outcome of a slot request, and ISlotAdapter supplies
 * OnItemClickListner for slot taps from SlotsAdapter. IGPS is handed to each GPSManager. The same
 * instance is also set as the delegate of the notification-token task.
 */
public class SlotsActivity extends AppCompatActivity implements IAsyncResponse<List<ShiftSlot>>, ISlotAdapter, IAsyncResult<MadeSlotResult>, IGPS, NavigationView.OnNavigationItemSelectedListener {

    private ISuccessCallBack successCallBackDelegate;
    ShiftSlotsWSTask getSlotsTask;
    MadeSlotWSTask madeSlotTask;
    ListView lv;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;
    NotificationTokenWSTask notificationTokenWSTask;
    String token;
    private UpdateStaffPositionWSTask updateStaffPositionWSTask;
    private GetCurrentStaffSite getCurrentStaffSite;
    Button panicBtn;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built in the constructor, so it exists before onCreate binds the service. It fills
     * locationService when the connection is made and clears it on disconnect.
     */
    private final ServiceConnection serviceConnection;
    /**
     * Set from the return value of bindService, so onDestroy only unbinds a binding the system
     * accepted.
     */
    private boolean bound;
    /**
     * Null until the service connects and null again after a disconnect, and also never set when
     * there was no network at start, so callers must check for null.
     */
    public LocationService locationService;
    /**
     * Request body for the notification-token task. onCreate fills it with StaffID and Token.
     */
    JSONObject notif = new JSONObject();
    private SharedPreferences pref;
    private SharedPreferences prefNotif;
    private SharedPreferences prefSite;
    private SharedPreferences prefLng;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editorNotif;
    private SharedPreferences.Editor editorSite;
    private SharedPreferences.Editor editorLng;

    public SlotsActivity() {
        this.serviceConnection = new ServiceConnection() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The binder is cast to LocationServiceBinder only when the connected component's
                // class name ends with LocationService. Location updates start as soon as the
                // binding is live.
                if (className.getClassName().endsWith("LocationService")) {
                    locationService = ((LocationService.LocationServiceBinder) service).getService();
                    locationService.startUpdatingLocation();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                if (className.getClassName().endsWith("LocationService")) {
                    locationService = null;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefNotif = getApplicationContext().getSharedPreferences("Notification", MODE_PRIVATE);
        editorNotif = prefNotif.edit();
        prefSite = getApplicationContext().getSharedPreferences("SiteData", MODE_PRIVATE);
        editorSite = prefSite.edit();
        prefLng = getApplicationContext().getSharedPreferences("Language", MODE_PRIVATE);
        editorLng = prefLng.edit();
        // The stored language code picks the locale: UK gives English, FR French, IT Italian, and
        // any other value, including no stored value, gives German. The locale becomes the process
        // default and is written into the base context's resources before setContentView inflates
        // the layout, so strings load in that language.
        if (prefLng.getString("lng", "").equals("UK")) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else if (prefLng.getString("lng", "").equals("FR")) {
            Locale locale = new Locale("fr");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else if (prefLng.getString("lng", "").equals("IT")) {
            Locale locale = new Locale("it");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("de");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_slots);
        // updateView also sets the toolbar, drawer toggle and navigation listener, so it must come
        // after setContentView.
        switch (prefLng.getString("lng", "")) {
            case "UK": {
                updateView("en");
            }
            break;
            case "FR": {
                updateView("fr");
            }
            break;
            case "IT": {
                updateView("it");
            }
            break;
            // Any other value, including a missing preference, is German, as the locale above.
            case "DE":
            default: {
                updateView("de");
            }
            break;
        }
        this.pgLayout = this.findViewById(R.id.pgBarLayout);
        this.mainLayout = this.findViewById(R.id.mainLayout);
        pref = getApplicationContext().getSharedPreferences("IncidentsData", MODE_PRIVATE);
        editor = pref.edit();

        UserDAO userDAO = new UserDAO(this);
        // The current user decides the path: with a user, the token registration and slot loading
        // run; without one, the activity redirects to login further down.
        User user = userDAO.GetCurrentUser();
        token = UserDAO.prepareUserToken(user);

        if (user != null) {
            try {
                // The payroll number is sent as StaffID together with the push token stored under
                // Token in the Notification preferences, which is an empty string when none is
                // stored.
                notif.put("StaffID", user.getPayrollNo());
                notif.put("Token", prefNotif.getString("Token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            // Every request in this class sends a Basic Authorization header built from the user
            // token from UserDAO.prepareUserToken.
            headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
            notificationTokenWSTask = new NotificationTokenWSTask(this, notif);
            notificationTokenWSTask.delegate = this;
            notificationTokenWSTask.setHeaders(headers);
            notificationTokenWSTask.execute();
        }


        // The button is looked up again after updateView has relabelled it; a tap opens a duress
        // dialog over this screen.
        panicBtn = findViewById(R.id.panicBtn);
        panicBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DuressDialog ddc = new DuressDialog(SlotsActivity.this);
                ddc.show();
            }
        });


        // The list starts visible with the overlay hidden; preExecute and postExecute toggle the
        // two layouts later.
        ProgBar.hide(this.pgLayout, this.mainLayout);

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull on the list calls refreshContent, which fetches the slots again.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshContent();
                    }
                }
        );

        ProgressBar mProgress = new ProgressBar(SlotsActivity.this, null, android.R.attr.progressBarStyle);
        Drawable progressDrawable = mProgress.getIndeterminateDrawable();
        progressDrawable.setColorFilter(Color.parseColor("#f79b32"), PorterDuff.Mode.SRC_IN);

        try {
            // The location service is started and bound only when a network transport is present.
            // Otherwise a toast reports no connection, bound stays false and locationService stays
            // null.
            boolean result = isNetworkConnected(this);
            if (result) {
                Intent intent = new Intent(getApplication(), LocationService.class);
                getApplication().startService(intent);
                bound = getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                CustomToast toast = new CustomToast(this, "No Internet Connection !", "Info", Toast.LENGTH_SHORT, true);
                toast.show();

            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }


        // Without a current user the login screen is opened and this activity finishes, without
        // the location requests below.
        if (user != null) {
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
            // The slot list arrives in done, or an error text in fail.
            getSlotsTask = new ShiftSlotsWSTask(this);
            getSlotsTask.delegate = this;
            getSlotsTask.setHeaders(headers);
            getSlotsTask.execute();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        try {

            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // One location fix is read from GPSManager. lat and lng come from the same Location,
            // so they are either both set or both null. With a fix, the site lookup and the
            // position report are each sent with Lat and Lgn parameters; without one, a toast asks
            // the user to enable location.
            GPSManager gps = new GPSManager(this);
            gps.setDelegate(this);
            Location location = gps.getLocation();
            Double lat = null;
            if (location != null) {
                lat = location.getLatitude();
            }
            Double lng = null;
            if (location != null) {
                lng = location.getLongitude();
            }
            if (lat != null && lng != null) {
                params.add(new BasicNameValuePair("Lat", "" + lat));
                params.add(new BasicNameValuePair("Lgn", "" + lng));
                headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                getCurrentStaffSite = new GetCurrentStaffSite(this);
                getCurrentStaffSite.setHeaders(headers);
                getCurrentStaffSite.setParams(params);
                getCurrentStaffSite.execute();
                // The position report gets its own lists, since the site request is still reading these.
                params = new ArrayList<NameValuePair>();
                headers = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Lat", "" + lat));
                params.add(new BasicNameValuePair("Lgn", "" + lng));
                headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                // The site id is read as a string from the SiteData preferences and parsed. A
                // missing or non-numeric value throws NumberFormatException, which lands in the
                // catch below after the site lookup has started, so no position report is sent.
                updateStaffPositionWSTask = new UpdateStaffPositionWSTask(this, Integer.parseInt(prefSite.getString("SiteID", "")));
                updateStaffPositionWSTask.setHeaders(headers);
                updateStaffPositionWSTask.setParams(params);
                updateStaffPositionWSTask.execute();
            } else {
                CustomToast toast = new CustomToast(this, "We can't get your location, please enable the location service", "Info", Toast.LENGTH_SHORT, true);
                toast.show();
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

    }

    /**
     * Releases the location service bound in onCreate; the started service keeps running.
     */
    @Override
    protected void onDestroy() {
        if (bound) {
            getApplication().unbindService(serviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    /*
    * method to help us checking if the Network is up (Wifi, cellular or ethernet)
    * */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // On Android 10 (Q) and later, the active network counts as up when its capabilities
            // include a cellular, Wi-Fi or ethernet transport; null capabilities give false.
            // Earlier versions use NetworkInfo.isConnected on the active network. Any exception in
            // the lookup also gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
                return false;
            } else {
                return info != null && info.isConnected();
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return false;
    }

    /**
     * Relabels the four column headers and the panic button from the resources of the context
     * LocaleHelper returns for the given language code. It then installs the toolbar as the action
     * bar, connects a drawer toggle to it and registers this activity for navigation clicks.
     * Because it looks up views by id, it must run after setContentView.
     */
    private void updateView(String language) {
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        TextView hour = findViewById(R.id.LblHour);
        hour.setText(resources.getString(R.string.hour_column));

        TextView date = findViewById(R.id.LblDate);
        date.setText(resources.getString(R.string.date_column));

        TextView site = findViewById(R.id.LblSite);
        site.setText(resources.getString(R.string.site_column));

        TextView type = findViewById(R.id.LblType);
        type.setText(resources.getString(R.string.type_column));

        panicBtn = findViewById(R.id.panicBtn);
        panicBtn.setText(resources.getString(R.string.panic_button));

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

    /**
     * Back closes the drawer first when it is open; only with the drawer closed does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the view with id FullName with the user's first and last name, skipping it when the
     * view is not found. Nothing is added to the menu, and returning true still lets it show. For
     * company code 272, the navigation group with id duty is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.GetCurrentUser();
        if (user != null) {
            TextView txt = findViewById(R.id.FullName);
            if (txt != null)
                txt.setText(user.getFirstName() + " " + user.getLastName());
        }
        if (user != null && user.getCompanyCode() == 272) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.getMenu().setGroupVisible(R.id.duty, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each in-app destination starts its activity, finishes this one and turns off the
        // transition animation, so screens replace each other rather than stack.
        if (id == R.id.nav_shifts) {
            Intent intent = new Intent(this, ScheduledShiftsActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_incident) {
            Intent intent = new Intent(this, IncidentActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_notif) {
            Intent intent = new Intent(this, Notification.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_absence) {
            Intent intent = new Intent(this, AbsenceRequest.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.nav_staffDuty) {
            Intent intent = new Intent(this, StaffDuty.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.nav_contactus) {
            // The contact page opens in a browser with a slide animation, and this activity stays
            // open underneath.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/Intranet/ContactUs.asp"));
            startActivity(browserIntent, ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
        } else if (id == R.id.nav_slots) {

        } else if (id == R.id.nav_logout) {
            // All stored users are set inactive before the login screen opens and this activity
            // finishes.
            UserDAO userDAO = new UserDAO(this);
            userDAO.setAllInactive();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
            finish();
        }

        // The drawer is closed for every choice, including those that have just finished the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Picks the adapter from the result. An empty list shows EmptySlotsAdapter; a non-empty list,
     * and also a null one, goes to SlotsAdapter with this activity as the tap handler. For
     * example, a reply with zero slots shows the empty view, while a reply with three slots hands
     * all three to SlotsAdapter.
     */
    public void done(final List<ShiftSlot> res) {
        if (res != null && res.size() == 0) {
            EmptySlotsAdapter adapter = new EmptySlotsAdapter(this);
            lv = this.findViewById(R.id.slotsListView);
            lv.setAdapter(adapter);
        } else {
            SlotsAdapter adapter = new SlotsAdapter(res, this, this);
            lv = this.findViewById(R.id.slotsListView);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Shows the task's error text in an Info toast; the list keeps whatever adapter it had before.
     */
    public void fail(String error) {
        CustomToast toast = new CustomToast(this, error, "Info", Toast.LENGTH_SHORT, true);
        toast.show();
    }

    /**
     * Slot-list callback: covers the list with the progress overlay while the request runs.
     */
    public Boolean preExecute() {
        ProgBar.show(this.pgLayout, this.mainLayout);
        return true;
    }

    public void postExecute() {
        ProgBar.hide(this.pgLayout, this.mainLayout);
    }

    /**
     * A null result shows a generic error toast. On success, the view whose id equals the slot id
     * loses its click listener and takes the Made colours, so that slot cannot be requested again
     * from the list; the split slot's view gets the same treatment when its id is not zero. If no
     * view has that id, findViewById returns null and the catch ends the update with no message. A
     * refused request shows the result's message.
     */
    public void onSuccess(MadeSlotResult parseResult) {
        if (parseResult == null) {
            CustomToast toast = new CustomToast(this, "error", "Error", Toast.LENGTH_SHORT, true);
            toast.show();
        } else if (parseResult.getSuccess()) {
            try {

                Button tempBtn = this.findViewById(parseResult.getSlotID());
                tempBtn.setOnClickListener(null);
                tempBtn.setBackgroundColor(SlotTimeTypeColor.MadeBG);
                tempBtn.setTextColor(SlotTimeTypeColor.Made);
                if (parseResult.getSlotSplitID() != 0) {
                    tempBtn = this.findViewById(parseResult.getSlotSplitID());
                    tempBtn.setOnClickListener(null);
                    tempBtn.setBackgroundColor(SlotTimeTypeColor.MadeBG);
                    tempBtn.setTextColor(SlotTimeTypeColor.Made);
                }

            } catch (Exception ex) {
                ex.getMessage();
            }
        } else {
            CustomToast toast = new CustomToast(this, parseResult.getMessage(), "Info", Toast.LENGTH_SHORT, true);
            toast.show();
        }
    }


    /**
     * Hides the overlay, then shows the result's message as Info, or the text error as Error when
     * there is no result. The appended empty string turns a null message into the text null, for
     * example.
     */
    public void onFailure(MadeSlotResult parseResult) {
        ProgBar.hide(this.pgLayout, this.mainLayout);
        CustomToast toast;
        toast = new CustomToast(this, (parseResult != null ? parseResult.getMessage() : "error") + "", (parseResult != null ? "Info" : "Error"), Toast.LENGTH_SHORT, true);
        toast.show();
    }


    /**
     * Slot-request counterparts of the list callbacks, sharing the same overlay; the result
     * argument is not used.
     */
    public Boolean preExecute(MadeSlotResult parseResult) {
        ProgBar.show(this.pgLayout, this.mainLayout);
        return true;
    }

    public void postExecute(MadeSlotResult parseResult) {
        ProgBar.hide(this.pgLayout, this.mainLayout);
    }

    /**
     * Handles a tap on slot slotId. It shows the overlay, reads one location fix and sends
     * MadeSlotWSTask with the Lat and Lgn parameters and the user's Basic token. Each path that
     * sends nothing hides the overlay again, with a toast when the fix is missing. Once the
     * request is sent, the overlay stays until the slot-request callbacks hide it. Always returns
     * false.
     */
    public Boolean OnItemClickListner(int slotId) {
        ProgBar.show(this.pgLayout, this.mainLayout);
        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.GetCurrentUser();
        if (user != null) {
            String token = UserDAO.prepareUserToken(user);
            GPSManager gps = new GPSManager(this);
            gps.setDelegate(this);
            Location location = gps.getLocation();
            Double lat = null;
            if (location != null) {
                lat = location.getLatitude();
            }
            Double lng = null;
            if (location != null) {
                lng = location.getLongitude();
            }
            if (lat != null && lng != null) {
                List<NameValuePair> headers = new ArrayList<NameValuePair>();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Lat", "" + lat));
                params.add(new BasicNameValuePair("Lgn", "" + lng));
                headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                madeSlotTask = new MadeSlotWSTask(this, slotId);
                madeSlotTask.delegate = this;
                madeSlotTask.setHeaders(headers);
                madeSlotTask.setParams(params);
                madeSlotTask.execute();
            } else {
                ProgBar.hide(this.pgLayout, this.mainLayout);
                CustomToast toast = new CustomToast(this, "We can't get your location, please enable the location service", "Info", Toast.LENGTH_SHORT, true);
                toast.show();
            }
        } else {
            ProgBar.hide(this.pgLayout, this.mainLayout);
        }
        return false;
    }

    public void setsuccessCallBackDelegate(ISuccessCallBack successCallBack) {
        this.successCallBackDelegate = successCallBack;
    }


    /**
     * Posts the reload with zero delay to the looper of the calling thread, so it runs after the
     * refresh callback returns. It rebuilds the token from the current user and starts a new
     * ShiftSlotsWSTask, or opens login and finishes when no user is stored. The swipe spinner is
     * stopped right after the task starts, not when the data arrives.
     */
    private void refreshContent() {

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                UserDAO userDAO = new UserDAO(SlotsActivity.this);
                User user = userDAO.GetCurrentUser();
                if (user != null) {
                    String token = UserDAO.prepareUserToken(user);
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                    headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                    getSlotsTask = new ShiftSlotsWSTask(SlotsActivity.this);
                    getSlotsTask.delegate = SlotsActivity.this;
                    getSlotsTask.setHeaders(headers);
                    getSlotsTask.execute();
                } else {
                    Intent intent = new Intent(SlotsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 0);

    }

    /**
     * Hands the update request to LoginActivity.signOutToUpdate with this activity as context.
     */
    @Override
    public void goToUpdateApp() {
        LoginActivity.signOutToUpdate(this);
    }

    /**
     * Location changes are not tracked here; each request reads its own fix through
     * GPSManager.getLocation, so the IGPS update callbacks stay empty.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
