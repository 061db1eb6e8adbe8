/*
 * Tracks 13 logical keys in two arrays: cstage holds whether each key is down now, and tstage
 * latches that it went down until a read consumes it. setCode maps platform key codes to a slot
 * and records a press or release, pressed polls a slot, and clear drops all state. All state is
 * static, so every caller shares one key set.
 */
package com.weltetia.Other;

public class Input {
    private static boolean[] cstage = new boolean[13];
    private static boolean[] tstage = new boolean[13];
    public static final int up = 0;
    public static final int right = 1;
    public static final int down = 2;
    public static final int left = 3;
    public static final int confirm = 4;
    public static final int confirm1 = 5;
    public static final int cancel = 6;
    public static final int num_1 = 7;
    public static final int num_3 = 8;
    public static final int num_7 = 9;
    public static final int num_9 = 10;
    public static final int num_star = 11;
    public static final int num_pound = 12;

    /**
     * Maps actcode first, then lets code override it, so a call with actcode 23 and code 'r' sets
     * num_1, not confirm. Codes matched by neither switch leave pos at -1 and are ignored.
     */
    public static void setCode(boolean mode, int actcode, int code) {
        int pos = -1;
        // 方向键/确定键 (19-23) 与左右软键 (-6/-7)
        switch (actcode) {
            case 23:
                pos = confirm;
                break;
            case -6:
                pos = confirm1;
                break;
            case -7:
                pos = cancel;
                break;
            case 19:
                pos = up;
                break;
            case 21:
                pos = left;
                break;
            case 22:
                pos = right;
                break;
            case 20:
                pos = down;
            default:
        }
        
        // 数字键及对应的字母键
        switch (code) {
            case '1':
            case 'R':
            case 'r':
                pos = num_1;
                break;
            case '3':
            case 'Y':
            case 'y':
                pos = num_3;
                break;
            case '7':
            case 'V':
            case 'v':
                pos = num_7;
                break;
            case '9':
            case 'N':
            case 'n':
                pos = num_9;
            default:
        }
        
        if (pos >= 0) {
            cstage[pos] = mode;
            // A release clears only cstage, so a tap released before the next poll is still seen
            // through tstage.
            if (mode) {
                tstage[pos] = true;
            }
        }
    }

    /**
     * Returns true while the key is held, or, when once is true, if it was pressed since the last
     * read; either way the true path clears the latch. Example: a press and release before polling
     * leave cstage false and tstage true. Then pressed(k, true) returns true once, while
     * pressed(k, false) returns false and drops the latch. Out-of-range positions return false.
     */
    public static boolean pressed(int pos, boolean once) {
        boolean r = false;
        if (pos <= -1) {
            r = false;
        } else if (pos >= cstage.length || pos >= tstage.length) {
            r = false;
        } else if (cstage[pos] || (tstage[pos] && once)) {
            r = true;
            tstage[pos] = false;
        } else {
            r = false;
            tstage[pos] = r;
        }
        return r;
    }

    public static void clear() {
        for (int i = 0;i < 13;i++) {
            tstage[i] = cstage[i] = false;
        }
    }
}
