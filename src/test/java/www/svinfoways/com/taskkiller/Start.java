/*
 * Helpers for Robolectric's simulated device: they set memory figures, register packages and
 * launcher activities, advance the main looper, and read toasts, text views and list rows. The
 * activity tests call them statically in a usual order: set memory, install packages, launch, wait
 * for the scan with scan, then tap and read. install and launcher both write to the same shadow
 * package manager that the app queries. The start test runs that same order and prints the
 * resulting screen.
 */
package www.svinfoways.com.taskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone's launcher would, on Robolectric's stand-in device, and prints the
 * Task Killer screen once the scan ends. Kept out of the plain test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Sets the stand-in device's memory figures, in MB. */
    static void memory(long free, long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Converts MB to bytes in long arithmetic, so 1536 MB gives 1,610,612,736 with no int
        // overflow.
        info.availMem = free * 1024 * 1024;
        info.totalMem = total * 1024 * 1024;
        Context context = RuntimeEnvironment.getApplication();
        // The shadow then answers the app's getMemoryInfo calls with these figures.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Installs an app on the stand-in device, with its label, process name and a signature. */
    static PackageInfo install(String label, String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The process name is set equal to the package name.
        info.applicationInfo.processName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Only this flag separates system apps from user apps; the tests rely on it for which apps
        // each filter lists and which menu items show.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.signatures = new Signature[] {new Signature("0123abcd")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Launches the activity that the manifest names as launcher, as a phone's launcher would. */
    static ActivityController<? extends Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the app's own manifest; if no launcher activity were declared it
        // would be null, and the class lookup below would throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // Loads the named activity class and runs setup(), so the activity is created, started
            // and resumed before it is returned.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Lets the scan that the screen started, at its start or on a refresh, end. */
    static void scan(TaskKillerActivity activity) {
        // Keeps the list reference from before the wait; the loop compares identity, not contents,
        // so a scan counts as done only once the activity has swapped in a new list object.
        List<AppList> before = activity.installedApps;
        // Keeps idling while the list is the old object or the loader is still visible. The loop
        // stops after at most 200 rounds of 50 ms looper time, 10 s in all, and then returns
        // without failing, so the callers' assertions must catch an unfinished scan.
        for (int i = 0; i < 200 && (activity.installedApps == before || activity.searchloader.getVisibility() == View.VISIBLE); i++) {
            idle(Duration.ofMillis(50));
        }
    }

    /** Gives an installed app a launcher activity. */
    static Intent launcher(String pkg) throws Exception {
        // The launcher component is named "<package>.Main", for example "com.example.notes.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        packageManager.addIntentFilterForActivity(main, filter);
        // The returned intent carries that component, so tests can compare it with the component
        // the app later starts.
        return new Intent(Intent.ACTION_MAIN).setComponent(main);
    }

    /**
     * Advances the main looper's clock by the given time, running any tasks that fall due, then
     * sleeps 10 ms of real time so other threads can post work before the next round.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the last toast shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the R.id.msg text view inside the toast's view, so this only works for toasts the
        // app builds with a view that has that id.
        return ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view, so an id anywhere in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The Task Killer list's rows, each as "counter name package". */
    static List<String> rows(TaskKillerActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The third field comes from the installeddate view, which the tests expect to hold
            // the package name, for example "1) Notes com.example.notes".
            rows.add(text(row, R.id.counter) + " " + text(row, R.id.list_app_name) + " " + text(row, R.id.installeddate));
        }
        return rows;
    }

    @Test
    public void start() {
        // 1536 MB free of 3840 MB is 40%, the figure TaskKillerActivityTest expects on screen.
        memory(1536, 3840);
        install("Notes", "com.example.notes", false);
        install("Music", "com.example.music", false);
        install("Settings", "com.android.settings", true);
        // Only the three apps installed just above are on the simulated device; the scan waits
        // before anything is printed.
        TaskKillerActivity activity = (TaskKillerActivity) launch().get();
        scan(activity);

        System.out.println("== " + activity.getTitle());
        System.out.println(text(activity, R.id.memorypercentage) + " free");
        System.out.println(text(activity, R.id.freememory));
        System.out.println(text(activity, R.id.totalmemory));
        System.out.println("notice: " + text(activity, R.id.selectnotifytxt));
        List<String> rows = rows(activity);
        System.out.println("list: " + rows.size() + " rows");
        for (String row : rows) {
            System.out.println(row);
        }
    }
}
