/*
 * Works out a file's type either from its name's extension or by matching regular expressions
 * against the opening text of its content. parseByFile decides by extension when the name has a
 * dot and reads the content only when it has none, handing the first text to parse. parse tries
 * each constant's pattern in declaration order and returns the first that finds a match. Otherwise
 * it counts control characters to choose between TXT and null. parseByPath uses only a
 * case-insensitive suffix test.
 */
package hiro.yoshioka.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum FileExtentionType {
	 MPG("mpg","(RIFF.*CDXAfmt|ｺ!|ｺD)")
	,AVI("avi","RIFF.*AVI")
	,MOV("mov","....oov...lmvhd")
	,RM("rm","RMF.*PROP2")
	,JPG("jpg","(JFIF|Exif)")
	,PNG("png","NG")
	,BMP("bmp","^BM")
	,GIF("gif","(GIF87a|GIF89a)")
	,TIF("tif","II[*]")
	,WAV("wav","RIFF....WAVEfmt")
	,MP3("mp3","..\u9403\u7e26")
	,CDA("cda","RIFF....CDDAfmt")
	,OGG("ogg","OggS.*vorbis")
	,LZH("lzh",".-lh5-")
	,ZIP("zip","PK")
	,EXE("exe","This program cannot be run in DOS mode")
	,RAR("rar","Rar!")
	,CAB("cab","MSCF")
	,TGZ("tgz","\\x1F.\\x08\\x00\\x00")
	,WMV("wmv","0&")
	,PDF("pdf","^%PDF")
	,OGM("ogm","OggS........video...DIV3............OggS.........vorbis")
	,GZ("gz","\\x1F.\\x08\\x00\\x00")
	,TXT("txt",null)
	;
	
	
	private String name;
	private Pattern pattern;

	FileExtentionType(String name,String pattern){
		this.name = name;
		if( pattern != null ) {
			// MULTILINE lets ^ match after any line break, so "^BM" or "^%PDF" can match on a
			// later line of the text, not only at its start.
			this.pattern = Pattern.compile(pattern,Pattern.MULTILINE);
		}
	}

	public boolean isImage(){
		switch(this){
		case JPG:
		case PNG:
		case BMP:
		case GIF:
		case TIF:return true;
		default:break;
		}
		return false;
	}

	public String getName(){return name;}
	
	public static FileExtentionType parseByFile(File file){
		
		if( file == null || (!file.isFile()) ) {
			return null;
		}
		
		// A name with a dot is judged by its extension alone, ignoring case: "photo.JPG" gives
		// JPG, while "notes.md" or "archive." gives null without reading content.
		int idx = file.getName().lastIndexOf('.');
		if( idx >= 0 && idx < file.getName().length()){
			String ext = file.getName().substring(idx + 1);
			for( FileExtentionType type : FileExtentionType.values()){
				if(type.name.equalsIgnoreCase(ext)){
					return type;
				}
			}
			return null;
		}
		
		FileInputStream fi = null; 
		try {
			fi = new FileInputStream(file);
			// Content is read only for names without a dot; a file that cannot be opened prints
			// the error and gives null.
			return FileExtentionType.parse(FileUtil.getText(fi,null,256L));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static FileExtentionType parse(String firstText){
		// Declaration order decides ties: TGZ and GZ share a pattern, so matching content always
		// returns TGZ. TXT has no pattern and is reached only through the fallback below.
		// firstText must not be null.
		for( FileExtentionType type : FileExtentionType.values()){
			if( type.pattern != null) {
				Matcher m = type.pattern.matcher(firstText);
				if( m.find()){
					return type;
				}
			}
		}
		
		int controlCharCnt = 0;
		
		// Example: with no pattern matched, 61 or more ISO control characters give null and 60 or
		// fewer give TXT; empty text gives TXT.
		for(int i = 0 ; i < firstText.length() ; i ++ ) {
			if (Character.isISOControl(firstText.charAt(i)) ){
				controlCharCnt++;
			}
		}
		
		//コントロールコードの多寡で判断する 
		if( controlCharCnt > 60 ) return null;
		
		return FileExtentionType.TXT;
	}
	
	public static FileExtentionType parseByPath(String path){
		path = path.toUpperCase();
		// Declaration order again decides: "A.TXT" and "a.txt" both give TXT, and a path with no
		// known suffix gives null. path must not be null.
		for( FileExtentionType type : FileExtentionType.values()){
			if(path.endsWith("." + type.name.toUpperCase())){
				return type;
			}
		}
		
		return null;
	}
	
}
