package letest.ncertbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import home.HomeListFragment;
import letest.ncertbooks.fragments.BoardResultFragment;
import letest.ncertbooks.result.utils.SharedPrefUtil;

public class HomeDashboardTest extends AppTestBase {
    private static final String STORE = "https://play.google.com/store/apps/details?id=letest.ncertbooks";

    private HomeDashboard start(Intent intent) {
        HomeDashboard home = Robolectric.buildActivity(HomeDashboard.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    private static Object tab(HomeDashboard home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_con);
    }

    static String loadedUrl(Intent intent) {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return shadowOf((WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    private static MenuItem drawerItem(HomeDashboard home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void startShowsClassesOfTheBundledListWithUpdateHidden() {
        SharedPrefUtil.setNewVersionUpdate();
        HomeDashboard home = start(null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals("Books", home.getSupportActionBar().getTitle());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Class 6", row(list, 0));
        assertEquals("Class 8", row(list, 2));
        assertFalse(drawerItem(home, R.id.nav_app_update).isVisible());
    }

    @Test
    public void savedHomeListWinsOverBundledOneAndUnreadableOneShowsNoList() {
        SharedPrefUtil.setHomeListJson("{\"2091\":{\"5\":\"Saved\"}}");
        assertEquals("Saved", row(start(null).findViewById(R.id.recycler_view), 0));
        SharedPrefUtil.setHomeListJson("not json");
        assertNull(((RecyclerView) start(null).findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void tabsSwapListsAndTitles() {
        HomeDashboard home = start(null);
        assertTrue(tab(home, R.id.navigation_board_result) instanceof BoardResultFragment);
        assertEquals("Board Result", home.getSupportActionBar().getTitle());
        assertTrue(tab(home, R.id.navigation_home) instanceof HomeListFragment);
        assertEquals("Books", home.getSupportActionBar().getTitle());
    }

    @Test
    public void classTappedOpensItsSubjectsAndSubjectWithoutListShowsNone() {
        HomeDashboard home = start(null);
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubjectsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(107, intent.getIntExtra("classid", 0));
        assertEquals("Class 7", intent.getStringExtra("tag_download"));
        SubjectsActivity subjects = Robolectric.buildActivity(SubjectsActivity.class, intent).setup().get();
        RecyclerView list = subjects.findViewById(R.id.recycler_view);
        assertEquals("Class 7", subjects.getSupportActionBar().getTitle());
        assertEquals("Hindi", row(list, 2));
        list.getChildAt(0).performClick();
        intent = shadowOf(subjects).getNextStartedActivity();
        subjects = Robolectric.buildActivity(SubjectsActivity.class, intent).setup().get();
        assertNull(((RecyclerView) subjects.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void boardResultListsTheBoardHostsBoardsAndOpensTheirPages() throws Exception {
        SharedPrefUtil.setString("board_host", serve(200, "[{\"name\":\"CBSE\",\"image\":\"c.png\",\"url\":\"https://r.example/\"}]"));
        HomeDashboard home = start(null);
        ListView list = (ListView) ((BoardResultFragment) tab(home, R.id.navigation_board_result)).getView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals("[/boards]", requests.toString());
        list.layout(0, 0, 500, 500);
        assertEquals("CBSE", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("https://r.example/", loadedUrl(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void unreachableBoardHostLeavesTheListEmptyAndSaysSo() throws Exception {
        SharedPrefUtil.setString("board_host", "http://127.0.0.1:1/");
        HomeDashboard home = start(null);
        ListView list = (ListView) ((BoardResultFragment) tab(home, R.id.navigation_board_result)).getView();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Board results are unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void drawerItemsDoTheirJobsAndCloseTheDrawer() {
        HomeDashboard home = start(null);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        String[] expected = {"App opened 1 times", "https://app-backend.example/", "Downloaded", "Bookmarks", STORE, STORE};
        int[] ids = {R.id.nav_stats, R.id.nav_premium, R.id.nav_favourites, R.id.nav_bookmarks, R.id.nav_rate, R.id.nav_share};
        for (int i = 0; i < ids.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            home.onNavigationItemSelected(drawerItem(home, ids[i]));
            // Robolectric draws no frames: draw them, which runs the drawer's closing animation.
            for (int frame = 0; frame < 60; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent intent = shadowOf(home).getNextStartedActivity();
            String shown = i == 0 ? ShadowToast.getTextOfLatestToast()
                    : i == 1 ? loadedUrl(intent)
                    : i < 4 ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                    : i == 4 ? intent.getDataString()
                    : intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            assertEquals(expected[i], shown);
        }
    }

    @Test
    public void optionsMenuRatesAndShares() {
        HomeDashboard home = start(null);
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        HomeDashboard home = start(null);
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateIsReportedUntilAppUpdateIsOpened() {
        HomeDashboard home = start(null);
        MenuItem update = drawerItem(home, R.id.nav_app_update);
        assertTrue(update.isVisible());
        home.onNavigationItemSelected(update);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(drawerItem(start(null), R.id.nav_app_update).isVisible());
    }

    @Test
    public void notificationOpensItsArticleAndPlainLaunchOpensNothing() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("id", 7).putExtra("cat_id", 3);
        Intent article = shadowOf(start(launch)).getNextStartedActivity();
        assertEquals(DailyUpdateFullDesActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getIntExtra("id", 0));
        assertEquals(3, article.getIntExtra("cat_id", 0));
        assertNull(shadowOf(start(new Intent(Intent.ACTION_MAIN))).getNextStartedActivity());
    }

    @Test
    public void settingsKeepTheirRules() {
        SharedPrefUtil.setNewVersionUpdate();
        SharedPrefUtil.setHomeListJson("_2", "{}");
        assertEquals("{}", SharedPrefUtil.getString("home_list_json_2"));
        assertTrue(SharedPrefUtil.getHomeListJson().contains("Class 6"));
        SharedPrefUtil.clearPreferences();
        assertTrue(SharedPrefUtil.isNewVersionUpdate());
        assertTrue(SharedPrefUtil.getHomeListJson("_2").contains("Class 6"));
        assertEquals("https://app-backend.example/", SharedPrefUtil.getAppHostName());
        assertEquals("https://app-backend.example:8081/", SharedPrefUtil.getBoardHostName());
    }
}
