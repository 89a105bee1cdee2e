/*
 * Tidies values that may be missing: stripNull maps null, "null" and "undefined" to "" and trims
 * anything else, and absoluteValue returns an int's magnitude.
 */
package www.svinfoways.com.taskkiller.functions;

public class nullremover {

        public static String stripNull(String string) {
        String newstring = "";
            try {
                if (string == null) {
                    newstring = "";
                } else if (string.equals("null") || string.equals("undefined")) {
                    newstring = "";
                } else {
                    newstring = string;
                }
                newstring = newstring.trim();
            }catch (NullPointerException e){
                //ignore error
            }
        return newstring;
    }
    public static int absoluteValue(int value) throws NullPointerException {
        int positiveIntt = 0;
        String string = String.valueOf(value);
        try {
            // String.valueOf of an int is never "null", so the else branch always runs; adding
            // zero leaves value unchanged, and Math.abs of Integer.MIN_VALUE stays negative.
            if (string.equals("null")) {
                //do not make positive due to string is null
            } else{
                int absintvalue = value+positiveIntt;
                positiveIntt = Math.abs(absintvalue);
            }
        } catch (NullPointerException e) {
            //ignore error
        }
        return positiveIntt;
    }
}
