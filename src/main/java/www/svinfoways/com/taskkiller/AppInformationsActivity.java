/*
 * Shows the details of one installed package, chosen by the intent extras, as a scrolling list.
 * onCreate reads the display name and package name, wires two system-settings shortcuts, then
 * calls refresh. refresh queries PackageManager and appends label/value strings to detailLines,
 * then getdata attaches CustomAdapter, which parses those strings back into rows. The options menu
 * offers uninstall and store links for non-system apps. After the uninstall dialog returns,
 * onResume uses the uninstallcheck flag to check the outcome once.
 */
package www.svinfoways.com.taskkiller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.svinfoways.com.taskkiller.functions.datetime;
import www.svinfoways.com.taskkiller.functions.nullremover;

public class AppInformationsActivity extends AppCompatActivity {
    ImageView app_icon;
    PackageInfo packageInfo;
    /**
     * Initialised in onCreate before refresh runs, so goback and onResume can always call alert on
     * it.
     */
    Notifier notifier = new Notifier();
    private Context context;
    LinearLayout mainlinearlayout;

    int sdk = 0;
    int sdkx = 0;
    private Handler updateBarHandler = new Handler();
    /**
     * Each entry is a label, the separator "W=W" and a value; section headers instead begin with
     * "titleW=W". Only refresh appends to it and CustomAdapter reads it back by index.
     */
    List<String> detailLines = new ArrayList<>();
    CustomAdapter customAdapter = new CustomAdapter();
    String name = "";
    String pkg = "";
    String getid = "";
    String gettype = "";
    /**
     * Set only after the uninstall dialog starts without throwing; onResume reads it and clears
     * it.
     */
    boolean uninstallcheck = false;
    private ListView mListView;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appinformations);

        context = getApplicationContext();
        mainlinearlayout = findViewById(R.id.mainlinearlayout);
        notifier.init(context, getLayoutInflater(), mainlinearlayout);

        setTitle("App Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sdk = Build.VERSION.SDK_INT;
        sdkx = Build.VERSION_CODES.JELLY_BEAN;
        mListView = findViewById(R.id.list);

        Intent intent = getIntent();
        try {
            // Exceptions here are swallowed, so missing extras leave getid and gettype as their
            // initial empty strings.
            getid = nullremover.stripNull(intent.getExtras().getString("id"));
            gettype = nullremover.stripNull(intent.getExtras().getString("type"));
        } catch (Exception ex) {
        }

        // Unlike the lines above, this is not guarded: a missing list, or one with fewer than two
        // entries, throws out of onCreate. Index 0 is the display name used in messages and index
        // 1 is the package name that is queried.
        ArrayList<String> extras = getIntent().getExtras().getStringArrayList("appinformations");
        name = extras.get(0);
        pkg = extras.get(1);

        TextView appussage = findViewById(R.id.appussage);
        TextView appdetails = findViewById(R.id.appdetails);

        appussage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });

        appdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI opens the system details page for pkg specifically;
                // requestCode 1 has no matching result handler in this class.
                intent.setData(Uri.fromParts("package", pkg, null));
                startActivityForResult(intent, 1);
            }
        });

        // Must run after pkg is read above, since every query in refresh uses it.
        refresh();
    }

    private void refresh() {
        try {
            // Flags 0 means array fields such as activities, receivers and signatures are normally
            // left null, so their sections below are skipped; permissions and signatures are
            // fetched again with their own flags.
            packageInfo = getPackageManager().getPackageInfo(pkg, 0);
            String appnamepri = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

            String versionName = packageInfo.versionName;

            detailLines.add("App NameW=W" + appnamepri);
            detailLines.add("Package NameW=W" + packageInfo.packageName);

            // Milliseconds are turned into whole epoch seconds and passed as a string, e.g.
            // 1500000000123 / 1000 gives "1500000000" because integer division drops the
            // milliseconds.
            detailLines.add("Installed OnW=W" + datetime.format(packageInfo.firstInstallTime / 1000 + "", "dd/MM/yyyy hh:mm a"));
            detailLines.add("Last Updated OnW=W" + datetime.format(packageInfo.lastUpdateTime / 1000 + "", "dd/MM/yyyy hh:mm a"));

            detailLines.add("VersionW=W" + packageInfo.versionCode);
            detailLines.add("versionNameW=W" + versionName);


            String[] splitNames = packageInfo.splitNames;
            if (splitNames != null) {
                detailLines.add("titleW=WNames of any installed split APKs");
                // Entries are numbered from 1, so the second split gives "APK 2 W=W" plus its
                // name.
                int count = 0;
                for (String name : splitNames) {
                    count++;
                    detailLines.add("APK " + count + " W=W" + name);
                }
            }
            int[] splitRevisionCodes = packageInfo.splitRevisionCodes;

            if (splitRevisionCodes != null) {
                detailLines.add("titleW=WThe revision number of any split APKs");
                int count = 0;
                for (int code : splitRevisionCodes) {
                    count++;
                    detailLines.add("APK " + count + "W=W" + code);
                }
            }
            int baseRevisionCode = packageInfo.baseRevisionCode;
            // Zero is treated as no base revision, so no section is added.
            if (baseRevisionCode != 0) {
                detailLines.add("titleW=WRThe revision number of the base APK");
                detailLines.add("Revision numberW=W" + baseRevisionCode);
            }

            String sharedUserId = packageInfo.sharedUserId;
            if (sharedUserId != null) {
                detailLines.add("titleW=WThe shared user ID name");
                detailLines.add("User ID nameW=W" + sharedUserId);
            }

            int sharedUserLabel = packageInfo.sharedUserLabel;
            if (sharedUserLabel != 0) {
                detailLines.add("titleW=WThe shared user ID label");
                detailLines.add("APKW=W" + sharedUserLabel);
            }

            int[] gids = packageInfo.gids;
            if (gids != null) {
                detailLines.add("titleW=WAll kernel group-IDs");
                int count = 0;
                for (int code : gids) {
                    count++;
                    detailLines.add("Group-ID " + count + "W=W" + code);
                }
            }

            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null) {
                detailLines.add("titleW=WAll activities");
                int count = 0;
                for (ActivityInfo code : activities) {
                    count++;
                    detailLines.add("activity " + count + "W=W" + code.name);
                }
            }

            ActivityInfo[] receivers = packageInfo.receivers;
            if (receivers != null) {
                detailLines.add("titleW=WAll activity receivers");
                int count = 0;
                for (ActivityInfo code : receivers) {
                    count++;
                    detailLines.add("receiver " + count + "W=W" + code.name);
                }
            }

            // This header is added unconditionally, even when no permissions are found below.
            detailLines.add("titleW=WAll permissions");
            PackageManager pm = getPackageManager();

            try {
                // A second lookup with its own catch, so a failure here is only printed and does
                // not reach goback.
                ApplicationInfo app = getPackageManager().getApplicationInfo(pkg, 0);
                Log.d("test", "App: " + app.name + " Package: " + app.packageName);
                try {

                    String[] permisions = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                    if (permisions != null) {
                        int count = 0;
                        for (String p : permisions) {
                            // count both indexes the array and gives the 1-based number, e.g. the
                            // third permission becomes "Permission 3W=W" plus its name; the
                            // "Permission " text also selects the permission row layout in
                            // CustomAdapter.
                            detailLines.add("Permission " + (count + 1) + "W=W" + permisions[count]);
                            count++;
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                detailLines.add("titleW=WAll Requested permissions");
                int count = 0;
                for (String code : requestedPermissions) {
                    count++;
                    // "R-Permission " still contains "Permission ", so these rows use the
                    // permission layout as well.
                    detailLines.add("R-Permission " + count + "W=W" + code);
                }
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures != null) {
                detailLines.add("titleW=WAll signatures");
                int count = 0;
                for (Signature code : signatures) {
                    count++;
                    // This branch shows each Signature's toString, while the branch below shows
                    // hashCode integers.
                    detailLines.add("Signature " + count + "W=W" + code);
                }
            } else {
                detailLines.add("titleW=WAll signatures");
                // With flags 0 signatures is normally null, so this re-query is the usual path; a
                // NameNotFoundException here falls to the outer catch and goback.
                Signature[] signatures1 = context.getPackageManager().getPackageInfo(
                        pkg, PackageManager.GET_SIGNATURES).signatures;
                int count = 0;
                for (Signature code : signatures1) {
                    count++;
                    detailLines.add("Signature " + count + "W=W" + code.hashCode());
                }
            }

            ConfigurationInfo[] configPreferences = packageInfo.configPreferences;
            if (configPreferences != null) {
                detailLines.add("titleW=WAll configurations");
                int count = 0;
                for (ConfigurationInfo code : configPreferences) {
                    count++;
                    // Each configuration is shown only by its reqGlEsVersion number.
                    detailLines.add("Configuration " + count + "W=W" + code.reqGlEsVersion);
                }
            }
            FeatureInfo[] reqFeatures = packageInfo.reqFeatures;
            if (reqFeatures != null) {
                detailLines.add("titleW=WAll Features");
                int count = 0;
                for (FeatureInfo code : reqFeatures) {
                    count++;
                    detailLines.add("Feature " + count + "W=W" + code.name);
                }
            }

            app_icon = findViewById(R.id.app_icon);
            // The icon is set only after all queries above succeed; an earlier failure leaves the
            // layout's default image.
            app_icon.setImageDrawable(icon);
            app_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // System packages are never launched. Any exception from the launch is
                        // reported as "not found" and closes the screen through goback.
                        if (!isSystemPackage()) {
                            startActivity(getPackageManager().getLaunchIntentForPackage(pkg));
                        }
                    } catch (Exception ex) {
                        goback();
                    }
                }
            });

            // Attaches the adapter only after detailLines is complete, so the list's first layout
            // sees every row.
            getdata();

            System.out.println("versionName=" + versionName);
        } catch (PackageManager.NameNotFoundException | android.content.ActivityNotFoundException e) {
            // A missing package or failed launch shows the "not found" message and leaves the
            // screen.
            goback();
        }
    }

    public void getdata() {
        // Called from onCreate on the UI thread, so runOnUiThread runs the body immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(customAdapter);
            }
        });
    }

    private void goback() {
        // Uses the display name from the extras, which is available even when the package lookup
        // failed.
        String msg = name + " App not found";
        notifier.alert(msg);
        onBackPressed();
    }

    private boolean isSystemPackage() {
        // Tests the FLAG_SYSTEM bit of the application flags; any other set bits do not affect the
        // result.
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private void UninstallSelected() {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + pkg));
            startActivity(intent);
            // Set only after startActivity returns; if it throws, the catch leaves the flag false
            // and onResume does nothing.
            uninstallcheck = true;
        } catch (Exception e) {
        }
    }

    /**
     * The parameter is a package name; any NameNotFoundException maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.searchbar, menu);
        // Stored so the menu can be reached later; visibility below depends on refresh having set
        // packageInfo.
        this.menu = menu;
        // The uninstall and store items are shown only for a found, non-system app; the menu
        // resource is expected to leave them hidden by default.
        if (packageInfo != null && !isSystemPackage()) {
            menu.findItem(R.id.uninstall).setVisible(true);
            menu.findItem(R.id.playstore).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow was enabled in onCreate; it acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.uninstall) {
            UninstallSelected();
        } else if (id == R.id.playstore) {
            try {
                // Tries the market: scheme first; if no app handles it, the same page is opened as
                // a web URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRestart();
        // Checks once after returning from the uninstall dialog; either way the flag is cleared.
        if (uninstallcheck) {
            // Returning from the uninstall dialog with the package gone closes this screen;
            // otherwise the screen stays and only the message is shown.
            if (!appInstalledOrNot(pkg)) {
                notifier.alert("Selected app was uninstalled successfully");
                uninstallcheck = false;
                onBackPressed();
                onRestart();
            } else {
                notifier.alert("Selected app was not uninstalled");
                uninstallcheck = false;
            }
        }
    }

    /**
     * Turns detailLines into rows. Each call inflates a new view and ignores the recycled one;
     * getItem returns null and getItemId 0, so rows are reached only by position.
     */
    private class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detailLines.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int i, @Nullable View view, @Nullable ViewGroup viewGroup) {
            try {
                String data = detailLines.get(i);
                String istitle = "";
                // Uses contains rather than a prefix test, so the marker is recognised anywhere in
                // the entry and removed before display.
                if (data.contains("titleW=W")) {
                    istitle = "1";
                    data = data.replace("titleW=W", "");
                }

                if (istitle.equals("1")) {
                    view = getLayoutInflater().inflate(R.layout.detail_app_title_list, null);
                    TextView name = view.findViewById(R.id.name);
                    name.setText("  " + data);
                } else {
                    // Matches both "Permission n" and "R-Permission n" labels.
                    if (data.contains("Permission ")) {
                        view = getLayoutInflater().inflate(R.layout.detail_app_permission_list, null);
                    } else {
                        view = getLayoutInflater().inflate(R.layout.detail_app_list, null);
                    }

                    TextView label = view.findViewById(R.id.label);
                    TextView name = view.findViewById(R.id.name);

                    // "VersionW=W42" splits into "Version" and "42". An empty value such as
                    // "versionNameW=W" splits to one element, so datavar[1] throws; the catch logs
                    // it and the row shows only the label.
                    String[] datavar = data.split("W=W");
                    label.setText(datavar[0]);
                    name.setText(datavar[1]);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }

            } catch (Exception ex) {
                // Errors are only logged; the method still returns whatever view was assigned,
                // which can be the passed-in view.
                ex.printStackTrace();
            }
            return view;
        }
    }
}
