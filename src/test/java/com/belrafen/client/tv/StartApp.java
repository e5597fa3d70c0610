package com.belrafen.client.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import com.belrafen.client.tv.service.net.RequestManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the app (not one of the tests: run it alone, see README "Start"): the manifest's launcher activity
 * against the backend stand-in that the test application starts, then each activity it starts, with the D-pad
 * keys of -Dkeys (e.g. RIGHT,DOWN,CENTER,BACK); after each step the app runs in real time for -Dwait ms (3000)
 * and until the network is quiet, and the screen is saved to target/screens/NN-Activity[-KEY].png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final File folder = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A TV is never in touch mode: each D-pad key moves the focus from the first.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The host's media player (the device) plays a stream for the length its URL gives, ready 100 ms after it is asked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.parseInt(
                Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource")).getQueryParameter("duration")), 100));
        RequestManager.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == 0) requests.incrementAndGet(); // REQUEST_QUEUED
            if (event == 5) requests.decrementAndGet(); // REQUEST_FINISHED
        });
        folder.mkdirs();
        for (File old : folder.listFiles()) old.delete();
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        follow();
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty() || screens.isEmpty()) continue;
            int code = KeyEvent.class.getField((key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" : "KEYCODE_") + key).getInt(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Through the window that has the focus, as on the device, so that the focus moves too.
            ViewRootImpl window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : screens.peek().get().getWindow()).getDecorView().getViewRootImpl();
            Shadow.<ShadowViewRootImpl>extract(window).callWindowFocusChanged(true);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                window.dispatchInputEvent(new KeyEvent(action, code));
            }
            settle();
            shot("-" + key);
            follow();
        }
    }

    /** Opens each activity started (resolved as the package manager does), and goes back under each one that finished, saving each screen. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ResolveInfo target = next == null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (next != null && target == null) {
                System.out.println("StartApp: " + next + " opens no screen of the app");
                continue;
            }
            if (next != null) {
                if (!screens.isEmpty()) screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity((Class<Activity>) Class.forName(target.activityInfo.name), next).setup());
            } else if (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().destroy();
                if (screens.isEmpty()) return;
                screens.peek().restart().resume();
            } else {
                return;
            }
            settle();
            shot("");
        }
    }

    /** Runs the app's clock in step with real time for the wait, and on while requests are in flight. */
    private void settle() throws InterruptedException {
        long wait = Long.getLong("wait", 3000);
        for (long time = 0; time < wait || requests.get() > 0 && time < wait + 20000; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Draws the top screen, and a dialog shown over it, into target/screens. */
    private void shot(String suffix) throws Exception {
        if (screens.isEmpty()) return;
        Activity activity = screens.peek().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(folder, String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(), suffix));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file);
    }
}
