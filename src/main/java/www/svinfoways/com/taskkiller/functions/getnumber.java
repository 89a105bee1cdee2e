/*
 * Normalizes a phone number string: removes spaces, "+91", plus signs and hyphens, then drops a
 * leading "0091" or "91" when eleven or more characters remain.
 */
package www.svinfoways.com.taskkiller.functions;

public class getnumber {
    public static String getnumber(String number){
        String mobile_number_string = nullremover.stripNull(number).replace(" ","").replace("+91", "").replace("+","").replace("-","");
        // E.g. "0091 9876543210" becomes "00919876543210", 14 characters, and ends as
        // "9876543210".
        if (mobile_number_string.length() >= 11){
            if (mobile_number_string.substring(0,4).equals("0091")){
                mobile_number_string = mobile_number_string.substring(4);
            }else if (mobile_number_string.substring(0,3).equals("+91")){
                mobile_number_string = mobile_number_string.substring(3);
            }else if (mobile_number_string.substring(0,2).equals("91")){
                mobile_number_string = mobile_number_string.substring(2);
            }
        }
        return mobile_number_string;
    }
}
