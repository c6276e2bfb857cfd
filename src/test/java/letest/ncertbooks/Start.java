/*
 * Runs the whole app from the command line under Robolectric on a 360×640 dp xhdpi screen, with
 * native graphics so the view tree really draws. System properties set up the run: app_host and
 * board_host go into SharedPrefUtil before launch, id and cat_id become launch extras, and click
 * lists the steps to take. After the launch and after each step, follow opens whatever activity
 * the current one started, so last ends up as the screen on top. The test then prints that
 * screen's class, the latest toast and its visible texts, and saves its picture.
 */
package letest.ncertbooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

import letest.ncertbooks.result.utils.SharedPrefUtil;

/** The start (README): runs the app as a user would, prints what it shows and writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Keys ending in host are stored as strings; the others go through Integer.getInteger,
        // which decodes both -Did=7 and -Did=0x7 as 7, while a value it cannot read gives null and
        // stops the run.
        for (String key : new String[]{"app_host", "board_host", "id", "cat_id"}) {
            if (System.getProperty(key) != null && key.endsWith("host")) {
                SharedPrefUtil.setString(key, System.getProperty(key));
            } else if (System.getProperty(key) != null) {
                launch.putExtra(key, Integer.getInteger(key).intValue());
            }
        }
        start(HomeDashboard.class, launch);
        follow();
        // click is split on commas and each step on colons, so navigation_board_result,item:0 taps
        // the board tab and then row 0; with no property set, the single empty step is skipped.
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.isEmpty()) {
                click(step.split(":"));
                follow();
            }
        }
        System.out.println("Shown: " + last.getLocalClassName() + (last.isFinishing() ? " (closing)" : "")
                + "\nToast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is printed and drawn instead of the activity; a latest
        // dialog that was dismissed is ignored.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : last.getWindow().getDecorView();
        print(root);
        // The bitmap takes the root's laid-out size, which for the activity window at xhdpi is
        // 720×1280 pixels; the output path is relative to the working directory, whose target
        // folder must already exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }

    private void follow() throws Exception {
        // Eight rounds with a 100 ms sleep after each give background work about 0.8 s. Each round
        // settles the current activity and handles at most one started intent. Explicit intents
        // are started as activities, while implicit ones, such as a browser link, are only printed
        // with their action and sent text.
        for (int round = 0; round < 8; round++, Thread.sleep(100)) {
            settle(last, 10);
            Intent intent = started();
            if (intent != null && intent.getComponent() != null) {
                start(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
            } else if (intent != null) {
                System.out.println("Started: " + intent.getAction() + " " + sent(intent));
            }
        }
    }

    private static void print(View view) {
        // Prints shown, non-empty text depth first. A CollapsingToolbarLayout draws its title
        // without a TextView child, so the title is read directly. A WebView gives the data it was
        // loaded with, or else its URL.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof CollapsingToolbarLayout) {
            System.out.println("Title: " + ((CollapsingToolbarLayout) view).getTitle());
        } else if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            System.out.println("Web: " + (data != null ? data.data : shadowOf((WebView) view).getLastLoadedUrl()));
        }
        // Children are visited only while the parent is shown, so hidden subtrees print nothing.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** An id name taps that view, drawer item or options item; "item:N" taps row N of the list; "back" presses Back. */
    private void click(String[] step) {
        // The id is looked up before the special words are checked, so back and item are resolved
        // too but the result is ignored. A view in the layout wins over a drawer item with the
        // same id, and the options menu is the last resort.
        int id = last.getResources().getIdentifier(step[0], "id", last.getPackageName());
        View view = last.findViewById(id);
        NavigationView drawer = last.findViewById(R.id.nav_view);
        if (step[0].equals("back")) {
            last.onBackPressed();
        } else if (step[0].equals("item")) {
            int position = Integer.parseInt(step[1]);
            ListView boards = last.findViewById(android.R.id.list);
            if (boards != null) {
                // For the board ListView, the position also serves as the row id; otherwise the
                // RecyclerView child is clicked, and getChildAt counts only rows on screen.
                boards.performItemClick(boards.getChildAt(position), position, position);
            } else {
                ((ViewGroup) last.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
            }
        } else if (view != null) {
            view.performClick();
        } else if (drawer != null && drawer.getMenu().findItem(id) != null) {
            drawer.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(last).clickMenuItem(id);
        }
    }
}
