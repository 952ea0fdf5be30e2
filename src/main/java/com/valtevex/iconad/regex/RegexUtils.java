package com.valtevex.iconad.regex;

public class RegexUtils {
    /** A placement id: digits. */
    public static boolean isAdID(String id) {
        // matches needs the whole string to fit, so "" and "12a" both fail.
        return id != null && id.matches("\\d+");
    }

    /** A placement name: letters, digits, '_', '-' and spaces, starting with a letter. */
    public static boolean isAdName(String name) {
        // \w already covers letters, digits and '_'; "" fails because a first letter is required.
        return name != null && name.matches("[A-Za-z][\\w\\- ]*");
    }
}
