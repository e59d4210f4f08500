/*
 * Formats the current moment with a pattern given by the caller.
 */
package com.calmenia.mbc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//--------------------------------------------------------------------------------------------------------------

public class UtilsDate {

//--------------------------------------------------------------------------------------------------------------
//Date du jour au format donné, par exemple "yyyy-MM-dd"

    public static String getCurrentDate(String sPattern) {
        // Locale.US keeps digits and month names the same on every device, so "yyyy-MM-dd" gives
        // the same text on any phone as in the bills test.
        return new SimpleDateFormat(sPattern, Locale.US).format(new Date());
    }
}
