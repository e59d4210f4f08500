/*
 * Fills the shared Session state when the process starts, before any screen, so every activity and
 * task can rely on Session._context and Session._client.
 */
package com.calmenia.mbc;

import android.app.Application;

import com.calmenia.mbc.gui.Session;

import okhttp3.OkHttpClient;

//--------------------------------------------------------------------------------------------------------------
//Set before any screen starts, so that Android may start any screen on its own

public class MbcApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Session._context=this;
        Session._client=new OkHttpClient();
    }
}
