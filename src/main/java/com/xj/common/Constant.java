package com.xj.common;

/**
 * 全局常量
 */
public class Constant {
	// 屏幕宽高, 由 NotebookIndexActivity 写入
	public static int phoneWidth;
	public static int phoneHeight;
}
