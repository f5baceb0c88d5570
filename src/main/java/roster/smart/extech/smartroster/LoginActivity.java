/*
 * Runs the login screen: it checks the company code, user name and password on the device, then
 * sends them to LoginWSTask as one encrypted Authorization header, and the task reports back
 * through preExecute, postExecute, done and fail. A successful result saves the user through
 * UserDAO and replaces this screen with SlotsActivity. A language spinner stores its choice both
 * in Paper under "language" and in the "Language" preferences under "lng", and updateView relabels
 * the form from it. The last GPS fix is copied into the "IncidentsData" preferences at startup, on
 * every login click and on success. An intent extra mustUpdate skips all of this and opens the app
 * store page after deleting the stored user.
 */
package roster.smart.extech.smartroster;

import Business.AppInfo.VersionCode;
import Business.Cypher.BasicAES;
import Business.GPS.GPSManager;
import Business.GPS.IGPS;
import Business.Helper.LocaleHelper;
import Business.Validation.Validator;

import DAL.Implementations.UserDAO;

import Models.LoginResult;
import Models.User;

import Presentation.Adapters.LanguageAdapter;
import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.IAsyncResponse;
import WS.LoginWSTask;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends AppCompatActivity implements IAsyncResponse<LoginResult>, IGPS {

    Button loginBtn;
    EditText CompanyCodeTxt, UserNameTxt, PasswordTxt;
    TextView WelcomeTxt;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;

    LoginWSTask task;
    private SharedPreferences pref, prefLng;
    private SharedPreferences.Editor editor, editorLng;

    Spinner spinnerCountry;

    LanguageAdapter languageAdapter;

    /**
     * Parallel to images: the spinner position indexes both arrays, and onItemSelected maps
     * names[position] to a language code, so the two arrays must keep the same order and length.
     */
    String[] names = {"UK", "FR", "IT", "DE"};
    int[] images = {R.drawable.uk, R.drawable.fr, R.drawable.it, R.drawable.al};


    @Override

    protected void attachBaseContext(Context newBase) {

        // The base context is always attached as English; the stored choice is applied later, when
        // updateView relabels the views.
        String language = "en";

        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The flag comes from the launching intent on a fresh start or from restored state
        // otherwise; getSerializable can return null, which is why the check below tests for null
        // before unboxing.
        Boolean mustUpdate = false;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                mustUpdate = false;
            } else {
                mustUpdate = extras.getBoolean("mustUpdate");
            }
        } else {
            mustUpdate = (Boolean) savedInstanceState.getSerializable("mustUpdate");
        }

        if (mustUpdate != null && mustUpdate) {
            // In update mode no views are looked up and no listeners are set, so nothing later in
            // this class that touches the form may run on this path.
            goToUpdateApp();
        } else {

            GPSManager gps = new GPSManager(LoginActivity.this);
            gps.setDelegate(this);

            Location LastLocation = gps.getLocation();

            Double lat = null;
            Double lng = null;

            if (LastLocation != null) {
                lat = LastLocation.getLatitude();
                lng = LastLocation.getLongitude();
            }

            // If no location is known, lat is null and the first put throws; the catch then skips
            // both writes, so the coordinates saved earlier stay in place.
            pref = getApplicationContext().getSharedPreferences("IncidentsData", Context.MODE_PRIVATE);
            editor = pref.edit();

            try {
                editor.putString("lat", lat.toString());
                editor.commit();
                editor.putString("lng", lng.toString());
                editor.commit();
            } catch (Exception ex) {
                ex.getStackTrace();
            }


            prefLng = getApplicationContext().getSharedPreferences("Language", Context.MODE_PRIVATE);
            editorLng = prefLng.edit();

            pgLayout = findViewById(R.id.pgBarLayout);
            mainLayout = findViewById(R.id.mainLayout);
            ProgBar.hide(LoginActivity.this.pgLayout, LoginActivity.this.mainLayout);

            loginBtn = findViewById(R.id.loginBtn);
            UserNameTxt = findViewById(R.id.UserName);
            PasswordTxt = findViewById(R.id.Password);
            CompanyCodeTxt = findViewById(R.id.CompanyCode);
            WelcomeTxt = findViewById(R.id.WelcomeTxt);

            // Each of the three input fields gets the same tint on its background drawable, done
            // through a wrapped copy so that it also works where tinting is not native.
            Drawable wrappedDrawable_ccTxt = DrawableCompat.wrap(CompanyCodeTxt.getBackground());
            DrawableCompat.setTint(wrappedDrawable_ccTxt, Color.parseColor("#2a8495"));
            CompanyCodeTxt.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable_ccTxt));

            Drawable wrappedDrawable_userTxt = DrawableCompat.wrap(UserNameTxt.getBackground());
            DrawableCompat.setTint(wrappedDrawable_userTxt, Color.parseColor("#2a8495"));
            UserNameTxt.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable_userTxt));

            Drawable wrappedDrawable_passTxt = DrawableCompat.wrap(PasswordTxt.getBackground());
            DrawableCompat.setTint(wrappedDrawable_passTxt, Color.parseColor("#2a8495"));
            PasswordTxt.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable_passTxt));

            // This progress bar is created and coloured but never added to a layout; the visible
            // progress indicator is pgLayout, driven through ProgBar.
            final ProgressBar pgbar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            pgbar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f79b32"), PorterDuff.Mode.SRC_IN);

            spinnerCountry = findViewById(R.id.spinnerCountry);
            languageAdapter = new LanguageAdapter(LoginActivity.this, names, images);
            spinnerCountry.setAdapter(languageAdapter);
            try {
                // Restores the spinner to the code saved by the listener below, such as "UK"; any
                // exception is ignored and the spinner keeps its default position.
                spinnerCountry.setSelection(languageAdapter.getPosition(prefLng.getString("lng", "")));
            } catch (Exception ex) {
                ex.getMessage();
            }

            spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each case writes the language code to Paper, relabels the screen from what
                    // was just written and saves the spinner's code, so that the next launch can
                    // restore the selection.
                    switch (names[position]) {
                        case "UK":
                            Paper.book().write("language", "en");
                            updateView(Paper.book().read("language"));
                            editorLng.putString("lng", "UK");
                            editorLng.commit();
                            break;
                        case "FR":
                            Paper.book().write("language", "fr");
                            updateView(Paper.book().read("language"));
                            editorLng.putString("lng", "FR");
                            editorLng.commit();
                            break;
                        case "IT":
                            Paper.book().write("language", "it");
                            updateView(Paper.book().read("language"));
                            editorLng.putString("lng", "IT");
                            editorLng.commit();
                            break;
                        case "DE":
                            Paper.book().write("language", "de");
                            updateView(Paper.book().read("language"));
                            editorLng.putString("lng", "DE");
                            editorLng.commit();
                            break;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Paper has to be initialised before Paper.book() is read here; on the first run
            // nothing is stored yet, so English is written as the default.
            Paper.init(LoginActivity.this);
            String language = Paper.book().read("language");
            if (language == null) {
                Paper.book().write("language", "en");

            }

            updateView(Paper.book().read("language"));

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress view is shown before validation and hidden again below when any
                    // field fails, so only a request that is actually sent keeps it up.
                    ProgBar.show(LoginActivity.this.pgLayout, LoginActivity.this.mainLayout);
                    // All three validators always run, so every invalid field shows its own error
                    // at once rather than stopping at the first one.
                    Boolean passIsValid = true;

                    //Checking password validation
                    Validator passValidation = isValidPassword(PasswordTxt.getText().toString());
                    if (!passValidation.getValid()) {
                        passIsValid = false;
                        PasswordTxt.setError(passValidation.getMessage());
                    }

                    //Checking user name validation
                    Validator usernameValidation = isValidUserName(UserNameTxt.getText().toString());
                    if (!usernameValidation.getValid()) {
                        passIsValid = false;
                        UserNameTxt.setError(usernameValidation.getMessage());
                    }

                    //Validating the company code
                    Validator companyCodeValidation = isValidCompanyCode(CompanyCodeTxt.getText().toString());
                    if (!companyCodeValidation.getValid()) {
                        passIsValid = false;
                        CompanyCodeTxt.setError(companyCodeValidation.getMessage());
                    }


                    if (passIsValid) {
                        task = new LoginWSTask(LoginActivity.this);
                        task.delegate = LoginActivity.this;
                        List<NameValuePair> headers = new ArrayList<NameValuePair>();
                        BasicAES aes = BasicAES.GetInstance();
                        // Fields are joined with ':' in the order user, password, company code,
                        // version, and any ':' inside a field becomes "#*#*" so that the separator
                        // stays unambiguous; for example user "a:b", password "p", code "12" and
                        // version 5 give "a#*#*b:p:12:5" before encryption and encoding.
                        headers.add(new BasicNameValuePair("Authorization",
                                "Basic " + aes.encryptAndEncode(
                                        UserNameTxt.getText().
                                                toString().replace(":", "#*#*") + ":" +
                                                PasswordTxt.getText().toString().replace(":", "#*#*") + ":" +
                                                CompanyCodeTxt.getText().toString().replace(":", "#*#*") + ":" + VersionCode.getVersionCode())));

                        task.setHeaders(headers);
                        task.execute();
                    } else {
                        ProgBar.hide(LoginActivity.this.pgLayout, LoginActivity.this.mainLayout);
                    }


                    // The location is refreshed on every click, whether or not validation passed
                    // and before the server has answered.
                    GPSManager gps = new GPSManager(LoginActivity.this);
                    gps.setDelegate(LoginActivity.this);

                    Location LastLocation = gps.getLocation();

                    Double lat = null;
                    Double lng = null;

                    if (LastLocation != null) {
                        lat = LastLocation.getLatitude();
                        lng = LastLocation.getLongitude();
                    }

                    pref = getApplicationContext().getSharedPreferences("IncidentsData", Context.MODE_PRIVATE);
                    editor = pref.edit();

                    try {
                        editor.putString("lat", lat.toString());
                        editor.commit();
                        editor.putString("lng", lng.toString());
                        editor.commit();
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
            });
        }
    }

    /**
     * Builds a context for the requested locale and reads the five labels from its resources, so
     * the visible text changes without restarting the activity.
     */
    private void updateView(String lang) {
        Context context = LocaleHelper.setLocale(LoginActivity.this, lang);
        Resources resources = context.getResources();

        loginBtn.setText(resources.getString(R.string.login_button));
        CompanyCodeTxt.setHint(resources.getString(R.string.company_code_field));
        UserNameTxt.setHint(resources.getString(R.string.user_name_field));
        PasswordTxt.setHint(resources.getString(R.string.password_field));
        WelcomeTxt.setText(resources.getString(R.string.welcome));
    }

    @Override
    public void done(LoginResult loggedUser) {
        if (loggedUser != null) {
            if (loggedUser.getAuthenticated()) {
                if (loggedUser.getActiveCompany()) {
                    User user = loggedUser.getUser();

                    if (user != null) {

                        GPSManager gps = new GPSManager(LoginActivity.this);
                        gps.setDelegate(this);

                        Location LastLocation = gps.getLocation();

                        Double lat = null;
                        Double lng = null;

                        if (LastLocation != null) {
                            lat = LastLocation.getLatitude();
                            lng = LastLocation.getLongitude();
                        }

                        pref = getApplicationContext().getSharedPreferences("IncidentsData", Context.MODE_PRIVATE);
                        editor = pref.edit();

                        try {
                            editor.putString("lat", lat.toString());
                            editor.commit();
                            editor.putString("lng", lng.toString());
                            editor.commit();
                        } catch (Exception ex) {
                            ex.getMessage();
                        }


                        // The user is marked active before it is stored as the current user, and
                        // this activity then finishes so that back navigation does not return to
                        // the login form.
                        user.setActive(true);
                        UserDAO userDao = new UserDAO(LoginActivity.this);
                        userDao.SetCurrentUser(user);
                        //Go to the slots screen
                        this.startActivity(new Intent(LoginActivity.this, SlotsActivity.class), ActivityOptions.makeCustomAnimation(LoginActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
                        this.finish();
                    } else {
                        (new CustomToast(this, "error", "Error", Toast.LENGTH_SHORT, true)).show();
                    }

                } else {
                    // An inactive company and a failed authentication both show the server's own
                    // message in the inline error view.
                    TextView msg = findViewById(R.id.error_message);
                    msg.setVisibility(View.VISIBLE);
                    msg.setText(loggedUser.getMessage());
                }

            } else {
                TextView msg = findViewById(R.id.error_message);
                msg.setVisibility(View.VISIBLE);
                msg.setText(loggedUser.getMessage());
            }
        } else {
            // A null result has no server message, so a fixed text is shown instead.
            TextView msg = findViewById(R.id.error_message);
            msg.setVisibility(View.VISIBLE);
            msg.setText("Error");
        }
    }

    @Override
    public void fail(String result) {
        (new CustomToast(this, result, "Info", Toast.LENGTH_SHORT, true)).show();
    }

    @Override
    public Boolean preExecute() {
        // Shows the same progress view that the click handler shows, so the form stays hidden
        // while the request runs.
        ProgBar.show(LoginActivity.this.pgLayout, LoginActivity.this.mainLayout);
        return true;
    }

    @Override
    public void postExecute() {
        ProgBar.hide(LoginActivity.this.pgLayout, LoginActivity.this.mainLayout);
    }

    /**
     * A null name and a name made only of whitespace both fail with the same "is required"
     * message; any other text passes, with no further check on length or characters.
     */
    public Validator isValidUserName(String userName) {
        Validator validator = new Validator("User Name");
        if (userName != null) {
            if (userName.trim().isEmpty()) {
                validator.setValid(false);
                validator.setMessage("User Name" + " is required");
            } else {

                validator.setValid(true);
            }
        } else {
            validator.setValid(false);
            validator.setMessage("User Name" + " is required");
        }

        return validator;
    }

    /**
     * Unlike the user name, a blank password gets a different message from a null one; any
     * non-blank value passes unchanged.
     */
    public Validator isValidPassword(String password) {
        Validator validator = new Validator("Password");
        if (password != null) {
            if (password.trim().isEmpty()) {
                validator.setValid(false);
                validator.setMessage("Password" + " can't be empty or white space");

            } else {
                validator.setValid(true);
            }
        } else {
            validator.setValid(false);
            validator.setMessage("Password" + " is required");
        }

        return validator;
    }

    /**
     * Emptiness is tested on the trimmed text, but parsing uses the raw text: "12" passes, "0" or
     * "-3" fail the greater-than-zero test, and " 12", "abc" or "3000000000" make parseInt throw
     * and fail with the numeric-range message.
     */
    public Validator isValidCompanyCode(String companyCode) {
        Validator validator = new Validator("Company Code");
        if (companyCode != null) {
            if (companyCode.trim().isEmpty()) {
                validator.setValid(false);
                validator.setMessage("Company Code" + " is required");
            } else {
                try {

                    if (Integer.parseInt(companyCode) <= 0) {
                        validator.setValid(false);
                        validator.setMessage("Company Code" + " must be great than 0");
                    } else {
                        validator.setValid(true);
                    }
                } catch (Exception ex) {
                    validator.setValid(false);
                    validator.setMessage("Company Code" + " must be a numeric value less than 2,147,483,647");
                }
            }
        } else {
            validator.setValid(false);
            validator.setMessage("Company Code" + " is required");
        }


        return validator;
    }

    /**
     * Location updates are not used; the activity only reads the last fix on demand through
     * GPSManager.getLocation.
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

    /**
     * What a screen or task does when the server asks for an update: the current user is deleted
     * and this screen opens with mustUpdate, in place of the screen that was told.
     */
    public static void signOutToUpdate(Context context) {
        UserDAO userDAO = new UserDAO(context);
        User user = userDAO.GetCurrentUser();
        userDAO.Delete(user.getUserID(), user.getCompanyCode());
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mustUpdate", true);
        context.startActivity(intent);
        // Only an Activity can be finished; any other kind of context just launches the login
        // screen.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void goToUpdateApp() {
        //Deleting the user before go to the market to search the app to update
        UserDAO uDAO = new UserDAO(LoginActivity.this);
        User user = uDAO.GetCurrentUser();
        if (user != null) {
            uDAO.Delete(user.getUserID(), user.getCompanyCode());
        }


        String package_name = this.getPackageName();

        try {
            // Tries the store app's market scheme first; if no installed app handles it,
            // ActivityNotFoundException switches to the same page on the web.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name + "&hl=en&gl=US")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en&gl=US")));
        }
    }
}
