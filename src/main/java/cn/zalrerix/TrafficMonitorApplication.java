/*
 * Application subclass that at startup runs a license check, publishes itself as a static instance
 * and registers a crash handler, and holds three in-memory flags for whether monitoring, the
 * notification and the floating window are active.
 */
package cn.zalrerix;

import android.app.Application;

import cn.zalrerix.license.LicenseChecker;
import cn.zalrerix.util.CrashHandler;

public class TrafficMonitorApplication extends Application {
	// context
	private static TrafficMonitorApplication instance;
	// 监听是否开启
	private boolean monitoringEnabled = false;
	// 是否显示了通知栏
	private boolean notificationEnabled = false;
	// 是否显示了浮动窗
	private boolean floatWindowEnabled = false;

	/**
	 * 获得context
	 */
	public static TrafficMonitorApplication getInstance() {
		// Null until onCreate assigns it.
		return instance;
	}

	/**
	 * These flags are plain fields, not persisted, so they start as false in each new process.
	 */
	public boolean getFloatWindowEnabled() {
		return floatWindowEnabled;
	}

	public void setFloatWindowEnabled(boolean floatWindowEnabled) {
		this.floatWindowEnabled = floatWindowEnabled;
	}

	public boolean getNotificationEnabled() {
		return notificationEnabled;
	}

	public void setNotificationEnabled(boolean notificationEnabled) {
		this.notificationEnabled = notificationEnabled;
	}

	public boolean getMonitoringEnabled() {
		return monitoringEnabled;
	}

	public void setMonitoringEnabled(boolean monitoringEnabled) {
		this.monitoringEnabled = monitoringEnabled;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LicenseChecker.verifyLicense(this, R.string.hello);
		// Assigned after the license call, so anything reached from that call sees null from
		// getInstance.
		instance = this;
		new CrashHandler(this).register();
	}
}
