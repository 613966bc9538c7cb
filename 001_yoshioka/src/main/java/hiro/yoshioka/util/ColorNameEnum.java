/*
 * Maps named colors to SWT Color objects. The first nine constants hold explicit RGB components
 * and the rest hold an SWT system color constant. getColor tells the two kinds apart by whether
 * systemColor still holds its Integer.MIN_VALUE default. Each RGB request builds a new Color that
 * the caller owns under SWT's resource rules, while system colors belong to the Display.
 */
package hiro.yoshioka.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Color information
 *
 */
public enum ColorNameEnum {
	DELETE("susu", 136, 127, 122),
	CHANGE("momo", 240, 145, 153),
	ADD("ame", 222, 176, 104),
	NULL("chigusa", 146, 181, 169),
	SIMA("wakana", 216, 230, 152),
	TAG("haizakura", 232, 211, 209),
	SELECTION("wasurenagusa", 235, 110, 239),
	ASAGI("asagi", 0, 163, 175),
	SHIRAFUJI("shirafuji", 219, 208, 230),

	BLACK("black"		,SWT.COLOR_BLACK),
	GRAY("gray"		,SWT.COLOR_GRAY),
	BLUE("blue"		,SWT.COLOR_BLUE),
	CYAN("cyan"		,SWT.COLOR_CYAN),
	DARK_BLUE("dark_blue"		,SWT.COLOR_DARK_BLUE),
	DARK_CYAN("dark_cyan"		,SWT.COLOR_DARK_CYAN),
	DARK_GRAY("dark_gray"		,SWT.COLOR_DARK_GRAY),
	DARK_GREEN("dark_green"	,SWT.COLOR_DARK_GREEN),
	DARK_MAGENTA("dark_magenta"	,SWT.COLOR_DARK_MAGENTA),
	DARK_RED("dark_red"		,SWT.COLOR_DARK_RED),
	DARK_YELLOW("dark_yellow"	,SWT.COLOR_DARK_YELLOW),
	GREEN("green"		,SWT.COLOR_GREEN),
	MAGENTA("magenta"	,SWT.COLOR_MAGENTA),
	RED("red"			,SWT.COLOR_RED),
	YELLOW("yellow"	,SWT.COLOR_YELLOW),
	;
	
	private String colorName;
	private int r;
	private int g;
	private int b;
	/**
	 * The RGB constructor never assigns this field, so it keeps Integer.MIN_VALUE, and getColor
	 * reads that value as the mark of an RGB entry.
	 */
	private int systemColor = Integer.MIN_VALUE;

	/**
	 * RGB color information constructor
	 * 
	 * @param colorName
	 * @param r
	 * @param g
	 * @param b
	 */
	private ColorNameEnum(String colorName, int r, int g, int b) {
		this.colorName	= colorName;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	/**
	 * SWT内部色向け
	 * 
	 * @param colorName
	 * @param systemColor
	 */
	private ColorNameEnum(String colorName, int systemColor) {
		this.colorName	= colorName;
		this.systemColor = systemColor;
	}

	public String getColorName() {
		return colorName;
	}

	/**
	 * RGB指定の場合は新しい Color を生成し、それ以外は SWT のシステム色を返す。
	 * 
	 * @param device
	 * @return
	 */
	public Color getColor(Display device){
		if(systemColor == Integer.MIN_VALUE){
			// A new Color is built on every call, so two calls for ADD give two distinct objects
			// with the same components 222, 176, 104.
			return new Color(device, r, g, b);
		}

		// The SWT constant is resolved by the Display, so RED yields the display's SWT.COLOR_RED.
		return device.getSystemColor(systemColor);
	}
}
