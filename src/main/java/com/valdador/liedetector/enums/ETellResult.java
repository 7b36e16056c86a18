/*
 * Names the verdict; ResultDialog shows the lie text only for LIE.
 */
package com.valdador.liedetector.enums;

public enum ETellResult {

    UNKNOWN,
    TRUTH,  //NOT LIE
    LIE,
}
