/*
 * Test base that drives activities under Robolectric against a real local HTTP server. start and
 * tap open activities and remember the latest one. settle and waitFor advance the main looper so
 * that posted callbacks run. serve returns a base URL whose requests are logged in requests for
 * assertions.
 */
package letest.ncertbooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Does the host's part: starts activities and runs frames; serves HTTP on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Written from the server's thread and read by the test thread, hence a copy-on-write list.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected Activity last;

    @Before
    public void startHost() {
        // Picasso.get() takes its context from this provider, so the provider must be set up
        // before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        last = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(last);
    }

    protected Activity tap(View view) throws Exception {
        view.performClick();
        settle(last, 150);
        // peek leaves the intent queued, so a test can still read it through started(). Only
        // explicit intents, which carry a component, are launched; anything else returns the
        // current activity.
        Intent intent = shadowOf(last).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? last
                : start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected Intent started() {
        return shadowOf(last).getNextStartedActivity();
    }

    protected static String sent(Intent intent) {
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        return chosen != null ? chosen.getStringExtra(Intent.EXTRA_TEXT) : intent.getDataString();
    }

    protected static void settle(Activity activity, int frames) {
        for (int frame = 0; frame < frames; frame++) {
            // Each frame moves virtual time on by 16 ms and draws the window, so 150 frames cover
            // about 2.4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    protected String serve(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // body.length() counts chars, so the content length is right only for single-byte
            // text, which every body here is.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 300 rounds of about 10 ms, so callers assert afterwards; each
        // round idles the looper to deliver results posted from network threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
