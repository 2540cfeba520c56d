package com.evnotro.common.utils;

import android.text.TextUtils;

public class StringUtil {

	/**
	 * 判断字符串是否为空,null、空白、"null"、"NULL" 均视为空
	 */
	public static boolean isEmpty(String val) {
		// Any of null, whitespace-only, "null" or "NULL" counts as empty; " null " with spaces
		// does not.
		if (val == null)
			return true;

		if (val.trim().equals(""))
			return true;
		if (val.equals("null") || val.equals("NULL")
				|| TextUtils.isEmpty(val)
				|| val.trim().length() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 获取字符串,null时,返回 ""
	 * 
	 * @param val
	 *            原始字符串
	 * @return 如果 val==null, 返回 ""
	 */
	public static String parseStr(String val) {

		if (isEmpty(val)) {
			return "";
		}

		return val.trim();
	}

	/**
	 * 获取字符串,null时,返回 ""
	 * 
	 * @param val
	 *            原始字符串
	 * @param defaultStr
	 *            默认字符串
	 * @return 如果 val==null, 返回 defaultStr 默认字符串
	 */
	public static String parseStrDefaut(String val, String defaultStr) {
		if (isEmpty(val)) {
			return defaultStr;
		}

		return val.trim();
	}

	/**
	 * 获取字符串,字符串为null/String 或"null"时，返回空字符串
	 * 
	 * @param val
	 * @return
	 */
	public static String parseStr2(String val) {

		if (isEmpty(val)) {
			return "";
		}
		val = val.trim();
		if (val.equals("null") || val.equals("NULL")) {
			return "";
		}

		return val;
	}

	/**
	 * 获取整型,null时,返回 -1
	 * 
	 * @param val
	 *            原始字符串
	 * @return 如果 val==null, 返回 -1
	 */
	public static int parseInt(String val) {

		// Empty input and unparsable text both return -1, same as a real -1.
		if (isEmpty(val)) {
			return -1;
		}
		val = val.trim();
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * 获取浮点型,null时,返回 -1
	 * 
	 * @param val
	 *            原始字符串
	 * @return 如果 val==null, 返回 -1
	 */
	public static float parseFloat(String val) {

		if (isEmpty(val)) {
			return -1;
		}
		val = val.trim();
		try {
			return Float.parseFloat(val);
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * 获取字符串,原字符串为空时返回 "00:00"；等于"00:00"或"NULL"时返回 ""；否则返回去除首尾空格的原字符串
	 * 
	 * @param val
	 * @return
	 */
	public static String parseStrDefautTime(String val) {

		// Empty input gives "00:00", yet an input of "00:00" gives "", so the mapping is not
		// symmetric.
		if (isEmpty(val)) {
			return "00:00";
		}
		val = val.trim();
		if (val.equals("00:00") || val.equals("NULL")) {
			return "";
		}
		return val;
	}

	/**
	 * 获取数字格式的字符串,当val==null时,按 0.000 格式返回
	 * 
	 * @param val
	 * @return 如果val==""、"NULL"、"null"时返回 0.000 格式的数字字符串,
	 */
	public static String parseStrDefautNum2(String val, int poNum) {
		// poNum is the wanted number of decimals; for poNum 3 and empty input the result is
		// "0.000". A negative poNum on empty input falls through to val.trim().
		if (isEmpty(val)) {
			if (poNum == 0) {
				return "0";
			}
			if (poNum > 0) {
				val = "0.";
				while (poNum > 0) {
					val += "0";
					poNum--;
				}
				return val;
			}
		} else {
			if (val.contains(".")) {
				// Splits on the first dot only; "12.5" with poNum 3 becomes "12" and "5", padded
				// to "12.500".
				String[] nums = val.split("\\.", 2);
				String integerPart = nums[0].trim();
				String fraction = nums[1].trim();
				// Longer fractions are only padded, never cut, unless poNum is 0, where the
				// integer part alone is returned.
				if (fraction.length() != poNum) {
					if (poNum == 0) {
						return integerPart;
					}
					if (poNum > 0) {
						int count = poNum;
						while (count > 0) {
							fraction += "0";
							count--;
							if (fraction.length() == poNum) {
								break;
							}
						}
						return integerPart + "." + fraction;
					}
				}
			} else {
				if (poNum == 0) {
					return val.trim();
				}
				if (poNum > 0) {
					// Starts empty, so "7" with poNum 2 becomes "7.00"; the loop stops
					// once the fraction has poNum digits.
					String fraction = "";
					int count = poNum;
					while (count > 0) {
						fraction += "0";
						count--;
						if (fraction.length() == poNum) {
							break;
						}
					}
					return val.trim() + "." + fraction;
				}
			}
		}

		return val.trim();

	}

	/**
	 * 获取数字格式的字符串,当val==null时,按 0.000 格式返回
	 * 
	 * @param val
	 * @return 如果val==""、"NULL"、"null"时返回 0.000 格式的数字字符串,
	 */
	public static String parseStrDefautNum(String val, int poNum) {

		// Only empty input is formatted; any other value is returned trimmed without padding.
		if (isEmpty(val)) {
			if (poNum == 0) {
				return "0";
			}
			if (poNum > 0) {
				val = "0.";
				while (poNum > 0) {
					val += "0";
					poNum--;
				}
				return val;
			}
		}

		return val.trim();

	}

	public static String trim(String val) {
		if (isEmpty(val)) {
			return "";
		}
		return val.trim();
	}

}
