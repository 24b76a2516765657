/*
 * Publishes itself through the static instance field during onCreate, after the superclass call;
 * before that the field is null.
 */
package com.torderex.lightpipe;

import android.app.Application;

/**
 * The application. Its one instance serves as the context for code that runs without an activity
 * at hand.
 */
public class WApplication extends Application {
    public static WApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
