/*
 * Carries the settings read from preferences: two display flags and four lists of predictive
 * texts, grouped as smile, no expression, bad mood and squint.
 */
package com.valdador.liedetector.objects;

import java.util.ArrayList;

public class DSettingsRead {

    public boolean bShowPredicText;
    public boolean bUseSticker;
    public ArrayList<String> arrPredicTextSmile;
    public ArrayList<String> arrPredicTextExpressionless;
    public ArrayList<String> arrPredicTextBadmood;
    public ArrayList<String> arrPredicTextSquint;

    /**
     * The given lists are stored by reference, so later changes to them show through these public
     * fields.
     */
    public DSettingsRead(boolean bShowPredicText, boolean bUseSticker, ArrayList<String> arrPredicTextSmile,
                         ArrayList<String> arrPredicTextExpressionless, ArrayList<String> arrPredicTextBadmood,
                         ArrayList<String> arrPredicTextSquint) {
        super();

        this.bShowPredicText = bShowPredicText;
        this.bUseSticker = bUseSticker;
        this.arrPredicTextSmile = arrPredicTextSmile;
        this.arrPredicTextExpressionless = arrPredicTextExpressionless;
        this.arrPredicTextBadmood = arrPredicTextBadmood;
        this.arrPredicTextSquint = arrPredicTextSquint;
    }
}
