package letest.ncertbooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import letest.ncertbooks.result.utils.SharedPrefUtil;

/**
 * The start (README): runs the app under Robolectric as a user would, prints the activity shown, its
 * texts, toasts and what it started outside the app, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final List<Activity> activities = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private int toasts;

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        for (String key : new String[]{"app_host", "board_host", "id", "cat_id"}) {
            String value = System.getProperty(key);
            if (value != null && key.endsWith("host")) {
                SharedPrefUtil.setString(key, value);
            } else if (value != null) {
                launch.putExtra(key, Integer.parseInt(value));
            }
        }
        open(HomeDashboard.class, launch);
        settle();
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.isEmpty()) {
                click(step.split(":"));
            }
        }
        if (activities.isEmpty()) {
            System.out.println("The app has closed");
            return;
        }
        System.out.println("Shown: " + top().getClass().getSimpleName());
        for (View view : screen()) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                System.out.println("Text: " + ((TextView) view).getText());
            } else if (view instanceof CollapsingToolbarLayout) {
                System.out.println("Title: " + ((CollapsingToolbarLayout) view).getTitle());
            } else if (view instanceof WebView) {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
                System.out.println("Web: " + (data != null ? data.data.replaceAll("<style.*</style>|<[^>]+>", " ")
                        : shadowOf((WebView) view).getLastLoadedUrl()));
            }
        }
        View root = views.get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private void open(Class<?> type, Intent intent) {
        activities.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get());
    }

    /** Runs the main looper till the app is idle, starting the activities that the app starts as the system would. */
    private void settle() throws Exception {
        for (int round = 0; round < 80; round++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            activities.removeIf(Activity::isFinishing);
            if (activities.isEmpty()) {
                return;
            }
            Intent started = shadowOf(top()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                open(Class.forName(started.getComponent().getClassName()), started);
            } else if (started != null) {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                started = inner != null ? inner : started;
                System.out.println("Started: " + started.getAction() + " "
                        + (started.getData() != null ? started.getData() : started.getStringExtra(Intent.EXTRA_TEXT)));
            }
        }
    }

    /** The views shown: of the dialog on top, else of the top activity. */
    private List<View> screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        views.clear();
        collect(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView());
        return views;
    }

    private void collect(View view) {
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void click(String[] step) throws Exception {
        int id = top().getResources().getIdentifier(step[0], "id", top().getPackageName());
        NavigationView drawer = top().findViewById(R.id.nav_view);
        View view = screen().stream().filter(v -> v.getId() == id).findFirst().orElse(null);
        if (step[0].equals("back")) {
            top().onBackPressed();
        } else if (step[0].equals("item")) {
            int n = Integer.parseInt(step[1]);
            View list = views.stream().filter(v -> v instanceof AdapterView || v instanceof RecyclerView).findFirst().get();
            if (list instanceof AdapterView) {
                ((AdapterView<?>) list).performItemClick(((AdapterView<?>) list).getChildAt(n), n, n);
            } else {
                ((RecyclerView) list).getChildAt(n).performClick();
            }
        } else if (view instanceof DrawerLayout) {
            ((DrawerLayout) view).openDrawer(drawer, false);
        } else if (view != null) {
            view.performClick();
        } else if (drawer != null && drawer.getMenu().findItem(id) != null) {
            drawer.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(top()).clickMenuItem(id);
        }
        settle();
    }
}
