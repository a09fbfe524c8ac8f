package com.ixvario.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	// "yyyy-MM-dd HH:mm:ss" -> Date, null when it can't be parsed
	public static Date getYYYYMMDDHHMMSS(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	// Date -> "MM-dd HH:mm"
	public static String getMMDDHHMM(Date date) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
