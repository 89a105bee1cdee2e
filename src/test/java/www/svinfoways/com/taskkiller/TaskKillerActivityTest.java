/*
 * Robolectric tests of the Task Killer main screen. Each test starts from 1536 MB free of 3840 MB,
 * registers packages, launches the app through its manifest and waits for the background scan.
 * Tapping label1 lists user apps and label2 lists all apps, and the tests check the rows, the
 * toast and the notice text. Other tests drive a pull-to-refresh drag that rescans, and the
 * long-press row menu that opens, shows info for or uninstalls an app.
 */
package www.svinfoways.com.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerActivityTest {

    @Before
    public void memory() {
        // Runs before each test so the memory line reads the same every time: 1536/3840 gives
        // "40%".
        Start.memory(1536, 3840);
    }

    /** Launches the app and lets its scan end. */
    private static TaskKillerActivity scanned() {
        TaskKillerActivity activity = (TaskKillerActivity) Start.launch().get();
        Start.scan(activity);
        return activity;
    }

    /** Taps a label and lets the kill that it posts run. */
    private static void tap(TaskKillerActivity activity, int label) {
        activity.findViewById(label).performClick();
        // Tapping a label posts the kill and list rebuild instead of running them at once; 600 ms
        // of looper time lets that posted work run.
        Start.idle(Duration.ofMillis(600));
    }

    @Test
    public void launcherScansAndShowsMemory() {
        Start.install("Settings", "com.android.settings", true);
        TaskKillerActivity activity = (TaskKillerActivity) Start.launch().get();
        // Right after launch the scan is still running, so the loader shows and a label tap only
        // asks the user to wait.
        assertEquals(View.VISIBLE, activity.searchloader.getVisibility());
        activity.findViewById(R.id.label1).performClick();
        assertEquals("Please wait, its scanning..", Start.toast());

        Start.scan(activity);
        assertEquals(View.GONE, activity.searchloader.getVisibility());
        assertEquals(1, activity.installedApps.size());
        assertEquals("com.android.settings", activity.installedApps.get(0).getPackageName());
        assertEquals("Free Memory : 1536MB", Start.text(activity, R.id.freememory));
        assertEquals("Total Memory : 3840MB", Start.text(activity, R.id.totalmemory));
        // The percentage is the free share: 1536 / 3840 = 0.4, shown as "40%".
        assertEquals("40%", Start.text(activity, R.id.memorypercentage));

        tap(activity, R.id.label1);
        // With only a system app installed, the user-app filter finds nothing, and the same
        // message appears both as a toast and in the notice text.
        assertEquals(0, Start.rows(activity).size());
        assertEquals("There is No Background Tasks Found", Start.toast());
        assertEquals("There is No Background Tasks Found", Start.text(activity, R.id.selectnotifytxt));
    }

    @Test
    public void killUserAppsTasks() {
        Start.install("Notes", "com.example.notes", false);
        Start.install("Settings", "com.android.settings", true);
        Start.install("Music", "com.example.music", false);
        TaskKillerActivity activity = scanned();

        tap(activity, R.id.label1);
        // User apps are listed in install order with 1-based counters, and the system app is left
        // out; the released figure is 0MB because the memory figures never change.
        assertEquals(Arrays.asList("1) Notes com.example.notes", "2) Music com.example.music"), Start.rows(activity));
        assertEquals("Total 2 Background Tasks Found", Start.toast());
        assertEquals("Released Memory : 0MB", Start.text(activity, R.id.selectnotifytxt));
        // The pull-to-refresh container is visible once rows exist.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_swipe).getVisibility());
    }

    @Test
    public void killAllAppsTasks() {
        Start.install("Settings", "com.android.settings", true);
        Start.install("Notes", "com.example.notes", false);
        TaskKillerActivity activity = scanned();

        tap(activity, R.id.label2);
        // The all-apps filter includes the system app, still in install order, so Settings comes
        // first here.
        assertEquals(Arrays.asList("1) Settings com.android.settings", "2) Notes com.example.notes"), Start.rows(activity));
        assertEquals("Total 2 Background Tasks Found", Start.toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshRescans() {
        // Native graphics with real animations and draw traversals give the views real positions
        // and let the refresh layout respond to the drag below.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        Start.install("Notes", "com.example.notes", false);
        TaskKillerActivity activity = scanned();
        tap(activity, R.id.label1);
        // With exactly one task, the toast uses the singular wording.
        assertEquals("Only 1 Background Task Found", Start.toast());
        // Installed after the first scan, so Music can only appear after the refresh rescans.
        Start.install("Music", "com.example.music", false);

        View list = activity.findViewById(R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The touch starts at the list's horizontal centre, 10 px below its top edge in window
        // coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each, 16 ms apart, drag the finger down 400 px before it lifts.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 400, 0));
        // Returns once the refresh has replaced installedApps with a new list and the loader is
        // hidden.
        Start.scan(activity);

        tap(activity, R.id.label1);
        assertEquals(Arrays.asList("1) Notes com.example.notes", "2) Music com.example.music"), Start.rows(activity));
    }

    /** Long-presses a row and picks an item of the menu that appears. */
    private static void pick(TaskKillerActivity activity, int row, int item) {
        ListView list = activity.findViewById(R.id.list);
        // getChildAt only reaches rows that are laid out, which is why the test that uses this
        // asks for a 640dp-tall screen.
        assertTrue(list.getChildAt(row).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks menu item by position with no view: 0 opens the app, 1 opens its info and 2
        // uninstalls, as the test below shows.
        menu.getListView().performItemClick(null, item, item);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void rowMenuOpensInfoAndUninstalls() throws Exception {
        Start.install("Notes", "com.example.notes", false);
        Intent launch = Start.launcher("com.example.notes");
        Start.install("Clock", "com.example.clock", false);
        ActivityController<? extends android.app.Activity> controller = Start.launch();
        TaskKillerActivity activity = (TaskKillerActivity) controller.get();
        Start.scan(activity);
        tap(activity, R.id.label1);

        pick(activity, 0, 0);
        // Notes has a launcher activity and is started; Clock, on row 1, has none, so nothing is
        // started.
        assertEquals(launch.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        pick(activity, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(activity, 0, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInformationsActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives the row's name and package, in that order.
        assertEquals(Arrays.asList("Notes", "com.example.notes"), info.getStringArrayListExtra("appinformations"));

        pick(activity, 0, 2);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        // Resuming while the package is still installed reports failure and leaves both rows in
        // place.
        controller.pause().resume();
        assertEquals("Selected app was not uninstalled", Start.toast());
        assertEquals(2, Start.rows(activity).size());

        pick(activity, 0, 2);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.notes");
        controller.pause().resume();
        assertEquals("Selected app was uninstalled successfully", Start.toast());
        // After a successful uninstall the list is rebuilt through posted work; Clock moves up and
        // is renumbered "1)".
        Start.idle(Duration.ofMillis(600));
        assertEquals(Arrays.asList("1) Clock com.example.clock"), Start.rows(activity));
    }
}
