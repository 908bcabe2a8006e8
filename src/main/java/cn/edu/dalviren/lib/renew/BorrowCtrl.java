/*
 * Loads the reader's borrowed books in two chained GETs. The first requests the info list page and
 * its response is not read. The second fetches the borrowing page, decoded as gb18030. Two regexes
 * scan that page: the first finds renewable rows, which carry department and library ids, and the
 * second finds non-renewable rows, which get empty ids. Both add maps with the same seven keys to
 * one list, renewable books first. The list is cleared on each load and passed to
 * ReaderBorrowListener.
 */
package cn.edu.dalviren.lib.renew;

import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BorrowCtrl {
	
	public static interface ReaderBorrowListener {
		void onBorrowListLoaded(boolean status, String message, List<Map<String, String>> borrowList);
	}
	
	private List<Map<String,String>> borrowList;
	private FzuHttp http;
	
	public BorrowCtrl() {
		
		borrowList = new ArrayList<Map<String,String>>();
		http = LibLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void loadBorrowList(final ReaderBorrowListener listener) {
		
		String refrer = "http://opac.lib.dalviren.edu.cn/opac_two/reader/infoList.jsp";
		// The borrowing page is requested only after this first response arrives, and it is
		// requested even if that response's text is null.
		http.get(refrer, new FzuHttpTextListener(){
			
			@Override
			public void onHttpTextLoaded(String text, String message) {
				String uri = "http://opac.lib.dalviren.edu.cn/opac_two/reader/jieshuxinxi.jsp";
				http.get(uri, new FzuHttpTextListener() {
					
					@Override
					public void onHttpTextLoaded(String text, String message) {
						boolean status = false;
						// On a null response the list is left untouched and status stays false, so
						// the HTTP layer's message reaches the listener.
						if (text != null) {
							
							//能续借的书
							Pattern pattern1 = Pattern.compile(
								"<td width=7></td><td align=center>[^<]*&nbsp;</td>"
								+ "<td>([^<]*)&nbsp;<[^>]*>[^>]*>"	// TItle
								+ "([^<]*)&nbsp;[^>]*>[^>]*>"	// Barcode
								+ "([^<]*)&nbsp;[^>]*>[^>]*>"	// Department
								+ "([^<]*)&nbsp;[^>]*>[^>]*>"	// Status
								+ "([^<]*)&nbsp;[^>]*>[^>]*>"	// Date
								+ "[^']*'[^']*'[^']*'[^']*','([^']*)','([^']*)'"	// did, lid
								);
							
							// Pattern 1 captures five cells, each ending in "&nbsp;", then takes
							// the third and fourth single-quoted arguments that follow as did and
							// lid. Example: "f('a','b','d1','l1')" gives did "d1" and lid "l1".
							Matcher matcher1 = pattern1.matcher(text);
							// The list is cleared once before both loops, so it holds only this
							// response's rows.
							borrowList.clear();
							while(matcher1.find()) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", matcher1.group(1).trim());	//title
								map.put("barcode", matcher1.group(2).trim());	//barcode 图书条码
								map.put("department", matcher1.group(3).trim());	//department
								map.put("status", matcher1.group(4).trim());	//图书状态
								map.put("date", matcher1.group(5).trim());	//到期时间
								map.put("did", matcher1.group(6).trim());	//部门id
								map.put("lid", matcher1.group(7).trim());	//图书馆id
								borrowList.add(map);
							}
							
							//不能续借的书
							Pattern pattern2 = Pattern.compile(
									"<td width=7></td><td[^<]*"
									+ "<font[^;]*;[^;]*>([^;]*)&nbsp;"	// TItle
									+ "[^;]*>([^;]*)&nbsp;"	// Barcode
									+ "[^;]*>([^;]*)&nbsp;"	// Department
									+ "[^;]*>([^;]*)&nbsp;"	// Status
									+ "[^;]*>([^;]*)&nbsp;"	// Date
									+ "()()"	// did, lid
									);
							
							// Pattern 2 matches rows whose cells sit inside a font tag. Each field
							// is the text after a ">" up to "&nbsp;", and it may not contain ";".
							// The two empty groups keep numbers 6 and 7, so the loop below mirrors
							// the first and stores empty did and lid.
							Matcher matcher2 = pattern2.matcher(text);
							while(matcher2.find()) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", matcher2.group(1).trim());	//title
								map.put("barcode", matcher2.group(2).trim());	//barcode 图书条码
								map.put("department", matcher2.group(3).trim());	//department
								map.put("status", matcher2.group(4).trim());	//图书状态
								map.put("date", matcher2.group(5).trim());	//到期时间
								// An empty did is what BorrowListAdapter checks to treat a book as
								// not renewable.
								map.put("did", matcher2.group(6).trim());	//部门id
								map.put("lid", matcher2.group(7).trim());	//图书馆id
								borrowList.add(map);
							}
							
							// Status is true even when neither pattern matched; an empty list then
							// means no borrowed books.
							status = true;
							message = "读者借阅信息载入成功";
						}
						// The same list object is passed on every load.
						listener.onBorrowListLoaded(status, message, borrowList);
					};
				},"gb18030");
			}
		});
		
		
	}

}
