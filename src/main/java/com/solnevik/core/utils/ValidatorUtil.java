/*
 * Checks mainland mobile numbers and resident ID numbers against fixed regular expressions, and
 * masks a phone number for display. Every member is static, and the compiled patterns are the only
 * state.
 */
package com.solnevik.core.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    /**
     * Eleven digits, where the first is 1 and the second is 3 to 9; for example, 13812345678
     * matches and 12812345678 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Eighteen characters: a six-digit region that does not start with 0, a year from 18xx to
     * 20xx, a month from 01 to 12, a day from 01 to 31 whatever the month, three digits, and a
     * final digit or X or x.
     */
    private static final Pattern ID_CARD_18 = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    /**
     * Fifteen characters: eight digits with no leading 0 (region plus a two-digit year), then
     * month, day and three digits.
     */
    private static final Pattern ID_CARD_15 = Pattern.compile(
            "^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

    /** An 11-digit mainland mobile number. */
    public static boolean validatePhoneNum(String phone) {
        // Null gives false; matches() must cover the whole string.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Masks the middle four digits, e.g. 13812345678 -> 138****5678; "" for null. */
    public static String ellipsesTel(String phone) {
        if (phone == null) {
            return "";
        }
        // Shorter strings come back unchanged, because substring(7) would throw on them; "12345"
        // stays "12345".
        if (phone.length() < 7) {
            return phone;
        }
        // Any string of length 7 or more is masked, phone or not; "1234567" becomes "123****",
        // since substring(7) is empty.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A 15- or 18-character resident identity card number. */
    public static boolean isIDCard(String number) {
        // Null gives false; a 17-digit number fits neither form.
        return number != null && (ID_CARD_18.matcher(number).matches() || ID_CARD_15.matcher(number).matches());
    }
}
