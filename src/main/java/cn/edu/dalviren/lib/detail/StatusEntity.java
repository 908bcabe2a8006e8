/*
 * Parses a library catalog detail page into the book's ISBN and a list of per-copy holding
 * records. The constructor runs analyze once. The ISBN comes from whichever of two label formats
 * matches first, and each match of the sheet pattern becomes a map with a 1-based index and six
 * text fields. These map keys are the ones DetailActivity binds to its list rows.
 */
package cn.edu.dalviren.lib.detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图书状态的信息类
 * 
 * */

public class StatusEntity {

    // 把每个图书状态以map形式存在list中
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Stays null when neither ISBN pattern matches.
     */
    private String isbn;

    public StatusEntity(String html) {
        analyze(html);
    }

    public List<Map<String, String>> getList() {
    	return list;
    }

    public String getIsbn() {
    	return isbn;
    }

    // 解析html
    private void analyze(String html) {
        Pattern isbnPattern = Pattern.compile("<strong>标准书号 :</strong>([0-9Xx\\-]*)");
        Matcher isbnMatcher = isbnPattern.matcher(html);

        if (isbnMatcher.find()) {
            this.isbn = isbnMatcher.group(1).trim();
        } else {
            // Second label format, tried only when the first finds nothing.
            isbnPattern = Pattern.compile("<strong>ISBN/ISSN&nbsp;:&nbsp;</strong>([0-9Xx\\-]*)");
            isbnMatcher = isbnPattern.matcher(html);
            if (isbnMatcher.find()) {
                this.isbn = isbnMatcher.group(1).trim();
            }
        }

        // The pattern skips a fixed count of tags between captures, so a row matches only when the
        // table keeps exactly that tag layout.
        Pattern dataPattern = Pattern
                .compile("<div class=\"sheet\">[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>[^>]*>([^<]*)");

        Matcher dataMatcher = dataPattern.matcher(html);
        while (dataMatcher.find()) {
            Map<String, String> item = new HashMap<String, String>();
            // Numbered from the current list size, so the first copy gets "1" and the second gets
            // "2".
            item.put("index", String.valueOf(this.list.size() + 1));
            item.put("barcode", dataMatcher.group(1).trim());
            item.put("searchcode", dataMatcher.group(2).trim());
            item.put("logincode", dataMatcher.group(3).trim());
            item.put("department", dataMatcher.group(4).trim());
            item.put("status", dataMatcher.group(5).trim());
            item.put("returndate", dataMatcher.group(6).trim());
            this.list.add(item);
        }
        
    }

}
