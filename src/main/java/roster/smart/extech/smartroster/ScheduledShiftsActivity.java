/*
 * Loads the current user's scheduled shifts for the week or the month and lists them, with an
 * empty-state row when there are none. A long press opens a contextual action mode; the adapter
 * then puts the checked shifts in the static listShiftsToConfirm. The Add action builds a
 * confirmation JSON from them and hands it to ConfirmationDialog. Changing the period radio
 * reloads from the server, and the web task reports back through the IAsyncResponse callbacks,
 * which toggle the progress bar and fill the list.
 */
package roster.smart.extech.smartroster;

import DAL.Implementations.UserDAO;

import Models.ScheduledShift;
import Models.ShiftsToConfirm;
import Models.User;

import Presentation.Adapters.EmptySlotsAdapter;
import Presentation.Adapters.ScheduledShiftsAdapter;
import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;
import Presentation.CustomDialogs.ConfirmationDialog;

import WS.IAsyncResponse;
import WS.ScheduledShiftsWSTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's scheduled shifts for the coming week ("W") or month ("M"). A long press starts a
 * selection in which unconfirmed shifts can be checked and then confirmed.
 */
public class ScheduledShiftsActivity extends AppCompatActivity implements IAsyncResponse<List<ScheduledShift>> {

    /**
     * Read by ScheduledShiftsAdapter: whether the selection is open, the checked shifts, and the
     * selection whose title counts them.
     */
    public static boolean isActionMode = false;
    /**
     * Static, so it outlives any one screen; creating and destroying the action mode both clear it
     * so no earlier checks leak in.
     */
    public static List<ShiftsToConfirm> listShiftsToConfirm = new ArrayList<ShiftsToConfirm>();
    /**
     * Non-null only while a selection is open, which stops a second long press from starting
     * another.
     */
    public static ActionMode actionMode = null;

    ListView lv;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;
    /**
     * "W" or "M", sent as the Filter parameter and passed to the adapter and confirmation dialog.
     */
    String filter = "W";
    /**
     * Null until the first load finishes, or when it returns nothing.
     */
    List<ScheduledShift> shifts;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_shifts);
        pgLayout = findViewById(R.id.pgBarLayout);
        mainLayout = findViewById(R.id.mainLayout);
        // Hidden until a load starts, since preExecute shows it.
        ProgBar.hide(pgLayout, mainLayout);
        DrawerMenu.setUp(this);
        // Read once; a null user is sent to login by loadShifts.
        user = new UserDAO(this).GetCurrentUser();

        lv = findViewById(R.id.scheduledShiftsListView);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // No selection starts before shifts are loaded or when the list is empty.
                if (actionMode == null && shifts != null && !shifts.isEmpty()) {
                    startSupportActionMode(selection);
                }
                // Consuming the long press keeps it from also counting as a normal click.
                return true;
            }
        });

        // The period it was reopened on after a confirmation; the week when none is given.
        if ("M".equals(getIntent().getStringExtra("filter"))) {
            // This is set before the listener is attached, so check() below does not start a
            // second load; the single load comes at the end of onCreate.
            filter = "M";
            ((RadioGroup) findViewById(R.id.periodGroup)).check(R.id.monthRadio);
        }
        ((RadioGroup) findViewById(R.id.periodGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change of period fetches the list again from the server.
                filter = checkedId == R.id.monthRadio ? "M" : "W";
                loadShifts();
            }
        });
        loadShifts();
    }

    private void loadShifts() {
        // Without a current user no token can be made, so the screen gives way to login.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Authorization", "Basic " + UserDAO.prepareUserToken(user)));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Filter", filter));
        ScheduledShiftsWSTask task = new ScheduledShiftsWSTask(this);
        // The results come back to done and fail on this activity.
        task.delegate = this;
        task.setHeaders(headers);
        task.setParams(params);
        task.execute();
    }

    private final ActionMode.Callback selection = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.multi_select, menu);
            actionMode = mode;
            isActionMode = true;
            listShiftsToConfirm.clear();
            // Starts at zero; the adapter updates the count as shifts are checked.
            mode.setTitle("0 Items Selected");
            // The adapter is rebuilt so rows redraw in selection form, reading isActionMode, which
            // is already true here.
            lv.setAdapter(new ScheduledShiftsAdapter(shifts, ScheduledShiftsActivity.this, filter));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() != R.id.Add) {
                return false;
            }
            // With nothing checked, Add just closes the selection.
            if (!listShiftsToConfirm.isEmpty()) {
                try {
                    // The same confirmation as from a notification: the shift IDs joined with "_".
                    String shiftIDs = "";
                    for (ShiftsToConfirm shift : listShiftsToConfirm) {
                        // Example: checked shifts 12 and 15 give "12_15_", with a trailing
                        // underscore.
                        shiftIDs += shift.ShiftID + "_";
                    }
                    JSONObject confirm = new JSONObject();
                    confirm.put("StaffIDs", user.getPayrollNo());
                    confirm.put("ShiftID", shiftIDs);
                    confirm.put("CompanyCode", user.getCompanyCode());
                    confirm.put("ID", Integer.parseInt(user.getPayrollNo()));
                    // The JSON is complete before mode.finish clears the checked list below, so
                    // the dialog keeps what was chosen; the filter lets it reopen on the same
                    // period.
                    new ConfirmationDialog(ScheduledShiftsActivity.this, confirm, filter, pgLayout, mainLayout).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the shared state and redraws the rows in normal form, whether the mode ended
            // by Add or by back.
            actionMode = null;
            isActionMode = false;
            listShiftsToConfirm.clear();
            lv.setAdapter(new ScheduledShiftsAdapter(shifts, ScheduledShiftsActivity.this, filter));
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DrawerMenu.showUser(this);
        return true;
    }

    /**
     * No shifts, or none that could be read, show the single "no data" row.
     */
    @Override
    public void done(List<ScheduledShift> result) {
        // Stored even when null, which the long-press guard checks.
        shifts = result;
        if (result == null || result.isEmpty()) {
            lv.setAdapter(new EmptySlotsAdapter(this));
        } else {
            lv.setAdapter(new ScheduledShiftsAdapter(result, this, filter));
        }
    }

    @Override
    public Boolean preExecute() {
        // Shows the progress bar and lets the task go ahead.
        ProgBar.show(pgLayout, mainLayout);
        return true;
    }

    @Override
    public void postExecute() {
        // Hidden after each load, whether it succeeded or failed.
        ProgBar.hide(pgLayout, mainLayout);
    }

    @Override
    public void fail(String error) {
        new CustomToast(this, error, "Info", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void goToUpdateApp() {
        // The task calls this when the server refuses the app version.
        LoginActivity.signOutToUpdate(this);
    }
}
