/*
 * Fixed set of font descriptions, each holding a face name, point size and bold and italic flags,
 * which getFont turns into an SWT Font. Constants built without a size get 11.
 */
package hiro.yoshioka.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public enum FontNameEnum {

  Mono("mono",false,false)
, Mono_Bold("mono",true,false)
, MS_UI_Gothic("MS UI Gothic",false,false)
, MS_UI_Gothic_Bold("MS UI Gothic",true,false)
, Terminal("Terminal",false,false)
, Terminal_14("Terminal",14,false,false)
;

private String fontName ;
private int size;
private boolean bold;
private boolean italic;

FontNameEnum(String name,boolean bold,boolean italic){
    this(name,11,bold,italic);
}
FontNameEnum(String name,int size,boolean bold,boolean italic){
    this.fontName = name;
    this.size = size;
    this.bold = bold;
    this.italic = italic;
}
public String getFontName() {
    return fontName;
}
public int getSize() {
    return size;
}

public boolean isBold() {
    return bold;
}

public boolean isItalic() {
    return italic;
}

/**
 * Example: bold without italic gives SWT.BOLD, both flags give SWT.BOLD | SWT.ITALIC, neither
 * gives SWT.NORMAL.
 */
public Font getFont(Display device){
    int style = SWT.NORMAL;
    if( bold ){
        if(italic){
            style = SWT.BOLD | SWT.ITALIC;
        }else{
            style = SWT.BOLD;
        }
    }else if( italic ){
        style = SWT.ITALIC;
    }

    // A new Font is created on each call, and the caller must dispose of it.
    return new Font(device,fontName,size,style);

}
}
