/*
 * Shows the splash layout with a progress bar. After a 700 ms countdown it hides the bar, starts
 * MainActivity and finishes itself.
 */
package com.elrolor.wallpaper.hd.uhd.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.elrolor.wallpaper.hd.uhd.free.R;

public class ActivitySplash extends AppCompatActivity {

    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);

        // Short splash delay before opening the main screen
        new CountDownTimer(700, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {

                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not land here again.
                ActivitySplash.this.finish();
            }
        }.start();
    }
}
