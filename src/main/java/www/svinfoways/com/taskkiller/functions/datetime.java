package www.svinfoways.com.taskkiller.functions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class datetime {
    /**
     * Formats a Unix time given in seconds as text with the given pattern, in the device's time
     * zone; "0" with "dd/MM/yyyy" gives "01/01/1970" in UTC.
     */
    public static String format(String seconds, String format) {
        // Text that is not a whole number throws NumberFormatException; seconds are scaled to the
        // milliseconds Date expects.
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
