/*
 * Robolectric tests of HomeDashboard and of what its tabs, drawer, menu and Back key lead to. Each
 * test seeds SharedPrefUtil before start builds the activity. It then acts through tap or by
 * calling the listeners directly, and checks titles, row texts, toasts, dialogs and the intents it
 * reads back one at a time with started(). The private helpers turn views into strings that can be
 * compared: row reads a list row's title, drawerItem finds a drawer entry, boards switches to the
 * board tab, and loadedUrl opens the next started intent in BrowserActivity to learn which URL it
 * shows.
 */
package letest.ncertbooks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class HomeDashboardTest extends AppTestBase {
    /**
     * Play Store page of the app's package; rate, share and app update all send this link, as the
     * assertions below expect.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=letest.ncertbooks";

    private HomeDashboard home() {
        return start(HomeDashboard.class, null);
    }

    /**
     * Reads the R.id.title text of the child at position; getChildAt counts only laid-out rows, so
     * a row that is off screen or missing throws instead of giving a text.
     */
    private static String row(View list, int position) {
        return ((TextView) ((ViewGroup) list).getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    private static MenuItem drawerItem(HomeDashboard home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Checks the title change before looking up the list, so a tap that did nothing fails here
     * rather than as a null list later.
     */
    private ListView boards(HomeDashboard home) throws Exception {
        tap(home.findViewById(R.id.navigation_board_result));
        assertEquals("Board Result", home.getSupportActionBar().getTitle());
        return home.findViewById(android.R.id.list);
    }

    /**
     * Hands the next started intent to a fresh BrowserActivity and expects its WebView to be the
     * first child of the content view; the shadow then gives the last URL that WebView loaded.
     */
    private String loadedUrl() {
        ViewGroup content = start(BrowserActivity.class, started()).findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void startShowsClassListWithUpdateHidden() {
        // With the version marker set, the update entry is hidden; without it the entry shows, as
        // updateIsReportedUntilAppUpdateIsOpened checks.
        SharedPrefUtil.setNewVersionUpdate();
        HomeDashboard home = home();
        assertEquals("Books", home.getSupportActionBar().getTitle());
        // Bundled rows start at Class 6 (see the tabs test), so row 2 is Class 8.
        assertEquals("Class 8", row(home.findViewById(R.id.recycler_view), 2));
        assertFalse(drawerItem(home, R.id.nav_app_update).isVisible());
    }

    @Test
    public void savedClassListWinsOverBundledOne() {
        // The saved JSON holds a single entry, so its text is row 0 and no bundled class comes
        // before it.
        SharedPrefUtil.setHomeListJson("{\"2091\":{\"5\":\"Saved\"}}");
        assertEquals("Saved", row(home().findViewById(R.id.recycler_view), 0));
    }

    @Test
    public void tabsSwapListsAndTitlesAndRotationKeepsTab() throws Exception {
        // Built through a controller so that recreate can replay a configuration change; since
        // start is not used, the activity is stored in last by hand.
        ActivityController<HomeDashboard> rotated = Robolectric.buildActivity(HomeDashboard.class).setup();
        boards((HomeDashboard) (last = rotated.get()));
        HomeDashboard home = (HomeDashboard) (last = rotated.recreate().get());
        // After recreation the board tab is still current: its title, two back-stack entries and
        // the list all survive.
        assertEquals("Board Result 2 true", home.getSupportActionBar().getTitle() + " "
                + home.getSupportFragmentManager().getBackStackEntryCount() + " " + (home.findViewById(android.R.id.list) != null));
        tap(home.findViewById(R.id.navigation_home));
        assertEquals("Books", home.getSupportActionBar().getTitle());
        assertEquals("Class 6", row(home.findViewById(R.id.recycler_view), 0));
    }

    @Test
    public void classOpensItsSubjectsAndSubjectWithoutListShowsNone() throws Exception {
        // Row 1 is Class 7; the class name becomes both the subject screen's title and its
        // tag_download extra.
        SubjectsActivity subjects = (SubjectsActivity) tap(((ViewGroup) home().findViewById(R.id.recycler_view)).getChildAt(1));
        assertEquals("Class 7 Class 7", subjects.getSupportActionBar().getTitle() + " " + subjects.getIntent().getStringExtra("tag_download"));
        assertEquals("Hindi", row(subjects.findViewById(R.id.recycler_view), 2));
        subjects = (SubjectsActivity) tap(((ViewGroup) subjects.findViewById(R.id.recycler_view)).getChildAt(0));
        // Subject row 0 has no list of its own, so its screen leaves the RecyclerView without an
        // adapter.
        assertNull(((RecyclerView) subjects.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void boardResultListsBoardsOfTheHostAndOpensTheirPages() throws Exception {
        // serve returns the address of a local server that answers 200 with one board; the list
        // fills later, hence the waitFor.
        SharedPrefUtil.setString("board_host", serve(200, "[{\"name\":\"CBSE\",\"image\":\"c.png\",\"url\":\"https://r.example/\"}]"));
        ListView list = boards(home());
        waitFor(() -> list.getChildCount() > 0);
        // Only /boards was requested, and the row shows the board's name.
        assertEquals("[/boards] CBSE", requests + " " + row(list, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("https://r.example/", loadedUrl());
    }

    @Test
    public void unreachableBoardHostLeavesListEmptyAndSaysSo() throws Exception {
        // Nothing answers at this host, so the fetch fails; the toast is awaited because the
        // failure is reported later, and the adapter stays null rather than becoming empty.
        SharedPrefUtil.setString("board_host", "http://127.0.0.1:1/");
        ListView list = boards(home());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Board results are unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void drawerItemsDoTheirJobsAndCloseTheDrawer() {
        HomeDashboard home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_stats, R.id.nav_premium, R.id.nav_favourites, R.id.nav_bookmarks, R.id.nav_rate, R.id.nav_share};
        StringBuilder shown = new StringBuilder();
        // Each pass reopens the drawer without animation and reads the item's effect in its own
        // way. Stats is read from the toast, premium from the URL the browser loads, favourites
        // and bookmarks from the dialog title, and rate and share from the sent intent.
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            home.onNavigationItemSelected(drawerItem(home, items[i]));
            shown.append(i == 0 ? ShadowToast.getTextOfLatestToast() : i == 1 ? loadedUrl() : i < 4
                    ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() : sent(started())).append(", ");
            // Settling lets the close happen before the check that every item shuts the drawer.
            settle(last = home, 60);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // The activity was started once in this test, so stats reports 1; favourites opens the
        // dialog titled Downloaded.
        assertEquals("App opened 1 times, https://app-backend.example/, Downloaded, Bookmarks, " + STORE + ", " + STORE + ", ", shown.toString());
    }

    @Test
    public void optionsMenuRatesAndShares() {
        HomeDashboard home = home();
        shadowOf(home).clickMenuItem(R.id.action_rate);
        shadowOf(home).clickMenuItem(R.id.action_share);
        // Intents are read back in the order they were started, and both rate and share carry the
        // store link.
        assertEquals(STORE + STORE, sent(started()) + sent(started()));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        HomeDashboard home = home();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // The settle outlasts the first press's window, so the second press only starts a new
        // window, and the third, right after it, finishes the activity.
        settle(home, 130);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateIsReportedUntilAppUpdateIsOpened() {
        HomeDashboard home = home();
        // With fresh preferences the update entry is visible.
        assertTrue(drawerItem(home, R.id.nav_app_update).isVisible());
        home.onNavigationItemSelected(drawerItem(home, R.id.nav_app_update));
        assertEquals(STORE, sent(started()));
        // A new dashboard built after the update was opened no longer shows the entry, so opening
        // it stores the marker.
        assertFalse(drawerItem(home(), R.id.nav_app_update).isVisible());
    }

    @Test
    public void notificationOpensItsArticleAndPlainLaunchNothing() {
        // The launch extras id and cat_id make the dashboard start the article screen at once with
        // the same values, so 7 and 3 come back below.
        start(HomeDashboard.class, new Intent().putExtra("id", 7).putExtra("cat_id", 3));
        Intent article = started();
        assertEquals(DailyUpdateFullDesActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("7 3", article.getIntExtra("id", 0) + " " + article.getIntExtra("cat_id", 0));
        // A launch without those extras starts nothing.
        start(HomeDashboard.class, new Intent());
        assertNull(started());
    }

    @Test
    public void clearingSettingsDropsVersionMarkerAndSavedLists() {
        SharedPrefUtil.setNewVersionUpdate();
        SharedPrefUtil.setHomeListJson("_2", "{}");
        // Clearing undoes both settings: isNewVersionUpdate is true again, and the "_2" list falls
        // back to the bundled one that holds Class 6.
        SharedPrefUtil.clearPreferences();
        assertTrue(SharedPrefUtil.isNewVersionUpdate());
        assertTrue(SharedPrefUtil.getHomeListJson("_2").contains("Class 6"));
    }
}
