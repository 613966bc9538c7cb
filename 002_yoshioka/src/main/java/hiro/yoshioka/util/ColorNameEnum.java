/*
 * Fixed table of named RGB colors: each constant keeps a name and red, green and blue values, and
 * turns them into an SWT Color on request.
 */
package hiro.yoshioka.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public enum ColorNameEnum {
	 DELETE("susu",136,127,122)
	 ,CHANGE("momo",240,145,153)
	 ,ADD("ame",222,176,104)
	 ,NULL("chigusa",146,181,169)
	 ,SIMA("wakana",216,230,152)
	 ,TAG("haizakura",232,211,209)
	 ,SELECTION("wasurenagusa",235,110,239)
	 ,ASAGI("asagi",0,163,175)
	 ,SHIRAFUJI("shirafuji",219,208,230)
	 ,GLAY("glay",136,136,136)
	 ,BLACK("black",0,0,0)
	;
	
	private String colorName;
	private int r;
	private int g;
	private int b;
	
	ColorNameEnum(String text,int r,int g,int b) {
		this.colorName = text;
		this.r = r;
		this.g = g;
		this.b = b;
	}
	
	public String getColorName() {
		return this.colorName;
	}
	
	/**
	 * Each call allocates a new Color, so the caller owns it and decides when it is released.
	 */
	public Color getColor(Display device) {
		return new Color(device, r, g, b);
	}

}
