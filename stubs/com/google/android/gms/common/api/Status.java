// Stand-in for Play services' result status: a plain code holder (0 is success, 4 sign-in required).
package com.google.android.gms.common.api;

public final class Status {
    public static final Status f = new Status(0);

    public final int c;

    public Status(int code) {
        this.c = code;
    }
}
