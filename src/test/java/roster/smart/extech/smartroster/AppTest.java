package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import DAL.Implementations.UserDAO;

import Business.GPS.LocationService;

import Models.User;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh stubs/ server for each test, and what the host and a signed-in
 * user bring (location, language, the stored user).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** On the Harbour Dock (SiteID 7) and City Mall (SiteID 9) sites of stubs/data.json, and far from both. */
    static final double[] AT_DOCK = {51.5007, -0.1246};
    static final double[] AT_MALL = {51.5155, -0.0922};
    static final double[] OFF_SITE = {48.8566, 2.3522};

    StubServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // as Android does, binding the location service hands over the running service's binder
        LocationService service = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
    }

    /** Lets the requests still under way end before the server does, so none reaches the next test. */
    @After
    public void stopServer() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(15, TimeUnit.SECONDS);
        server.stop();
    }

    /** Restarts the server on the seed data with each pair of strings replaced. */
    void restartServer(String... replacements) throws Exception {
        server.stop();
        server = StubServer.start(replacements);
    }

    /** The state the login screen leaves for user 1042 of company 12 (John Smith), in English. */
    User signIn() {
        return signIn(1, 12, "jsmith", "secret", "1042", "John", "Smith");
    }

    User signIn(int id, int company, String name, String password, String payroll, String first, String last) {
        User user = new User();
        user.setUserID(id);
        user.setCompanyCode(company);
        user.setUserName(name);
        user.setPassword(password);
        user.setPayrollNo(payroll);
        user.setFirstName(first);
        user.setLastName(last);
        new UserDAO(app).SetCurrentUser(user);
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("lng", "UK").commit();
        return user;
    }

    /** The device knows where it is: location permission and a GPS fix. */
    void locate(double[] where) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(where[0]);
        location.setLongitude(where[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** The screen, told by the server to update, deleted the user and opened the login screen with mustUpdate. */
    Intent signedOutToUpdate(Activity screen) {
        waitUntil(screen::isFinishing);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("mustUpdate", false));
        assertNull(new UserDAO(app).GetCurrentUser());
        return login;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
