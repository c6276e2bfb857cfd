/*
 * Main screen that swaps fragments in frag_con from a bottom navigation bar and offers shortcuts
 * in a navigation drawer. The bottom bar switches between a home list and a board-result screen.
 * The drawer opens stats, a browser screen, downloaded PDFs, bookmarks, rating, sharing and app
 * update. showFragment gives every fragment a "langids" argument of 2091 and records a back-stack
 * entry. The nested ClassListFragment reads the map for its langids from HomeListData, shows it as
 * a three-column grid and opens SubjectsActivity for the tapped class. Leaving the screen takes
 * two back presses within two seconds.
 */
package letest.ncertbooks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.pdfviewer.PDFViewer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import adapter.ClassListAdapter;
import home.HomeListFragment;
import letest.ncertbooks.fragments.BoardResultFragment;
import letest.ncertbooks.fragments.MainFragment;
import letest.ncertbooks.model.ClassModel;
import letest.ncertbooks.utils.HomeListData;
import letest.ncertbooks.utils.SupportUtil;

public class HomeDashboard extends BaseDrawerActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later.
     */
    boolean backPressedOnce = false;
    private View rootView;
    private MenuItem appUpdateItem;

    /**
     * Each tap builds a fresh fragment and sets the matching title before showing it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = new HomeListFragment();
                    setActionBarTitle(getResources().getString(R.string.app_name));
                    break;
                case R.id.navigation_board_result:
                    selectedFragment = BoardResultFragment.newInstance();
                    setActionBarTitle("Board Result");
                    break;
            }

            showFragment(selectedFragment);
            return true;
        }
    };

    private void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public static Fragment createHomeFragment() {
        return new MainFragment();
    }

    /**
     * A fresh start adds the home list; after recreation the fragment manager restores the
     * previous fragment, and only the board-result title must be set again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        setActionBarTitle(getString(R.string.app_name));
        if (savedInstanceState == null) {
            Fragment selectedFragment = new HomeListFragment();
            showFragment(selectedFragment);
        } else if (getSupportFragmentManager().findFragmentById(R.id.frag_con) instanceof BoardResultFragment) {
            setActionBarTitle("Board Result");
        }

        BottomNavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);

        RelativeLayout adsContainer = findViewById(R.id.adsContainer);

        SupportUtil.initAds(adsContainer, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's menu icon; syncState matches the icon to the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationViewDrawer = findViewById(R.id.nav_view);
        navigationViewDrawer.setNavigationItemSelectedListener(this);

        SupportUtil.handleNotification(this);
        styleUpdateMenuItem(navigationViewDrawer);
    }

    /**
     * The update entry starts hidden until showUpdateMenuItem reveals it.
     */
    private void styleUpdateMenuItem(NavigationView navigationViewDrawer) {
        Menu menu = navigationViewDrawer.getMenu();
        appUpdateItem = menu.findItem(R.id.nav_app_update);
        if (appUpdateItem != null) {
            appUpdateItem.setVisible(false);
            SpannableString s = new SpannableString("App Update");
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            appUpdateItem.setTitle(s);
        }
    }

    @Override
    protected void showUpdateMenuItem() {
        if (appUpdateItem != null) {
            appUpdateItem.setVisible(true);
        }
    }

    @Override
    protected void onAdsVisibility(boolean isVisible) {

    }

    @Override
    public View getRootView() {
        if (rootView == null) {
            rootView = getWindow().getDecorView().getRootView();
        }
        return rootView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rate) {

            SupportUtil.rateUs(this);
        } else if (id == R.id.action_share) {
            SupportUtil.share("", this);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.nav_stats) {
            SupportUtil.accountAppOpens(this);
        } else if (itemId == R.id.nav_premium) {
            Intent intent = new Intent(this, BrowserActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_favourites) {
            PDFViewer.openPdfDownloadedListActivity(this);

        } else if (itemId == R.id.nav_rate) {
            SupportUtil.rateUs(this);

        } else if (itemId == R.id.nav_app_update) {
            SupportUtil.updateApp(this);

        } else if (itemId == R.id.nav_share) {
            SupportUtil.share("", this);
        } else if (itemId == R.id.nav_bookmarks) {
            PDFViewer.openPdfBookmarkActivity(this);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Grid of classes for one langids value, opened through showFragment or with the same argument
     * set by another caller.
     */
    public static class ClassListFragment extends Fragment implements ClassListAdapter.ClassClickListener {

        private int languageId;

        private Activity activity;
        private String[] titles;
        private ClassListAdapter adapter;
        ArrayList<ClassModel> classes;
        /**
         * Parallel to titles: index i in both arrays comes from one map entry, in the
         * LinkedHashMap's insertion order.
         */
        int[] classIds;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_class_list_view, container, false);
            activity = getActivity();
            // Without arguments, or with a missing or empty map, titles stays null and the layout
            // is returned without a grid.
            if (getArguments() != null) {
                languageId = getArguments().getInt("langids");
                LinkedHashMap<Integer, String> colsMap = HomeListData.getHomeAllData().get(getArguments().getInt("langids"));
                if (colsMap != null && !colsMap.isEmpty()) {
                    int length = colsMap.size();
                    classIds = new int[length];
                    titles = new String[length];
                    int index = 0;
                    for (Map.Entry<Integer, String> entry : colsMap.entrySet()) {
                        classIds[index] = entry.getKey();
                        titles[index] = entry.getValue();
                        index++;
                    }
                }
            }

            if (titles != null) {
                classes = SupportUtil.getClassModels(titles, classIds);
                setupRecycler(root);
            }
            return root;
        }

        private void setupRecycler(View root) {
            if (activity != null) {
                RecyclerView recycler = root.findViewById(R.id.recycler_view);
                recycler.setHasFixedSize(true);
                // Three columns; the span lookup below decides how many of them each item fills.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 1 fills one cell (three per row), type 2 fills the whole row,
                        // and any other type returns -1; before the adapter exists, each item gets
                        // 1.
                        if (adapter != null) {
                            int viewType = adapter.getItemViewType(position);
                            switch (viewType) {
                                case 1:
                                    return 1;

                                case 2:
                                    return 3;

                                default:
                                    return -1;
                            }
                        }
                        return 1;
                    }
                });
                recycler.setLayoutManager(layoutManager);
                // Created after the layout manager, so the span lookup sees a null adapter until
                // this assignment.
                adapter = new ClassListAdapter(classes, activity, this, 2, false);
                recycler.setAdapter(adapter);
            }

        }

        /**
         * Sets no arguments, so the grid is built only if a caller adds a "langids" Bundle, as
         * showFragment does.
         */
        public static ClassListFragment newInstance() {
            return new ClassListFragment();
        }

        @Override
        public void onCustomClick(int position) {
            if (activity != null) {
                AppContextHolder.getContext().onItemClicked();
                Intent myIntent = new Intent(activity, SubjectsActivity.class);
                myIntent.putExtra("classid", classes.get(position).getId());
                myIntent.putExtra("tag_download", classes.get(position).getTitle());
                myIntent.putExtra("title", classes.get(position).getTitle());
                startActivity(myIntent);
            }
        }
    }

    /**
     * Replaces any arguments the fragment already had with a Bundle holding only langids 2091, so
     * a Bundle set by a factory such as BoardResultFragment.newInstance is dropped.
     */
    public void showFragment(Fragment fragment) {
        Bundle args = new Bundle();
        args.putInt("langids", 2091);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever frag_con held, and addToBackStack records the swap as a
        // back-stack entry.
        transaction.replace(R.id.frag_con, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
