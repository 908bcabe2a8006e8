/*
 * Fetches the reader page through the shared client, decoded as gb18030, and extracts ten profile
 * fields with one regex into a list of label/text maps. loadInfo reports through
 * ReaderInfoListener. The list is an instance field that is cleared and refilled on each
 * successful parse, so every callback receives the same list object. On a null response or a
 * failed match the listener gets status false, and the list keeps whatever it held before.
 */
package cn.edu.dalviren.lib.reader;

import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReaderCtrl {
	public static interface ReaderInfoListener {
		/**
		 * message is either the one passed by the HTTP layer or one set during parsing; datas is
		 * never null.
		 */
		void onReaderInfoLoaded(boolean status, List<Map<String, String>> datas, String message);
	}
	
	FzuHttp http;
	/**
	 * Reused across loads; only a successful match clears it.
	 */
	List<Map<String, String>> list;

	public ReaderCtrl() {
	
		http = LibLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		list = new ArrayList<Map<String,String>>();
	}
	
	public void loadInfo(final ReaderInfoListener listener) {
		
		String uri = "http://opac.lib.dalviren.edu.cn/opac_two/reader/reader_set.jsp";
		http.get(uri, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String message) {
				
				boolean status = false;
				if(text != null) {
					// Each field is located by its Chinese label. Two "[^>]*>" hops then pass the
					// label's closing tag and the value cell's opening tag, and the text up to the
					// next "<" is captured. The lazy "[^`]*?" crosses newlines between fields, so
					// the ten labels must appear in this order. Example: "读者姓名</td><td> X </td>"
					// gives group 4 as " X ", which is stored trimmed as "X".
					Pattern pattern = Pattern.compile("读者条码[^>]*>[^>]*>([^<]*)[^`]*?学 工 号[^>]*>[^>]*>([^<]*)"
							+ "[^`]*?一卡通号[^>]*>[^>]*>([^<]*)[^`]*?读者姓名[^>]*>[^>]*>([^<]*)"
							+ "[^`]*?读者性别[^>]*>[^>]*>([^<]*)[^`]*?办证日期[^>]*>[^>]*>([^<]*)"
							+ "[^`]*?到期日期[^>]*>[^>]*>([^<]*)[^`]*?读者类型[^>]*>[^>]*>([^<]*)"
							+ "[^`]*?读者单位[^>]*>[^>]*>([^<]*)[^`]*?读者欠款[^>]*>[^>]*>([^<]*)"
							);
					
					/**
					 	0		读者条码  
						1		学 工 号 
						2		一卡通号
						3		姓名
						4		性别
						5		办证日期
						6		到期日期
						7		读者类型
						8		读者单位
						9		读者欠款
					 */
					Matcher matcher = pattern.matcher(text);
					// Only the first match is used; groups 1 to 10 correspond to indexes 0 to 9 in
					// the comment above.
					if(matcher.find()) {
						
						// Clearing here stops rows from an earlier load piling up, since the same
						// list is returned each time.
						list.clear();
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("label", "读者条码");
						map.put("text", matcher.group(1).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "学 工 号");
						map.put("text", matcher.group(2).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "一卡通号");
						map.put("text", matcher.group(3).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "读者姓名");
						map.put("text", matcher.group(4).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "读者性别");
						map.put("text", matcher.group(5).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "办证日期");
						map.put("text", matcher.group(6).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "到期日期");
						map.put("text", matcher.group(7).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "读者类型");
						map.put("text", matcher.group(8).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "读者单位");
						map.put("text", matcher.group(9).trim());
						list.add(map);
						
						map = new HashMap<String, String>();
						map.put("label", "读者欠款");
						map.put("text", matcher.group(10).trim());
						list.add(map);
						
						status = true;
						message = "获取读者信息成功";
						
					}else {
						message = "没解析出读者信息";
					}
					
				}
				
				// This is reached even when text is null; status then stays false and message is
				// whatever the HTTP layer supplied.
				listener.onReaderInfoLoaded(status, list, message);
			};
		},"gb18030");//用户信息页面编码为gb18030
	}
	
	
}
