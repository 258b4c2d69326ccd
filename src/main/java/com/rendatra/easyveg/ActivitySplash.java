/*
 * Shows the splash layout, then after a 1200 ms delay opens ActivityMain with a custom transition
 * and finishes itself 600 ms later. Pausing before the timer fires cancels it and sets interrupt,
 * and the next onResume schedules the full delay again. It also sets the public static selected_id
 * to "new" for other code to read.
 */
package com.rendatra.easyveg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySplash extends AppCompatActivity {

    //region fields
    public static String selected_id = "";
    /**
     * Splash delay in milliseconds.
     */
    private int time = 1200;
    /**
     * interrupt marks a timer cancelled by onPause; is_finished is set once the timer fires, after
     * which pausing no longer cancels anything.
     */
    private boolean interrupt = false, is_finished = false;
    private Handler handler;
    //endregion

    //region overrided methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            handler();
            selected_id = "new";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
    //region custom methods
    private void handler() {
        try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_finished = true;
                    if (!interrupt) {
                        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim1, R.anim.anim2);
                        // The finish call runs on a separate Handler, so onPause's removal on
                        // handler does not cancel it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);
                    }

                }
            }, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region overrided Methods
    @Override
    protected void onResume() {
        super.onResume();
        if (interrupt) {
            interrupt = false;
            handler();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!is_finished) {
            interrupt = true;
            // Passing null removes every pending callback and message on this handler, including
            // the splash timer.
            handler.removeCallbacksAndMessages(null);
        }

    }
    //endregion

    //Other Methods
    private Context getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

}
