/*
 * Formats a byte count given as decimal text into a string with up to two decimals and a unit from
 * Bytes to TB; unparsable text is returned unchanged.
 */
package www.svinfoways.com.taskkiller.functions;

import java.text.DecimalFormat;

public class GetSize {

    public static String size(String size){
        try {
            DecimalFormat decimal = new DecimalFormat("#.##");
            double bytes = Double.valueOf(size);
            double kilobytes = (bytes / 1024);
            double megabytes = (kilobytes / 1024);
            double gigabytes = (megabytes / 1024);
            double terabytes = (gigabytes / 1024);

            // Takes the largest unit above 1: "1536" gives "1.5 KB", but exactly "1024" gives
            // kilobytes 1, not above 1, so "1024 Bytes".
            if (terabytes > 1) {
                size = decimal.format(terabytes).concat(" TB");
            } else if (gigabytes > 1) {
                size = decimal.format(gigabytes).concat(" GB");
            } else if (megabytes > 1) {
                size = decimal.format(megabytes).concat(" MB");
            } else if (kilobytes > 1) {
                size = decimal.format(kilobytes).concat(" KB");
            } else {
                size = decimal.format(bytes).concat(" Bytes");
            }
        }catch (Exception e){

        }
        return size;
    }

}
