/*
 * Holds the id and display name of the site-wide circle, whose id is 0.
 */
package com.mycompany.iread;

public class Constants {
	/** 主城：全站圈子 */
	public static final long MAIN_CITY = 0L;
	public static final String MAIN_CITY_NAME = "主城";
}
