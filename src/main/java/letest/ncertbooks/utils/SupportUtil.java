/*
 * Gathers small actions that screens share: loading banner ads, forwarding a notification's extras
 * to the article screen, opening the store page, sharing text with the store link appended,
 * showing toasts, and building ClassModel lists.
 */
package letest.ncertbooks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adssdk.AdsSDK;
import com.pdfviewer.PDFViewer;

import java.util.ArrayList;

import letest.ncertbooks.AppContextHolder;
import letest.ncertbooks.DailyUpdateFullDesActivity;
import letest.ncertbooks.model.ClassModel;
import letest.ncertbooks.result.utils.SharedPrefUtil;

public class SupportUtil {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static void initAds(RelativeLayout adsContainer, Activity activity) {
        // Uses the ad name "default" when the caller gives none.
        initAds(adsContainer, activity, "default");
    }

    public static void initAds(RelativeLayout adsContainer, Activity activity, String adName) {
        AdsSDK.getInstance().loadBannerAd(adsContainer, adName);
    }

    public static void handleNotification(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        // Only an intent carrying both id and cat_id opens the article screen, and all its extras
        // are passed on unchanged.
        if (extras != null && extras.containsKey("id") && extras.containsKey("cat_id")) {
            activity.startActivity(new Intent(activity, DailyUpdateFullDesActivity.class).putExtras(extras));
        }
    }

    public static void rateUs(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + activity.getPackageName())));
    }

    public static void updateApp(Activity activity) {
        // Opens the store page, then sets the new-version flag that BaseDrawerActivity checks
        // after creation.
        rateUs(activity);
        SharedPrefUtil.setNewVersionUpdate();
    }

    public static void share(String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (text + "\n" + STORE_URL + activity.getPackageName()).trim());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void accountAppOpens(Activity activity) {
        customToast(activity, "App opened " + SharedPrefUtil.getInt(AppContextHolder.APP_OPENS) + " times");
    }

    public static ArrayList<ClassModel> getClassModels(String[] titles, int[] classIds) {
        ArrayList<ClassModel> classes = new ArrayList<>();
        // Pairs titles and ids by index. classIds must be at least as long as titles; extra ids
        // are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            classes.add(new ClassModel(classIds[i], titles[i]));
        }
        return classes;
    }

    public static void customToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void openPdfDownloadActivity(Activity activity, int id, String title, String fileName, String url,
                                               String subTitle, boolean isDownload, boolean isOpen, int viewCount) {
        // Passes the title, file name and url on to PDFViewer's download screen.
        PDFViewer.openPdfDownloadActivity(activity, title, fileName, url);
    }
}
