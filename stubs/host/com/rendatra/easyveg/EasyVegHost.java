// The start of EasyVeg in its host, Robolectric, which stands in for the Android device: it starts the FatSecret
// stand-in and points the app at it, launches the app as the launcher would, lets the splash screen hand over
// to the main screen and prints the categories that screen shows. Run it with: mvn -q test -Dtest=EasyVegHost
package com.rendatra.easyveg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.easyveg.util.Constants;

import fatsecret.FatSecretServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyVegHost {

    @Test
    public void start() throws Exception {
        useFatSecretStandIn();
        System.out.println("EasyVeg's main screen, FatSecret at " + System.getProperty("fatsecret.url") + ":");
        for (String category : categories(launch())) {
            System.out.println("  " + category);
        }
    }

    // Unless the setting "fatsecret.url" names a server, starts the stand-in on a free loopback port and names it
    // there, before the app's Constants first read the setting.
    public static void useFatSecretStandIn() throws Exception {
        if (System.getProperty("fatsecret.url") == null) {
            System.setProperty("fatsecret.url", new FatSecretServer(0, Constants.APP_KEY, Constants.APP_SECRET).url());
        }
    }

    public static ActivityMain launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return (ActivityMain) start(shadowOf(splash).getNextStartedActivity());
    }

    // Creates and shows the activity that an intent names, as Android does
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static List<String> categories(ActivityMain main) {
        RecyclerView grid = main.findViewById(R.id.rv_home);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_category_name)).getText().toString());
        }
        return names;
    }
}
