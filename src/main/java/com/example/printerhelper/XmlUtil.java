package com.example.printerhelper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 解析页面传来的打印XML。根节点下每个子节点是一张标签，其子节点（不分大小写）：
 * EntityTypeId（或 PrintType）标签类型、Sno 序号、Code 条码内容、Title 标题、Text 文字行（可多个，按顺序）。
 * 例：&lt;Prints&gt;&lt;Print&gt;&lt;EntityTypeId&gt;1005&lt;/EntityTypeId&gt;&lt;Code&gt;A01&lt;/Code&gt;&lt;Text&gt;机房&lt;/Text&gt;&lt;/Print&gt;&lt;/Prints&gt;
 */
public class XmlUtil {

	public static List<PrintInfo> getPrintInfos(String xml) throws Exception {
		List<PrintInfo> list = new ArrayList<PrintInfo>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		PrintInfo info = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getDepth() == 2) {
					info = new PrintInfo();
					list.add(info);
				} else if (parser.getDepth() == 3 && info != null) {
					String name = parser.getName().toLowerCase(Locale.US);
					String value = parser.nextText().trim();
					if (name.equals("entitytypeid") || name.equals("printtype")) {
						info.setPrintType(value);
					} else if (name.equals("sno")) {
						info.setSno(value);
					} else if (name.equals("code")) {
						info.setCode(value);
					} else if (name.equals("title")) {
						info.setTitle(value);
					} else if (name.equals("text")) {
						info.getTexts().add(value);
					}
				}
			}
			event = parser.next();
		}
		return list;
	}
}
