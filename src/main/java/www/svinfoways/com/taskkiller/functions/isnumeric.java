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
            // split("") gives one element per character, from index 0; an empty string has no
            // characters to check.
            for (int a = 0; a < str.length(); a++) {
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
