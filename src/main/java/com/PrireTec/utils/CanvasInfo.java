/*
 * Plain holder of four public int edge values, with no behaviour of its own.
 */
package com.PrireTec.utils;

/**
 * 绘制操作时候需要用到的一些信息
 */
public class CanvasInfo {
	public int left;
	public int right;
	public int top;
	public int bottom;
}
