/*
 * Shows the help page for the device language in a web view and keeps a local copy of it that is
 * fetched again from the back end once its stored expiry time has passed. onCreate builds the page
 * address and runs getCacheFileContent on one worker thread. That method returns the cached text
 * or calls getResultFromBackEnd, which downloads the page, stores it and stamps a new expiry. The
 * result is posted to the main thread: non-null text goes to updateWebView, and null replaces the
 * web view with the no-connection layout.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalsaza.android.kanjidraw.utils.BackEndUtils;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.FileUtils;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

public class ActivityHelp extends AppCompatActivity {
    WebView mWebView;
    ApplicationSuper mSuper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        mSuper = (ApplicationSuper) getApplicationContext();
        mSuper.initialize();

        View statusBarBg = findViewById(R.id.status_bar_bg);
        // The top strip takes the status bar height so the page starts below it; requestLayout
        // applies the changed height.
        statusBarBg.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
        statusBarBg.requestLayout();

        mWebView = findViewById(R.id.web_view);

        // The cache read and the network fetch run off the main thread; the handler posts the
        // result back so views are only touched on the main thread. The worker thread ends once
        // that one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The language code, such as "en", picks the help page for the device language.
                // The back end's address is the state variable "helpBackEnd" where one is set.
                String backEnd = mSuper.getStateVarString("helpBackEnd");
                // For example, with no back end set and the device language "ja", the address is
                // the default help root followed by "ja/".
                String file_url = (backEnd.isEmpty() ? "https://kanjidraw.example/kanji-draw/help/" : backEnd) + Locale.getDefault().getLanguage() + "/";

                final String content = getCacheFileContent(file_url, "localHelpFile", "localHelpCacheExpiry");

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Null comes only from a failed fetch or a null cache read; the fixed
                        // error message and an empty cache both count as content and are shown.
                        if (content != null) {
                            updateWebView(content);
                        } else {
                            loadNetworkNotAvailable();
                        }
                    }
                });

            }
        });
        executor.shutdown();

    }

    /**
     * Runs on the main thread and hides the web view so the no-connection layout takes its place.
     */
    public void loadNetworkNotAvailable() {
        mWebView.setVisibility(View.GONE);
        LinearLayout noConnection = findViewById(R.id.wrapper_no_connection);
        noConnection.setVisibility(View.VISIBLE);
    }

    private void updateWebView(String content) {
        // The load runs from the web view's message queue; scrolling to 0,0 puts the new page at
        // its top.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                mWebView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Returns the cached page, a fresh download, null when a download fails, or the fixed message
     * when any exception other than FileNotFoundException is thrown while reading. app_html_file
     * names the private file, and prefs_html_expiry is the state key holding its expiry in
     * milliseconds.
     */
    private String getCacheFileContent(String file_url, String app_html_file, String prefs_html_expiry) {
        String content = "There was a problem with your request.";

        try {
            FileInputStream openFileInput = mSuper.openFileInput(app_html_file);
            String cached = FileUtils.readFromFileInputStream(openFileInput);
            // Refresh from the back end only when the cache is missing, expired or in debug mode and the network is available
            if ((cached == null || cached.isEmpty() || System.currentTimeMillis() > mSuper.getStateVarLong(prefs_html_expiry) || ApplicationSuper.DEBUG) && StaticUtils.isNetworkAvailable(this)) {
                return getResultFromBackEnd(file_url, app_html_file, prefs_html_expiry);
            } else {
                // This path is also taken when offline, so an expired or empty copy is returned
                // unchanged.
                return cached;
            }
        } catch (FileNotFoundException e) {
            // There is no cached file yet, so the download is tried without checking the network.
            return getResultFromBackEnd(file_url, app_html_file, prefs_html_expiry);
        } catch (Exception e) {
        }

        return content;
    }

    /**
     * MODE_PRIVATE replaces any earlier copy of the file. If the download throws, response_data
     * stays null and neither the file nor the expiry changes. If only the write fails, the
     * downloaded text is still returned without a new expiry.
     */
    private String getResultFromBackEnd(String file_url, String app_html_file, String prefs_html_expiry) {
        String response_data = null;
        try {
            response_data = BackEndUtils.getHtmlFile(this, file_url);
            FileOutputStream out = mSuper.openFileOutput(app_html_file, MODE_PRIVATE);
            FileUtils.writeDataToFile(out, response_data);
            // Cache expires after one day
            mSuper.setStateVarLong(prefs_html_expiry, System.currentTimeMillis() + Constants.twenty_four_hours);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response_data;
    }
}
