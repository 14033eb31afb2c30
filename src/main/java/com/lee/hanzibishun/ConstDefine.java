/*
 * Shared constants for trimming center-line points and sizing the guide square.
 */
package com.lee.hanzibishun;

public class ConstDefine {
	public static int REQUEST_INPUT_WORDS = 1;
	public static int SKIP_POINTS_NUMBER = 4;
	public static int SKIP_POINTS_NUMBER_ON_BE = 2;
	public static float MATTS_HALF_SIZE = 80;
}
