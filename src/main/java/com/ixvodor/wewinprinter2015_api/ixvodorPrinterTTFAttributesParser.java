package com.ixvodor.wewinprinter2015_api;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读取TTF字体文件name表中的字体名称（名称ID 1，字体族名）
 */
class ixvodorPrinterTTFAttributesParser {
	private String fontName = "";

	public String getFontName() {
		return fontName;
	}

	/**
	 * 解析字体文件；文件不存在或格式不对时字体名称为空
	 */
	public void parse(String path) {
		fontName = "";
		if (path == null || path.isEmpty())
			return;
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			file.seek(4);
			int numTables = file.readUnsignedShort();
			file.seek(12);
			long nameOffset = -1;
			for (int i = 0; i < numTables; i++) {
				byte[] tag = new byte[4];
				file.readFully(tag);
				file.readInt(); // checksum
				long offset = file.readInt() & 0xFFFFFFFFL;
				file.readInt(); // length
				if ("name".equals(new String(tag, "ISO-8859-1"))) {
					nameOffset = offset;
					break;
				}
			}
			if (nameOffset < 0)
				return;
			file.seek(nameOffset + 2);
			int count = file.readUnsignedShort();
			int stringOffset = file.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				file.seek(nameOffset + 6 + i * 12L);
				int platformId = file.readUnsignedShort();
				file.readUnsignedShort(); // encoding
				file.readUnsignedShort(); // language
				int nameId = file.readUnsignedShort();
				int length = file.readUnsignedShort();
				int offset = file.readUnsignedShort();
				if (nameId != 1)
					continue;
				byte[] buf = new byte[length];
				file.seek(nameOffset + stringOffset + offset);
				file.readFully(buf);
				// 平台0、3为UTF-16BE，平台1为单字节
				fontName = (platformId == 1) ? new String(buf, "ISO-8859-1") : new String(buf, "UTF-16BE");
				if (!fontName.isEmpty())
					break;
			}
		} catch (IOException ex) {
			fontName = "";
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
