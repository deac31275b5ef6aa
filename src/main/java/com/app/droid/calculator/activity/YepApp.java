/*
 * Application that starts AnalyticsAgent when the process is created, printing a
 * NullPointerException from it rather than failing startup.
 */
package com.app.droid.calculator.activity;

import android.app.Application;

import com.android.client.AnalyticsAgent;

public class YepApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AnalyticsAgent.onCreate(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
