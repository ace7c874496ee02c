package cn.brilelix.statecouncil.util;

/**
 * Checks what the user typed into the forms.
 */
public class CheckValidity {

    /**
     * An 11-digit mainland mobile number, e.g. 13912345678.
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * A mobile number, or a landline with or without its area code, e.g. 0550-3012345.
     */
    public static boolean isPhone(String text) {
        return isMobile(text) || text != null && text.matches("(0\\d{2,3}-?)?\\d{7,8}");
    }

    /**
     * An SMS code of 4 to 6 digits.
     */
    public static boolean isCode(String text) {
        return text != null && text.matches("\\d{4,6}");
    }
}
