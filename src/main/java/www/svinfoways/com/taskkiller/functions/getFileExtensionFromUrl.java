/*
 * Pulls a file extension out of a URL and tests extensions against a fixed list. send cuts off the
 * fragment, then the query, then everything up to the last slash, and returns the text after the
 * last dot of what is left; type lower-cases its input and looks for it in array.
 */
package www.svinfoways.com.taskkiller.functions;

import android.graphics.drawable.Drawable;

import java.util.regex.Pattern;

public class getFileExtensionFromUrl {
    /**
     * Some entries appear twice; type only needs one match, so repeats have no effect.
     */
    static String[] array = new String[] {
            "doc","docx","odt","pdf","rtf","txt",
            "tex", "wks","wps","wpd",
            "aif","cda","mid","ogg","wav","wma","wpl",
            "mp3","mp4",
            "7z","arj","deb","pkg","rar","zip","rar","rpm","tar.gz","z",
            "bin","dmg","iso","toast","vcd",
            "csv","dat","db","log","mdb","sav","sql","tar","xml",
            "apk","bin","cgi","pl","com","exe","gadget","jar","py","wsf",
            "fnt","fon","otf","ttf","wsf",
            "png","jpg","jpeg","gif","ico","ps","psd","svg","tif",
            "js","css",
            "xlr","xls","xlsx",
            "mkv","mov","mpg","mpeg","wmv"
    };
    public static String send(String url) {
        int fragment = 0;
        int slash = 0;
        String extension = "";
        // Inputs shorter than three characters give an empty extension.
        if (url.length() >= 3) {
            try {
                fragment = url.lastIndexOf('#');
            } catch (Exception e) {
            }
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }
            try {
                fragment = url.lastIndexOf('?');
            } catch (Exception e) {
            }
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }
            try {
                slash = url.lastIndexOf('/');
            } catch (Exception e) {
            }
            if (slash >= 0) {
                url = url.substring(slash + 1);
            }
            if (!url.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", url)) {
                int dot = url.lastIndexOf('.');
                if (dot >= 0) {
                    extension = url.substring(dot + 1);
                }
            }
        }
        return extension;
    }
    public static Drawable send(Drawable imageurl){

        return imageurl;
    }
    /**
     * Case-insensitive, so "PNG" matches "png"; a null ext throws.
     */
    public static boolean type(String ext){
        String exattension = ext.toLowerCase();
        boolean is = false;
        for(String item: array){
            if(item.equals(exattension)){
                is = true;
            }
        }
        return is;
    }
}
