/*
 * Robolectric tests of the app-information screen. Each test registers packages through
 * Start.install, opens the screen with an intent whose extra lists the app's name and package, and
 * checks the outcome. The checks cover the detail rows and icon, what an icon tap starts, the two
 * settings links, and the menu's uninstall and store items. The tests share Robolectric's package
 * manager and its latest toast, which they read through Start.toast.
 */
package www.svinfoways.com.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppInformationsActivityTest {

    /** Opens the screen as a Task Killer row's "Info" does. */
    private static ActivityController<AppInformationsActivity> open(String name, String pkg) {
        // The extra is a two-item list with the name first and the package second, the same order
        // the Task Killer row menu sends in TaskKillerActivityTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInformationsActivity.class);
        intent.putExtra("appinformations", new ArrayList<>(Arrays.asList(name, pkg)));
        // The controller has not created the activity yet; callers run setup() to create, start
        // and resume it, and some keep the controller so they can pause and resume later.
        return Robolectric.buildActivity(AppInformationsActivity.class, intent);
    }

    /** The list's rows, each as "label=value", or the text alone for a title row. */
    private static List<String> rows(AppInformationsActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position, so rows the screen has not laid out are read as well.
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.label);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            // A row with no label view counts as a title row; trimming removes surrounding spaces
            // so it compares as plain text such as "All permissions".
            rows.add(label == null ? name.trim() : label.getText() + "=" + name);
        }
        return rows;
    }

    @Test
    public void detailsShowThePackage() {
        // Pins the zone so the expected times are fixed: 1500000000000 ms is read at 02:40 AM UTC,
        // and the update 50,000 s later (13 h 53 min 20 s) reads 04:33 PM; in another zone both
        // would shift by its offset.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The returned info is changed after install, and the expected rows below show those
        // values.
        PackageInfo info = Start.install("Notes", "com.example.notes", false);
        info.firstInstallTime = 1500000000000L;
        info.lastUpdateTime = 1500050000000L;
        info.versionCode = 7;
        info.versionName = "1.2";
        info.requestedPermissions = new String[] {"android.permission.INTERNET", "android.permission.CAMERA"};
        Drawable icon = new ColorDrawable(0xff0079c1);
        // Registers this exact drawable as the package's icon, so the assertSame on the header
        // image can check identity and not just look.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon("com.example.notes", icon);
        AppInformationsActivity activity = open("Notes", "com.example.notes").setup().get();

        // Only the first nine rows are pinned; any rows after the permission list are left
        // unchecked. "Version" shows versionCode 7 and "versionName" shows "1.2".
        assertEquals(Arrays.asList(
                "App Name=Notes",
                "Package Name=com.example.notes",
                "Installed On=14/07/2017 02:40 AM",
                "Last Updated On=14/07/2017 04:33 PM",
                "Version=7",
                "versionName=1.2",
                "All permissions",
                "Permission 1=android.permission.INTERNET",
                "Permission 2=android.permission.CAMERA"), rows(activity).subList(0, 9));
        assertSame(icon, ((ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void iconTapStartsAUserApp() throws Exception {
        // Sets up three cases: Notes is a user app with a launcher activity, Clock is a user app
        // without one, and Settings is a system app that has one.
        Start.install("Notes", "com.example.notes", false);
        Intent launch = Start.launcher("com.example.notes");
        Start.install("Clock", "com.example.clock", false);
        Start.install("Settings", "com.android.settings", true);
        Start.launcher("com.android.settings");

        AppInformationsActivity notes = open("Notes", "com.example.notes").setup().get();
        notes.findViewById(R.id.app_icon).performClick();
        // A user app with a launcher starts exactly the component that Start.launcher registered.
        assertEquals(launch.getComponent(), shadowOf(notes).getNextStartedActivity().getComponent());

        AppInformationsActivity clock = open("Clock", "com.example.clock").setup().get();
        clock.findViewById(R.id.app_icon).performClick();
        // Without a launcher, the tap shows "<name> App not found" and closes the screen.
        assertEquals("Clock App not found", Start.toast());
        assertTrue(clock.isFinishing());

        AppInformationsActivity settings = open("Settings", "com.android.settings").setup().get();
        settings.findViewById(R.id.app_icon).performClick();
        // A system app's icon starts nothing, even though it has a launcher activity, and the
        // screen stays open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void linksOpenTheSettings() {
        Start.install("Notes", "com.example.notes", false);
        AppInformationsActivity activity = open("Notes", "com.example.notes").setup().get();

        activity.findViewById(R.id.appussage).performClick();
        // The usage link sends the usage-access settings action with no data; the details link
        // sends the app-details action with a "package:" URI of the shown package.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.appdetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    @Test
    public void notInstalledCloses() {
        // Nothing is installed under this package, so the screen reports it and finishes during
        // setup.
        AppInformationsActivity activity = open("Ghost", "com.example.ghost").setup().get();
        assertEquals("Ghost App not found", Start.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuUninstallsAndOpensTheStore() throws Exception {
        Start.install("Notes", "com.example.notes", false);
        Start.install("Settings", "com.android.settings", true);
        AppInformationsActivity system = open("Settings", "com.android.settings").setup().get();
        // The activity exposes its menu as a field; for a system app the uninstall and store items
        // are hidden.
        assertFalse(system.menu.findItem(R.id.uninstall).isVisible());
        assertFalse(system.menu.findItem(R.id.playstore).isVisible());
        // The home (up) item closes the screen.
        shadowOf(system).clickMenuItem(android.R.id.home);
        assertTrue(system.isFinishing());

        ActivityController<AppInformationsActivity> controller = open("Notes", "com.example.notes").setup();
        AppInformationsActivity notes = controller.get();
        assertTrue(notes.menu.findItem(R.id.uninstall).isVisible());
        assertTrue(notes.menu.findItem(R.id.playstore).isVisible());

        shadowOf(notes).clickMenuItem(R.id.playstore);
        assertEquals("market://details?id=com.example.notes", shadowOf(notes).getNextStartedActivity().getDataString());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Web");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(notes).clickMenuItem(R.id.playstore);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                shadowOf(notes).getNextStartedActivity().getDataString());
        // Turns checking off again so the uninstall starts below are not resolved against
        // registered activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(notes).clickMenuItem(R.id.uninstall);
        Intent delete = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        // Pausing and resuming acts as the return from the system uninstaller; the package is
        // still installed, so the screen reports failure and stays open.
        controller.pause().resume();
        assertEquals("Selected app was not uninstalled", Start.toast());
        assertFalse(notes.isFinishing());
        shadowOf(notes).clickMenuItem(R.id.uninstall);
        // With the package deleted before the next resume, the same return reports success and
        // closes the screen.
        packageManager.deletePackage("com.example.notes");
        controller.pause().resume();
        assertEquals("Selected app was uninstalled successfully", Start.toast());
        assertTrue(notes.isFinishing());
    }
}
