/*
 * Reads the launching intent's extras into fields once in onCreate, then builds one screen picked
 * by the "Action" extra: a web page with a control bar, a full-screen AdSpace with a countdown, a
 * push detail page, or one of three dialogs. The listener classes it wires in receive this
 * activity, and the static accessors at the end let them read its fields and set the countdown.
 * startAction is the path from a download detail page to the install dialog: it copies the ad's
 * data into the fields before the dialog reads them.
 */
package com.cyrevan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrevan.adsdk.ActivityActionClickListener;
import com.cyrevan.adsdk.AdInfo;
import com.cyrevan.adsdk.AdListenerMarker;
import com.cyrevan.adsdk.AdParamsClickListener;
import com.cyrevan.adsdk.AdWebView2;
import com.cyrevan.adsdk.BackKeyDismissListener;
import com.cyrevan.adsdk.BackKeyFinishListener;
import com.cyrevan.adsdk.CancelFinishListener;
import com.cyrevan.adsdk.Constants;
import com.cyrevan.adsdk.CountdownOverlay;
import com.cyrevan.adsdk.DetailUrlLoader;
import com.cyrevan.adsdk.DialogKeyListener;
import com.cyrevan.adsdk.DialogRetryClickListener;
import com.cyrevan.adsdk.FinishCancelListener;
import com.cyrevan.adsdk.FinishClickListener;
import com.cyrevan.adsdk.FinishOnCancelListener;
import com.cyrevan.adsdk.GoBackClickListener;
import com.cyrevan.adsdk.GoForwardClickListener;
import com.cyrevan.adsdk.InstallConfirmListener;
import com.cyrevan.adsdk.ProgressHidingClient;
import com.cyrevan.adsdk.ReloadClickListener;
import com.cyrevan.adsdk.RetryClickListener;
import com.cyrevan.adsdk.StateImageView;
import com.cyrevan.adsdk.UpgradeDialogListener;

/**
 * The SDK's screen. The extra "Action" says what it shows: the upgrade prompt (-2), an ad's web
 * page (0, or the download detail page with the extras "create" and "adData"), an install
 * confirmation (1), the retry of a failed download (2), a pushed message's detail page (3), or
 * the full-screen ad of the space in the extra "Id" with its countdown (4).
 */
public final class AdActivity extends Activity {
    /**
     * These match the "Action" extra; the switch in onCreate has no default branch, so any other
     * value leaves the activity with no content view set.
     */
    public static final int ACTION_UPGRADE = -2;
    public static final int ACTION_PAGE = 0;
    public static final int ACTION_INSTALL = 1;
    public static final int ACTION_RETRY = 2;
    public static final int ACTION_PUSH_DETAIL = 3;
    public static final int ACTION_FULL_SCREEN = 4;
    /** Seconds before the full-screen ad can be skipped, and again before it closes by itself. */
    private static final int FULL_SCREEN_SECONDS = 5;
    /**
     * Label of the negative button in all three dialogs.
     */
    private static final String CANCEL = "取消";

    /**
     * Set only by showPage, so getWebView returns null on every other screen.
     */
    private AdWebView2 webView;
    /**
     * Set by newControlBar, which only the page and full-screen screens call.
     */
    private RelativeLayout controlBar;
    /**
     * Seconds left on the full-screen ad; showFullScreenAd starts it at FULL_SCREEN_SECONDS, and
     * it is read and changed through getCountdown and setCountdown.
     */
    private int countdown;
    private String adName;
    private String adType;
    private String adLink;
    private int cid;
    private int adId;
    private int productType;
    /** 1 when the user chose the download in a page, 0 when an ad's touch asked for it; reported on confirm. */
    private int userDownload;
    /**
     * Read from the serializable extra "adData"; the download button in showPage and startAction
     * both depend on it.
     */
    private AdInfo adData;
    private AdListenerMarker actionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no extras an empty Bundle is used instead, so every string below is null, every int
        // is 0, and the switch picks ACTION_PAGE.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        this.adName = extras.getString("Name");
        this.adType = extras.getString("Type");
        this.adLink = extras.getString("Link");
        // getInt yields 0 for a missing key, so the ids, product type and userDownload all default
        // to 0.
        this.cid = extras.getInt("Cid");
        this.adId = extras.getInt("Id");
        this.productType = extras.getInt("ProductType");
        this.userDownload = extras.getInt("userdownload");
        this.adData = (AdInfo) extras.getSerializable("adData");
        // For example, Action=4 with Id=7 calls showFullScreenAd(7), while adId also holds 7.
        switch (extras.getInt("Action")) {
            case ACTION_UPGRADE:
                showUpgradeDialog();
                break;
            case ACTION_PAGE:
                showPage();
                break;
            case ACTION_INSTALL:
                showInstallDialog();
                break;
            case ACTION_RETRY:
                showRetryDialog();
                break;
            case ACTION_PUSH_DETAIL:
                showPushDetail();
                break;
            case ACTION_FULL_SCREEN:
                // "Id" is a space id on this screen but an ad id on the others; both readings
                // share the one extra.
                showFullScreenAd(extras.getInt("Id"));
                break;
        }
    }

    /**
     * Stacks the web view, an optional download button and the control bar in one column, then
     * loads adLink.
     */
    private void showPage() {
        LinearLayout root = newColumn();
        this.webView = new AdWebView2(this);
        // A height of 0 with weight 1 gives the web view all the height that the button and the
        // bar leave free.
        root.addView(this.webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Both conditions are needed: without adData there is no ad to install, and then a plain
        // page of the "Link" extra is shown.
        if (getIntent().getIntExtra("create", 0) == 1 && this.adData != null) {
            // The download detail page of an install ad: its button starts the ad's install.
            this.adLink = this.adData.getLink();
            Button download = new Button(this);
            download.setText(Constants.downloadLabel);
            download.setTextColor(Color.WHITE);
            // getDrawable returns null when the image resource is absent, and the button then has
            // no background image.
            download.setBackgroundDrawable(AdLoader.getInstance().getDrawable("download_button"));
            download.setOnClickListener(new ActivityActionClickListener(this));
            root.addView(download);
        }
        root.addView(newControlBar());
        setContentView(root);
        // The URL is loaded only after the view tree is set as the content.
        this.webView.loadUrl(this.adLink);
    }

    /**
     * Kind 2 picks the full-screen sizes. The AdSpace constructor starts loading the space's data
     * on the SDK worker, so the overlay set just after is in place before any ad arrives.
     */
    private void showFullScreenAd(int spaceId) {
        LinearLayout root = newColumn();
        // The constructor reads AdLoader.getInstance(), so the SDK must already be started in this
        // process.
        AdSpace space = new AdSpace(this, spaceId, 2);
        this.countdown = FULL_SCREEN_SECONDS;
        // Per AdSpace, the pending task runs once on the first draw of an ad, so the countdown
        // overlay starts when an ad first appears rather than when the screen opens.
        AdSpace.setPendingTask(space, new CountdownOverlay(this, FULL_SCREEN_SECONDS));
        root.addView(space, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(newControlBar());
        setContentView(root);
    }

    /**
     * A WebView fills the screen with a spinner centred over it, and ProgressHidingClient is given
     * both. The URL load is posted to the page's queue, so it runs after setContentView has
     * returned.
     */
    private void showPushDetail() {
        RelativeLayout layout = new RelativeLayout(this);
        WebView page = new WebView(this);
        layout.addView(page, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progress, params);
        page.setWebViewClient(new ProgressHidingClient(this, layout, progress));
        setContentView(layout);
        page.post(new DetailUrlLoader(this, page));
    }

    /**
     * The positive listener receives the field values as they stand when this dialog is built,
     * which is why startAction sets the fields before calling here. The back key and a cancel both
     * go to listeners that are given this activity.
     */
    private void showInstallDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.adName).setMessage("是否下载" + this.adName + "？").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, Constants.downloadLabel,
            new AdParamsClickListener(this, this.adLink, this.cid, this.adId, this.userDownload, this.adName, this.adType, this.productType));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CANCEL, new CancelFinishListener(this));
        dialog.setOnKeyListener(new BackKeyFinishListener(this, dialog));
        dialog.setOnCancelListener(new FinishOnCancelListener(this));
        dialog.show();
    }

    /**
     * Buttons set with setButton only exist as Button views after show(), so the click listeners
     * for ad downloads must be set after dialog.show().
     */
    private void showRetryDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.adName).setMessage("下载失败，是否重试？").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "重试", new DialogRetryClickListener(this, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CANCEL, new CancelFinishListener(this));
        dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
        dialog.show();
        // For a download with no ad id (adId 0), the retry and cancel handlers passed to setButton
        // stay in effect. For an ad, both are replaced on the button views.
        if (this.adId > 0) {
            // An ad's install that is given up here is reported.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RetryClickListener(this, dialog));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new InstallConfirmListener(this, dialog));
        }
    }

    /**
     * The message is Constants.upgradeInfo; its positive button and back key go to listeners that
     * are given this activity.
     */
    private void showUpgradeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("更新").setMessage(Constants.upgradeInfo).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更新", new UpgradeDialogListener(this, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CANCEL, new FinishCancelListener(this, dialog));
        dialog.setOnKeyListener(new BackKeyDismissListener(this));
        dialog.show();
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /**
     * Every call builds a new bar and stores it in controlBar, so getControlBar returns the most
     * recent one.
     */
    private RelativeLayout newControlBar() {
        this.controlBar = new RelativeLayout(this);
        this.controlBar.setBackgroundColor(Color.DKGRAY);
        LinearLayout row = new LinearLayout(this);
        addControl(row, "back", new GoBackClickListener(this));
        addControl(row, "forward", new GoForwardClickListener(this));
        addControl(row, "reload", new ReloadClickListener(this));
        addControl(row, "close", new FinishClickListener(this));
        this.controlBar.addView(row, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this.controlBar;
    }

    private void addControl(LinearLayout row, String name, View.OnClickListener listener) {
        StateImageView control = new StateImageView(this, name);
        control.setOnClickListener(listener);
        // Width 0 with weight 1 on all four controls gives each a quarter of the row.
        row.addView(control, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Starts the install of the ad whose download detail page this is, as an install ad does.
     */
    public void startAction() {
        // adData must be non-null here, and showPage only adds the download button when it is.
        // adLink was already set from it in showPage, and productType comes from Constants rather
        // than from the extras.
        this.adName = this.adData.getName();
        this.adType = this.adData.getType();
        this.cid = this.adData.getCid();
        this.adId = this.adData.getId();
        this.productType = Constants.adProductType;
        showInstallDialog();
    }

    public static void retry(AdActivity activity, String name, String type, String link, int cid, int id, int productType, int action) {
        // startDownload takes type before name, so the arguments are reordered to match, not
        // swapped.
        startDownload(activity, type, name, link, cid, id, productType, action);
    }

    public static void startDownload(AdActivity activity, String type, String name, String url, int cid, int id, int productType, int action) {
        // AdLoader.download records the request under a new count and runs it on the SDK worker,
        // so this returns at once.
        AdLoader.getInstance().download(name, type, url, cid, id, productType);
    }

    /**
     * Static accessors let the listener classes read this activity's private state.
     */
    public static AdWebView2 getWebView(AdActivity activity) {
        return activity.webView;
    }

    public static RelativeLayout getControlBar(AdActivity activity) {
        return activity.controlBar;
    }

    public static int getCountdown(AdActivity activity) {
        return activity.countdown;
    }

    /**
     * This is the only way the countdown changes after showFullScreenAd sets it.
     */
    public static void setCountdown(AdActivity activity, int seconds) {
        activity.countdown = seconds;
    }

    public static String getAdName(AdActivity activity) {
        return activity.adName;
    }

    public static String getAdType(AdActivity activity) {
        return activity.adType;
    }

    public static String getAdLink(AdActivity activity) {
        return activity.adLink;
    }

    public static int getCid(AdActivity activity) {
        return activity.cid;
    }

    public static int getAdId(AdActivity activity) {
        return activity.adId;
    }

    public static AdListenerMarker getActionListener(AdActivity activity) {
        return activity.actionListener;
    }
}
