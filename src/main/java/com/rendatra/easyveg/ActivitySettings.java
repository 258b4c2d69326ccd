package com.rendatra.easyveg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.rendatra.easyveg.util.Constants;

import java.util.Calendar;

public class ActivitySettings extends AppCompatActivity {
    /**
     * toolbar holds the view found in setToolbar; supportActionBar only records the toolbar handed
     * to this class's own setSupportActionBar.
     */
    private Toolbar toolbar, supportActionBar;

    //region overrided methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in inflation or setup is only printed, so the activity stays open with
        // whatever was set up before it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);

            setToolbar();
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Set ToolBar
    private void setToolbar() {
        try {

            toolbar = findViewById(R.id.toolbar);
            // The toolbar setup is skipped when the layout has no view with this id.
            if (toolbar != null) {
                // The built-in title is blanked so only the custom title TextView shows the
                // settings label.
                toolbar.setTitle("");
                ((TextView) toolbar.findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.menu_settings));
                // The argument is an android.widget.Toolbar, so this resolves to the
                // setSupportActionBar declared below, which only stores it in a field.
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this activity when the back arrow is tapped.
                        ActivitySettings.super.finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region init
    private void init() {
        try {
            int mYear = Calendar.getInstance().get(Calendar.YEAR);
            //region set view references
            TextView tv_version = findViewById(R.id.tv_setting_version);
            TextView tv_feedback = findViewById(R.id.tv_setting_feedback);
            TextView tv_rate_app = findViewById(R.id.tv_setting_rate_app);
            TextView tv_share_app = findViewById(R.id.tv_setting_share_app);
            TextView tv_more_apps = findViewById(R.id.tv_setting_more_apps);
            TextView tv_like_facebook = findViewById(R.id.tv_setting_like_us_on_fb);
            TextView tv_tweet = findViewById(R.id.tv_setting_tweet);
            TextView tv_copy_right = findViewById(R.id.tv_setting_copyright);
            //endregion
            tv_version.setText("v" + BuildConfig.VERSION_NAME);
            tv_copy_right.setText("Copyright \u00a9 " + mYear + " Sample Apps Ltd.\nAll rights reserved.");

            // Overwrites the text set from BuildConfig above with the installed package's
            // versionName, prefixed by a space. If getPackageInfo throws, control jumps to the
            // outer catch and none of the click listeners below are set.
            tv_version.setText(" v" + getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName);
            //region feedback
            tv_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A mailto URI addressed to Constants.MAIL_TO, with a subject built from
                        // the app name and an empty body, opened through a chooser.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", Constants.MAIL_TO, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - " + getString(R.string.app_name) + " Android");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(emailIntent, "send email."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //endregion
            //region Like on Facebook
            tv_like_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The Facebook app URI is tried first; if startActivity throws, for
                        // example when nothing can handle it, the browser URI is opened instead.
                        Uri fbAppUri = Uri.parse(Constants.FB_APP_URI);
                        Intent fbAppIntent = new Intent(Intent.ACTION_VIEW, fbAppUri);
                        startActivity(fbAppIntent);
                    } catch (Exception e) {
                        Uri webUri = Uri.parse(Constants.FB_BROWSER_URI);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                        startActivity(webIntent);
                    }
                }
            });
            //endregion
            //region Tweet
            tv_tweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the Twitter page in whatever handles the URI; a failure is only
                        // printed.
                        Uri twiURI = Uri.parse(Constants.TWITTER_BROWSER_URI);
                        Intent twiWebIntent = new Intent(Intent.ACTION_VIEW, twiURI);
                        startActivity(twiWebIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //endregion
            //region rate app
            tv_rate_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The store URI is the market prefix plus this package's name; if no
                        // activity handles it, the Play Store web URL with the same name is
                        // opened.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constants.MARKET_URI + getContext().getPackageName())));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constants.PLAY_STORE_URL + getContext().getPackageName())));
                    }
                }
            });
            //endregion
            //region share app
            tv_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a plain-text message with both store links straight to startActivity,
                    // without a chooser.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "Find great meal ideas, diet tools, nutrition values and more as you discover a world of healthy eating. \n"
                            + getString(R.string.app_name) + " : " +
                            "\nAndroid : " + Constants.PLAY_STORE_URL + getContext().getPackageName() +
                            "\niOS : " + Constants.APP_STORE_URL);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
            });
            //endregion
            //region apps viewer
            tv_more_apps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the developer page; if that throws, falls back to the market URI
                        // for this app alone.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constants.PLAY_STORE_DEVELOPER_URL)));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constants.MARKET_URI + getContext().getPackageName())));
                    }
                }
            });
            //endregion

            findViewById(R.id.img_more_facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same app-first, browser-fallback sequence as the Facebook settings row.
                        Uri fbAppUri = Uri.parse(Constants.FB_APP_URI);
                        Intent fbAppIntent = new Intent(Intent.ACTION_VIEW, fbAppUri);
                        startActivity(fbAppIntent);
                    } catch (Exception e) {
                        Uri webUri = Uri.parse(Constants.FB_BROWSER_URI);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                        startActivity(webIntent);
                    }
                }
            });
            findViewById(R.id.img_more_twitter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same target as the Tweet row; errors are printed only.
                        Uri twiURI = Uri.parse(Constants.TWITTER_BROWSER_URI);
                        Intent twiWebIntent = new Intent(Intent.ACTION_VIEW, twiURI);
                        startActivity(twiWebIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.img_more_linkedin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the LinkedIn page; a failure is printed and nothing else happens.
                        Uri liURI = Uri.parse(Constants.LINKED_IN_BROWSER_URI);
                        Intent liWebIntent = new Intent(Intent.ACTION_VIEW, liURI);
                        startActivity(liWebIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.img_instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the Instagram URI; a failure is printed and nothing else happens.
                        Uri igURI = Uri.parse(Constants.INSTAGRAM_URI);
                        Intent igWebIntent = new Intent(Intent.ACTION_VIEW, igURI);
                        startActivity(igWebIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region custom methods
    public void setSupportActionBar(Toolbar toolbar) {
        // Does not install an action bar: it only keeps the reference, because its
        // android.widget.Toolbar parameter does not match the type AppCompatActivity's own
        // setSupportActionBar takes.
        this.supportActionBar = toolbar;
    }

    /**
     * Returns the activity itself, so the anonymous listeners can reach a Context where this would
     * mean the listener.
     */
    private Context getContext() {
        return this;
    }
    //endregion

}
