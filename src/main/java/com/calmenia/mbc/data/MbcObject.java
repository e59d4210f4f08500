/*
 * Holds one shop article as text only: the price stays the raw string and is formatted only when
 * shown.
 */
package com.calmenia.mbc.data;

//--------------------------------------------------------------------------------------------------------------
//Un article de la boutique : id (sa référence, numérique), nom et prix ("4,50" ou "9.99")

public class MbcObject {
    public String id="";
    public String sName="";
    public String sPrice="";
}
