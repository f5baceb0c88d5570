/*
 * Toggles a progress overlay: show makes it visible and raises it above its siblings, and hide
 * makes it invisible and raises the main layout instead.
 */
package Presentation.Components;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ProgBar {
    public static void show(ConstraintLayout pgLayout, LinearLayout mainLayout){
        pgLayout.setVisibility(View.VISIBLE);
        pgLayout.bringToFront();
    }

    public static void hide(ConstraintLayout pgLayout, LinearLayout mainLayout){
        pgLayout.setVisibility(View.INVISIBLE);
        mainLayout.bringToFront();
    }
}
