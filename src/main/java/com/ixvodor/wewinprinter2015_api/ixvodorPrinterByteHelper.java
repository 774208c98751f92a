package com.ixvodor.wewinprinter2015_api;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 字节、十六进制字符串与二进制字符串之间的转换
 */
class ixvodorPrinterByteHelper {
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * 字节数组转十六进制字符串（大写，每字节两位）
	 */
	public static String Bytes2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(HEX.charAt((x >> 4) & 0x0F)).append(HEX.charAt(x & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转字节数组，奇数长度时前补0
	 */
	public static byte[] HexString2Bytes(String src) {
		if (src.length() % 2 > 0)
			src = "0" + src;
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * 整数转十六进制字符串，高位在前，补足偶数位；如 0x1F4 得 "01F4"
	 */
	public static String Integer2HexString(int value) {
		String hex = Integer.toHexString(value).toUpperCase(Locale.US);
		return hex.length() % 2 > 0 ? "0" + hex : hex;
	}

	/**
	 * 字节数组转二进制字符串，每字节8位，高位在前
	 */
	public static String Bytes2Bin(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			for (int i = 7; i >= 0; i--)
				sb.append((x >> i) & 1);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串还原为文字（GB18030编码）
	 */
	public static String decode(String hex) {
		try {
			return new String(HexString2Bytes(hex), "GB18030");
		} catch (UnsupportedEncodingException e) {
			return new String(HexString2Bytes(hex));
		}
	}

	/**
	 * 文字（GB18030编码）转十六进制字符串
	 */
	public static String toHexString(String s) {
		try {
			return Bytes2HexString(s.getBytes("GB18030"));
		} catch (UnsupportedEncodingException e) {
			return Bytes2HexString(s.getBytes());
		}
	}

	/**
	 * 合并两个字节数组
	 */
	public static byte[] byteArrayMerger(byte[] first, byte[] second) {
		byte[] ret = new byte[first.length + second.length];
		System.arraycopy(first, 0, ret, 0, first.length);
		System.arraycopy(second, 0, ret, first.length, second.length);
		return ret;
	}

	/**
	 * 以十六进制打印字节数组（调试输出），空数组不打印
	 */
	public static void printHexString(byte[] b) {
		if (b == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(Bytes2HexString(new byte[]{b[i]})).append(' ');
		}
		System.out.println(sb.toString());
	}
}
