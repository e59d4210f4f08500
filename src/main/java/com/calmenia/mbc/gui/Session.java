/*
 * Holds the app-wide state in static fields: the application context and HTTP client set when the
 * process starts, the shop settings filled by the settings load, and the data that tasks load and
 * screens pick. Screens and tasks read and write these fields directly, so a value is only present
 * once the code that fills it has run. Two choices, grid or list and the slogan, are kept in the
 * app's private preferences instead, which outlive the process.
 */
package com.calmenia.mbc.gui;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmenia.mbc.data.Category;
import com.calmenia.mbc.data.MbcObject;
import com.calmenia.mbc.data.Subscription;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

//--------------------------------------------------------------------------------------------------------------
//Etat partagé de l'application : contexte, client HTTP, paramètres de la boutique et données chargées

public class Session {

    /**
     * Name of the private preferences file; renaming it loses the stored choices.
     */
    private static final String PREFERENCES="mbc";

    /**
     * Set in the Application's onCreate; every preferences helper below dereferences it, so none
     * can run before that.
     */
    public static Context _context;
    public static OkHttpClient _client;

//--------------------------------------------------------------------------------------------------------------
//PARAMETRES DE LA BOUTIQUE (remplis par GetAllParamsTask)

    public static String _sBackground="";
    public static int _nBackgroundColor;
    public static boolean _isDarkMode=false;
    public static String _sBorder="";
    public static boolean _bLockAdmin=false;
    public static boolean _bLockSuperAdmin=false;
    public static String _sDefaultCurrency="";
    public static String _sEmailContact="";
    public static String _sAdvertMessage="";
    public static String _sSlogan="";
    public static String _sWebSite="";
    public static String _sShowStock="";
    public static String _sHeightMax="";
    public static String _sShowObjectIfNoStock="";
    public static String _cgv="";
    public static String _sShowNames="";
    public static String _sPickUpAtStorePossible="";
    public static String _sShippingPossible="";
    public static String _sWelcomeMessage="";
    public static String _sWelcomePicture="";
    /**
     * Among the loaded settings, only this price, the background colour, the sort order and the
     * flags are held as numbers or booleans; the rest stay as text.
     */
    public static double _fPickUpPrice=0;
    public static String _sStoreName="";
    public static String _sStorePhoneNumber="";
    public static String _sStoreAddress="";
    public static String _sUrlFacebook="";
    public static String _sUrlTwitter="";
    public static String _sUrlInstagram="";
    public static String _sUrlPinterest="";
    public static String _sUrlYoutube="";
    public static String _sUrlGooglePlayStore="";
    public static String _sGoogleAnalyticsId="";
    public static String _sMinPriceForFreeShipping="";
    public static int _nDefaultSortOrder=0;
    public static String _sCardBorder="";
    public static String _sSubscriptionType="";
    public static String _sSubscriptionPrice="";
    public static String _sSubscriptionPaypalId="";
    public static String _sSubscriptionPaypalEnvironment="";
    public static String _sSubscriptionPaypalReturnUrl="";
    public static String _sBannerPicture="";
    public static String _sShowSold="";
    public static String _sPaypalEnvironment="";
    public static String _sPaypalClientId="";
    public static String _sPaypalReturnUrl="";
    public static String _sBraintreeEnvironment="";
    public static String _sBraintreeMerchantId="";
    public static String _sBraintreePublicKey="";
    public static String _sBraintreePrivateKey="";
    public static String _sMbcBraintreeEnvironment="";
    public static String _sMbcBraintreeMerchantId="";
    public static String _sMbcBraintreePublicKey="";
    public static String _sMbcBraintreePrivateKey="";

//--------------------------------------------------------------------------------------------------------------
//DONNEES CHARGEES

    public static ArrayList<Category> _categories=new ArrayList<>();
    /**
     * Replaced wholesale by the main screen with a copy of the tapped category's articles.
     */
    public static ArrayList<MbcObject> _objectsByCategory=new ArrayList<>();
    /**
     * The article the detail screen shows; null until a screen picks one.
     */
    public static MbcObject _object;
    public static int _nObjectsSortOrder=0;
    /**
     * Replaced by a fresh list when the bills load succeeds; left as it was when the load fails.
     */
    public static ArrayList<Subscription> _subscriptions=new ArrayList<>();
    public static boolean _bPaymentMCBoutiquesTodo=false;

//--------------------------------------------------------------------------------------------------------------

    private static SharedPreferences getPreferences() {
        // Looks up the file on each call; Android hands back the same SharedPreferences instance
        // for a given name, so repeated calls are cheap.
        return _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

//--------------------------------------------------------------------------------------------------------------
//true : les articles s'affichent en grille, false : en liste

    public static boolean getCategoryAsGridOrList() {
        // Defaults to grid when no choice has been stored yet.
        return getPreferences().getBoolean("category_as_grid", true);
    }

//--------------------------------------------------------------------------------------------------------------

    public static void setCategoryAsGridOrList(boolean bGrid) {
        // apply() writes to disk in the background, while the in-memory value changes at once for
        // the next read.
        getPreferences().edit().putBoolean("category_as_grid", bGrid).apply();
    }

//--------------------------------------------------------------------------------------------------------------

    public static void saveSlogan(String sSlogan) {
        // Kept in preferences, so the slogan survives a restart of the process.
        getPreferences().edit().putString("slogan", sSlogan).apply();
    }
}
