/*
 * The app's start on this machine, where Robolectric plays the Android device: starts the stand-in server,
 * keeps its user 101 signed in as the app keeps one ("UserDetails"), points the "Settings" (domain,
 * otp_service) at the stand-in, launches the manifest's launcher activity, lets its first loads finish,
 * prints what the screen shows and saves it as target/home.png.
 * Run: mvn -B test -Dtest=AppStart
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, server);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the first loads are done once the stand-in has had no call for a second and the main looper is idle
        long quietSince = System.currentTimeMillis();
        for (int calls = -1; System.currentTimeMillis() - quietSince < 1000; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.calls != calls) {
                calls = server.calls;
                quietSince = System.currentTimeMillis();
            }
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== saved target/home.png");
        server.stop();
    }

    /** Keeps the stand-in's user 101 signed in, as the app keeps one, and points both settings at the stand-in. */
    public static void signIn(Application app, StubServer server) {
        String[] user = server.users.get("101");
        app.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putString("uid", "101").putString("xtag", user[0]).putString("u_type", user[1]).commit();
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("domain", server.address()).putString("otp_service", server.address()).commit();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) items.append(i == 0 ? "" : " | ").append(list.getItemAtPosition(i));
            System.out.println("[list] " + items);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
