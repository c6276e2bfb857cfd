/*
 * Exercises DailyUpdateFullDesActivity for article 5 in category 2: showing a stored copy,
 * fetching a missing one, waiting for a connection, closing on failure, and its share, font, link,
 * toolbar, up and ads behaviour. Stored-path tests put ARTICLE in the database first. Fetch-path
 * tests point the app host at a local server. network() changes what the system reports and can
 * also tell the app.
 */
package letest.ncertbooks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.adssdk.AdsSDK;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import letest.ncertbooks.history.HistoryManager;
import letest.ncertbooks.result.utils.SharedPrefUtil;
import letest.ncertbooks.stats.AppStatsManager;
import letest.ncertbooks.stats.article.ArticleStatsModel;

public class DailyUpdateFullDesActivityTest extends AppTestBase {
    /**
     * view_count 1234 should show as 1.2K, and the image e.jpg is requested under
     * /uploads/images/.
     */
    private static final String ARTICLE = "{\"id\":5,\"category_id\":2,\"title\":\"Exams\",\"description\":\"<b>Dates</b>\","
            + "\"image\":\"e.jpg\",\"updated_at\":\"2026-12-01\",\"view_count\":1234}";

    private final ConnectivityManager connectivity = AppContextHolder.getContext().getSystemService(ConnectivityManager.class);
    /**
     * The network that is active when the test starts, kept so network(true, ...) can restore it.
     */
    private final NetworkInfo wifi = connectivity.getActiveNetworkInfo();

    private DailyUpdateFullDesActivity open() {
        return start(DailyUpdateFullDesActivity.class, new Intent().putExtra("id", 5).putExtra("cat_id", 2));
    }

    private DailyUpdateFullDesActivity openStored() {
        // Inserted before the activity starts, so it finds the article stored and needs no
        // request.
        AppContextHolder.getInstance().getDatabaseHelper().insertDailyUpdate(5, ARTICLE);
        return open();
    }

    private static String hits() {
        // Reads the "content" counter for article 5 in category 2, whose key is stats_content_2_5.
        return AppStatsManager.getInstance(null).getArticleStatsData(new ArticleStatsModel(5, 2, "content"));
    }

    private long fetches() {
        // Counts requests for article 5 whatever stats value they carry.
        return requests.stream().filter(path -> path.startsWith("/api/v7/daily-update/5?stats=")).count();
    }

    private static String text(DailyUpdateFullDesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WebView web(DailyUpdateFullDesActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** Sets the system's network; the broadcast tells the app. */
    private void network(boolean connected, boolean broadcast) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : null);
        // Without the broadcast only the system's state changes, which lets tests make the app's
        // view lag behind it.
        if (broadcast) {
            AppContextHolder.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedArticleShowsGoesFirstIntoHistoryOnceAndCountsAHit() {
        // A prior entry checks that the new article goes in front of it.
        SharedPrefUtil.setString(HistoryManager.HISTORY, "[{\"id\":6}]");
        openStored();
        // The second open must not add a second history entry, but it does count a second hit,
        // hence "2".
        DailyUpdateFullDesActivity activity = open();
        assertEquals("Exams", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("2026-12-01 1.2K views", text(activity, R.id.updatedAtText) + " " + text(activity, R.id.viewCountText));
        // Day mode is the default, so the page ends with black text on white around the
        // description.
        assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.endsWith("{color: #000; background-color: #FFF}</style></head><body><b>Dates</b></body></html>"));
        assertEquals("[{\"id\":5,\"cat_id\":2,\"title\":\"Exams\"},{\"id\":6}]", SharedPrefUtil.getString(HistoryManager.HISTORY));
        assertEquals("2", hits());
    }

    @Test
    public void missingArticleIsFetchedWithItsHitsStoredAndShownWithoutAHit() throws Exception {
        SharedPrefUtil.setString("app_host", serve(200, ARTICLE));
        DailyUpdateFullDesActivity activity = open();
        // Waiting for the image request gives the fetched article time to be stored and shown.
        waitFor(() -> requests.contains("/uploads/images/e.jpg"));
        // stats=0 carries the hit count at request time, which is none yet.
        assertEquals("/api/v7/daily-update/5?stats=0", requests.get(0));
        assertEquals("1.2K views", text(activity, R.id.viewCountText));
        // A fetched article is shown without counting a hit.
        assertEquals("0", hits());
        open();
        // The second open finds the stored copy: no new request, and one hit.
        assertEquals("1 1", fetches() + " " + hits());
    }

    @Test
    public void notReadyFetchesOnceWhenTheConnectionComes() throws Exception {
        SharedPrefUtil.setString("app_host", serve(200, ARTICLE));
        // The app is told the network is gone, then the system gets it back silently, so at open
        // the app still sees no connection.
        network(false, true);
        network(true, false);
        DailyUpdateFullDesActivity activity = open();
        settle(activity, 10);
        assertEquals(0, fetches());
        network(true, true);
        // The connection broadcast triggers exactly one fetch.
        waitFor(() -> fetches() == 1);
        network(false, true);
        // A further drop and return must not fetch again once the article is loaded.
        network(true, true);
        settle(activity, 10);
        assertEquals("1 1.2K views", fetches() + " " + text(activity, R.id.viewCountText));
    }

    @Test
    public void noArticleFetchedOrOfflineClosesWithAToast() throws Exception {
        // A body without an id counts as no article.
        SharedPrefUtil.setString("app_host", serve(200, "{}"));
        DailyUpdateFullDesActivity activity = open();
        waitFor(activity::isFinishing);
        assertEquals("Check Internet connection to Download Files", ShadowToast.getTextOfLatestToast());
        // Going offline without telling the app makes the next open close at once and send
        // nothing, so requests stays at 1.
        network(false, false);
        assertTrue(open().isFinishing());
        assertEquals(1, requests.size());
    }

    @Test
    public void toggleShowsAndHidesShareAndSettings() {
        DailyUpdateFullDesActivity activity = openStored();
        activity.findViewById(R.id.fabToggle).performClick();
        // The first toggle shows both buttons, and the second hides both again.
        assertTrue(activity.findViewById(R.id.fabShare).isShown() && activity.findViewById(R.id.fabSettings).isShown());
        activity.findViewById(R.id.fabToggle).performClick();
        assertFalse(activity.findViewById(R.id.fabShare).isShown() || activity.findViewById(R.id.fabSettings).isShown());
    }

    @Test
    public void shareSendsTitleAndLink() {
        openStored().findViewById(R.id.fabShare).performClick();
        // Checked with startsWith because share appends the store link after the article link.
        assertTrue(sent(started()).startsWith("Exams\nhttps://app-backend.example/article?id=5&cat_id=2\n"));
    }

    @Test
    public void fontDialogChangesTextZoomByTenAndKeepsIt() {
        DailyUpdateFullDesActivity activity = openStored();
        activity.findViewById(R.id.fabSettings).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.action_plus).performClick();
        dialog.findViewById(R.id.action_plus).performClick();
        dialog.findViewById(R.id.action_minus).performClick();
        // Two pluses and one minus from the default 100 give 110, and the reopened screen keeps
        // it.
        assertEquals(110, web(activity).getSettings().getTextZoom());
        assertEquals(110, web(open()).getSettings().getTextZoom());
    }

    @Test
    public void linksOpenTheBrowserAndPdfsTheDownload() throws Exception {
        DailyUpdateFullDesActivity activity = openStored();
        String host = serve(200, "%PDF-1.4");
        // An external PDF link with a query, a server PDF with an upper-case extension, and a bare
        // relative name.
        for (String url : new String[]{"https://example.org/a.pdf?x", host + "notes/ch1.PDF", "ch2.pdf"}) {
            // Every method of the proxy answers with the Uri, which is what getUrl needs.
            shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), (WebResourceRequest) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url)));
        }
        assertEquals("https://example.org/a.pdf?x", started().getDataString());
        assertEquals("Downloading error.pdf", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The downloaded file is named without its extension and holds the 8 bytes of the served
        // body.
        File file = new File(activity.getFilesDir(), "pdf/ch1");
        waitFor(() -> file.length() == 8);
        assertEquals(8, file.length());
    }

    @Test
    public void toolbarTurnsWhiteWhenFullyCollapsed() {
        DailyUpdateFullDesActivity activity = openStored();
        ((AppBarLayout) activity.findViewById(R.id.app_bar)).setExpanded(false, false);
        // A few frames let the collapse reach the toolbar before its icon tint is read.
        settle(activity, 3);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon().getColorFilter());
    }

    @Test
    public void upGoesBack() {
        DailyUpdateFullDesActivity activity = openStored();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdsCallbackIsRegisteredAndRunsOnce() {
        String name = DailyUpdateFullDesActivity.class.getName();
        DailyUpdateFullDesActivity activity = openStored();
        // Opening registers the activity as the ads callback under its class name, and removing it
        // returns that same object.
        assertSame(activity, AdsSDK.getInstance().removeAdsCallBack(name));
        activity = open();
        activity.onNativeAdsCache();
        // Called twice to show the repeat is harmless; afterwards nothing is registered under the
        // name.
        activity.onNativeAdsCache();
        assertNull(AdsSDK.getInstance().removeAdsCallBack(name));
    }
}
