/*
 * Robolectric tests of the Wish screen and of WebActivity with its XwebView. Each test gets a
 * WebActivity started with the link under "contentText" and the title under "titleText", and takes
 * the web view as the first child of the frame layout. The view's client, its download listener
 * and the activity's result callback are reached through shadows and called directly. The tests
 * check the shown title, started intents, download requests, the file-chooser callback and SSL
 * handling.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sytalor.mydm.Ui.Activity.WebActivity;
import com.sytalor.mydm.Ui.Activity.XwebView;
import com.sytalor.mydm.Ui.Fragment.Wish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** J12 the wish screen, J13 the web page and its XwebView. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String LINK = "https://example.org/docs/page.html";

    private final WebActivity activity = Robolectric.buildActivity(WebActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                    .putExtra("contentText", LINK).putExtra("titleText", "帮助")).setup().get();
    /**
     * The cast only works while the activity adds its XwebView as the frame's first child.
     */
    private final XwebView web = (XwebView) ((FrameLayout) activity.findViewById(R.id.frame)).getChildAt(0);

    @Test
    public void wishClosesOnTheBackImage() {
        Wish wish = Robolectric.buildActivity(Wish.class).setup().get();
        User.click(wish, R.id.activitymainImageView1);
        assertTrue(wish.isFinishing());
    }

    @Test
    public void thePageShowsItsTitleLoadsTheLinkAndOpensItOutside() {
        assertEquals("帮助", User.text(activity, R.id.activitywebTextView1));
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        // The page settings must block mixed content, that is, plain HTTP loads inside an HTTPS
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        User.click(activity, R.id.btn2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The btn2 button hands the same link to another app through an ACTION_VIEW intent.
        assertEquals(Uri.parse(LINK), view.getData());
        User.click(activity, R.id.activitymainImageView1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSchemesGoToAnAppAndHttpStaysInThePage() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client claims a non-HTTP scheme by returning true and sends it out as a view intent
        // with the same Uri.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertEquals(Uri.parse("weixin://dl/chat"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/next"));
        // An https link returns false, so the WebView loads it itself, and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadAsksForTheNameAndEnqueuesIt() {
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.org/files/app.apk", "ua",
                "attachment; filename=\"清单.txt\"", "text/plain", 1234);
        AlertDialog dialog = User.alert();
        // A filename in the Content-Disposition header becomes the dialog title ahead of the URL's
        // file name.
        assertEquals("清单.txt", shadowOf(dialog).getTitle());
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.org/files/app.apk", "ua", null, "application/zip", 99);
        dialog = User.alert();
        // With no Content-Disposition, the title falls back to the last path segment of the URL.
        assertEquals("app.apk", shadowOf(dialog).getTitle());
        assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        User.button(dialog, DialogInterface.BUTTON_POSITIVE);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        // The request id is not known, so ids are scanned upward from 0; the count of 1 checked
        // above keeps the loop finite.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse("https://example.org/files/app.apk"), shadowOf(request).getUri());
        // The file goes to the root of external storage under the name shown in the dialog.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "app.apk")), shadowOf(request).getDestination());
    }

    @Test
    public void aChosenFileReachesTheWaitingPageOnce() {
        Uri[] received = new Uri[1];
        // The callback keeps the first Uri and turns any second call into Uri.EMPTY, so a double
        // delivery fails the check below.
        XwebView.mUploadMessage = uri -> received[0] = received[0] == null ? uri : Uri.EMPTY;
        Uri file = Uri.parse("content://files/photo.png");
        shadowOf(activity).callOnActivityResult(XwebView.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(activity).callOnActivityResult(XwebView.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/other.png")));
        assertEquals(file, received[0]);
        // The first result clears the static callback, so the second result has nowhere to go.
        assertNull(XwebView.mUploadMessage);
    }

    @Test
    public void anSslErrorIsCancelled() {
        boolean[] cancelled = new boolean[1];
        // Only cancel is overridden; the flag records whether the client's error handling called
        // it.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, LINK));
        assertTrue(cancelled[0]);
    }
}
