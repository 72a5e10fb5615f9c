/*
 * Sets Robolectric's graphics mode through a system property before the runner is built, then, in
 * the one test, starts whichever activity the package's launch intent names. It prints the visible
 * view tree of that window, walking it from the decor view with print. Only in native mode is the
 * same view drawn into a bitmap and written to disk.
 */
package com.lordania.advancedsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its Android host here; not one of the tests. It starts the
 * activity that the manifest names for MAIN/LAUNCHER, as Android would, prints what its first
 * screen shows and, where Robolectric's native graphics load, saves a PNG of the screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** Native graphics, which draw the screen, load on x86_64 Linux only. */
    static final boolean NATIVE_GRAPHICS = System.getProperty("os.name").equals("Linux")
            && System.getProperty("os.arch").matches("amd64|x86_64");

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Java requires the super call to come first, so the property is set by a static
            // helper passed as super's argument. This runs it before RobolectricTestRunner's
            // constructor reads its configuration.
            super(graphicsMode(testClass));
        }

        private static Class<?> graphicsMode(Class<?> testClass) {
            System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity that the manifest marks as MAIN/LAUNCHER, so
        // the test never names the class itself.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views are laid out and have a size before they are printed or drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The decor view is the window's root, so both the printout and the bitmap cover the whole
        // screen, including the bottom navigation.
        View screen = activity.getWindow().getDecorView();
        print(screen);
        if (NATIVE_GRAPHICS) {
            // The bitmap takes the decor view's laid-out width and height, with ARGB_8888 giving 4
            // bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/first-screen.png").getAbsoluteFile();
            OutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png);
        } else {
            System.out.println("No screenshot: Robolectric's native graphics load on x86_64 Linux only.");
        }
    }

    private static void print(View view) {
        // Hidden views are skipped together with all of their children.
        if (!view.isShown()) {
            return;
        }
        // The order of the checks matters. EditText, CompoundButton and Button are all TextViews,
        // and CompoundButton is a Button, so the more specific types have to be tested first. A
        // view that matches a case is printed as one line and its children are not visited.
        if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("[tab" + (menu.getItem(i).isChecked() ? ", selected" : "") + "] " + menu.getItem(i).getTitle());
            }
        } else if (view instanceof Spinner) {
            System.out.println("[choice] " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof CompoundButton) {
            // For example, a checked checkbox labelled "Patents" is printed as "[x] Patents".
            System.out.println("[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("[icon] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
