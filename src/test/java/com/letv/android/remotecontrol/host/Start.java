/*
 * Builds an intent from system properties and launches that activity under Robolectric. It then
 * follows up to five activities the app starts by itself and dumps the last one's window. Each hop
 * goes through run, which sets up the activity, shows it and drains the main looper.
 * getNextStartedActivity only sees intents started from the activity just run. print walks the
 * decor view depth first, and the PNG is drawn from the same root.
 */
package com.letv.android.remotecontrol.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in Robolectric, its host. Properties:
 * start (an activity class; the launcher when empty), action and data (an intent as an outside app
 * sends it), chip and model (the phone, which HostApplication sets up before the app starts), shot
 * (the PNG to write, target/screen.png).
 * It follows the activities the app starts, prints the view tree of the screen it reaches and
 * writes that screen's PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.wire();
        Intent intent = new Intent();
        String start = emptyToNull(System.getProperty("start"));
        String action = emptyToNull(System.getProperty("action"));
        // With an action the intent is limited to this package, so resolveActivity only picks
        // among the app's own activities; without start, the resolved activity supplies the class.
        if (action != null) {
            intent.setAction(action);
            String data = emptyToNull(System.getProperty("data"));
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (start == null) {
                start = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.name;
            }
        } else if (start == null) {
            // With neither start nor action, the launcher intent is used whole, so its action and
            // category stay as the system would send them.
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            start = intent.getComponent().getClassName();
        }
        // The component is set in every case, so run can always load the activity class by name,
        // even when start came together with an action.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), start));
        Activity activity = run(intent);
        // Follow the screens the app opens by itself, as the system would.
        for (int hops = 0; hops < 5; hops++) {
            // Only intents started from the activity just run are seen. Five hops at most, so two
            // activities that keep opening each other stop after five.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent without a component is not followed, and the current activity stays the
            // screen that is printed.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("START " + next.getComponent().getClassName());
            activity = run(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, which visible() gave it. The qualifiers
        // mean 360 by 640 dp at xhdpi, which is 2 pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Unlike start, action and data, shot is not passed through emptyToNull.
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + shot + " " + root.getWidth() + "x" + root.getHeight());
    }

    @SuppressWarnings("unchecked")
    private static Activity run(Intent intent) throws ClassNotFoundException {
        // The name comes from the intent's component. A class that isn't on the test classpath
        // throws ClassNotFoundException out of the test.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume, and visible() attaches the window so
        // the views get measured and laid out.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        // Advances the main looper's clock by two seconds and runs what falls due, so delayed work
        // from onCreate or onResume, such as starting the next screen, happens first.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return controller.get();
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id missing from the resource table makes getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, and then the raw number is printed.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Any TextView subclass with non-empty text, such as a Button, shows its text in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces, so a grandchild of the decor view prints with four.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String emptyToNull(String value) {
        // An empty property from the command line counts the same as one that was never set.
        return value == null || value.isEmpty() ? null : value;
    }
}
