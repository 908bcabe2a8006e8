/*
 * Renews one borrowed book with a GET that carries its barcode, department id and library id,
 * decoded as gb18030. It then searches the response for the success alert script.
 * ReaderRenewListener gets status true and a message with the days and due date on a match, and
 * false otherwise.
 */
package cn.edu.dalviren.lib.renew;

import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenewCtrl {
	
	public static interface ReaderRenewListener {
		void onRenewed(boolean status, String message);
	}
	
	//对传入的map里的标记进行续借
	public void renew(Map<String, String> map, final ReaderRenewListener listener) {
		
		String did = map.get("did");
		String lid = map.get("lid");
		// The values go into the query unencoded, and a missing key is formatted as "null".
		String booknum = map.get("barcode");
		String uri = String.format("http://opac.lib.dalviren.edu.cn/opac_two/reader/jieshuxinxi.jsp?action=Renew&book_barcode=%s&department_id=%s&library_id=%s", 
					booknum, did, lid);
		FzuHttp http = LibLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		http.get(uri, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String message) {
				boolean status = false;
				if(text != null) {
					
					Pattern pattern = Pattern.compile(
							"<script language=\"JavaScript\">[^\\(]*alert\\(\"续借成功!续借天数(\\d*)[^:]*:([^\"]*)\""
							);
					Matcher matcher = pattern.matcher(text);
					if(matcher.find()) {
						
						message = String.format("续借成功！可借%s天，到期时间%s", matcher.group(1), matcher.group(2));
						status = true;
					}else {
						message = "不满足续借规则，续借失败！";
					}
				}
				// A null response gives status false with the HTTP layer's message.
				listener.onRenewed(status, message);
			}
		},"gb18030");
		
	}

}
