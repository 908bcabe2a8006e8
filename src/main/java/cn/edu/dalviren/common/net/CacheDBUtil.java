/*
 * Caches text by URL in a SQLite table, where each row holds content and an absolute expiry time
 * in milliseconds. One shared instance is built lazily; its constructor creates the table if it is
 * missing and then deletes expired rows. Reads return only unexpired content, and saves replace
 * any row with the same URL. Each method opens and closes its own handle on the same database
 * file.
 */
package cn.edu.dalviren.common.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheDBUtil {

    //单例模式
    private CacheDBUtil() {

        // Must run before cleanOldData, whose delete needs the table to exist.
        init();
        System.out.println("初始化成功");
        cleanOldData();
        System.out.println("清空缓存成功！");
    }

    /**
     * Set on the first getShareDBUtil call. The constructor runs only then, so expired rows are
     * purged once per instance creation.
     */
    public static CacheDBUtil dbUtil = null;

    public static CacheDBUtil getShareDBUtil() {

        if (dbUtil == null) {
            dbUtil = new CacheDBUtil();
        }

        return dbUtil;
    }

    private final String DB_PATH = "//data//data//cn.edu.dalviren//fzucache.db";
    private final String DB_TABLE = "cache";
    /**
     * Making url the primary key is what lets db.replace overwrite an older entry for the same
     * URL.
     */
    private final String DB_CREAT = "CREATE TABLE cache('url' varchar(128) primary key,'content' Text,'outoftime' bigint)";

    /**
     * 初始化数据库表单
     */
    public void init() {
        try {

            // 定义一个Db是为了初始化数据库(如果没有数据库则创建数据库)
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
            //断定cache是否存在 根据情况初始化数据库
            String tableSql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + DB_TABLE.trim() + "' ";
            // 执行查询操作
            Cursor cursor = db.rawQuery(tableSql, null);
            // Counts sqlite_master rows naming the table. If the count is zero, control falls
            // through to the CREATE statement.
            if (cursor.moveToNext()) {
                // 获得查询结果
                int count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    db.close();
                    // cache存在直接跳出
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.execSQL(DB_CREAT);
            db.close();

        } catch (Exception e) {
            // Errors are only printed, so the table may still be missing when the other methods
            // run.
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中读取数据,若没有返回null
     */
    public String getFromCache(String url) {

        String html = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        //查询url
        Cursor res = db.query(DB_TABLE, new String[]{"content"},
                String.format("url=? and outoftime>%d", System.currentTimeMillis()), new String[]{url}, null, null, null);
        // Only rows whose expiry is strictly later than now match. A row saved at 1000 ms with
        // activeTime 500 expires at 1500 and is returned only while now is below 1500.
        if (res.getCount() > 0 && res.moveToFirst()) {
            html = res.getString(res.getColumnIndex("content"));
            System.out.println("从缓存获取数据：" + url);
        }

        if (res != null) {
            res.close();
        }

        db.close();

        // Null means either that no row exists or that the row has expired.
        return html;
    }

    //清空过期缓存
    public void cleanOldData() {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);

        // Uses a strict less-than, so a row whose expiry equals now is neither returned nor
        // deleted at that instant.
        String strSql = "delete from " + DB_TABLE + String.format(" where outoftime<%d", System.currentTimeMillis());
        db.execSQL(strSql);

        db.close();
    }

    //保存到缓存
    public synchronized void saveToCache(String url, String content, long activeTime) {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        // 开启事务
        db.beginTransaction();

        ContentValues cValues = new ContentValues();
        cValues.put("url", url);
        // Content must be non-null because it is trimmed, and the stored text has its surrounding
        // whitespace removed.
        cValues.put("content", content.trim());
        // activeTime is a lifetime in milliseconds added to the current time, giving the absolute
        // expiry that the reads compare against.
        cValues.put("outoftime", System.currentTimeMillis() + activeTime);

        db.replace(DB_TABLE, null, cValues);

        // 提交事务
        db.setTransactionSuccessful();
        // Commits the replace because the transaction was marked successful just above.
        db.endTransaction();

        System.out.println("向缓存存入数据：" + url);

        db.close();
    }
}
