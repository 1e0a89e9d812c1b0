/*
 * Splash screen that shows a logo chosen by the package name and installs itself as the default
 * uncaught-exception handler, which records crash messages in FieldServiceDatabase. After 2567 ms
 * it opens MainMenu with a flag saying whether any errors are stored, then finishes.
 */
package com.tordario.jobdeskapps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.database.FieldServiceDatabase;

import my.com.ne.jobdeskapps.R;

public class WelcomeScreen extends Activity implements Thread.UncaughtExceptionHandler {
    ImageView neLogo;
    ImageView bdLogo;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        neLogo = findViewById(R.id.imgNE);
        bdLogo = findViewById(R.id.imgBD);
        context = this;
        // The handler is set process-wide for every thread and stays installed after this screen
        // finishes.
        Thread.setDefaultUncaughtExceptionHandler(this);

        String packageName = getPackageName();
        String helpdeskName = "Test Helpdesk";

        // Each known package shows its own logo; any other package hides both logos and keeps
        // "Test Helpdesk", a name that is only logged.
        switch (packageName) {
            case "my.com.ne.jobdeskapps":
                neLogo.setVisibility(View.VISIBLE);
                bdLogo.setVisibility(View.GONE);
                helpdeskName = "NE Helpdesk";
                break;
            case "my.com.examplepartner.jobdeskapps":
                neLogo.setVisibility(View.GONE);
                bdLogo.setVisibility(View.VISIBLE);
                helpdeskName = "BD Helpdesk";
                break;
            default:
                neLogo.setVisibility(View.GONE);
                bdLogo.setVisibility(View.GONE);
                break;
        }

        Log.i("PackageName", helpdeskName);

        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent intent = new Intent(WelcomeScreen.this, MainMenu.class);
                // errors saved by the handler above are offered for upload on MainMenu
                FieldServiceDatabase database = new FieldServiceDatabase(WelcomeScreen.this);
                // "iserror" is true when at least one saved error is counted.
                intent.putExtra("iserror", database.countErrors() > 0);
                database.close();
                startActivity(intent);

                // close this activity
                finish();
            }
        }, 2567);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable thrown) {
        String errorMessage = thrown.getMessage();

        FieldServiceDatabase database = new FieldServiceDatabase(this);
        // A null message is replaced with fixed text, so saveError always receives a string.
        database.saveError((errorMessage == null) ? "Error in Activity ServiceForm" : errorMessage);
        database.close();
    }
}
