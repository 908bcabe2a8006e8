/*
 * Two string helpers: one pulls the millisecond count out of a "Date(...)" string and formats it
 * as yyyy-MM-dd, the other hides the middle third of a string with asterisks.
 */
package cn.edu.dalviren.common.utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	public static String getDate(String date) {

		String date_value = "";
		
		// No match returns an empty string, but "Date()" matches with an empty group and parseLong
		// then throws.
		Pattern p = Pattern.compile("Date\\((\\d*)");
		Matcher m = p.matcher(date);
		if (m.find()) {
			Date d = new Date(Long.parseLong(m.group(1)));
			Format df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			date_value = df.format(d);
		}
		return date_value;
	}
	
		//使第1/3至第2/3姓名掩盖
	public static String getMaskText(String text){
		char[] text_char=null;
		if (text.length()>=3) 
		{
		    text_char=text.toCharArray();
		    // For length 7, third is 2, start is (7-2)/2 = 2 and end is 4, so "abcdefg" becomes
		    // "ab**efg"; strings shorter than 3 are returned unchanged.
		    int third=text_char.length/3;
		    int start_position=(text_char.length-third)/2;
		    int end_position=start_position+third;
		    for(int i = start_position; i<end_position;i++){
			text_char[i]='*';
		    }
		    
		   text=new String(text_char);
		}
		return text;
	}
	
}
