package com.evbeto.android.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would: asks the package manager for the launch intent of this
 * package (from the manifest in the resources apk), starts that activity and prints its views.
 * With native graphics it also draws the window into target/launch.png.
 * The host first gets its cameras (HostCameras). Not named *Test, so a plain `mvn test` skips it;
 * run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        HostCameras.install();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + ctx.getPackageName());
        }
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            Activity a = c.get();
            System.out.println("launched " + cls.getName() + " (\"" + a.getTitle() + "\")");
            View root = a.getWindow().getDecorView();
            dump(root, "  ");
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File png = new File(System.getProperty("launch.png", "target/launch.png"));
            try (OutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " " + v.getResources().getResourceName(v.getId());
            } catch (RuntimeException e) {
                id = String.format(" #%08x", v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
