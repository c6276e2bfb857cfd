package com.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;

/** Stand-in for the maker's PDF viewer (stubs/): downloads into files/pdf/ and lists, no rendering. */
public class PDFViewer {
    private static File getDownloadDir(Activity activity) {
        File dir = new File(activity.getFilesDir(), "pdf");
        dir.mkdirs();
        return dir;
    }

    public static void openPdfDownloadActivity(Activity activity, String title, String fileName, String url) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage("Downloading " + fileName).show();
        File file = new File(getDownloadDir(activity), fileName);
        new Thread(() -> {
            String message = "Downloaded " + fileName;
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                message = "Download failed: " + e.getMessage();
            }
            String shown = message;
            activity.runOnUiThread(() -> dialog.setMessage(shown));
        }).start();
    }

    public static void openPdfDownloadedListActivity(Activity activity) {
        showList(activity, "Downloaded", getDownloadDir(activity).list());
    }

    public static void openPdfBookmarkActivity(Activity activity) {
        showList(activity, "Bookmarks", activity.getSharedPreferences("pdf_viewer", Activity.MODE_PRIVATE)
                .getStringSet("bookmarks", new HashSet<>()).toArray(new String[0]));
    }

    private static void showList(Activity activity, String title, String[] items) {
        new AlertDialog.Builder(activity).setTitle(title).setItems(items, null).show();
    }
}
