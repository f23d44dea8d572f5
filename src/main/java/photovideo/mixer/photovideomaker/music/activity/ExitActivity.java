/*
 * Fills an exit screen with promoted apps in up to three grids and shows an exit dialog on Back.
 * loadApps picks the source. Online, it starts a fetch through ConfigLoader, whose callback
 * onExitLoaded stores the result in the shared ApiConfig.EXIT_APP_LIST, and it also shows any list
 * already cached there. Offline, it parses the JSON saved under "exit_json". Every source goes
 * through populateApps, which clears the three lists and lets setupGrids copy index ranges of one
 * list into them. Each grid's click handler opens the URL of the item at the same position in its
 * own list, and the connectivity receiver is registered in onResume and unregistered in onPause.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.AppAdapter;
import photovideo.mixer.photovideomaker.music.adapter.RecommendedAppAdapter;
import photovideo.mixer.photovideomaker.music.config.ConfigLoader;
import photovideo.mixer.photovideomaker.music.config.PreferenceStore;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;
import photovideo.mixer.photovideomaker.music.model.AppItem;
import photovideo.mixer.photovideomaker.music.receiver.NetworkChangeReceiver;

public class ExitActivity extends Activity implements ConfigLoader.LoadListener {

    /**
     * Holds up to four apps for the dialog's thank-you grid. It is static and public, and it is
     * refilled each time the dialog is built while online.
     */
    public static ArrayList<AppItem> thankYouApps = new ArrayList<>();
    ExpandableGridView recommendedGrid, awesomeGrid, likedGrid;
    ArrayList<AppItem> recommendedApps, awesomeApps, likedApps;
    ConfigLoader appsParser;
    BroadcastReceiver networkReceiver;
    TextView yesButton, noButton;
    Dialog exitDialog;
    /**
     * recommendedCount and awesomeCount are exclusive end indices into the list given to
     * setupGrids. totalCount records the list size when all three grids are used.
     */
    int recommendedCount, awesomeCount, totalCount;
    private PreferenceStore remoteConfig;
    private TextView recommendTitle;
    private TextView awesomeTitle;
    private TextView likeTitle;
    private LinearLayout appsLayout;
    private LinearLayout nativeAdContainer;

    /**
     * Copies list indices 0..recommendedCount-1 into recommendedApps, 6..awesomeCount-1 into
     * awesomeApps and 10..end into likedApps, then shows or hides each grid together with its
     * title. The ranges hold only for counts set by populateApps. The lists are appended to, not
     * replaced, so this must run after populateApps has cleared them. Example: 15 apps give
     * indices 0-5, 6-9 and 10-14.
     */
    private void setupGrids(boolean showRecommended, boolean showAwesome, boolean showLiked, final ArrayList<AppItem> listApps) {
        if (showRecommended) {
            // The apps container becomes visible whenever the recommended grid is set up, even
            // with zero items; onExitLoaded hides it again for an empty result.
            appsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < recommendedCount; i++) {
                recommendedApps.add(listApps.get(i));
                Log.d("size", "setRecyclerView: " + recommendedApps.size());
            }

            final RecommendedAppAdapter adapter = new RecommendedAppAdapter(this, recommendedApps);
            // runOnUiThread runs setAdapter at once when already on the UI thread and otherwise
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recommendedGrid.setAdapter(adapter);
                }
            });
            recommendedGrid.setVisibility(View.VISIBLE);
            recommendTitle.setVisibility(View.VISIBLE);
        } else {
            recommendedGrid.setVisibility(View.GONE);
            recommendTitle.setVisibility(View.GONE);
        }

        if (showAwesome) {
            for (int i = 6; i < awesomeCount; i++) {
                awesomeApps.add(listApps.get(i));
                Log.d("size", "setRecyclerView: " + awesomeApps.size());
            }
            final RecommendedAppAdapter awesomeApp = new RecommendedAppAdapter(this, awesomeApps);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    awesomeGrid.setAdapter(awesomeApp);
                }
            });
            awesomeGrid.setVisibility(View.VISIBLE);
            awesomeTitle.setVisibility(View.VISIBLE);
        } else {
            awesomeGrid.setVisibility(View.GONE);
            awesomeTitle.setVisibility(View.GONE);
        }

        if (showLiked) {
            for (int i = 10; i < listApps.size(); i++) {
                likedApps.add(listApps.get(i));
                Log.d("size", "setRecyclerView: " + likedApps.size());
            }
            final RecommendedAppAdapter adapter2 = new RecommendedAppAdapter(this, likedApps);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    likedGrid.setAdapter(adapter2);
                }
            });
            likedGrid.setVisibility(View.VISIBLE);
            likeTitle.setVisibility(View.VISIBLE);
        } else {
            likedGrid.setVisibility(View.GONE);
            likeTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the three grids and their titles, hides the titles and the apps container until
     * populateApps decides what to show, and creates the empty lists that setupGrids fills.
     */
    private void bindViews() {
        recommendedGrid = (ExpandableGridView) findViewById(R.id.gvAppList);
        recommendedGrid.setExpanded(true);

        awesomeGrid = (ExpandableGridView) findViewById(R.id.gvAppList1);
        awesomeGrid.setExpanded(true);

        likedGrid = (ExpandableGridView) findViewById(R.id.gvAppList2);
        likedGrid.setExpanded(true);

        recommendTitle = (TextView) findViewById(R.id.tv_recomm_app);
        awesomeTitle = (TextView) findViewById(R.id.tv_awsm_app);
        likeTitle = (TextView) findViewById(R.id.tv_like_app);

        recommendTitle.setVisibility(View.GONE);
        awesomeTitle.setVisibility(View.GONE);
        likeTitle.setVisibility(View.GONE);

        appsLayout = (LinearLayout) findViewById(R.id.loutApps);
        appsLayout.setVisibility(View.GONE);

        recommendedApps = new ArrayList<>();
        awesomeApps = new ArrayList<>();
        likedApps = new ArrayList<>();
    }

    private void loadAds() {
        // Results come back through onExitLoaded, because this activity is passed as the listener.
        appsParser.fetchExit(this, ApiConfig.AC_ID2);
    }

    /**
     * Chooses the grids from the list size. Fewer than 6 apps fill only the recommended grid. From
     * 6 to 10 apps the awesome grid is added and runs to the list end. Above 10 the awesome grid
     * stops at index 10 and the rest go to the liked grid. Example: 8 apps give recommended 0-5
     * and awesome 6-7, with the liked grid hidden.
     */
    private void populateApps(final ArrayList<AppItem> listApps) {
        recommendedApps.clear();
        awesomeApps.clear();
        likedApps.clear();
        if (listApps.size() < 6) {
            recommendedCount = listApps.size();
            setupGrids(true, false, false, listApps);
        } else {
            recommendedCount = 6;

            if (listApps.size() <= 10) {
                awesomeCount = listApps.size();
                setupGrids(true, true, false, listApps);
            } else {
                awesomeCount = 10;

                totalCount = listApps.size();
                setupGrids(true, true, true, listApps);

            }
        }
    }

    /**
     * Builds and shows the exit dialog. Yes opens ApiConfig.AC_LINK when online and the link is
     * set, and shows a toast otherwise. In both cases it then starts SplashActivity and finishes
     * this activity. No returns RESULT_OK and finishes.
     */
    private void showExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.getWindow().setBackgroundDrawable(null);

        nativeAdContainer = (LinearLayout) exitDialog.findViewById(R.id.native_ad_container);

        if (isNetworkAvailable()) {
            RecyclerView thankRecycleView = (RecyclerView) exitDialog.findViewById(R.id.thankyou_recycle_view);
            thankRecycleView.setHasFixedSize(true);
            thankRecycleView.setLayoutFrozen(true);
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            thankRecycleView.setLayoutManager(manager);
            ExitActivity.thankYouApps.clear();
            // Collections.shuffle reorders the shared ApiConfig.EXIT_APP_LIST in place. This also
            // changes the order later passed to populateApps.
            Collections.shuffle(ApiConfig.EXIT_APP_LIST);
            if (ApiConfig.EXIT_APP_LIST.size() > 0) {
                // Only indices below 4 are added, so a shorter shuffled list gives fewer thank-you
                // apps.
                for (int i = 0; i < ApiConfig.EXIT_APP_LIST.size(); i++) {
                    if (i < 4) {
                        ExitActivity.thankYouApps.add(ApiConfig.EXIT_APP_LIST.get(i));
                    }
                }
                Log.e("SIZE", "" + ExitActivity.thankYouApps.size());
            }

            thankRecycleView.setAdapter(new AppAdapter(this, ExitActivity.thankYouApps));
        }

        yesButton = (TextView) exitDialog.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ApiConfig.isNetworkAvailable(ExitActivity.this)
                        && ApiConfig.AC_LINK != null) {
                    openStore();
                } else {
                    Toast.makeText(ExitActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                // The splash screen is started and this activity finished whether or not the store
                // link opened.
                Intent i = new Intent(ExitActivity.this, SplashActivity.class);
                startActivity(i);
                finish();
                exitDialog.dismiss();
            }
        });

        noButton = (TextView) exitDialog.findViewById(R.id.btnNo);
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                exitDialog.dismiss();
            }
        });

        exitDialog.show();

        // Copies the shown dialog window's attributes, changes only the width to MATCH_PARENT and
        // writes them back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = exitDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    /**
     * An ActivityNotFoundException, thrown when nothing can handle the link, becomes a toast
     * instead of a crash.
     */
    private void openStore() {
        Uri uri = Uri.parse(ApiConfig.AC_LINK);

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the active network is connected or connecting and the Wi-Fi or mobile
     * network reports the same. No active network, or an active network while neither Wi-Fi nor
     * mobile is up, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting())) {
                isConnected = true;
            } else
                isConnected = false;
        }
        return isConnected;
    }

    /**
     * Load saved remote config
     */
    private void loadRemoteConfig() {
        String exitJson = remoteConfig.getValue("exit_json");
        // When the stored JSON is missing or empty, the grids stay as bindViews left them.
        if (!TextUtils.isEmpty(exitJson)) {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                // The stored JSON must be an object with a "data" array. An empty array changes
                // nothing, and malformed JSON is logged and ignored.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> appItems = appsParser.parseApps(jsonArray);
                    populateApps(appItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When online, this requests the exit apps and shows any list already cached in
     * ApiConfig.EXIT_APP_LIST. Results from the request arrive in onExitLoaded. When offline, it falls
     * back to the stored JSON.
     */
    public void loadApps() {
        if (isNetworkAvailable()) {
            loadAds();
            // The fetch starts before the cached list is shown, so onExitLoaded may later fill the
            // grids again with the fetched data.
            if (ApiConfig.EXIT_APP_LIST.size() > 0) {
                populateApps(ApiConfig.EXIT_APP_LIST);
            } else {
                loadAds();
            }
        } else {
            loadRemoteConfig();
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> list) {

    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> list) {
        // A non-empty result becomes the shared cached list, which later loadApps calls and the
        // dialog reuse.
        if (list != null && list.size() > 0) {
            ApiConfig.EXIT_APP_LIST = list;
            populateApps(list);
        } else {
            // An empty result still goes through populateApps so the three lists are cleared. With
            // size 0 the recommended grid is set up with no items, and the container is then
            // hidden.
            ApiConfig.EXIT_APP_LIST = new ArrayList<>();
            populateApps(ApiConfig.EXIT_APP_LIST);
            appsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always shows the exit dialog, whose buttons finish the
        // activity.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // appsParser and remoteConfig must exist before loadApps or the dialog run. bindViews also
        // creates the lists that the click handlers below read.
        appsParser = new ConfigLoader();
        remoteConfig = PreferenceStore.getInstance(this);
        bindViews();

        recommendedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                if (isNetworkAvailable()) {
                    // position indexes recommendedApps because that list backs this grid's
                    // adapter; the other two grids below follow the same rule with their own
                    // lists.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(recommendedApps.get(position).getAppUrl()));
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        awesomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                if (isNetworkAvailable()) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(awesomeApps.get(position).getAppUrl()));
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        likedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                if (isNetworkAvailable()) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(likedApps.get(position).getAppUrl()));
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so each receiver is unregistered exactly once.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver listens for CONNECTIVITY_ACTION broadcasts only while the activity is
        // in the foreground.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
