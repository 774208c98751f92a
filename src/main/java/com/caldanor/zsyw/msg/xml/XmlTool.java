/*
 * Reads an XML stream with Android's pull parser and returns one map per beiginTag element. At
 * each beiginTag start a new map takes the attributes at the given positions. Any later start tag
 * whose name is in tags stores its text in that map under the tag name, until the beiginTag
 * element ends and the map is added. Parse and IO errors are printed and swallowed, so callers get
 * whatever list was built.
 */
package com.caldanor.zsyw.msg.xml;

import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTool {

    /**
     * @param is           Xml文档的流
     * @param tag_encoding Xml文档编码gb2312,utf-8
     * @param beiginTag    该节点下的节点集合最外层的节点
     * @param index        该节点下参数的数组
     * @param tags         子节点下的字节点值的数组
     * @return 返回一个List，其中的Map为beiginTag节点下的一个子节点，Map中的Object多数为String
     */
    public static List<Map<String, Object>> getElementInfo(InputStream is, String tag_encoding, String beiginTag,
                                                           int[] index, String[] tags) {
        // Null if the parser fails before the START_DOCUMENT event is handled, which creates the
        // list; a later failure returns the maps completed before it.
        List<Map<String, Object>> mapsList = null;
        try {
            Map<String, Object> map = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, tag_encoding);
            int evenType = parser.getEventType();
            while (evenType != XmlPullParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        mapsList = new ArrayList<Map<String, Object>>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (beiginTag.equals(parser.getName())) {
                            map = new HashMap<String, Object>();
                            if (index != null) {
                                for (int i = 0; i < index.length; i++) {
                                    // index holds attribute positions, not names; e.g. {0, 2}
                                    // stores the first and third attributes of beiginTag under
                                    // their own names.
                                    String key = parser.getAttributeName(index[i]);
                                    Object value = parser.getAttributeValue(index[i]);
                                    map.put(key, value);
                                }
                            }
                        }
                        if (tags != null) {
                            for (String tag : tags) {
                                // nextText leaves the parser on that child's end tag, so the
                                // next() at the end of the loop moves past it; the break stops
                                // after the first matching name.
                                if ((map != null) && (tag.equals(parser.getName()))) {
                                    Object value = parser.nextText();
                                    map.put(tag, value);
                                    break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (beiginTag.equals(parser.getName())) {
                            if (mapsList != null) {
                                mapsList.add(map);
                                map = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                evenType = parser.next();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mapsList;
    }

}
