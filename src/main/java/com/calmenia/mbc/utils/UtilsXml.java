/*
 * Parses the shop server's XML replies into lists of MbcObject with Android's pull parser.
 * openParser moves to the expected root element, and readObjects walks its children, handing each
 * OBJECT to readObject. readObject fills ID, NAME and PRICE through readText and passes any other
 * element to skip. Each helper leaves the parser on the end tag of the element it consumed, which
 * is what lets the callers' next() loops stop at their own closing tag.
 */
package com.calmenia.mbc.utils;

import android.util.Xml;

import com.calmenia.mbc.data.MbcObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//--------------------------------------------------------------------------------------------------------------

public class UtilsXml {

//--------------------------------------------------------------------------------------------------------------
//Lit le texte d'une balise et se place sur sa fin

    public static String readText(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String result="";
        // An empty element such as <NAME/> goes straight to END_TAG, so the result stays "" and
        // the parser already sits on that end tag.
        if (xpp.next() == XmlPullParser.TEXT) {
            result=xpp.getText();
            // Moves from the text to the element's end tag, so the caller's loop resumes after it.
            xpp.nextTag();
        }
        return result;
    }

//--------------------------------------------------------------------------------------------------------------
//Saute une balise avec tous ses sous-niveaux

    public static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        if (xpp.getEventType() != XmlPullParser.START_TAG) throw new IllegalStateException();
        int depth=1;
        // Trace for <A><B/></A>, entered at <A>: <B> makes depth 2, </B> makes it 1 and </A> makes
        // it 0, leaving the parser on </A>.
        while (depth != 0) {
            switch (xpp.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------
//Lit une balise <OBJECT><ID/><NAME/><PRICE/></OBJECT>

    public static MbcObject readObject(XmlPullParser xpp) throws IOException, XmlPullParserException {
        MbcObject object=new MbcObject();
        // The loop stops on this element's own END_TAG, because readText or skip consumes every
        // child up to the child's end tag.
        while (xpp.next() != XmlPullParser.END_TAG) {
            // Whitespace and text between the child elements are ignored.
            if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
            switch (xpp.getName()) {
                case "ID":
                    object.id=readText(xpp);
                    break;
                case "NAME":
                    object.sName=readText(xpp);
                    break;
                case "PRICE":
                    object.sPrice=readText(xpp);
                    break;
                default:
                    skip(xpp);        //Saute une balise d'un sous-niveau
            }
        }
        return object;
    }

//--------------------------------------------------------------------------------------------------------------
//Ouvre une réponse XML et se place sur sa balise racine sRoot

    public static XmlPullParser openParser(String sReply, String sRoot) throws IOException, XmlPullParserException {
        XmlPullParser xpp=Xml.newPullParser();
        // With namespaces off, getName returns the tag name exactly as written.
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(new StringReader(sReply));
        xpp.nextTag();
        // require throws XmlPullParserException when the reply's first element is not sRoot; the
        // tasks catch it and return false.
        xpp.require(XmlPullParser.START_TAG, null, sRoot);
        return xpp;
    }

//--------------------------------------------------------------------------------------------------------------
//Lit une réponse <OBJECTS><OBJECT/>...</OBJECTS>

    public static ArrayList<MbcObject> readObjects(String sReply) throws IOException, XmlPullParserException {
        ArrayList<MbcObject> objects=new ArrayList<>();
        XmlPullParser xpp=openParser(sReply, "OBJECTS");
        // A reply of just <OBJECTS/> gives an empty list, never null.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
            // Children other than OBJECT are skipped whole, with everything inside them.
            if ("OBJECT".equals(xpp.getName())) objects.add(readObject(xpp));
            else skip(xpp);
        }
        return objects;
    }
}
