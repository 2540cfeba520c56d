package com.evnotro.common.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 数字格式化工具
 */
public class NumberFormatUtil
{

	/**
	 * 保留多少位小数
	 * 
	 * @param number 待格式化数字
	 * @param newScale 保留位数
	 */
	public static double numberFormatDouble(double number, int newScale)
	{
		// new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499... and
		// rounds to 2.67, not 2.68.
		BigDecimal bd = new BigDecimal(number);
		bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * 保留多少位小数
	 * 
	 * @param number 待格式化数字
	 * @param newFractionDigits 保留位数
	 */
	public static float numberFormatFloat(float number, int newFractionDigits)
	{
		// A fixed locale keeps the decimal mark a point, which Float.valueOf can parse.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setMaximumFractionDigits(newFractionDigits);
		// 不使用千位分隔符，否则结果无法再解析为数字
		format.setGroupingUsed(false);
		float f = Float.valueOf(format.format(number));
		return f;
	}

	public static void main(String[] args)
	{

	}

}
