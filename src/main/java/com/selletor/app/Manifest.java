/*
 * Defines the app's custom JPush message permission name as a string constant.
 */
package com.selletor.app;

/**
 * 权限声明
 */
public final class Manifest {

	public static final class permission {
		/**
		 * 自定义广播权限
		 */
		public static final String JPUSH_MESSAGE = "com.selletor.app.permission.JPUSH_MESSAGE";
	}
}
