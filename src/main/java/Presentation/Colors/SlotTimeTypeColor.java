/*
 * Pairs a background colour (the BG constants) with a text colour for each slot timing category:
 * early, late, made, in before and in after.
 */
package Presentation.Colors;

import android.graphics.Color;

public final class SlotTimeTypeColor {
    public static final int EarlyBG = Color.rgb(0,0,0);
    public static final int LateBG = Color.rgb(204,0,51);
    /**
     * Alpha 0 makes this fully transparent, so a made slot shows no background.
     */
    public static final int MadeBG = Color.argb(0,255,255,255);
    public static final int InBeforeBG = Color.rgb(106,150,204);
    public static final int InAfterBG = Color.rgb(220,138,80);


    public static final int Early = Color.rgb(255,255,255);
    public static final int Late = Color.rgb(255,255,255);
    public static final int Made = Color.rgb(41,204,41);
    public static final int InBefore = Color.rgb(255,255,255);
    public static final int InAfter = Color.rgb(255,255,255);
}
