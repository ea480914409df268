/*
 * Application object that runs before any screen: it publishes itself as a static instance and
 * sets up the time format and device id. It then loads package version data and rebuilds the
 * database when the stored version is below 1. Last, it installs a crash handler and creates a
 * photo folder on external storage. Other classes read versionName, packageName and the helper
 * methods through the static instance.
 */
package com.syridor.coreslight.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CrashHandler;
import unnamed.DatabaseManager;

public class MyApp extends Application {

	public static MyApp instance;

	public static DisplayMetrics displayMetrics;

	public static float density;

	public static String photoPath;

	/**
	 * 格式化时间
	 */
	public SimpleDateFormat timeFormat = null;

	/**
	 * 版本名称
	 */
	public String versionName = "";

	/**
	 * 版本号码
	 */
	public int versionCode = 0;

	/**
	 * 包名称
	 */
	public String packageName = "";

	public String androidId = "";

	public static boolean initialized = false;

	SharedPreferences preferences = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS",
				Locale.getDefault());
		// After the device id, the steps below run in a fixed order: package info comes before the
		// database check because that check saves versionCode. Modules load here, and load again
		// if an upgrade runs.
		androidId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// 加载必要组件
		initModules();

		// 读取包信息，包括版本信息
		readPackageInfo();

		// 检查数据库版本
		upgradeDatabaseIfNeeded();
		// 安装异常处理
		installCrashHandler();
		// 创建照片目录
		createPhotoDirectory();

	}

	public static void exitAppOf(MyApp myApp) {
		myApp.exitApp();
	}

	public static void appendDeviceInfoOf(MyApp myApp, StringBuilder sb) {
		myApp.appendDeviceInfo(sb);
	}

	/**
	 * 添加设备信息
	 * 
	 * @param sb
	 */
	private void appendDeviceInfo(StringBuilder sb) {
		// Appends four lines that end in CRLF: OS release, model, brand and the current time in
		// timeFormat, which onCreate must already have set.
		sb.append(String.format("Android版本: %s\r\n", Build.VERSION.RELEASE));
		sb.append(String.format("设备型号: %s\r\n", Build.MODEL));
		sb.append(String.format("Android系统制作 %s\r\n", Build.BRAND));
		sb.append(String.format("时间: %s\r\n", timeFormat.format(new Date())));
	}

	/**
	 * 完成必要的初始化，会检查是否需要升级数据库等
	 */
	private void upgradeDatabaseIfNeeded() {
		int dbVersion = readDbVersion();

		SharedPreferences.Editor editor = preferences.edit();
		// 是否需要更新数据库操作
		boolean update = false;

		// 已保存的版本低于1时需要更新
		if (1 - dbVersion > 0) {
			update = true;
		}

		if (update) {
			initStartup();
		}
		// 写入新的数据库版本号
		editor.putInt("DB_VERSION", versionCode);
		editor.commit();
	}

	private void initStartup() {
		// 打开数据库
		openDatabase();
		// 删除残留数据库及相关文件
		clearOldDatabase();
		// 加载其他组件
		initModules();
	}

	/**
	 * 读取Db版本号
	 * 
	 * @return 读取的Db版本号
	 */
	private int readDbVersion() {
		// Also assigns preferences, which upgradeDatabaseIfNeeded then edits, so this must run
		// first.
		preferences = getSharedPreferences("CoresLight", MODE_PRIVATE);
		return preferences.getInt("DB_VERSION", 1);
	}

	/**
	 * 读取包相关信息
	 */
	private void readPackageInfo() {
		PackageManager mPackageManager = this.getPackageManager();

		try {
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionName = mPackageInfo.versionName;
			versionCode = mPackageInfo.versionCode;
			packageName = mPackageInfo.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version and package fields keep their defaults: empty strings and 0.
			e.printStackTrace();
		}
	}

	private void initModules() {
		// 数据库管理
		DatabaseManager.init(this);

	}

	private void openDatabase() {
		// 初始化数据库操作
		DatabaseManager.open(this);
	}

	
	private void clearOldDatabase() {
		deleteDatabase(DatabaseManager.DB_NAME);
	}
	/**
	 * 安装程序异常处理
	 */
	private void installCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}

	/**
	 * 退出程序
	 */
	private void exitApp() {
		try {
			killProcess();
		} catch (Exception ex) {
		}
	}

	/**
	 * 关闭程序
	 */
	private void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 创建照相目录
	 */
	private void createPhotoDirectory() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			String dirPath = Environment.getExternalStorageDirectory()
					.toString();
			// Example: a storage root of /sdcard gives /sdcard/CoresLight after the double-slash
			// and trailing-slash cleanup, and photoPath becomes /sdcard/CoresLight/photo. When
			// storage is not mounted, photoPath stays null.
			dirPath += "/" + "CoresLight";
			dirPath = dirPath.replace("//", "/");
			if (dirPath.endsWith("/")) {
				dirPath = dirPath.substring(0, dirPath.length() - 1);
			}
			photoPath = dirPath + "/photo";
			File file = new File(photoPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
