/*
 * Holds app-wide configuration: server URLs, user agent, device and version details, auth keys,
 * and a lazily created singleton that owns the xUtils database config. The static fields are
 * computed once, when the class loads, from HHApplication.sharedInstance and the device utilities,
 * so the application instance must exist before this class is first touched. dbUtils passes the
 * same config to x.getDb on every call. When the stored schema version differs from
 * Version.database, the upgrade listener runs.
 */
package edu.dorreria.utils.data;

import com.brivenex.core.base.HHApplication;
import com.brivenex.core.model.UserEntity;

import edu.dorreria.utils.HHAppUtil;
import edu.dorreria.utils.HHDeviceUtil;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * <h1>配置参数类</h1>
 * <p>
 * 用于HHApp的其他类使用
 */
public class HHProfile {
    /**
     * Created on the first sharedInstance call and reused after that.
     */
    private static HHProfile instance = null;
    /**
     * 是否是测试服务器
     */
    public static boolean isTestServer = false;
    
    /**
     * Evaluated once at class load, so it reflects HHApplication.sharedInstance at that moment.
     */
    public static boolean isPad = HHDeviceUtil.isTablet(HHApplication.sharedInstance);
    /**
     * User Agent
     */
    public static final String UserAgent = String.format("Acme/%d/%d/%s/Android/%s/%s", Version.brand, Version.database, Version.app, Version.os, Version.device);
    /**
     * web主页地址
     */
    public static String URL_Root = isTestServer ? "http://app.service-test.example/" : "http://app.service.example/";
    /**
     * web接口地址
     */
    public static String URL_Service = URL_Root + "b1/";
    
    public static String URL_Root_2 = isTestServer ? "http://api.service-test.example/" : "http://api.service.example/";
    
    /**
     * HHShareUtil reads the package-private keys. UmengDescriptorID selects the shared social
     * controller there.
     */
    public static class AuthKeys {
        public static String UmengAppKey = "UMENG_APP_KEY";
        public static String BAICHUANAPPKEY = "BAICHUAN_APP_KEY";

        static final String WeiXin_AppId = "xxx";
        static final String WeiXin_AppSecret = "xxx";
        static final String QQ_AppId = "1111";
        static final String QQ_App_Key = "xx";
        static final String UmengDescriptorID = "com.umeng.share";
    }

    /**
     * 版本信息
     */
    public static class Version {
        /**
         * 大版本号
         */
        public static final int brand = 1;

        /**
         * 数据库版本 1
         */
        public static final int database = 1;

        /**
         * 当前系统版本
         */
        public static final String os = HHDeviceUtil.getOSVersion();

        /**
         * 当前设备类型
         */
        public static final String device = HHDeviceUtil.getDeviceModel();

        /**
         * 当前APP版本
         */
        public static final String app = HHAppUtil.getVersionName(HHApplication.sharedInstance);

        /**
         * 当前APP版本代码
         */
        public static final int versionCode = HHAppUtil.getVersionCode(HHApplication.sharedInstance);

    }

    /**
     * Built once in the private constructor and handed to x.getDb on each dbUtils call.
     */
    private DbManager.DaoConfig daoConfig;

    /**
     * The first call builds the database config, which reads HHApplication.sharedInstance for the
     * package name.
     */
    public static HHProfile sharedInstance() {
        if (instance == null) {
            instance = new HHProfile();
        }
        return instance;
    }

    private HHProfile() {
        initDataBase();
    }

    /**
     * 初始化数据库
     */
    private void initDataBase() {
        // Places the database in the app's private databases folder, using the package name.
        String path = "/data/data/" + HHApplication.sharedInstance.getPackageName() + "/databases";
        // Raising Version.database above the stored version is what makes the listener below run.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("lemon.db")
                .setDbDir(new File(path))    //设置路径
                .setDbVersion(Version.database)    //设置版本
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        Llog.i(String.format("initDataBase ----- oldVersion：%d,newVersion:%d", oldVersion, newVersion));
                        try {
                            // The same column is added on every upgrade, whatever the version
                            // numbers. If it already exists, the DbException is printed and
                            // ignored.
                            db.addColumn(UserEntity.class, "pushClass");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public DbManager dbUtils() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            // Wraps the checked DbException so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
