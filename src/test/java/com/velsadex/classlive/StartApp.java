/*
 * Starts the server under a port read from the classlive.port property, or 0 when it is unset. It
 * publishes the server's URL through the classlive.school_list_url property before any app
 * activity is created. The launcher activity is found through the package manager rather than
 * named in code. Only one hop after the splash is followed: the first activity it started within
 * three seconds of looper time.
 */
package com.velsadex.classlive;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.MonitorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server replacement, launches the manifest's launcher
 * activity under Robolectric, lets the splash route, then prints the visible texts of the screen it
 * lands on and writes a PNG of it (target/classlive-start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MonitorServer server = MonitorServer.start(Integer.getInteger("classlive.port", 0));
        System.setProperty("classlive.school_list_url", server.getSchoolListUrl());
        System.out.println("Server replacement at " + server.getSchoolListUrl());

        Activity app = Robolectric.setupActivity(Activity.class);
        // A plain Activity is set up only to get the package name and PackageManager. The launcher
        // query is limited to this package, and get(0) throws if the manifest declares no
        // launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity screen = launch(main.setClassName(app, launcher.activityInfo.name));
        System.out.println("Launched " + screen.getClass().getSimpleName());
        // Three seconds of looper time let the splash's delayed routing run.
        // getNextStartedActivity yields the first Intent it started, or null, in which case the
        // splash screen itself is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = launch(next);
        }
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/classlive-start.png");
        // The path is relative to the working directory, so the target folder is created there
        // first.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named by the Intent's component is built with that Intent, so its extras reach
        // the screen. setup takes it through create, start and resume.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Tree is walked depth first. Any view that is not VISIBLE is skipped along with its whole
        // subtree, and an empty TextView prints its hint instead.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
