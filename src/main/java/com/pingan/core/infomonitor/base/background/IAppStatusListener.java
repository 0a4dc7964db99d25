/*
 * AppStateListener calls these on each registered listener at every state change.
 */
package com.pingan.core.infomonitor.base.background;

public interface IAppStatusListener {
	
	/**
	 * 应用程序进入后台.
	 */
	public void appToBackground();
	
	/**
	 * 应用程序进入前台
	 */
	public void appToForeground();
}
