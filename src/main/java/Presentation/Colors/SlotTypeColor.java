/*
 * Fixed RGB colours for the ON, OFF and CHK slot types.
 */
package Presentation.Colors;

import android.graphics.Color;

public class SlotTypeColor {
    public static final int ON = Color.rgb(1,4,51);
    public static final int OFF = Color.rgb(204,0,51);
    public static final int CHK = Color.rgb(106,150,212);
}
