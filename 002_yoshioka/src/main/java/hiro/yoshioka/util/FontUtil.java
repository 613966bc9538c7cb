/*
 * Lazily builds one shared JFace FontRegistry holding each FontNameEnum's font data under the
 * constant's name, which getFont then looks up.
 */
package hiro.yoshioka.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class FontUtil {

static FontRegistry registry;

public static synchronized Font getFont(FontNameEnum fne){
	return FontUtil.getRegistry().get(fne.name());
}

public static final synchronized FontRegistry getRegistry(){
    if( registry == null ){
        registry = new FontRegistry();

        // Display.getCurrent is null off the UI thread, so the first call must come from that
        // thread.
        Display device = Display.getCurrent();
        for(FontNameEnum fne:FontNameEnum.values()){
            Font f = fne.getFont(device);
            registry.put(fne.name(),f.getFontData());
        // Only the FontData is kept in the registry, so the temporary Font can be disposed at
        // once.
        f.dispose();
        }
    }
    return registry;
}
}
