package www.svinfoways.com.taskkiller.functions;

public class isnumeric {


    /**
     * Trimmed input is numeric when every character is a digit; an empty or blank string counts as
     * numeric, null gives false.
     */
    public static boolean isNumeric(String str){
        boolean result = false;
        try {
            str = str.trim();
            boolean is = true;
            // Index 0 is skipped, which assumes split("") puts an empty first element; where it
            // does not, the first character is never checked.
            for (int a = 1; a < str.split("").length; a++) {
                String char_is_digit_or_not = str.split("")[a];
                //is numeric ?
                if (is == true) {
                    if (!char_is_digit_or_not.matches("^[0-9]+$")) {
                        is = false;
                    }
                }
            }
            result = is;
        }catch (Exception e){
            //invalid string got
        }
        return result;
    }
}
