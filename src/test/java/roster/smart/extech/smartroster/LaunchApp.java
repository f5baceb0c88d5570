/*
 * Boots the app's launcher screen under Robolectric against the stub server and prints a text dump
 * of its visible view tree. launch finds the launcher activity through the package manager's
 * launch intent and builds it through setup. It then hands the window's decor view to print, which
 * walks the tree depth first. The server is stopped in the finally block even when launching
 * throws.
 */
package roster.smart.extech.smartroster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric, as the host, starts the stubs/ server, launches the
 * manifest's launcher activity and prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("roster.smart.extech.smartroster");
            // The class name comes from the manifest's launcher entry, so the dump follows
            // whichever activity the manifest declares; asSubclass throws at once if that class is
            // not an Activity.
            Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            StubServer.waitUntil(() -> true);
            System.out.println("=== " + activity.getClass().getSimpleName() + " (stub API at http://127.0.0.1:" + StubServer.PORT + "/api/)");
            print(activity.getWindow().getDecorView(), activity);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, Activity activity) {
        // A view that is not VISIBLE hides its whole subtree, because the recursion below is never
        // reached for it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report a non-positive id (View.NO_ID is -1), so they print with an
        // empty id instead of failing the resource lookup.
        String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof Spinner) {
            View selected = ((Spinner) view).getSelectedView();
            // The label is looked up inside the selected row; with no selection, or a row lacking
            // that view, an empty label is printed. Spinners return here, so their rows are not
            // walked.
            TextView label = selected == null ? null : selected.findViewById(R.id.txtUK);
            System.out.println("Spinner " + id + ": " + (label == null ? "" : label.getText()));
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and EditTexts are TextViews and print here, with an AppCompatButton shown as
            // Button. An empty text falls back to the hint in brackets, and a view with neither
            // prints [null].
            System.out.println(view.getClass().getSimpleName().replace("AppCompat", "") + " " + id + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
