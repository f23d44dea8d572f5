/*
 * Runs the app's home screen. On creation it goes fullscreen, prepares one Facebook and one Google
 * interstitial, binds the start, creations, app-list and menu buttons, asks for storage access,
 * and shows a one-time auto-start settings dialog on a few device makers. It wipes scratch files
 * and static selection state left from earlier video work on both create and resume. A grid of
 * promoted apps is filled either from ConfigLoader callbacks when online or from cached JSON when
 * offline. Much of its state is shared through static fields on MyApplication, ApiConfig and
 * CreateVideoService, which other screens also read.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.AppAdapter;
import photovideo.mixer.photovideomaker.music.checker.StartupChecker;
import photovideo.mixer.photovideomaker.music.config.ConfigLoader;
import photovideo.mixer.photovideomaker.music.gcm.RegistrationIntentService;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.AppItem;
import photovideo.mixer.photovideomaker.music.receiver.NetworkChangeReceiver;
import photovideo.mixer.photovideomaker.music.service.CreateVideoService;
import photovideo.mixer.photovideomaker.music.theme.MovieTheme;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

/**
 * Receives button taps through onClick and promoted-app results through onSplashLoaded and
 * onExitLoaded, the ConfigLoader.LoadListener callbacks.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, ConfigLoader.LoadListener {
    private TextView animatedText;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;
    private ImageView menuButton;
    private LinearLayout startButton;
    private LinearLayout myCreationButton;
    private LinearLayout appListButton;
    private RecyclerView appRecyclerView;
    private CardView adCardView;
    private MyApplication myApplication;
    /**
     * Scratch reference that clearTempFiles and createAppDirectories reassign to each temp folder
     * in turn; it holds no lasting meaning between calls.
     */
    private File tempFolder;
    private StartupChecker startupChecker;
    private InterstitialAd googleInterstitial;
    /**
     * Component of the device maker's auto-start settings screen; onCreate sets both fields just
     * before showAutoStartDialog, and the dialog's OK handler reads them later on tap.
     */
    String autoStartPackage;
    String autoStartActivity;
    private ConfigLoader appListLoader;
    private AppAdapter appAdapter;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private NetworkChangeReceiver networkReceiver;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Only creates the ad and its listener; loadGoogleInterstitial must run afterwards, and
     * showGoogleInterstitial does nothing until a load finishes.
     */
    private void setupGoogleInterstitial() {
        googleInterstitial = new InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        googleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            // An interstitial can be shown once, so closing it starts the next load; the following
            // tap on My Creation then has an ad ready.
            @Override
            public void onAdClosed() {
                loadGoogleInterstitial();
            }
        });
    }

    /**
     * Requires setupGoogleInterstitial to have run first, since googleInterstitial is dereferenced
     * without a null check.
     */
    private void loadGoogleInterstitial() {
        googleInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void showGoogleInterstitial() {
        if (googleInterstitial != null) {
            // Nothing is shown unless an ad has loaded.
            if (googleInterstitial.isLoaded()) {
                googleInterstitial.show();
            }
        }
    }

    /**
     * Builds a full-window translucent dialog that explains the auto-start setting and, on OK,
     * jumps to the vendor screen named by autoStartPackage and autoStartActivity.
     */
    private void showAutoStartDialog(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        // Not cancelable, so back and outside taps are ignored; only the OK text closes it, which
        // guarantees the finally block below runs and the flag gets stored.
        dialog.setCancelable(false);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        animatedText = (TextView) dialog.findViewById(R.id.textView);
        animatedText.startAnimation(zoomInAnimation);
        // Chains the two animations: when the zoom-in ends the text zooms out once. The zoom-out
        // listener starts nothing further, so the pulse plays a single time.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedText.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        TextView description2 = (TextView) dialog.findViewById(R.id.txtDescription2);
        // Fills the app's own name into the description2 format string.
        description2.setText(String.format(getString(R.string.description2), getString(R.string.app_name)));
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent autoStart = new Intent();
                    autoStart.setComponent(new ComponentName(autoStartPackage, autoStartActivity));
                    autoStart.putExtra("extra_pkgname", getPackageName());
                    // Checks that the explicit component resolves before starting it, so a device
                    // lacking that vendor screen gets nothing launched instead of an exception; an
                    // empty list just closes the dialog.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(autoStart, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        startActivity(autoStart);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);

                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);

                } finally {
                    // Runs whether the launch worked, was skipped or threw, so isPermission
                    // becomes true and the onCreate check never shows this dialog again.
                    dialog.dismiss();
                    ApiConfig.putBoolean(SplashActivity.this, "isPermission", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Deletes only the direct children of the folder. A subfolder that still holds files stays,
     * because File.delete fails on a non-empty directory and its result is not checked here.
     */
    private void deleteFilesIn(final File folder) {
        if (folder.exists() && folder.isDirectory()) {
            final String[] children = folder.list();
            // File.list returns null on an I/O error, so a null array leaves the folder untouched.
            if (children != null) {
                Log.i("jj", "deleteAllFiles: " + children.length);
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
            }
        }
    }

    /**
     * Mirrors setupGoogleInterstitial for the Facebook ads SDK. The ad unit id comes from the
     * fb_inter string, and the listener only acts on dismissal.
     */
    private void setupFacebookInterstitial(Context context) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal, so the next back press or Start tap can show a fresh
                // ad.
                loadFacebookInterstitial();
            }
        });
    }

    /**
     * Makes both the app-list button and the grid visible, then binds a new adapter over the given
     * list.
     */
    private void showAppList(ArrayList<AppItem> list) {
        appListButton.setVisibility(View.VISIBLE);
        appRecyclerView.setVisibility(View.VISIBLE);
        appAdapter = new AppAdapter(this, list);
        // UI code goes here
        runOnUiThread(new Runnable() {
            public void run() {
                appRecyclerView.setAdapter(appAdapter);
            }
        });
    }

    private void openPlayStoreLink() {
        // AC_LINK comes from ApiConfig and may be replaced by loadSplashConfig. Callers check it
        // for null before coming here.
        Uri marketUri = Uri.parse(ApiConfig.AC_LINK);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the shared selection before any new project: the theme goes back to Shine, the static
     * and per-app image lists are emptied, and scratch files from a previous render are removed.
     * It runs from both onCreate and onResume, so returning to this screen discards any unfinished
     * selection.
     */
    private void clearTempFiles() {
        MyApplication.selectedTheme = MovieTheme.Shine;
        MyApplication.videoImages.clear();
        // myApplication must already be assigned, which is why onCreate sets it before calling
        // this method.
        myApplication.getSelectedImages().clear();

        // Also makes sure appFolder exists before the File objects below are built from it.
        createAppDirectories();
        tempFolder = new File(FileUtils.appFolder, ".TextTemp");
        if (tempFolder.exists()) {
            deleteFilesIn(tempFolder);//To delete all files in that folder
        }

        //To delete temp file of Video
        File tempvideo = new File(FileUtils.appFolder.getAbsolutePath() + "/test1.mp4");
        if (tempvideo.exists()) {
            tempvideo.delete();
        }

        if (new File(FileUtils.appFolder.getAbsolutePath(), "giffile.gif").exists()) {
            new File(FileUtils.appFolder.getAbsolutePath(), "giffile.gif").delete();
        }

        Log.i("jj", "deletefiles: " + CreateVideoService.tempFilePath);
        // The render's temp file and the library temp folder are removed only when the flag says
        // one was made and the path still points to an existing file.
        if (MyApplication.isTempFileCreated && CreateVideoService.tempFilePath != null && new File(CreateVideoService.tempFilePath).exists()) {
            new File(CreateVideoService.tempFilePath).delete();
            FileUtils.deleteTempFolder();
            MyApplication.isTempFileCreated = false;
        }
        // Cleared on every path, so a stale true value cannot trigger a later deletion even when
        // the file was already gone.
        MyApplication.isTempFileCreated = false;
    }

    /**
     * Creates appFolder with any missing parents, then empties the .StickerTemp and .ImageCreator
     * scratch folders when they exist.
     */
    private void createAppDirectories() {
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdirs();
        }
        tempFolder = new File(FileUtils.appFolder, ".StickerTemp");
        if (tempFolder.exists()) {
            deleteFilesIn(tempFolder);
        }
        tempFolder = new File(FileUtils.appFolder, ".ImageCreator");
        if (tempFolder.exists()) {
            deleteFilesIn(tempFolder);
        }
    }

    /**
     * Writes the banner drawable to the external cache as image.png and offers it, together with
     * this app's store URL, through the system share chooser.
     */
    private void shareApp() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File f = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Any failure while writing the image is rethrown unchecked, so the share intent below
            // is only built after a successful write.
            throw new RuntimeException(e);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Looks up the home-screen views and routes the taps of four of them to onClick.
     */
    private void bindViews() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        startButton = (LinearLayout) findViewById(R.id.llStart);
        startButton.setOnClickListener(this);
        myCreationButton = (LinearLayout) findViewById(R.id.llMyCreation);
        myCreationButton.setOnClickListener(this);
        appListButton = (LinearLayout) findViewById(R.id.llApplication);
        appListButton.setOnClickListener(this);
        adCardView = (CardView) findViewById(R.id.cardAdView);
        appRecyclerView = (RecyclerView) findViewById(R.id.rvApplist);
        setupRecyclerLayout();
    }

    private void setupRecyclerLayout() {
        // Fixed size tells RecyclerView that adapter changes do not change its own size. The grid
        // then lays items out three per row, scrolling vertically.
        appRecyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void startRegistrationService() {
        // Starts the registration service only while the stored token flag is false.
        if (!ApiConfig.getBoolean(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    /**
     * Passes this activity, which implements ConfigLoader.LoadListener, so splash results come
     * back through onSplashLoaded.
     */
    private void loadFirstAd() {
        appListLoader.fetchSplash(this, ApiConfig.AC_ID1);
    }

    /**
     * Same as loadFirstAd, but for the exit list under AC_ID2, delivered through onExitLoaded.
     */
    private void loadSecondAd() {
        appListLoader.fetchExit(this, ApiConfig.AC_ID2);
    }

    /**
     * Offline fallback: reads the splash JSON cached under splash1_json and applies it without any
     * network access.
     */
    private void loadSplashConfig() {
        String splashDataString = (ApiConfig.getString(this, "splash1_json"));
        if (!TextUtils.isEmpty(splashDataString)) {
            try {
                JSONObject splashDataObject = new JSONObject(splashDataString);
                // Links are replaced only when the JSON holds a non-empty value, so a missing or
                // empty key keeps the current AC_LINK or PRIVACY_LINK.
                if (splashDataObject.optString("ac_link") != null && !TextUtils.isEmpty(splashDataObject.optString("ac_link"))) {
                    ApiConfig.AC_LINK = splashDataObject.optString("ac_link");
                }
                if (splashDataObject.optString("privacy_link") != null && !TextUtils.isEmpty(splashDataObject.optString("privacy_link"))) {
                    ApiConfig.PRIVACY_LINK = splashDataObject.optString("privacy_link");
                }
                // getJSONArray throws when data is missing, but any links above were already
                // applied by then. For example, {"ac_link":"x"} still sets AC_LINK to x before the
                // exception is caught.
                JSONArray splashDataArray = splashDataObject.getJSONArray("data");
                // An empty data array leaves the grid and button as they are.
                if (splashDataArray.length() != 0) {
                    ArrayList<AppItem> list = appListLoader.parseApps(splashDataArray);
                    showAppList(list);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFacebookInterstitial() {
        if (facebookInterstitial != null) {
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Opens any URL with ACTION_VIEW. When no app can handle it, a toast is shown instead of a
     * crash.
     */
    public void openUrl(String url) {
        Uri marketUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> apps) {
        // A non-empty result is stored in ApiConfig.SPLASH_APP_LIST for reuse by loadAds and then
        // shown.
        if (apps != null && apps.size() > 0) {
            ApiConfig.SPLASH_APP_LIST = apps;
            showAppList(apps);
        } else {
            // A null or empty result is stored as an empty list, so later size checks never meet
            // null. The button is hidden after showAppList because showAppList sets it VISIBLE.
            // The grid itself stays visible with no items.
            ApiConfig.SPLASH_APP_LIST = new ArrayList<>();
            showAppList(ApiConfig.SPLASH_APP_LIST);
            appListButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> exitApps) {
        // Only stores the list for the exit screen; nothing is displayed here, and the stored
        // value is never null afterwards.
        if (exitApps != null && exitApps.size() > 0) {
            ApiConfig.EXIT_APP_LIST = exitApps;
        } else {
            ApiConfig.EXIT_APP_LIST = new ArrayList<>();
        }
    }

    /**
     * Uses a market: URI built from this app's own package name, which only resolves when a store
     * app handles that scheme.
     */
    public void openRateApp() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Online path: loads the native ad, runs registration when needed, shows any cached splash
     * list at once, always fetches the splash list again, and fetches the exit list only while the
     * stored one is empty. Offline path: uses cached JSON only. Both ApiConfig lists must be
     * non-null here, since size is called on them directly.
     */
    public void loadAds() {
        if (ApiConfig.isNetworkAvailable(this)) {

            loadNativeAd();//--Facebook Inner Native Ad.

            startRegistrationService();
            if (ApiConfig.SPLASH_APP_LIST.size() > 0) {
                showAppList(ApiConfig.SPLASH_APP_LIST);
            }
            loadFirstAd();
            if (ApiConfig.EXIT_APP_LIST.size() <= 0) {
                loadSecondAd();
            }
        } else {
            loadSplashConfig();
        }
    }

    /**
     * Creates a new native ad on each call and fills the ad card once it loads.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(SplashActivity.this, getString(R.string.fb_native));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                //Showing unit in a card view
                adCardView.setVisibility(View.VISIBLE);
                // Inflate the Ad view.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                // Add the Ad view into the Ad container.
                nativeAdContainer.addView(nativeAdView);

                // Bind the data to the Ad view's components
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The icon is fetched and set asynchronously by the SDK helper, while the media
                // view takes the whole ad object.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                // Adds the SDK's AdChoices view inside the ad's own container.
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Impressions are tracked on the whole container, but only the title and the
                // call-to-action button respond to clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Only logs the error code and message; the card's visibility is left as it was.
                Log.i("jj", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Null-safe and shows nothing unless an ad has finished loading, the same rule as
     * showGoogleInterstitial.
     */
    public void showFacebookInterstitial() {
        if (facebookInterstitial != null) {
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the exit screen opens in a fresh task with the old
        // task cleared, so this screen is not simply finished and left behind. super.onBackPressed
        // is not called.
        Intent intent = new Intent(this, ExitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        showFacebookInterstitial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                showPopup(v);
                break;
            case R.id.llStart:
                // Clears edit mode, music and the selected position, so the image picker starts a
                // new project rather than editing one.
                MyApplication.isEditMode = false;
                myApplication.setMusicData(null);
                MyApplication.selectedPosition = -1;
                Intent intent = new Intent(this, ImageSelectionActivity.class);
                // Start opens the picker and then tries the Facebook interstitial, whereas My
                // Creation tries the Google one. Both use request code 112.
                startActivityForResult(intent, 112);
                showFacebookInterstitial();
                break;
            case R.id.llMyCreation:
                Intent intent2 = new Intent(this, MyCreationActivity.class);
                startActivityForResult(intent2, 112);
                showGoogleInterstitial();
                break;
            case R.id.llApplication:
                // Opens this app's own store page rather than the promoted grid.
                openUrl("market://details?id="+getPackageName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the framework throws;
        // the fullscreen flag is also set before the content is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Each interstitial is created before its first load, since both load methods need the ad
        // object.
        setupFacebookInterstitial(this);
        loadFacebookInterstitial();
        setupGoogleInterstitial();
        loadGoogleInterstitial();

        appListLoader = new ConfigLoader();
        bindViews();
        setupRecyclerLayout();

        //For Permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

        //This will be  executed for first time to show permission info
        if (!ApiConfig.getBoolean(SplashActivity.this, "isPermission")) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                autoStartPackage = "com.miui.securitycenter";
                autoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                autoStartPackage = "com.coloros.safecenter";
                autoStartActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                autoStartPackage = "com.vivo.permissionmanager";
                autoStartActivity = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                showAutoStartDialog(SplashActivity.this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                autoStartPackage = "com.huawei.systemmanager";
                autoStartActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
                showAutoStartDialog(SplashActivity.this);
            }
        }


        ImageView ivMoreLink = (ImageView) findViewById(R.id.ivMoreLink);
        // The blink animation is attached before the view is drawn, and the link requires both a
        // network and a non-null AC_LINK.
        ivMoreLink.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        ivMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiConfig.isNetworkAvailable(SplashActivity.this) && ApiConfig.AC_LINK != null) {
                    openPlayStoreLink();
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must be set before clearTempFiles, which calls myApplication.getSelectedImages.
        myApplication = MyApplication.getInstance();
        startupChecker = new StartupChecker(this);
        // App data is set up at once only when StartupChecker reports nothing missing; otherwise
        // onRequestPermissionsResult does it after the user answers.
        if (startupChecker.isPermissionRequired()) {
            startupChecker.requestMissingPermissions();
        } else {
            myApplication.initData(getApplicationContext());
        }
        clearTempFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so only one receiver is registered at a time.
        unregisterReceiver(networkReceiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code, including 1 from onCreate and the share item, so granting
        // storage through any path sets up app data.
        if (!this.startupChecker.isPermissionRequired()) {
            myApplication.initData(getApplicationContext());
        }
        // Only request code 113 gets the grant and retry handling below; every other code returns
        // after the check above.
        switch (requestCode) {
            case 113:
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                // Empty arrays mean the request was cancelled because onCreate's own request was
                // still pending; nothing was answered.
                if (grantResults.length == 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    myApplication.initData(getApplicationContext());
                    return;
                } else if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission)) {
                    // Asked again only while the system still shows the dialog; after
                    // never-ask-again it would deny at once and the asking would loop.
                    requestPermissions(new String[]{permission}, 113);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built for each resume and listens for connectivity broadcasts until
        // onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs again on every resume, so returning from another screen also resets the shared
        // selection and scratch files.
        clearTempFiles();
    }

    /**
     * Inflates splash_menu anchored to the tapped view and routes its items to the store page, the
     * rating page, the privacy screen or sharing.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.splash_menu, popup.getMenu());

        // Makes the popup helper field accessible
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {

            e.printStackTrace();
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.more:
                        if (ApiConfig.isNetworkAvailable(SplashActivity.this) && ApiConfig.AC_LINK != null) {
                            openPlayStoreLink();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.rate:
                        openRateApp();
                        break;
                    case R.id.privacy_policy:
                        // WebActivity opens only when the network is up and PRIVACY_LINK is
                        // non-null; otherwise the same no-connection toast is shown.
                        if (ApiConfig.isNetworkAvailable(SplashActivity.this) && ApiConfig.PRIVACY_LINK != null) {
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.share:
                        // On Android 6 and above, sharing needs storage permission first. If it is
                        // missing, the request goes out with code 1, which
                        // onRequestPermissionsResult does not act on, so the user has to tap Share
                        // again after granting. Earlier versions share at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareApp();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        } else {
                            shareApp();
                        }
                        break;
                }
                // Returning true marks every item click as handled, including ids that match no
                // case.
                return true;
            }
        });
        popup.show();
    }
}
