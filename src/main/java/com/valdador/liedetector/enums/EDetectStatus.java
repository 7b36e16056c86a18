/*
 * Names three detection stages: not yet known, detecting and analyzing.
 */
package com.valdador.liedetector.enums;

public enum EDetectStatus {

    UNKNOWN,
    DETECTING,
    ANALYZING,
}
