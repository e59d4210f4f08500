/*
 * Helpers shared by the screens and tasks: price rounding and formatting, the background and text
 * colours from the settings, and the HTTP form post that every background task uses to reach the
 * shop server. The colour helpers work in two steps. updateBackgroundColor resolves the setting
 * into Session._nBackgroundColor, and updateBackground applies that cached value to a layout, so
 * the first must have run before the second. post reads the server address from a string resource
 * and sends through the shared Session._client.
 */
package com.calmenia.mbc.utils;

import android.graphics.Color;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calmenia.mbc.gui.Session;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

//--------------------------------------------------------------------------------------------------------------

public class UtilsApp {

//--------------------------------------------------------------------------------------------------------------
//Arrondi à nPlaces décimales, la moitié vers le haut : 14.505 donne 14.51

    public static double round(double fValue, int nPlaces) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 14.505 rounds
        // as the decimal 14.505 and not as the binary value that new BigDecimal(double) would see.
        return BigDecimal.valueOf(fValue).setScale(nPlaces, RoundingMode.HALF_UP).doubleValue();
    }

//--------------------------------------------------------------------------------------------------------------

    public static String formatPrice(double fPrice, String sCurrency) {
        // The decimal separator follows the device locale: 4.5 with "€" gives "4.50 €" in English
        // but "4,50 €" in French.
        return String.format(Locale.getDefault(), "%.2f %s", fPrice, sCurrency);
    }

//--------------------------------------------------------------------------------------------------------------
//Prix donné en texte, avec une virgule ou un point : "4,50" ; un prix vide compte pour 0, comme dans les tris

    public static String formatPrice(String sPrice, String sCurrency) {
        // Example: "4,50" becomes "4.50" and then 4.5. Only the empty string matches ^$ and
        // becomes "0". Any other text that is not a number makes parseDouble throw
        // NumberFormatException.
        return formatPrice(Double.parseDouble(sPrice.replace(",", ".").replaceAll("^$", "0")), sCurrency);
    }

//--------------------------------------------------------------------------------------------------------------
//Couleur du fond choisi dans les paramètres (background_1 à background_11)

    public static void updateBackgroundColor() {
        // getIdentifier returns 0 when no colour resource has the stored name, which gives a
        // transparent background.
        int nId=Session._context.getResources().getIdentifier(Session._sBackground, "color", Session._context.getPackageName());
        Session._nBackgroundColor=(nId == 0) ? Color.TRANSPARENT : ContextCompat.getColor(Session._context, nId);
    }

//--------------------------------------------------------------------------------------------------------------

    public static void updateBackground(ConstraintLayout layout) {
        layout.setBackgroundColor(Session._nBackgroundColor);
    }

//--------------------------------------------------------------------------------------------------------------
//Texte lisible sur le fond : clair sur les fonds sombres (background_7 à background_11)

    public static int getTextColor() {
        return Session._isDarkMode ? Color.WHITE : Color.BLACK;
    }

//--------------------------------------------------------------------------------------------------------------
//Envoie au serveur de la boutique un formulaire (noms et valeurs à la suite, plus check_mbc) et rend sa réponse

    public static String post(int nUrl, String... asNameValue) throws IOException {
        FormBody.Builder form=new FormBody.Builder();
        // Arguments alternate name and value, so their count must be even; an odd count makes
        // asNameValue[i + 1] go out of bounds.
        for (int i=0; i < asNameValue.length; i+=2) form.add(asNameValue[i], URLEncoder.encode(asNameValue[i + 1], "UTF-8"));
        // Every request carries check_mbc=Y after the caller's fields.
        form.add("check_mbc", URLEncoder.encode("Y", "UTF-8"));

        Request request=new Request.Builder()
                .addHeader("Content-Type", "text/html; charset=UTF-8")
                .url(Session._context.getString(nUrl)).post(form.build())
                .build();
        // execute blocks until the reply arrives, which is why the tasks call post from
        // doInBackground; try-with-resources closes the response once the body has been read.
        try (Response reply=Session._client.newCall(request).execute()) {
            return reply.body().string();
        }
    }
}
