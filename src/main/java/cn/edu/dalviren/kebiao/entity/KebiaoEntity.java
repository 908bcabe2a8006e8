/*
 * Parses a course-timetable HTML page into a flat list of KebiaoItem objects, one for each week
 * and period a course occupies. The constructor runs an outer regex over table rows to get the
 * course-level fields. It then runs an inner regex over each row's schedule cell to get week
 * ranges, weekday, period ranges, odd/even flag and room, and expands those ranges into items.
 * getList returns the list built during construction.
 */
package cn.edu.dalviren.kebiao.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KebiaoEntity {

	// 课程列表
	private List<KebiaoItem> list = new ArrayList<KebiaoItem>();

	public KebiaoEntity(String html) {
		// 解析html的正则
		Pattern dataPattern = Pattern
				.compile("<tr bgcolor=[^>]*>[^>]*>([^<]*)</td>[^>]*>&nbsp;([^<]*)"
						+ "[^>]*>[^>]*>[^$]*?</td>[^>]*>([^<]*)[^>]*>[^>]*>([^<]*)"
						+ "[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>"
						+ "[^>]*>([^//]*)</td>[^>]*>([^$]*?)</td>");

		Matcher dataMatcher = dataPattern.matcher(html);
		while (dataMatcher.find()) {
			String kind = dataMatcher.group(1).trim();
			String kcmc = dataMatcher.group(2).trim();
			String mark = dataMatcher.group(3).trim();
			String type = dataMatcher.group(4).trim();
			String testType = dataMatcher.group(5).trim();
			String krls = dataMatcher.group(6).trim();
			String cell = dataMatcher.group(7).trim();
			String testDate = dataMatcher.group(8).trim();
			// Each cell entry looks like "1-4&nbsp;...3:1-2节单&nbsp;room", meaning weeks 1 to 4,
			// weekday 3, periods 1 to 2, flag "单"; one cell may hold several such entries.
			Pattern cellPattern = Pattern.compile("([0-9]*)-([0-9]*)&nbsp;\\D*([0-9]*):([0-9]*)-([0-9]*)节([^&]*)&nbsp;([^<]*)");
			Matcher cellMatcher = cellPattern.matcher(cell);
			while (cellMatcher.find()) {
				// The digit groups can match empty text, in which case parseInt throws
				// NumberFormatException and the whole constructor fails.
				int zstart = Integer.parseInt(cellMatcher.group(1).trim());
				int zend = Integer.parseInt(cellMatcher.group(2).trim());
				int week = Integer.parseInt(cellMatcher.group(3).trim());
				int jstart = Integer.parseInt(cellMatcher.group(4).trim());
				int jend = Integer.parseInt(cellMatcher.group(5).trim());
				String flag = cellMatcher.group(6).trim();
				String room = cellMatcher.group(7).trim();
				for (int zid = zstart; zid <= zend; zid++) {
					// "单" skips even weeks and "双" skips odd ones. With weeks 1-4, flag "单" and
					// periods 1-2, this yields weeks 1 and 3, each for two periods: four items.
					if ((flag.contains("单") && zid % 2 == 0)
							|| (flag.contains("双") && zid % 2 == 1)) {
						continue;
					} 
					for (int jid = jstart; jid <= jend; jid++) {
						KebiaoItem item = new KebiaoItem();
						item.setJid(jid);
						item.setZid(zid);
						item.setKcmc(kcmc);
						item.setKind(kind);
						item.setKrls(krls);
						item.setRoom(room);
						item.setType(type);
						item.setMark(mark);
						item.setTestDate(testDate);
						item.setTestType(testType);
						item.setWeek(week);
						list.add(item);
					}
				}
			}
		}
	}

	public List<KebiaoItem> getList() {
		return list;
	}

}
