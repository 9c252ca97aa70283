/*
 * Walks the compiled language list resource once with a pull parser and turns each matching start
 * tag into a LanguageInfo, in document order, for whichever caller builds a language choice from
 * it.
 */
package com.zennolor.mobile.silunews.util.language;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zennolor.mobile.silunews.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the offered languages from res/xml/language_list.xml (one &lt;language&gt; element each,
 * attributes name, language, country, content).
 */
public class XmlControler {

    public static List<LanguageInfo> getLanguageList(Context context) {
        List<LanguageInfo> list = new ArrayList<>();
        // Try-with-resources closes the parser even when parsing throws; any failure is printed
        // and the entries read so far are still returned, so a broken resource gives a partial or
        // empty list, never null.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.language_list)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "language".equals(parser.getName())) {
                    LanguageInfo info = new LanguageInfo();
                    info.name = parser.getAttributeValue(null, "name");
                    info.language = parser.getAttributeValue(null, "language");
                    info.country = parser.getAttributeValue(null, "country");
                    info.content = parser.getAttributeValue(null, "content");
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
