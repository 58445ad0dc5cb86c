/*
 * Reads and writes the module list in the Frame_AppInfo table and picks out the modules the
 * current user may see. queryVisibleApps reads the table through queryAppInfos, then filters it by
 * per-user flags in ConfigStore. All three methods are static synchronized, so they share one
 * class lock.
 */
package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.DatabaseHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.ArrayList;
import java.util.List;

public class AppInfoDao {

    /**
     * Maps each row into a model. Cursor indexes 0 to 8 follow the order of the SELECT list, so a
     * new column must be added to both. An empty table gives an empty list.
     */
    public synchronized static List<MOAAppConfigModel> queryAppInfos(){
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ModuleId,ModuleName,Type,ClassName," +
                "PackageName,ImageUrl,WebUrl,AppUrl,Params FROM Frame_AppInfo", null);
        List<MOAAppConfigModel> appInfoList = new ArrayList<>();
        MOAAppConfigModel model;
        while (cursor.moveToNext()) {
            model = new MOAAppConfigModel();
            model.moduleId = cursor.getString(0);
            model.moduleName = cursor.getString(1);
            model.type = cursor.getString(2);
            model.className = cursor.getString(3);
            model.packageName = cursor.getString(4);
            model.imageUrl = cursor.getString(5);
            model.webUrl = cursor.getString(6);
            model.appUrl = cursor.getString(7);
            model.params = cursor.getString(8);
            appInfoList.add(model);
        }
        cursor.close();
        return appInfoList;
    }

    public synchronized static void replaceAppInfos(List<MOAAppConfigModel> appInfoList){
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An empty list leaves the table as it was instead of clearing it.
        if(appInfoList.size() > 0){
            //清空表
            String sql = "delete from Frame_AppInfo";
            db.execSQL(sql);
            for(int i = 0; i < appInfoList.size(); i++){
                MOAAppConfigModel appConfigModel = appInfoList.get(i);
                // Deleting by ModuleId before each insert makes the last entry win on duplicates:
                // two entries with ModuleId M1 leave only the second row.
                String sqlDelete = "delete from Frame_AppInfo where ModuleId = ?";
                db.execSQL(sqlDelete, new String[]{appConfigModel.moduleId});
                // The positional VALUES list relies on the table's columns being in the same order
                // as these nine fields.
                String sqlInsert = "INSERT INTO Frame_AppInfo VALUES(?,?,?,?,?,?,?,?,?)";
                db.execSQL(sqlInsert, new String[]{
                        appConfigModel.moduleId,
                        appConfigModel.moduleName,
                        appConfigModel.type,
                        appConfigModel.className,
                        appConfigModel.packageName,
                        appConfigModel.imageUrl,
                        appConfigModel.webUrl,
                        appConfigModel.appUrl,
                        appConfigModel.params
                });
            }
        }
    }

    /**
     * Keeps a module when the flag stored under the user guid plus module id is "1" or empty; any
     * other value hides it. For guid U1 and module M7 the key read is U1M7.
     */
    public synchronized static List<MOAAppConfigModel> queryVisibleApps(){
        List<MOAAppConfigModel> visibleApps = new ArrayList<>();
        List<MOAAppConfigModel> apps = AppInfoDao.queryAppInfos();
        for(int i = 0; i < apps.size(); i++){
            MOAAppConfigModel model = apps.get(i);

            String sql1 = "MOA_KEY_UserGuid";
            String sql2 = ConfigStore.getValue(sql1) + model.moduleId;
            String visbleStr = ConfigStore.getValue(sql2);
            if(visbleStr.equals("1") || visbleStr.equals("")){
                visibleApps.add(model);
            }
        }
        return visibleApps;
    }
}
