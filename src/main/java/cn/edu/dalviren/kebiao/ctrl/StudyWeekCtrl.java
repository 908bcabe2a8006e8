/*
 * Fetches a page and pulls the term, the current date and the teaching week number out of its HTML
 * with one regular expression. It then passes them to StudyWeekListener. Nothing is requested
 * unless a listener is set.
 */
package cn.edu.dalviren.kebiao.ctrl;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudyWeekCtrl{
	
	public interface StudyWeekListener{
		public void onStudyWeekLoaded(String term,String curdate,int curweek);
	}
	
	/**
	 * Public, so it can also be assigned directly instead of through the setter.
	 */
	public StudyWeekListener listener = null;
	
	public void setStudyWeekListener(StudyWeekListener listener){
		this.listener=listener;
	}
	
	public void loadCurStudyWeek(){
		if(listener!=null){
			FzuHttp.staticGet("http://203.0.113.10/tt.asp", new FzuHttpTextListener(){

				@Override
				public void onHttpTextLoaded(String htmlText, String errMsg) {
					// When the request fails, htmlText is null and the listener is never called.
					if(htmlText!=null){
						Pattern tp=Pattern.compile("<b>  ([^;]*)星期[^;]*;[^;]*; ([^ ]*) [^>]*>([^<]*)");
						Matcher m = tp.matcher(htmlText);
						// If the pattern does not match, the listener receives null, null and 0.
						String curdate=null,term=null;int curweek=0;
						// Only the first match is used. Group 2 becomes term, group 1 becomes
						// curdate and group 3 becomes curweek.
						if(m.find()){
							term = m.group(2);
							curdate = m.group(1);
							// parseInt throws NumberFormatException if group 3 is not a plain
							// integer, for example when it has spaces around the number.
							curweek= Integer.parseInt(m.group(3));
						}
						listener.onStudyWeekLoaded(term, curdate, curweek);
					}
					
				}}, "gb18030");
		}
	}
}
