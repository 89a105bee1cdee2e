/*
 * Shows the device's free and total memory as text and a ring, scans installed packages on a
 * background thread, and lists the apps whose background processes a kill pass reached. onCreate
 * finds the views, draws the memory ring, wires two tab labels and schedules refresh, which fills
 * installedApps; the labels refuse taps until scancompleted is set. getData turns installedApps
 * into killedApps, which CustomAdapter displays. Tapping or long-pressing a row stores its package
 * and name in pkg and appname, which the context menu then uses to open, describe or uninstall it.
 * onResume checks whether an uninstall happened and drops that row.
 */
package www.svinfoways.com.taskkiller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class TaskKillerActivity extends AppCompatActivity implements WaveSwipeRefreshLayout.OnRefreshListener {
    GifImageView searchloader;
    Menu menu;
    private ListView mListView;
    Notifier notifier = new Notifier();
    Context context;
    /**
     * Created during field initialization on the main thread, so it uses the main looper and every
     * runnable posted through it runs on the UI thread.
     */
    private Handler updateBarHandler = new Handler();
    CustomAdapter customAdapter = new CustomAdapter();
    /**
     * Filled by loadData from the package scan and read by each kill pass in getData.
     */
    List<AppList> installedApps = new ArrayList<>();
    /**
     * Holds only the apps from the latest kill pass, minus any uninstalled since, and is the sole
     * data source of CustomAdapter.
     */
    List<AppList> killedApps = new ArrayList<>();
    /**
     * Compared with "allcheck" and "alluncheck" to reword the result message, then reset to empty
     * after each kill pass.
     */
    String loadtype = "";
    /**
     * false limits a kill pass to non-system packages and true includes every scanned package; set
     * by the two label click handlers.
     */
    boolean apptype = false;
    private String text;
    private int count, status, flag;
    /**
     * Set true by loadData once installedApps is filled; the label handlers reject taps until
     * then.
     */
    boolean scancompleted = false;
    TextView memorypercentage;
    TextView freememory;
    TextView totalmemory;
    TextView selectnotifytxt;
    /**
     * Free memory in MB from the most recent memoryscaning call, used as the baseline when
     * memoryreleased computes how much a kill pass freed.
     */
    int nowavailable = 0;
    private List<String> arrayList = new ArrayList<>();

    //SwipeRefreshLayout
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    ImageView circle;
    /**
     * Name and package of the row last tapped or long-pressed, read by the context menu actions
     * and by onResume.
     */
    String appname = "";
    String pkg = "";
    /**
     * Set only when Uninstall is chosen, so that the next onResume checks whether pkg still
     * exists.
     */
    boolean uninstallcheck = false;
    LinearLayout mainlinearlayout;
    LinearLayout selectnotify;
    View searchbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskkiller);

        context = getApplicationContext();

        mainlinearlayout = findViewById(R.id.mainlinearlayout);
        notifier.init(context, getLayoutInflater(), mainlinearlayout);

        setTitle("Task Killer");//setting title

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mListView = findViewById(R.id.list);//lisivew reference
        // initView must run before refresh is scheduled at the end of onCreate, because the
        // refresh runnable and getData both use mWaveSwipeRefreshLayout.
        initView();

        searchloader = findViewById(R.id.searchloader);
        selectnotify = findViewById(R.id.selectnotify);
        // The loader shows from the start; loadData hides it and reveals the notice bar once the
        // scan ends.
        searchloader.setVisibility(View.VISIBLE);
        selectnotify.setVisibility(View.GONE);

        circle = findViewById(R.id.circle);

        memorypercentage = findViewById(R.id.memorypercentage);
        freememory = findViewById(R.id.freememory);
        totalmemory = findViewById(R.id.totalmemory);
        selectnotifytxt = findViewById(R.id.selectnotifytxt);

        // Called only after freememory, totalmemory, memorypercentage and circle are found, since
        // it writes to all four.
        memoryscaning();

        final TextView label1 = findViewById(R.id.label1);
        final TextView label2 = findViewById(R.id.label2);
        label1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!scancompleted) {
                    notifier.alert("Please wait, its scanning..");
                } else {
                    // Label1 turns white with blue text and label2 the reverse, marking label1 as
                    // the chosen tab, then a kill pass over non-system apps starts.
                    label1.setBackgroundColor(Color.parseColor("#ffffff"));
                    label1.setTextColor(Color.parseColor("#0079c1"));
                    label2.setBackgroundColor(Color.parseColor("#0079c1"));
                    label2.setTextColor(Color.parseColor("#ffffff"));
                    apptype = false;
                    getData("");
                }
            }
        });

        label2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!scancompleted) {
                    notifier.alert("Please wait, its scanning..");
                } else {
                    label2.setBackgroundColor(Color.parseColor("#ffffff"));
                    label2.setTextColor(Color.parseColor("#0079c1"));
                    label1.setBackgroundColor(Color.parseColor("#0079c1"));
                    label1.setTextColor(Color.parseColor("#ffffff"));
                    // Setting apptype true makes the filter in getData accept every scanned
                    // package, system ones included.
                    apptype = true;
                    getData("");
                }
            }
        });

        // Schedules the first package scan one second later; the same path runs on each
        // pull-to-refresh.
        refresh();//refreshing data
    }

    private void memoryscaning() {
        Object ob = getSystemService(Context.ACTIVITY_SERVICE);
        if (ob != null) {
            ActivityManager manager = (ActivityManager) ob;
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memory);

            // availMem is in bytes; two divisions by 1024 give whole megabytes, truncated, so
            // 1,610,612,736 bytes become 1536.
            nowavailable = (int) ((memory.availMem / 1024) / 1024);
            freememory.setText("Free Memory : " + nowavailable + "MB");

            int mb = (int) ((memory.totalMem / 1024) / 1024);
            totalmemory.setText("Total Memory : " + mb + "MB");

            // Integer percentage of memory that is free, truncated: 1536 MB free of 4096 MB gives
            // 153600 / 4096 = 37.
            int memorystatus = ((nowavailable * 100) / mb);
            memorypercentage.setText(memorystatus + "%");

            circularImageBar(circle, memorystatus);

        }

    }


    /**
     * Reports how much free memory rose since the baseline that getData records through
     * memoryscaning just before killing, then calls memoryscaning to show the new figures and move
     * the baseline.
     */
    private void memoryreleased() {
        Object ob = getSystemService(Context.ACTIVITY_SERVICE);
        if (ob != null) {
            ActivityManager manager = (ActivityManager) ob;
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memory);

            int mb = (int) ((memory.availMem / 1024) / 1024);
            // With 1536 MB before and 1600 MB now this shows 64; a drop in free memory gives a
            // negative value.
            mb = mb - nowavailable;
            selectnotifytxt.setText("Released Memory : " + mb + "MB");

            memoryscaning();
        }
    }

    /**
     * Draws on a 300 by 300 bitmap a grey ring and, over it, a blue arc whose sweep is the given
     * percentage of a full turn, then sets the bitmap on iv.
     */
    private void circularImageBar(ImageView iv, int memorystatus) {
        /* * I'm keeping fixed height and
           width for my canvas
         */
        int height = 300;
        int width = 300;
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        /* * X , Y: coordinates for center on canvas
            (center of canvas)
            radius : your wish of circle's radius
            paint: chosen paint settings
         */
        canvas.drawCircle(height / 2, width / 2, width / 2 - 10, paint);
        /*
         * Calculating and drawCircularArc below *
         */
        paint.setColor(Color.parseColor("#0079c1"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        // The arc's oval is inset by 10 on each side because a stroke is centered on its path;
        // with width 20, half of it would otherwise fall outside the bitmap.
        rectF.set(10, 10, width - 10, height - 10);
        // The product and division are done in int before conversion to float, so 37 gives 13320 /
        // 100 = 133 degrees, not 133.2.
        float angle = (memorystatus * 360) / 100;
        // Canvas angles start at three o'clock and run clockwise, so a start of 90 makes the arc
        // grow from the bottom of the ring.
        canvas.drawArc(rectF, 90, angle, false, paint);
        /*
         * Calculating and drawCircularArc end here *
         */
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(140);
        /* centering text to center of circle, please don't mind
         * about this calculation
         */
        canvas.drawText("", width / 2, height / 2 + paint.getTextSize() / 3, paint);
        iv.setImageBitmap(bitmap);
    }

    public void getData(final String type) {
        // The work runs on the main thread after a 500 ms delay; an empty type means a kill pass
        // over installedApps, any other value removes that package from killedApps.
        updateBarHandler.postDelayed(new Runnable() {
            public void run() {
                String message = "";
                if (type.equals("")) {
                    killedApps.clear();
                    selectnotifytxt.setText("Please wait...");
                    selectnotify.setVisibility(View.VISIBLE);

                    // Records the free-memory baseline just before killing, so that memoryreleased
                    // can measure the gain afterwards.
                    memoryscaning();//refreshing size

                    ActivityManager manager = (ActivityManager) App.GetAppContext().getSystemService(ACTIVITY_SERVICE);
                    for (AppList info : installedApps) {
                        String processName = info.getProcessName();
                        // With apptype false only entries whose stored flag is "false", that is
                        // non-system packages, pass; with apptype true the right-hand side accepts
                        // every entry. For a system app under apptype false,
                        // "true".equals("false") fails and false || false skips it.
                        if (info.getApptype().equals("" + apptype) || apptype) {

                            try {
                                // Each package whose kill call does not throw is added to killedApps,
                                // which is the list the adapter shows.
                                manager.killBackgroundProcesses(processName);
                                killedApps.add(info);
                            } catch (Exception e) {
                                // Got exception
                                e.getStackTrace();
                            }
                        }

                        //Getting message
                        int ct = killedApps.size();
                        // The message is rebuilt after each entry, so only the count after the
                        // last entry is used; with an empty installedApps it stays the empty string.
                        if (ct == 0) {
                            message = "There is No Background Tasks Found";
                        } else if (ct == 1) {
                            message = "Only " + ct + " Background Task Found";
                        } else {
                            message = "Total " + ct + " Background Tasks Found";
                        }
                    }
                } else {
                    // A non-empty type is a package name; killedApps is rebuilt without that package,
                    // which removes an uninstalled app from the shown list.
                    List<AppList> tmp = new ArrayList<>();
                    tmp.addAll(killedApps);//getting storage data
                    killedApps.clear();
                    for (AppList i : tmp) {
                        if (!i.getPackageName().equals(type)) {
                            killedApps.add(i);//adding and refreshing data
                        }
                    }
                    tmp.clear();

                }

                // The adapter is reattached on the UI thread so the list reads the new contents of
                // killedApps.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the adapter again, rather than notifying it, makes the ListView
                        // re-query getCount and rebuild every row from killedApps.
                        mListView.setAdapter(customAdapter);
                    }
                });

                if (type.equals("")) {//getting message at start once
                    // On "allcheck" the word Found becomes Selected, so "Total 3 Background Tasks
                    // Found" reads "Total 3 Background Tasks Selected"; loadtype is then cleared
                    // so the rewording applies to one pass only.
                    if (loadtype.equals("allcheck")) {
                        message = message.replace("Found", "Selected");
                    } else if (loadtype.equals("alluncheck")) {
                        message = message.replace("Found", "Unselected");
                    }
                    loadtype = "";
                    notifier.alert(message);

                    // With no kills the banner keeps the result text and the swipe layout stays
                    // hidden; otherwise the banner shows the freed memory and the swipe layout,
                    // hidden by loadData, is shown again.
                    if (killedApps.size() == 0) {
                        selectnotifytxt.setText(message);
                    } else {
                        memoryreleased();
                        mWaveSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }


            }
        }, 500);
    }


    /**
     * Sets up the wave pull-to-refresh layout and makes this activity its listener, so a pull
     * calls onRefresh and thus refresh.
     */
    private void initView() {
        mWaveSwipeRefreshLayout = findViewById(R.id.main_swipe);
        // 下拉刷新
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);
        mWaveSwipeRefreshLayout.setWaveColor(Color.parseColor("#0079c1"));

        //max drop down 偏移量
        mWaveSwipeRefreshLayout.setMaxDropHeight(mWaveSwipeRefreshLayout.getHeight() * 20);

    }
    /**
     * After a one-second delay on the main thread, starts a new thread for loadData and then ends
     * the refresh animation at once, without waiting for the scan to finish.
     */
    private void refresh(){
        updateBarHandler.postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }).start();
                mWaveSwipeRefreshLayout.setRefreshing(false);
            }
        },1000);
    }
    private void loadData(){
        // loadData runs on a background thread, so view updates go through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchloader.setVisibility(View.VISIBLE);
                selectnotify.setVisibility(View.GONE);
                mWaveSwipeRefreshLayout.setVisibility(View.GONE);
            }
        });
        // scancompleted stays false during the scan so the two label clicks refuse to kill until
        // installedApps is filled.
        scancompleted = false;
        // Between the clear and the assignment installedApps is empty; the list returned by
        // getInstalledApps then replaces the old object rather than refilling it.
        installedApps.clear();
        installedApps = getInstalledApps();//adding app list
        System.out.println("installedApps=" + installedApps.size());
        scancompleted = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchloader.setVisibility(View.GONE);
                selectnotify.setVisibility(View.VISIBLE);
            }
        });
    }

    // get the installed application info, leaving out this app itself
    private List<AppList> getInstalledApps() {
        List<AppList> res = new ArrayList<AppList>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // The label and icon are loaded for every package, this app's own included, before the
            // check below skips it.
            String name = p.applicationInfo.loadLabel(getPackageManager()).toString();
            Drawable img = p.applicationInfo.loadIcon(getPackageManager());
            if (p.packageName.equals(context.getPackageName())) {
                continue;
            }

            // The system flag is stored as the string "true" or "false", which is what the filter
            // in getData compares against apptype.
            res.add(new AppList(name, img, p.packageName, p.applicationInfo.processName, "" + isSystemPackage(p)));
        }
        return res;
    }

    /**
     * FLAG_SYSTEM marks packages installed in the system image, so preinstalled apps count as
     * system apps.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    /**
     * Lists killedApps; getView reads that list by position directly rather than going through
     * getItem.
     */
    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return killedApps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
            // Each call inflates a new row, and the listeners below capture this row's package and
            // name in final locals.
            View view = getLayoutInflater().inflate(R.layout.installed_app_list, null);
            try {
                TextView name = view.findViewById(R.id.list_app_name);
                ImageView icon = view.findViewById(R.id.app_icon);
                final TextView ver = view.findViewById(R.id.ver);
                final TextView date = view.findViewById(R.id.installeddate);
                CheckBox cb = view.findViewById(R.id.checkBox);
                cb.setVisibility(View.GONE);
                ver.setVisibility(View.GONE);

                final String appnamex = killedApps.get(position).getName();
                final String pkgx = killedApps.get(position).getPackageName();

                // The date field shows the package name and the version field is hidden, so a row
                // shows counter, icon, label and package.
                date.setText(pkgx);
                name.setText(appnamex);
                icon.setImageDrawable(killedApps.get(position).getIcon());

                TextView customrefcounter = view.findViewById(R.id.counter);
                // Positions start at 0, so the first row is numbered "1)".
                String customref = Math.abs(position + 1) + ")";//taking hardcode value
                customrefcounter.setText(customref);//upadting data in list
                // Registering each row for a context menu makes a long press open the Open, Info
                // and Uninstall menu built in onCreateContextMenu.
                registerForContextMenu(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pkg = pkgx;
                        appname = appnamex;
                    }
                });
                // register onLongClickListener
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        pkg = pkgx;
                        appname = appnamex;
                        // Returning false leaves the long press unconsumed, so the framework goes
                        // on to show the context menu after pkg and appname already hold this
                        // row's values.
                        return false;
                    }
                });

            } catch (Exception e) {
                // Any failure while filling the row is printed, and the partly filled row is still
                // returned.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Multiplies by the system display density and truncates: 24 dp at density 2.75 gives 66.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // All three items share the row's view id, so onContextItemSelected tells them apart by
        // title.
        menu.add(0, v.getId(), 0, "Open");
        menu.add(0, v.getId(), 0, "Info");
        menu.add(0, v.getId(), 0, "Uninstall");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Cleared on every selection, so only an Uninstall choice leaves the flag set for
        // onResume.
        uninstallcheck = false;
        if (item.getTitle() == "Open") {
            // getLaunchIntentForPackage returns null for a package without a launcher entry, which
            // is then not started.
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
            if (LaunchIntent != null) {
                startActivity(LaunchIntent);
            }
        } else if (item.getTitle() == "Info") {
            // AppInformationsActivity receives the name first and the package second in one list
            // extra.
            ArrayList<String> listData = new ArrayList<>();
            listData.add(appname);
            listData.add(pkg);
            Intent i = new Intent(TaskKillerActivity.this, AppInformationsActivity.class);
            i.putExtra("appinformations", listData);
            startActivity(i);
        } else if (item.getTitle() == "Uninstall") {
            uninstallcheck = true;
            // ACTION_DELETE with a package: URI asks the system to uninstall pkg; the outcome is
            // learned only in onResume, by checking whether the package still exists.
            Intent i = new Intent(Intent.ACTION_DELETE);
            i.setData(Uri.parse("package:" + pkg));
            startActivity(i);
        }
        return true;
    }

    //Menu Activity
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        menu = m;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 is consumed; the home button triggers onBackPressed and, having no break, also
        // reaches super.
        switch (item.getItemId()) {
            case 1:
                return true;
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //Overriding Back Button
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
        // After returning from the uninstall screen, pkg is looked up again and the flag cleared;
        // if it is gone, the row is removed through getData(pkg).
        if (uninstallcheck) {
            if (appInstalledOrNot(pkg)) {
                notifier.alert("Selected app was not uninstalled");
                uninstallcheck = false;
            } else {
                notifier.alert("Selected app was uninstalled successfully");
                uninstallcheck = false;
                // getData with a package name only filters that package out of killedApps and
                // starts no new kill pass.
                getData(pkg);
                onRestart();
            }
        }
    }
    //Checking App Installed or not
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onRefresh() {
            // Invoked by the wave layout on a pull and repeats the full package scan.
            refresh();
    }
}
