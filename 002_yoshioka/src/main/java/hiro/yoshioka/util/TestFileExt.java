/*
 * Manual check that prints which type parse reports for the opening text of three local sample
 * files.
 */
package hiro.yoshioka.util;

import java.io.File;
import java.io.FileNotFoundException;

public class TestFileExt {

	public static void main(String[] args) throws FileNotFoundException {
		
		String bmp = "/Users/sampleuser/Downloads/colorchar_adobe.bmp";
		String pdf = "/Users/sampleuser/tools/eclipse36/Eclipse.app/Contents/MacOS/blob/B__6208828401569426174.pdf";
		// parse looks only at content, so the sample's name and extension have no effect on the
		// printed result.
		String txt =  "/Users/sampleuser/tools/eclipse36/Eclipse.app/Contents/MacOS/blob/B__828135338622617229.bmp";
		
		System.out.println("ret=" + FileExtentionType.parse(FileUtil.getFirst256ByteText(new File(bmp))));
		System.out.println("ret=" + FileExtentionType.parse(FileUtil.getFirst256ByteText(new File(pdf))));
		System.out.println("ret=" + FileExtentionType.parse(FileUtil.getFirst256ByteText(new File(txt))));
	}

}
