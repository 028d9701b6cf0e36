/*
 * Holds mutable static flags and a start time, readable and writable from anywhere.
 */
package com.dormetec.viewpager;

public class AbAppData {
	/**是否显示调试信息**/
	public static boolean DEBUG = false;
	public static boolean mMonitorOpened = false;
	public static long startLogTimeInMillis = 0;
}
