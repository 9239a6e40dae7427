/*
 * Boots the app in Robolectric the way the launcher would, after pointing it at a card server on a
 * local port. It then draws every visible window into one PNG and prints the texts they show. The
 * start activity is found through the package manager rather than by name. The window list is read
 * by reflection from the process-wide window registry, so dialogs opened during startup appear in
 * the picture above the activity.
 */
package com.torvivo.busapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.tordevia.standin.HessianTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The README's start command: starts the app as Android would (the Application from the manifest,
 * then the MAIN/LAUNCHER activity), saves target/screen.png and prints the texts on screen.
 */
@RunWith(HessianTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // the card back end stand-in, and the one setting that points the app at it
        System.setProperty("tangshan.server", "http://127.0.0.1:" + new com.tordevia.standin.CardServer().start(0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match, so a manifest with no MAIN/LAUNCHER activity makes this
        // throw IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Passing the launcher intent makes getIntent() inside the activity return it, as on a
        // real launch. setup() then drives the activity through creation up to resumed and
        // visible.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Runs the tasks queued on the main looper during startup before anything is drawn.
        shadowOf(getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The picture takes the decor view's laid-out size, and smaller windows are centred on it
        // below.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        // WindowManagerGlobal holds every window root added in the process. mViews and mParams are
        // parallel lists, where index i in one belongs to index i in the other.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> views = field(global, "mViews");
        List<WindowManager.LayoutParams> params = field(global, "mParams");
        // Sorting indices rather than views keeps each view paired with its params entry. The sort
        // is stable, so windows with equal types keep the order they were added in.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) order.add(i);
        order.sort(Comparator.comparingInt(i -> params.get(i).type)); // the activity below its dialogs
        for (int i : order) {
            View root = views.get(i);
            // Skips hidden windows and windows never laid out, since a zero-width root would draw
            // nothing.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) continue;
            // A window that dims what lies behind it gets a black wash over everything drawn so
            // far, with alpha taken from dimAmount. For example, 0.5 gives (int)(255 * 0.5) = 127.
            if ((params.get(i).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * params.get(i).dimAmount), 0, 0, 0));
            }
            int save = canvas.save();
            // Centres each window: a 600 px wide dialog on a 720 px wide picture is shifted (720 -
            // 600) / 2 = 60 px right, and a full-size root gets no shift.
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            // Undoes the translation so the next window starts again from the origin.
            canvas.restoreToCount(save);
            printTexts(root);
        }
        // The relative path resolves against the JVM's working directory, and FileOutputStream
        // throws if target/ does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /**
     * Walks the tree depth-first and prints each visible TextView with non-empty text, which
     * includes buttons and edit fields. A hidden parent cuts off its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
