// Stand-in for SqliteMagic's runtime: the entry point. It opens the app's database as the processor read it from
// RNEDatabase's @Database (name "database.db", version 2) and the two @Table classes, and hands out its connection.
package com.fenlavan.sqlitemagic;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class SqliteMagic {
    // The generated code logs its operations in debuggable builds
    public static boolean LOGGING_ENABLED;

    private static DbConnectionImpl defaultDbConnection;

    private SqliteMagic() {
    }

    // Called once by the Application when the app starts
    public static void init(Application application) {
        LOGGING_ENABLED = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(application)
                .name("database.db")
                .callback(new SupportSQLiteOpenHelper.Callback(2) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        createTables(db);
                    }

                    // The schemas say CREATE TABLE IF NOT EXISTS: an older database gets the tables it lacks
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        createTables(db);
                    }
                })
                .build();
        defaultDbConnection = new DbConnectionImpl(new FrameworkSQLiteOpenHelperFactory().create(configuration));
    }

    private static void createTables(SupportSQLiteDatabase db) {
        db.execSQL(SqliteMagic_KeepWatching_Handler.TABLE_SCHEMA);
        db.execSQL(SqliteMagic_PodcastDownloaded_Handler.TABLE_SCHEMA);
    }

    public static DbConnectionImpl getDefaultDbConnection() {
        return defaultDbConnection;
    }
}
