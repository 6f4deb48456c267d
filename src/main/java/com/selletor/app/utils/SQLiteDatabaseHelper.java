/*
 * Wraps one SQLiteDatabase for simple table operations: the constructor stores the database in a
 * static field and creates the named table, and the instance and static methods then run raw SQL
 * against it. Because the field is static, every instance and every static method shares whichever
 * database the most recent constructor received. Failures are caught and logged, then reported as
 * false, an empty string or the last list built.
 */
package com.selletor.app.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteDatabaseHelper {
    private List<Map<String, Object>> listData;
    /**
     * Set by each constructor call and read by all methods; if no instance was ever built, the
     * static methods fail inside their try blocks and return false or the empty string.
     */
    private static SQLiteDatabase db;
    private final String TAG = "SQLiteDatabaseHelper";
    public SQLiteDatabaseHelper(String name, SQLiteDatabase database) {
        db = database;
        createTable(name);
    }
    /*查询数据库的所有表*/
    public List<Map<String, Object>> getAll(String name){
        Cursor cur = null;
        String sql = null;
        try{
            sql = " select * from "+name;
            //执行SQL语句
            cur = db.rawQuery(sql, null);
            //获取所有字段的个数
            final int column = cur.getColumnCount();
            // Assigned only after the query succeeds, so a failed query returns the list from the
            // previous call, or null on the first call.
            listData = new ArrayList<Map<String, Object>>();
            //循环输出数据
            while (cur.moveToNext()){
                //Map数据结构
                Map<String, Object> map = new HashMap<String, Object>();
                // Each row yields one map with the keys id, person and sms_content taken from
                // columns 0 to 2, whatever the column count is.
                for(int i = 0; i < column; i++){
                    //将查询结果放入map中
                    map.put("id", cur.getString(0));
                    map.put("person", cur.getString(1));
                    map.put("sms_content", cur.getString(2));
                }
                //将map中的数据放到list中
                listData.add(map);
            }
        } catch (Exception e) {
            Log.d(TAG, "查询失败");
        } finally {
            if (cur != null){
                try{
                    cur.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }
    /*新建表*/
    public void createTable(String name){
        // 执行创建表的SQL语句

        try{
            // With if not exists, repeated construction is harmless: an existing table keeps its
            // old columns, and extra columns are added through alterTable.
            String sql = " create table if not exists "+name+"( id integer primary key autoincrement," +
                    "  home_data text " +
                    ",  home_hashcode text " +
                    ",  first_data text  " +
                    ",  first_hashcode text  " +
                    ",  second_data text  " +
                    ",  second_hashcode text  " +
                    ",  found_data text  " +
                    ",  found_hashcode text  " +
                    ",  reserved_data text  " +
                    ",  reserved_hashcode text  " +
                    ",  reservation_data text  " +
                    ",  reservation_hashcode text  " +
                    ",  expired_data text  " +
                    ",  guide text  " +
                    ",  Reserve_1 text  " +
                    ",  Reserve_2 text  " +
                    ",  Reserve_3 text  " +
                    ",  Reserve_4 text  " +
                    ",  Reserve_5 text  " +

                    ",  expired_hashcode text   " +
                    ")";
            db.execSQL(sql);
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "create Table 失败");
        }
    }
    public boolean insertTable(String table){
        return true;
    }
    public boolean deleteTable(String table,int idd){
        //删除一行
        try{
            // The row id is bound as a parameter; the count returned by delete is ignored, so the
            // result is true even when no row matched.
            String whereClause = " id=? ";
            String[] whereArgs = {String.valueOf(idd)};
            db.delete(table, whereClause, whereArgs);
        }catch(Exception e){
            Log.d(TAG, "delete 失败");
            return false;
        }
        return true;
    }
    /*删除表*/
    public boolean dropTable(String table){
        try{
            // Without if exists, dropping an absent table throws, and the method returns false.
            db.execSQL("DROP TABLE "+table);
        }catch(Exception e){
            Log.d(TAG, "drop表 失败");
            return false;
        }
        return true;
    }
    /*修改(添加)*/
    public static boolean alterTable(String table, String str){
        try{
            // Adds one text column named by str, e.g. str "guide2" on table T runs alter table T
            // add guide2 text.
            db.execSQL("alter table "+table+" add "+str+" text ");
        }catch(Exception e){
            Log.d("SQLiteDatabaseHelper", "alter表 失败");
            return false;
        }
        return true;
    }
    /*查询需要更新的字段*/
    public static String selectUpdate(String table, String str){
        Cursor cur = null;
        String needUpdate = "";
        try{
            // Reads the row with id 1 from parentinfo and returns its column 17; if that row is
            // missing, getString throws and the empty string is returned.
            String sql = "select * from parentinfo where id=1";
            cur = db.rawQuery(sql, null);
            if (cur!=null) {
                cur.moveToNext();

                needUpdate = cur.getString(17);
            }
        } catch (Exception e){
            Log.d("SQLiteDatabaseHelper", "selectUpdate查询 失败");
        }finally {
            if (cur != null){
                try{
                    cur.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return needUpdate;
    }
    /*查询表中内容*/
    public static String selectToDB(String table, String str){
        Cursor cur = null;
        String needUpdate = "";
        try{
            String sql = "select * from "+table+" where id=1";
            cur = db.rawQuery(sql, null);
            if (cur!=null) {
                cur.moveToNext();

                // getColumnIndex gives -1 for an unknown column name, and getString(-1) then
                // throws, so the result stays the empty string; the same happens when no row has
                // id 1.
                int index = cur.getColumnIndex(str);
                needUpdate = cur.getString(index);
            }
        } catch (Exception e){
            Log.d("SQLiteDatabaseHelper", "selectToDB查询 失败");
        }finally {
            if (cur != null){
                try{
                    cur.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return needUpdate;
    }

}
