/*
 * Groups a category's display name with its articles, as filled by the categories load from the
 * server.
 */
package com.calmenia.mbc.data;

import java.util.ArrayList;

//--------------------------------------------------------------------------------------------------------------
//Une catégorie et ses articles

public class Category {
    public String sName="";
    public ArrayList<MbcObject> objects=new ArrayList<>();
}
