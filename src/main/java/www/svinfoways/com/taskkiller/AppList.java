/*
 * Holds one app's display name, icon, package name, process name and type text. The constructor
 * sets every field once, and there are no setters, so a built entry is only read back through its
 * getters.
 */
package www.svinfoways.com.taskkiller;

import android.graphics.drawable.Drawable;

public class AppList {
    private String name;
    private Drawable icon;
    private String packageName;
    private String processName;
    /**
     * Kept as free text; the constructor accepts any value, including null.
     */
    private String apptype;

    public AppList(String name, Drawable icon, String packageName, String processName, String apptype) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.processName = processName;
        this.apptype = apptype;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getApptype() {
        return apptype;
    }
}
