/*
 * Shows one daily-update article whose id and category arrive as intent extras. loadContent first
 * asks the local database for the article. If the database has it, the method fills the toolbar,
 * date, view count, cover image and a styled WebView, then records history and stats. If the
 * database lacks it, the method fetches the article over the network, and onCustomResponse
 * re-enters loadContent when the reply arrives. When the network isn't ready, a connectivity
 * listener keyed by this activity's hashCode waits for a connection and is removed again in
 * onDestroy or once it fires. Links tapped inside the page go to the browser, or to the PDF
 * download screen when they end in ".pdf".
 */
package letest.ncertbooks;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.adssdk.AdsSDK;
import com.adssdk.util.AdsCallBack;
import com.config.util.ConfigUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.util.BaseUtil;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Callable;

import database.DatabaseHelper;
import letest.ncertbooks.history.HistoryManager;
import letest.ncertbooks.model.DailyUpdatesModel;
import letest.ncertbooks.stats.AppStatsManager;
import letest.ncertbooks.stats.article.ArticleStatsCreator;
import letest.ncertbooks.stats.article.ArticleStatsModel;
import letest.ncertbooks.utils.AppStyle;
import letest.ncertbooks.utils.DynamicUrlCreator;
import letest.ncertbooks.utils.NetworkUtil;
import letest.ncertbooks.utils.SupportUtil;
import letest.ncertbooks.utils.pref.AppPreferences;

public class DailyUpdateFullDesActivity extends BaseActivity implements NetworkUtil.OnCustomResponse, View.OnClickListener, AdsCallBack {

    /**
     * Used as the type of every ArticleStatsModel built here, so the stats lookup and the stats
     * save use the same (contentId, categoryId, "content") key.
     */
    private static final String CONTENT_TYPE = "content";

    private String logTag = DailyUpdateFullDesActivity.class.getSimpleName();

    private WebView webView;
    private ImageView coverImage;
    /**
     * Both ids are filled from the "id" and "cat_id" extras; both stay 0 when the extras are
     * missing.
     */
    private int categoryId, contentId = 0;
    /**
     * Starts as an empty model and is handed to loadDailyUpdate; loadContent treats a non-null id
     * afterwards as a local hit.
     */
    private DailyUpdatesModel dailyUpdate = new DailyUpdatesModel();
    /**
     * Set by onCustomResponse; a second database miss after a reply makes loadContent show a toast
     * and finish instead of fetching again.
     */
    private Boolean responseReceived = false;
    private TextView updatedAtText, viewCountText;
    private View bottomBar;
    private FloatingActionButton fabToggle, fabSettings, fabShare;
    private String description = "";
    private boolean isDayMode;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Once cleared on the network path it stays false, so the reload that follows a fetch records
     * history but saves no stats hit.
     */
    private boolean shouldSaveStats = true;
    /**
     * Makes onNativeAdsCache act only on its first call and stops loadNativeAds from registering
     * again afterwards.
     */
    private boolean nativeAdsLoaded = false;
    private DynamicUrlCreator urlCreator;

    /**
     * With no extras the activity finishes, but onCreate still goes on to initViews and
     * loadContent with both ids at 0.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentId = bundle.getInt("id");
            categoryId = bundle.getInt("cat_id");
        } else {
            finish();
        }
    }


    /**
     * Strips every "api/v7/" segment from the stored base URL and appends "uploads/images/" plus
     * the name; a base ending in ".../api/v7/" with image "a.jpg" yields
     * ".../uploads/images/a.jpg".
     */
    public static String buildImageUrl(String image) {
        String url = AppPreferences.getBaseUrl(AppContextHolder.getContext()).replace("api/v7/", "");
        url += "uploads/images/" + image;
        return url;
    }

    /**
     * Tints each ImageButton child, such as the up arrow, with a MULTIPLY filter and sets the
     * title, subtitle and collapsed title to the same color; any exception, for example from a
     * button without a drawable, is printed and ignored.
     */
    public void colorizeToolbar(Toolbar toolBar, int toolbarIconsColor) {
        try {
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);
            for (int childIndex = 0; childIndex < toolBar.getChildCount(); childIndex++) {
                View child = toolBar.getChildAt(childIndex);
                if (child instanceof ImageButton) {
                    ((ImageButton) child).getDrawable().setColorFilter(porterDuffColorFilter);
                }
            }
            toolBar.setTitleTextColor(toolbarIconsColor);
            toolBar.setSubtitleTextColor(toolbarIconsColor);
            if (this.collapsingToolbar != null) {
                this.collapsingToolbar.setCollapsedTitleTextColor(toolbarIconsColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadContent() {
        AppStatsManager.getInstance(AppContextHolder.getContext()).getArticleStatsData(new ArticleStatsModel(contentId, categoryId, CONTENT_TYPE));
        DatabaseHelper db = AppContextHolder.getInstance().getDatabaseHelper();
        db.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                db.loadDailyUpdate(dailyUpdate, contentId);
                return null;
            }
        });

        // A non-null id means the database supplied the article, so the screen can be filled
        // without a network call.
        if (dailyUpdate != null && dailyUpdate.getId() != null) {
            setupToolbar(dailyUpdate.getTitle());
            description = dailyUpdate.getDescription();

            if (!TextUtils.isEmpty(dailyUpdate.getUpdatedAt())) {
                updatedAtText.setText(dailyUpdate.getUpdatedAt());
                updatedAtText.setVisibility(View.VISIBLE);
            } else {
                updatedAtText.setVisibility(View.GONE);
            }

            if (dailyUpdate.getViewCount() > 0) {
                viewCountText.setText(dailyUpdate.getViewCountFormatted());
                viewCountText.setText(getString(R.string.views_count, dailyUpdate.getViewCountFormatted()));
                viewCountText.setVisibility(View.VISIBLE);
            } else {
                viewCountText.setVisibility(View.GONE);
            }

            loadHtml(description);

            String url = buildImageUrl(dailyUpdate.getImage());
            // default_image shows both while the cover loads and when the load fails.
            Picasso.get().load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(coverImage);

            // Add to history after successful load
            HistoryManager.getInstance(this).addToHistory(
                    dailyUpdate,
                    this.categoryId
            );

            // Stats are saved only when the article came from the database on the first pass
            // through this method.
            if (shouldSaveStats) {

                ArticleStatsCreator.saveStatsData(this, new ArticleStatsModel(contentId, categoryId, CONTENT_TYPE));
            }

        } else {
            if (ConfigUtil.isConnected(this)) {
                final String articleStatsData = AppStatsManager.getInstance(AppContextHolder.getContext()).getArticleStatsData(new ArticleStatsModel(contentId, categoryId, DailyUpdateFullDesActivity.CONTENT_TYPE));
                //If content is not available we should not add hits
                shouldSaveStats = false;
                // On the first miss the fetch starts at once if the network is ready, or else
                // waits for a connectivity change; after a reply has come back, a miss means the
                // article is still unavailable.
                if (!responseReceived) {
                    if (AppContextHolder.isNetworkReady()) {
                        NetworkUtil.fetchDailyUpdatesID(this, contentId, articleStatsData, this);
                    } else {
                        // The listener is keyed by hashCode so that onConnectivityChanged and
                        // onDestroy can remove the same registration.
                        McqApplication.getInstance().getConfigManager().getNetworkMonitor().setConnectivityListener(this.hashCode(), (connected, changed) -> {
                            onConnectivityChanged(articleStatsData, connected, changed);
                        });
                    }
                } else {
                    SupportUtil.customToast(this, "Check Internet connection to Download Files");
                    finish();
                }
            } else {
                SupportUtil.customToast(this, "Check Internet connection to Download Files");
                finish();
            }
        }
    }

    /**
     * Case-insensitive suffix test: "Notes.PDF" counts as a PDF, but "notes.pdf?x=1" ends in "=1"
     * and counts as not a PDF.
     */
    private boolean isNotPdf(String url) {
        return !url.toLowerCase().endsWith(".pdf");
    }

    private void openLinkInBrowser(String url, String title) {
        BaseUtil.openLinkInBrowserChrome(this, url);
    }

    /**
     * isDayMode is read only here, so loadHtml uses the mode that was active when the activity was
     * created.
     */
    private void initViews() {
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        coverImage = findViewById(R.id.coverImage);
        fabToggle = findViewById(R.id.fabToggle);
        fabShare = findViewById(R.id.fabShare);
        fabSettings = findViewById(R.id.fabSettings);
        viewCountText = findViewById(R.id.viewCountText);
        updatedAtText = findViewById(R.id.updatedAtText);

        fabToggle.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabSettings.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottomBar);
        isDayMode = AppPreferences.isDayMode(this);

    }

    /**
     * Runs only after a successful load, so the toolbar gets the article title; the expanded title
     * is transparent, so the title shows only when the bar is collapsed.
     */
    private void setupToolbar(String title) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);

        // The state-board-result design skips the scroll listener, so its toolbar icons keep their
        // default color.
        if (!AppStyle.isStateBoardResultDesign()) {
            final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    boolean isShow = false;
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    // True only when the bar is fully collapsed: with a scroll range of 300, an
                    // offset of -300 gives white icons and an offset of -150 gives black icons.
                    if (Math.abs(verticalOffset) - scrollRange == 0) {
                        isShow = true;
                    }

                    if (isShow) {
                        if (toolbar != null)
                            colorizeToolbar(toolbar, Color.WHITE);
                    } else {
                        if (toolbar != null)
                            colorizeToolbar(toolbar, Color.BLACK);
                    }
                }
            });
        }
    }
    
    /**
     * Created lazily on the first share, then reused.
     */
    private DynamicUrlCreator getUrlCreator() {
        if (urlCreator == null) {
            urlCreator = new DynamicUrlCreator(this);
        }
        return urlCreator;
    }
    
    /**
     * Does nothing until an article with a title has loaded; Html.fromHtml strips markup from the
     * title before it is shared.
     */
    private void shareDailyUpdate() {
        if (dailyUpdate == null || TextUtils.isEmpty(dailyUpdate.getTitle())) {
            return;
        }
        getUrlCreator().shareUpdatesArticleV1(this, dailyUpdate.getId(), dailyUpdate.getCategory_id(), Html.fromHtml(dailyUpdate.getTitle()).toString(), false);
    }

    /**
     * Wraps the article body in a page whose inline body style sets black-on-white text in day
     * mode and white-on-black text otherwise, and matches the bottom bar to that background; the
     * saved font size becomes the WebView text zoom percentage.
     */
    private void loadHtml(String description) {
        bottomBar.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        int webFontSize = AppPreferences.getWebFontSize(this);
        webView.getSettings().setTextZoom(webFontSize);
        String foreground = isDayMode ? "#000" : "#FFF";
        String background = isDayMode ? "#FFF" : "#000";

        String dynamicStyle = "<html><head><style type=\"text/css\">body{color: " + foreground + "; background-color: " + background + "}</style></head><body>";
        description = dynamicStyle + description + "</body></html>";

        webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        // Every override returns true, so the WebView never navigates away from the article
        // itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                // Links that don't end in ".pdf" open in the browser; PDF links go to openPDF,
                // which starts the download screen.
                if (isNotPdf(request.getUrl().toString())) {
                    openLinkInBrowser(request.getUrl().toString(), dailyUpdate.getTitle());
                } else {
                    openPDF(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });
    }


    /**
     * Handles the three floating buttons and the minus/plus buttons inside the font dialog, which
     * showFontDialog wires to this same listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fabToggle) {
            toggleFabs();

        } else if (id == R.id.fabShare) {
            shareDailyUpdate();

        } else if (id == R.id.fabSettings) {
            showFontDialog();

        } else if (id == R.id.action_minus) {
            // Steps down by 10 with a floor of 10: a zoom of 100 becomes 90 and a zoom of 15
            // becomes 10; the plus button has no upper bound.
            setFontSize(Math.max(10, AppPreferences.getWebFontSize(this) - 10));

        } else if (id == R.id.action_plus) {
            setFontSize(AppPreferences.getWebFontSize(this) + 10);

        }
    }

    /**
     * The visibility of fabShare serves as the state for both secondary buttons, which are shown
     * or hidden together.
     */
    private void toggleFabs() {
        if (fabShare.getVisibility() == View.VISIBLE) {
            fabToggle.setImageResource(R.drawable.ic_close);
            setFabVisibility(View.GONE);
        } else {
            fabToggle.setImageResource(R.drawable.ic_launcher_background);
            setFabVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("RestrictedApi")
    private void setFabVisibility(int visibility) {
        fabShare.setVisibility(visibility);
        fabSettings.setVisibility(visibility);
    }

    /**
     * Minus and plus take effect at once through onClick; the bookmarks row is hidden and "ok"
     * only dismisses the dialog.
     */
    private void showFontDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.font_menu_content, null);
        builder.setView(dialogView);

        dialogView.findViewById(R.id.action_minus).setOnClickListener(this);
        dialogView.findViewById(R.id.action_plus).setOnClickListener(this);
        dialogView.findViewById(R.id.book_marks).setVisibility(View.GONE);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Saves the size first, so later calls to loadHtml and the next minus or plus step start from
     * the new value.
     */
    private void setFontSize(int fontSize) {
        AppPreferences.setWebFontSize(this, fontSize);
        webView.getSettings().setTextZoom(fontSize);
    }

    /**
     * Removes the connectivity listener registered in loadContent under the same hashCode key.
     */
    @Override
    protected void onDestroy() {
        McqApplication.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(this.hashCode());
        super.onDestroy();
    }

    /**
     * Runs whether or not the call succeeded; the second pass through loadContent shows the
     * article if the database now has it, or else shows a toast and finishes.
     */
    @Override
    public void onCustomResponse(boolean isSuccessful, String message) {
        responseReceived = true;
        loadContent();
    }

    /**
     * The ids must be read and the views bound before loadContent, which uses contentId and writes
     * into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_update_full_description);

        // Initialize ads
        RelativeLayout adsContainer = findViewById(R.id.adsContainer);

        SupportUtil.initAds(adsContainer, this, "default");
        loadNativeAds();
        readIntentExtras();
        initViews();
        loadContent();
    }

    // Handle ad loaded event
    @Override
    public void onNativeAdsCache() {
        // On the first cache event the callback is unregistered by class name; the loadNativeAds
        // call that follows then finds the flag set and registers nothing.
        if (nativeAdsLoaded) {
            return;
        }

        nativeAdsLoaded = true; // Mark ad as loaded

        // Remove observer to prevent duplicate ads
        if (AdsSDK.getInstance() != null) {
            AdsSDK.getInstance().removeAdsCallBack(getClass().getName());
        }

        loadNativeAds();
    }

    private void loadNativeAds() {
        if (!nativeAdsLoaded) {
            AdsSDK.getInstance().addAdsCallBack(getClass().getName(), this);
        }
    }

    /**
     * Returns the last path segment without its extension, so ".../docs/notes.pdf" gives "notes";
     * empty, non-PDF or slash-less URLs give "error.pdf".
     */
    private String getFileName(String url) {
        if (TextUtils.isEmpty(url) || isNotPdf(url) || !url.contains("/")) {
            return "error.pdf";
        }
        return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
    }

    /**
     * Call this method if the url is pdf
     */
    private void openPDF(String url) {
        // Does nothing when no model is set; exceptions from starting the download screen are
        // printed and ignored.
        try {
            if (dailyUpdate != null) {
                SupportUtil.openPdfDownloadActivity(this, contentId, dailyUpdate.getTitle(),
                        getFileName(url), url, dailyUpdate.getTitle(),
                        true, false,
                        dailyUpdate.getViewCount()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a change to connected while the bottom bar is visible, and removes the listener
     * before fetching so that at most one fetch starts.
     */
    private void onConnectivityChanged(String articleStatsData, boolean connected, boolean changed) {
        if (changed && connected) {
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                McqApplication.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(this.hashCode());
                NetworkUtil.fetchDailyUpdatesID(this, contentId, articleStatsData, this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
