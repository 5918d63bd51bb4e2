/*
 * Main screen of a photo-effect app. It lets the user take a photo or pick one from the gallery,
 * stores its path in static imagePath and starts MirrorEffectNew. It also downloads lists of
 * promoted apps and shows them in a horizontal strip and in an exit dialog. onCreate measures
 * connectivity once, and initViews then sizes views, asks for storage permission and records
 * installed non-system packages. When online, initViews also starts a chain of three XML requests
 * in which the static loadStage decides which shared list each response fills. Many fields are
 * static so the Volley callbacks, AppAdapter and other screens can share them, which means
 * initViews must set appContext and recyclerView before the chain starts.
 */
package com.midevex.mirrorblur.newapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.mirrorblur.AppGridAdapter;
import com.midevex.mirrorblur.MirrorEffectNew;
import com.midevex.mirrorblur.R;
import com.midevex.mirrorblur.RecyclerTouchListener;
import com.midevex.mirrorblur.SplashScreen;
import com.midevex.mirrorblur.ads.ConnectionChecker;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements View.OnClickListener so the start button can send its clicks to onClick in this
 * class.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * File URI of the camera output; on API 24 and later it is used only to get the path for the
     * FileProvider URI.
     */
    Uri cameraUri;
    /**
     * Static connectivity flag set once in onCreate and not refreshed later; it gates the XML
     * chain, the banner, the exit dialog and the store links.
     */
    public static boolean connected;
    ConnectionChecker appNetwork;
    /**
     * Set to this activity in initViews; the static Volley code, AppAdapter's Glide calls and
     * openCameraGallery's dialog all depend on it.
     */
    public static Context appContext;
    /**
     * Display width and height in pixels, filled in initViews and used to size buttons, dialogs
     * and list items.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Capture target read by onActivityResult; initViews assigns a timestamped file, but every
     * camera tap replaces it with suites.jpg.
     */
    public static File imageFile;
    public static AppAdapter appAdapter;
    public static RecyclerView recyclerView;
    LinearLayout cameraLayout;
    LinearLayout galleryLayout;
    /**
     * Stage counter for the XML chain: 0 fills appList, 1 fills AppState.latestApps, 2 fills
     * AppState.cachedApps. Each request is queued only after the previous response arrives, so the
     * counter and the responses stay in step.
     */
    static int loadStage;
    /**
     * Created lazily by the first request and reused for every later one.
     */
    static RequestQueue requestQueue;
    /**
     * First URL of the chain; its entries go into appList without filtering.
     */
    static String pfUrl = "https://publisher.example/pf2.xml";
    static String latestAppsUrl = "https://publisher.example/latestapps.xml";
    /**
     * Scratch copy used while cachedApps is cleared and rebuilt after returning from a store page.
     */
    public static ArrayList<AppInfo> previousApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> featuredApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> pendingApps = new ArrayList<AppInfo>();
    /**
     * Stage-0 list; exit() shows its first four entries.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    static String highAppsUrl = "https://publisher.example/highapps.xml";
    /**
     * Path of the chosen or captured image, set just before MirrorEffectNew is started.
     */
    public static String imagePath;
    Toolbar toolbar;
    TextView moreAppsText;
    ImageButton startButton;
    /**
     * Created only by pollRunnable, which then replaces whatever adapter the recycler had.
     */
    AppGridAdapter mirrorAdapter;
    /**
     * Counts polls in pollRunnable's else branch and is reset to 0 when it reaches 25.
     */
    private int retryCount;
    /**
     * Built in initViews; exit() starts it on the icons, so exit() must run after initViews.
     */
    Animation pulseAnimation;
    boolean activityConnected;
    ConnectionChecker activityNetwork;
    /**
     * Set when the user is sent to the settings page, so onResume knows to check the permission
     * again.
     */
    boolean permissionRequested = false;
    ArrayList<Object> items = new ArrayList<Object>();
    Random random = new Random();
    Dialog exitDialog;
    int displayWidth, displayHeight;
    Bitmap bitmap = null;
    int dialogWidth, dialogHeight;
    final Handler handler = new Handler();
    /**
     * Request codes told apart in onActivityResult; 143 is used for store launches from the
     * promoted list.
     */
    int cameraRequestCode = 654;
    int galleryRequestCode = 566;
    private final int initialState = 0;
    /**
     * When appList is non-null and the device was online, attaches an AppGridAdapter, shows the
     * list and cancels queued polls. Otherwise it counts an attempt and re-posts itself one second
     * later.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (appList != null) {
                if (connected) {
                    mirrorAdapter = new AppGridAdapter(MainActivity.this);
                    recyclerView.setAdapter(mirrorAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(pollRunnable);

                }
            } else {
                // After 25 counted attempts (about 25 seconds at one per second) the list is
                // hidden. removeCallbacks cancels only posts already queued, and the postDelayed
                // below queues the next poll either way.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    recyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(pollRunnable);

                }

                handler.postDelayed(pollRunnable, 1000);
            }

        }
    };

    /**
     * A package counts as a system app when the FLAG_SYSTEM bit is set in its application flags.
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Returns the text of the first child of the first descendant element with this tag. If the
     * tag is missing or empty, item(0) gives null and a NullPointerException reaches the caller's
     * catch, which drops the whole response.
     */
    private static String getXmlValue(String tagNodeName, Element element) {
        NodeList n1 = element.getElementsByTagName(tagNodeName);
        return n1.item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Non-cancelable dialog. Ok sets permissionRequested and opens this app's details page in
     * system settings, and Exit finishes the activity.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder;
        // Uses the Material alert theme on API 21 and later, and the default dialog theme on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionRequested = true;
                dialog.dismiss();
                // The package: URI built from getPackageName makes settings open this app's own
                // details page.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);


            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });
        builder.show();
    }

    /**
     * Shows the banner container, shrinks the spacer to 5 dp and adds a banner-size AdView using
     * the banner_id string. Any exception is only logged, leaving whatever layout changes were
     * already applied.
     */
    private void loadBannerAd() {
        try {
            //Ad Banner
            findViewById(R.id.banner_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.bannerspace_main).getLayoutParams().height = SplashScreen.dpToPx(5);
            AdView banner = new AdView(MainActivity.this);
            banner.setAdSize(AdSize.BANNER);

            banner.setAdUnitId(MainActivity.this.getResources().getString(R.string.banner_id));
            ((FrameLayout) findViewById(R.id.banner)).addView(banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            banner.loadAd(adRequest);
            Log.e("adview",banner.getAdUnitId());

        } catch (Exception ex) {
            Log.e("Info", "MainActivity Ad Display Error" + ex.getMessage());

        }

    }

    /**
     * Collects the package names of all installed packages whose FLAG_SYSTEM bit is clear.
     * loadUndowloadedApp compares promoted app URLs against this list.
     */
    public static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> res = new ArrayList<>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemApp(p)) {
                String packageName = p.packageName;
                Log.e("       PackageName   "," info  "+packageName);
                res.add(packageName);

            }
        }
        return res;
    }

    public static ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> appInfo) {

        ArrayList<AppInfo> undownloadedApps = new ArrayList<AppInfo>();
        if (appInfo.size() > 0) {
            for (int i = 0; i < appInfo.size(); i++) {
                String url = appInfo.get(i).getAppUrl();
                String[] urlParts = url.split("=");
                if (!AppState.appUrls.contains(urlParts[1])) {
                    undownloadedApps.add(appInfo.get(i));

                }
            }
        }
        return undownloadedApps;
    }

    /**
     * Fetches url as a string, turns every app element (name, url, image) into an AppInfo and
     * stores the result according to loadStage. The success branches of stages 0 and 1 queue the
     * next URL, so the order is pfUrl, then latestAppsUrl, then highAppsUrl.
     */
    public static void xmlParsingUsingVolley(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringResponse) {
                        try {
                            Log.e("info ", " Info " + stringResponse);
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            try {
                                // With this feature on, parse rejects any document that contains a
                                // DOCTYPE declaration; if the parser lacks the feature, parsing
                                // goes ahead with default settings.
                                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            } catch (ParserConfigurationException ignored) {
                                // the platform parser may not support this feature
                            }
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            // Wraps the response as a character stream, so the parser reads the
                            // string as it is and does no byte decoding.
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(stringResponse));
                            Document doc = db.parse(is);
                            NodeList nodes = doc.getElementsByTagName("app");
                            // Entries gather here first and reach a shared list only after every
                            // element parses, so a bad element leaves the previous shared list
                            // unchanged.
                            ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Element element = (Element) nodes.item(i);
                                AppInfo appObj = new AppInfo();
                                appObj.setAppName(getXmlValue("name", element));
                                appObj.setAppUrl(getXmlValue("url", element));
                                appObj.setImgUrl(getXmlValue("image", element));
                                tempList.add(appObj);

                            }
                            // No default branch: a response that arrives while loadStage is above
                            // 2 is parsed and then discarded.
                            switch (loadStage) {
                                case 0:
                                    // Stage 0 replaces appList entirely and keeps apps that are
                                    // already installed.
                                    appList.clear();
                                    appList.addAll(tempList);
                                    Log.e("info", " Info size Applist  " + appList.size());
                                    // Incremented before the next request is queued, so that
                                    // request's response is handled by case 1.
                                    loadStage++;
                                    xmlParsingUsingVolley(latestAppsUrl);

                                    break;
                                case 1:
                                    // Stage 1 keeps only apps whose package is not installed.
                                    AppState.latestApps.clear();
                                    loadStage++;
                                    AppState.latestApps.addAll(loadUndowloadedApp(tempList));
                                    Log.e("info", " Info1 size LastApplist  " + AppState.latestApps.size());

                                    xmlParsingUsingVolley(highAppsUrl);


                                    break;
                                case 2:
                                    // Stage 2 does not increment loadStage; the chain ends here
                                    // until initViews sets it back to 0.
                                    AppState.cachedApps.clear();

                                    AppState.cachedApps.addAll(loadUndowloadedApp(tempList));
                                    Log.e("info", " Info size Updated  " + AppState.cachedApps.size());
                                    appAdapter = new AppAdapter();
                                    // Sets the view cache to the list size so scrolled-off items
                                    // are kept rather than rebound.
                                    recyclerView.setItemViewCacheSize(AppState.cachedApps.size());
                                    recyclerView.setAdapter(appAdapter);

                                    break;

                            }

                        } catch (Exception e) {
                            Toast.makeText(appContext, "insideCactch", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            Log.e("info", " Info Error " + e.getMessage() + "\n **** " + e.toString());
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only server and parse errors are logged. Other failures, such as timeouts or no
                // connection, end the chain silently.
                if ((volleyError instanceof ServerError)
                        || (volleyError instanceof ParseError)) {
                    Log.e("Info", "Error in Parssing " + volleyError.getMessage());
                }
            }
        });

        // appContext must already be set, or creating the queue fails on the first call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue.add(stringRequest);

    }


    /**
     * The blur radius is one sixth of the text size in pixels, so 48 px text gets radius 8. SOLID
     * keeps the glyph interior solid and blurs outward, which gives a glow.
     */
    protected void applyBlurMaskFilter(TextView tv, BlurMaskFilter.Blur style) {

        float textSize = tv.getTextSize() / 6;
        BlurMaskFilter filter = new BlurMaskFilter(textSize, style);
        tv.getPaint().setMaskFilter(filter);
    }

    /**
     * Returns true when write-storage permission is granted. Otherwise it requests the permission
     * with code 0, which onRequestPermissionsResult handles, and returns false before the user
     * answers.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the exit dialog, sizing its parts from the display. It shows the first four appList
     * entries as pulsing icons that open their URLs; Exit finishes the activity and Cancel only
     * closes the dialog.
     */
    public void exit() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout1);
        displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        displayHeight = this.getResources().getDisplayMetrics().heightPixels;
        // Example on a 1080x1920 display: dialogWidth = 1080 - 108 = 972 and dialogHeight = 1920 -
        // 80 = 1840.
        dialogWidth = displayWidth - (displayWidth / 10);
        dialogHeight = displayHeight - (displayHeight / 24);
        LinearLayout exitMainLayout = exitDialog.findViewById(R.id.exitlinear);
        // With 1840: 1840 / 1.3 = 1415.38, which truncates to 1415.
        exitMainLayout.getLayoutParams().height = (int) (dialogHeight / 1.3);

        LinearLayout innerLayout = exitDialog.findViewById(R.id.linear442);
        innerLayout.getLayoutParams().width = dialogWidth;
        // Integer division runs first: 1840/10 = 184 and 1840/12 = 153, then 153 * 4.5 = 688.5
        // truncates to 688, giving 872.
        innerLayout.getLayoutParams().height = (dialogHeight / 10) + (int) ((dialogHeight / 12) * 4.5);
        LinearLayout innerLayout1 = exitDialog.findViewById(R.id.linear22);
        innerLayout1.getLayoutParams().width = dialogWidth;
        innerLayout1.getLayoutParams().height = (dialogHeight / 12) * 6;
        RelativeLayout relativeLayout11 = exitDialog.findViewById(R.id.real12);
        relativeLayout11.getLayoutParams().width = dialogWidth;
        // 1840/15 = 122, and 122 * 1.8 = 219.6 truncates to 219; the next layout uses 122 * 1.5 =
        // 183.
        relativeLayout11.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.8);
        RelativeLayout relativeLayout12 = exitDialog.findViewById(R.id.real22);
        relativeLayout12.getLayoutParams().width = dialogWidth;
        relativeLayout12.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.5);

        View divider = exitDialog.findViewById(R.id.view2);
        divider.getLayoutParams().width = dialogWidth;
        divider.getLayoutParams().height = dialogHeight / 11;


        ImageView exitImageView1 = exitDialog.findViewById(R.id.firstImage);
        // Square icons: 972/3 - 20 = 304 px per side.
        exitImageView1.getLayoutParams().width = (dialogWidth / 3) - 20;
        exitImageView1.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView exitImageView2 = exitDialog.findViewById(R.id.secondImage);
        exitImageView2.getLayoutParams().width = (dialogWidth / 3) - 20;
        exitImageView2.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView exitImageView3 = exitDialog.findViewById(R.id.thirdImage);
        exitImageView3.getLayoutParams().width = (dialogWidth / 3) - 20;
        exitImageView3.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView exitImageView4 = exitDialog.findViewById(R.id.fourthImage);
        exitImageView4.getLayoutParams().width = (dialogWidth / 3) - 20;
        exitImageView4.getLayoutParams().height = (dialogWidth / 3) - 20;
        Button exitButton = exitDialog.findViewById(R.id.exitImage);
        // Each button is 972/4 = 243 by 972/6 = 162 px.
        exitButton.getLayoutParams().width = dialogWidth / 4;
        exitButton.getLayoutParams().height = dialogWidth / 6;
        Button cancelButton = exitDialog.findViewById(R.id.cancelImage);
        cancelButton.getLayoutParams().width = dialogWidth / 4;
        cancelButton.getLayoutParams().height = dialogWidth / 6;

        // The pulse starts even when there is no app data to show.
        exitImageView1.startAnimation(pulseAnimation);
        exitImageView2.startAnimation(pulseAnimation);
        exitImageView3.startAnimation(pulseAnimation);
        exitImageView4.startAnimation(pulseAnimation);

        TextView textView1 = exitDialog.findViewById(R.id.firstText);
        TextView textView2 = exitDialog.findViewById(R.id.secondText);
        TextView textView3 = exitDialog.findViewById(R.id.thirdText);
        TextView textView4 = exitDialog.findViewById(R.id.fourthText);
        // The labels are filled only when at least four entries exist; otherwise they keep their
        // layout text.
        if (appList != null && appList.size() >= 4) {
            textView1.setText(appList.get(0).getAppName());
            textView2.setText(appList.get(1).getAppName());
            textView3.setText(appList.get(2).getAppName());
            textView4.setText(appList.get(3).getAppName());
        }

        if (appList != null && appList.size() >= 4) {
            // Glide is given the application context, so these loads follow the application's
            // lifetime rather than this activity's.
            Glide.with(getApplicationContext())
                    .load(appList.get(0).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(exitImageView1);
            Glide.with(getApplicationContext())
                    .load(appList.get(1).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(exitImageView2);
            Glide.with(getApplicationContext())
                    .load(appList.get(2).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(exitImageView3);
            Glide.with(getApplicationContext())
                    .load(appList.get(3).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(exitImageView4);
            // Restarts the pulse after the image loads have been set up.
            exitImageView1.startAnimation(pulseAnimation);
            exitImageView2.startAnimation(pulseAnimation);
            exitImageView3.startAnimation(pulseAnimation);
            exitImageView4.startAnimation(pulseAnimation);
        }
        // Click handlers are attached only when online with four entries. Each handler checks the
        // size again because the Volley chain can clear and refill the static appList while the
        // dialog is open.
        if (connected && appList != null && appList.size() >= 4) {
            exitImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (appList != null && appList.size() >= 1) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appList.get(0).getAppUrl())));

                    }


                }
            });
            exitImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 2) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appList.get(1).getAppUrl())));
                    }
                }
            });

            exitImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 3) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appList.get(2).getAppUrl())));
                    }
                }
            });
            exitImageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 4) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appList.get(3).getAppUrl())));
                    }
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });

        // Non-cancelable, so only the Exit and Cancel buttons close it.
        exitDialog.setCancelable(false);

        exitDialog.show();

    }

    /**
     * Order matters here: appContext, recyclerView and pulseAnimation must exist before the XML
     * chain starts or exit() can be called.
     */
    public void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Runtime permission checks apply only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        appContext = MainActivity.this;
        // Snapshot of installed packages that loadUndowloadedApp filters against; it is refreshed
        // in onActivityResult for code 143.
        AppState.appUrls = getInstalledApps(appContext);
        // Folder named after the hello_world string in external storage. delete removes it only if
        // it is empty, and mkdirs then makes sure it exists.
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.hello_world)
                + File.separator);
        if (dir.exists())
            dir.delete();
        dir.mkdirs();

        // The name is the current time in milliseconds followed by mirrorblur.jpg, which keeps it
        // unique from one run to the next.
        imageFile = new File(dir, String.valueOf(System.currentTimeMillis())
                + "mirrorblur.jpg");


        moreAppsText = findViewById(R.id.moreapps);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = findViewById(R.id.recyclerview);

        // A single-row horizontal staggered grid produces one scrolling strip of promoted apps.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        // A tap opens the app at that position with request code 143, so onActivityResult can
        // refilter the list afterwards. The position indexes AppState.cachedApps, the same list
        // AppAdapter shows.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onClick(View view, int position) {

                startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppState.cachedApps.get(position)
                                .getAppUrl())), 143);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Finds the toolbar's title view by matching its text to the activity title, colors it
        // white and stops at the first match.
        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View view = toolbar.getChildAt(j);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(getTitle())) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                }
            }
        }

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(this);
        // Square start button of side screenWidth/3.5, e.g. 1080 gives 308 px, with a bottom
        // margin of 1080/15 = 72 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (screenWidth / 3.5f),
                (int) (screenWidth / 3.5f));
        lp.setMargins(1, 1, 1, screenWidth / 15);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startButton.setLayoutParams(lp);
        TextView tv = findViewById(R.id.tv1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, R.id.start);
        tv.setLayoutParams(params);
        applyBlurMaskFilter(tv, BlurMaskFilter.Blur.SOLID);

        // Scales from 100% to 90% around the center over 300 ms and reverses forever, so one full
        // pulse takes 600 ms.
        pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        if (connected) {
            // Reset so each new activity instance runs the chain again from case 0.
            loadStage = 0;

            xmlParsingUsingVolley(pfUrl);
            loadBannerAd();
            recyclerView.setVisibility(View.VISIBLE);
            moreAppsText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Connectivity is read before initViews because initViews relies on connected to decide
     * whether to load the remote lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appNetwork = new ConnectionChecker(getApplicationContext());
        connected = appNetwork.isConnectingToInternet();
        activityNetwork = new ConnectionChecker(this);
        activityConnected = activityNetwork.isConnectingToInternet();

        initViews();

    }

    /**
     * Plain notice dialog whose two buttons both just dismiss it.
     */
    public void no_Internet_Dialouge() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("Sorry No Internet Connection please try again later");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Handles results when RESULT_OK, and for code 143 regardless of result. Gallery results get a
     * file path from MediaStore, camera results use imageFile, and 143 refilters the promoted
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK || requestCode == 143) {
            try {
                Intent intent = null;
                if (requestCode == galleryRequestCode) {
                    // A missing data intent or a null cursor throws here and is caught below,
                    // which shows the toast.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null,
                            null, null);
                    try {
                        // Reads the file path from the DATA column of the first row.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                        imagePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                    intent = new Intent(MainActivity.this, MirrorEffectNew.class);
                    startActivity(intent);
                } else if (requestCode == cameraRequestCode) {
                    try {
                        AppState.isReady = true;
                        // The decoded bitmap is not kept; imagePath is what gets passed on through
                        // the static field.
                        BitmapFactory.decodeFile(imageFile.toString());
                        imagePath = imageFile.toString();

                    } catch (Exception e) {

                    }
                    intent = new Intent(getApplicationContext(),
                            MirrorEffectNew.class);
                    startActivity(intent);

                }

                // Example: cachedApps holds A, B and C, and the user installs B from its store
                // page. The refreshed appUrls now contains B's package, so cachedApps becomes A
                // and C and the adapter redraws.
                if (requestCode == 143) {
                    AppState.appUrls = getInstalledApps(appContext);
                    previousApps.clear();
                    // Copied first because cachedApps is cleared before filtering; filtering the
                    // cleared list would give nothing.
                    previousApps.addAll(AppState.cachedApps);

                    AppState.cachedApps.clear();

                    AppState.cachedApps.addAll(loadUndowloadedApp(previousApps));
                    if (appAdapter != null) {
                        appAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                // Only gallery failures show a toast; failures in the other branches pass
                // silently.
                if (requestCode == galleryRequestCode) {
                    Toast.makeText(this, "Unable to open the picture", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    @Override
    public void onBackPressed() {

        // The exit dialog is shown only when the device was online at creation; otherwise back
        // finishes at once.
        if (connected) {
            exit();
        } else {
            finish();
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            openCameraGallery();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    /**
     * More and Like open store pages through market: URIs when connected; otherwise the
     * no-internet dialog appears.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.more) {
            if (connected) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData((Uri.parse("market://search?q=pub:Sample+Studio")));
                startActivity(intent);
            } else {
                no_Internet_Dialouge();
            }
            return true;

        } else if (itemId == R.id.like) {
            if (connected) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } else {
                no_Internet_Dialouge();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        // Code 0 matches checkPermission. An empty result (request cancelled) or a denial shows
        // the settings dialog.
        switch (requestCode) {
            case 0: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showPermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on returning from the settings page. permissionRequested stays true, so the dialog
        // reappears on every resume until the permission is granted.
        if (permissionRequested && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        }
    }

    /**
     * Source picker sized from screen width, e.g. 1080 gives a 810x432 window with each option 360
     * px tall.
     */
    public void openCameraGallery() {
        final Dialog openDialog = new Dialog(appContext);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.opencaremagarllerylayout);
        openDialog.getWindow().setLayout(3 * (screenWidth / 4), (int) (screenWidth / 2.5));
        openDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        openDialog.show();
        // Calling setCancelable after show still takes effect on the open dialog.
        openDialog.setCancelable(false);
        cameraLayout = openDialog.findViewById(R.id.OpenCamera);
        cameraLayout.getLayoutParams().height = screenWidth / 3;
        galleryLayout = openDialog.findViewById(R.id.OpenGallery);
        galleryLayout.getLayoutParams().height = screenWidth / 3;
        ImageView imageView = openDialog.findViewById(R.id.cancelimagegall);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                // Each capture writes to a fixed suites.jpg in the external storage root,
                // overwriting the previous one and replacing the imageFile set in initViews.
                File dir = new File(Environment.getExternalStorageDirectory()
                        + File.separator);
                imageFile = new File(dir, "suites.jpg");
                cameraUri = Uri.fromFile(imageFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                } else {
                    File photo = new File(cameraUri.getPath());
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", photo));
                }
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera is launched only if some app can handle capture; otherwise nothing
                // happens and the dialog is already closed.
                if (cameraIntent.resolveActivity(appContext.getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, cameraRequestCode);

                }

            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                // false marks a gallery source; the camera result path sets it to true.
                AppState.isReady = false;
                try {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            galleryRequestCode);

                } catch (Exception ex) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            galleryRequestCode);

                }
            }
        });
    }

    /**
     * Binds AppState.cachedApps entries to icon and title views. getItemCount reads the list live,
     * so callers only need notifyDataSetChanged after changing it, as onActivityResult does.
     */
    public static class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        public class AppViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView title;

            public AppViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.textView);
                icon = itemView.findViewById(R.id.imageView);
            }

        }

        @Override
        public int getItemCount() {
            return AppState.cachedApps.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // Icon and title width are one sixth of the screen width, e.g. 1080 gives 180 px, so
            // about six items fit across.
            holder.icon.getLayoutParams().height = ((screenWidth) / 6);
            holder.icon.getLayoutParams().width = ((screenWidth) / 6);
            holder.title.getLayoutParams().width = ((screenWidth) / 6);
            Glide.with(appContext).load(AppState.cachedApps.get(position).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(holder.icon);
            holder.title.setText(AppState.cachedApps.get(position).getAppName());
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;

            // If inflation fails, the error is only logged and v stays null when it is passed to
            // the holder.
            try {

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_adapter, parent, false);

            } catch (Exception ex) {
                Log.e("Info", "Info ==>" + ex.getMessage());
            }
            return new AppViewHolder(v);
        }


    }
}
