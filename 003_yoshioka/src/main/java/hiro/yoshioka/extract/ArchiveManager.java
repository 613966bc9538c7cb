/*
 * Unpacks a ZIP-format archive into a folder named after it under extractPath, recursively
 * expanding nested archives whose names match the archive pattern unless an ignore pattern
 * matches, and can zip that folder back up. Callers set extractPath, then setFile, then call
 * extract directly or through run on a thread. stackPath holds one folder segment per archive
 * being expanded, and createFilePath joins those segments to place every entry. The lookup methods
 * search a directory's archives for entries matching a regex without extracting them.
 */
package hiro.yoshioka.extract;

import hiro.yoshioka.util.DirCleaner;
import hiro.yoshioka.util.FileList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * ZIP、EAR、WARの展開クラス。<br>
 * 展開先ディレクトリにアーカイブファイル名の'.'を'_'に置き換えたフォルダを作成し、
 * ZIP、EAR、WARの展開を再帰的に行う。<br>
 */
public class ArchiveManager implements IArchiveManager,Runnable{
	private static Log log = LogFactory.getLog(ArchiveManager.class);

	/**
	 * Whole-name match on .jar, .ear, .war or .zip; p compiles it case-insensitively, so LIB.JAR
	 * also counts.
	 */
	public static final String ARC_EXTENSION_PATTERN = "(.*)[.](jar|ear|war|zip)";

	/**
	 * extract compares these against an entry name framed by '!'; addIgnorePattern rebuilds this
	 * array from ignorePatternList.
	 */
	private String ignore_patterns[] = { "!hogehogehoge!" };

	private String targetArchiveExtentionPattern;

	File filePath;
	String extractPath = null;
	/**
	 * Segments ending in File.separator, bottom to top: the outer archive's folder first, then one
	 * per nested archive being expanded.
	 */
	Stack<String> stackPath = null;
	String folder_name;
	List<String> ignorePatternList = new ArrayList<String>();
	/**
	 * When true, each inner archive file is deleted once its contents are expanded.
	 */
	private boolean doMelt = true;
	private ArchiveManagerListener observer;
	Pattern p;

	public static void main(String[] args) {
		try{
			ArchiveManager obj = new ArchiveManager();
			String[] ret = obj.lookup2Strings(new File("/Users/example-user/tools/jdbc"), ".*[.]class");
			for(String str:ret){
				System.out.println("str = "+str);
			}
			System.out.println("done...");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArchiveManager(){
		this(ARC_EXTENSION_PATTERN);
	}
	public ArchiveManager(String pattern){
		setArcExtensionPattern(pattern);
		for(int i=0;i<ignore_patterns.length;i++){
			ignorePatternList.add(ignore_patterns[i]);
		}
	}

    /**
     * 現在、extract済みのファイルを指定されたエンコーディングでzip圧縮する。
     * @param enc エンコーディング
     * @throws Exception
     */
    public void compress(String enc) throws Exception{
        // Rezips everything under extractPath into filePath, overwriting it; names are relative to
        // extractPath, so the folder made by extract becomes their first segment.
        File top = new File(extractPath);
        File[] tops = new File[]{new File(extractPath)};
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filePath));
        zos.setEncoding(enc);
        try{
        	encode(zos,tops,top);
        }finally{
        	zos.flush();
        	zos.close();
        }
    }
    /**
     * Regular files become entries, while directories only recurse into their children, so empty
     * directories produce no entry.
     */
    void encode(ZipOutputStream zos,File[] fs,File top) throws Exception{
        byte[] buf = new byte[1024];
        for(File f:fs){
            if(!f.isDirectory()){
            	String path = f.getPath();
            	// Strips top's path plus one separator: with top /out, /out/app_ear/a/b.txt
            	// becomes app_ear/a/b.txt; backslashes then become '/'.
            	path = path.substring(top.getPath().length()+1, path.length());
            	path = path.replace('\\', '/');
            	ZipEntry ze = new ZipEntry(path);

                zos.putNextEntry(ze);
                try(InputStream is = new BufferedInputStream(new FileInputStream(f))){
                    while(true){
                        int len = is.read(buf);
                        if(len < 0){
                            break;
                        }
                        zos.write(buf,0,len);
                    }
                }
            }else{
                encode(zos,f.listFiles(),top);
            }
        }
    }

	/**
	 * @param pattern the pattern to set
	 */
	public boolean setArcExtensionPattern(String pattern) {
		this.targetArchiveExtentionPattern = pattern;
		try{
			p = Pattern.compile(targetArchiveExtentionPattern,Pattern.CASE_INSENSITIVE);
		}catch(Exception e){
			e.printStackTrace();
			p = Pattern.compile(ARC_EXTENSION_PATTERN,Pattern.CASE_INSENSITIVE);
			return false;
		}
		return true;
	}

	@Override
	public boolean setFile(String filePath){
		// The whole path must fit: /tmp/app.ear matches the default, /tmp/app.ear.bak does not.
		Matcher mat = p.matcher(filePath);

		if(mat.matches()){
			this.filePath = new File(filePath);
			String name = this.filePath.getName();
			stackPath = new Stack<String>();
			// e.g. app.ear gives folder app_ear, the stack's base segment.
			folder_name = name.replace('.', '_');
			stackPath.push(folder_name+File.separator);

			if(log.isDebugEnabled()){
				log.warn("name="+name+" foler_name="+folder_name);
			}

			// extractPath must be set before this, since the folder path is built from it; a
			// folder left by an earlier run is deleted first.
			if(this.getCreatedDirAtExt().exists()){
				boolean deleted = new DirCleaner(this.getCreatedDirAtExt().getAbsolutePath()).deleteAllDir();
				if(log.isInfoEnabled()){
					log.info("Delete same Dirs "+deleted);
				}
			}
			return true;
		}else{
			if(log.isWarnEnabled()){
				log.warn("This file matched ignore pattern : "+filePath);
			}
			return false;
		}
	}

	@Override
	public String getExtractPath() {
		return extractPath;
	}

	@Override
	public void setExtractPath(String path) {
		this.extractPath = path;
	}

	@Override
	public File getCreatedDirAtExt(){
		File f = new File(extractPath,this.folder_name);
		if(log.isDebugEnabled())log.debug("Extract Dir :"+f);
		return f;
	}

	@Override
	public String addIgnorePattern(String pattern){
		// Framed by '!' like entry names in extract, so it must match a whole name: .*[.]jar
		// becomes !.*[.]jar!, which matches !lib/a.jar!.
		ignorePatternList.add("!"+pattern+"!");
		String newArrat[] = new String[ignorePatternList.size()];
		ignore_patterns = ignorePatternList.toArray(newArrat);
		return ignorePatternList.toString();
	}

	@Override
	public boolean extract(){
		ZipFile zf = null;
		try{
			// Needs a file accepted by setFile; otherwise false is returned.
			if(filePath != null){
				File f = new File(extractPath);
				if(!f.exists()){
					if(!f.mkdirs()){
						log.warn("mkdir failed");
						return false;
					}
				}else{
					if(log.isInfoEnabled())log.info("extract dir : "+f);
				}

				zf = new ZipFile(filePath);
				extract(zf);
			}else{
				log.warn("filePath is null");
				return false;
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * 指定したディレクトリからzip,ear,war等の圧縮ファイルをlookupし、正規表現にマッチするエントリをアーカイブファイルごとに返す。
	 * @param dir 対象のディレクトリ
	 * @param regex マッチさせるための正規表現
	 * @return アーカイブファイルとマッチしたエントリのリストのマップ
     * @throws FileNotFoundException
     * @throws IOException
	 */
	public Map<File,List<java.util.zip.ZipEntry>> lookup(File dir,String regex) throws FileNotFoundException, IOException{
		File[] fArcs = new FileList(targetArchiveExtentionPattern).getMatches(dir, -1);
		if(log.isInfoEnabled())log.info("target num of archive files:"+fArcs.length);
		Map<File,List<java.util.zip.ZipEntry>> fmap = new HashMap<File, List<java.util.zip.ZipEntry>>();
		for(int i = 0 ; i < fArcs.length ; i++ ){
			ZipFile zf = new ZipFile(fArcs[i]);
			Enumeration enums = zf.entries();
			try{
				while(enums.hasMoreElements()){
					java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();

					String name = ze.getName();
					// Keeps only file entries whose full name matches regex; an archive with none
					// gets no key in the map.
					if(!ze.isDirectory() && name.matches(regex)){
						List<java.util.zip.ZipEntry> list = null;
						if(!fmap.containsKey(fArcs[i])){
							list = new ArrayList<java.util.zip.ZipEntry>();
							fmap.put(fArcs[i], list);
						}else{
							list = fmap.get(fArcs[i]);
						}
						list.add(ze);
					}
				}
			}finally{
				if(zf != null)zf.close();
			}
		}
		return fmap;
	}

	/**
	 * 指定したディレクトリからzip,ear,war等の圧縮ファイルをlookupし、マッチしたエントリ名を文字列配列で返す。
	 * @param dir 対象のディレクトリ
	 * @param regex マッチさせるための正規表現
	 * @return マッチしたエントリのファイル名の文字列配列（重複はしない）
     * @throws FileNotFoundException
     * @throws IOException
	 */
	public String[] lookup2Strings(File dir,String regex) throws FileNotFoundException, IOException{

		Map<File,List<java.util.zip.ZipEntry>> fmap = this.lookup(dir, regex);
		// Drops names found in several archives, keeping first-seen order, which follows fmap's
		// HashMap order.
		Set<String> ret = new LinkedHashSet<String>();
		for(List<java.util.zip.ZipEntry> lis : fmap.values()){
			for(java.util.zip.ZipEntry entry : lis){
				ret.add(entry.getName());
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	/**
	 * 1つのアーカイブファイルと、その中のマッチしたエントリを保持する。
	 */
	public class EntryInfo{
		/**
		 * Stays open after lookupEntrys returns; call dispose when done, with finalize as a
		 * fallback.
		 */
		ZipFile fZipFile;
		java.util.zip.ZipEntry[] fZipEntries;
		private EntryInfo(File f) throws IOException{
			this.fZipFile = new ZipFile(f);
		}
		public Enumeration getEntries(){
			return this.fZipFile.entries();
		}
		@Override
		protected void finalize() throws Throwable {
			this.dispose();
			super.finalize();
		}
		public InputStream getInputStream(java.util.zip.ZipEntry ze) throws ZipException, IOException{
			return this.fZipFile.getInputStream(ze);
		}
		public java.util.zip.ZipEntry[] getZipEntries(){
			return this.fZipEntries;
		}
		public String getWithOutExtentionName(java.util.zip.ZipEntry ze){
			String name = ze.getName();
			// Group 2 is the part after the last '/' up to the last dot: WEB-INF/lib/x.tar.gz
			// gives x.tar; a name without a dot fails to match and group throws
			// IllegalStateException.
			Pattern p = Pattern.compile("(.*/)?(.*)([.].*)");
			Matcher m = p.matcher(name);
			m.matches();
			return m.group(2);
		}

		/**
		 * 自身のリソースの解放.
		 */
		public void dispose(){
			try {
				if(this.fZipFile != null){
					this.fZipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public EntryInfo lookupEntrys(File dir,String regex) throws FileNotFoundException, IOException{

		File[] fArcs = new FileList(targetArchiveExtentionPattern).getMatches(dir, 1);
		if(log.isInfoEnabled())log.info("num of archive files:"+fArcs.length);

		// Zero or several archives give null.
		if(fArcs.length != 1)return null;

		EntryInfo ei = this.new EntryInfo(fArcs[0]);

		List<java.util.zip.ZipEntry> list = new ArrayList<java.util.zip.ZipEntry>();
		Enumeration enums = ei.getEntries();
		while(enums.hasMoreElements()){
			java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();

			String name = ze.getName();
			if(!ze.isDirectory() && name.matches(regex)){
				list.add(ze);
			}
		}
		ei.fZipEntries = list.toArray(new java.util.zip.ZipEntry[list.size()]);

		return ei;
	}

	/**
	 * zipファイルを展開する
	 * @param zf
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void extract(ZipFile zf) throws FileNotFoundException, IOException{
		// Each call handles one archive level, and the segment pushed for this archive is popped
		// after its loop.
		Enumeration enums = zf.entries();
		if(log.isInfoEnabled())log.info(zf.toString());
		try{
			while(enums.hasMoreElements()){
				java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();
				//ZipEntryオブジェクトからファイル名を取得
				String name = ze.getName();
				// Reports each entry name before it is written, giving progress during run.
				if(observer != null)observer.locationOfExtract(name);
				// Resolved before the directory check, so an entry outside extractPath aborts
				// before anything is written for it.
				File f = createFilePath(name);
				if(ze.isDirectory()){
					processEntryDirectory(createFilePath(name));
				}else{
	                if(log.isInfoEnabled())log.info(f.toString());


	                // ZIP files need not list a folder entry before its files, so missing parents
	                // are made here.
	                createParentDirectories(f);

					int len;
					int bufsize = 1024;
					byte[] buf = new byte[bufsize];
					try(BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(f));
							BufferedInputStream input = new BufferedInputStream(zf.getInputStream(ze))){

						if(log.isDebugEnabled()){
							log.debug("ava?"+input.available());
						}

						while ((len = input.read(buf, 0, bufsize)) != -1) {
							bos.write(buf, 0, len);
						}
					}

					f.setLastModified(ze.getTime());

					//アーカイブファイルか、且つ除外パターンにヒットしていないか。
					Matcher mat = p.matcher(name);
					// e.g. WEB-INF/lib/x.jar is expanded unless an ignore pattern matches
					// !WEB-INF/lib/x.jar!.
					if (mat.matches()) {
						boolean isExpand = true;
						for(int i=0;i<ignore_patterns.length;i++){
							Pattern pi = Pattern.compile(ignore_patterns[i],Pattern.CASE_INSENSITIVE);
							Matcher mati = pi.matcher("!"+name+"!");
							if(mati.matches()){
								isExpand = false;
								break;
							}
						}

						if (isExpand) {
							// With stack [app_ear/], WEB-INF/lib/x.jar pushes WEB-INF/lib/x_jar/,
							// so the inner entries go to app_ear/WEB-INF/lib/x_jar under
							// extractPath.
							stackPath.push(name.replace('.', '_')+ File.separator);

							// ディレクトリを作る
							processEntryDirectory(createFilePath(""),ze.getTime());
							// 内側のアーカイブを再帰的に展開する
							extract(new ZipFile(f));
							// Runs after the recursive call has expanded and closed the inner
							// archive.
							if(this.doMelt){
								f.delete();
							}
						}
					}
				}
			}
			// The outermost call also pops the base folder, so the stack ends up empty and setFile
			// must seed it again before another extract.
			if(!stackPath.empty()){
				stackPath.pop();
			}
		}finally{
			// Also closes the ZipFile passed in, including an inner archive opened just before the
			// recursive call.
			if(zf != null)zf.close();
		}
	}

	/**
	 * Returns the destination path of a ZIP entry.
	 * @param entry ZIP entry's name.
	 * @return destination file
	 * @throws IOException
	 */
	protected File createFilePath(String entry) throws IOException {

		// Stack iterates bottom to top, so app_ear/ then web_war/ gives app_ear/web_war/.
		StringBuilder path = new StringBuilder();
		for(String p : stackPath){
			path.append(p);
		}
		File dest = new File(new File(this.extractPath, path.toString()), entry);
		// Canonical paths resolve .. and links, so an entry such as ../x is refused; the equality
		// test lets the base folder itself through.
		String basePath = new File(this.extractPath).getCanonicalPath();
		String destPath = dest.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!destPath.equals(basePath) && !destPath.startsWith(basePrefix)) {
			throw new IOException("Entry is outside of the extract dir: " + entry);
		}
		return dest;
	}

	/**
	 * Creates the parent directories of the entry if they do not exist.
	 * @param entry destination file
	 * @throws IOException
	 */
    protected void createParentDirectories(File entry) throws IOException {
        if(!entry.getParentFile().exists()){
        	processEntryDirectory(entry.getParentFile());
        }
	}

	protected void processEntryDirectory(File fileDir,long time) throws IOException {
		processEntryDirectory(fileDir);
		//エントリの最終更新日時でセットし直す。
		fileDir.setLastModified(time);
	}
	protected void processEntryDirectory(File fileDir) throws IOException {

		// Failures only log a warning; a later write into a missing folder then fails with an
		// IOException.
		if (fileDir.exists()) {
			if (!fileDir.isDirectory()) {
				if(log.isWarnEnabled())log.warn("exists same dir ["+fileDir+"]");
			}
		} else if (!fileDir.mkdirs()){
			if(log.isWarnEnabled())log.warn("fault mkdirs ["+fileDir+"].");
		}
	}
	@Override
	public void run() {//Runnableインタフェースを駆動する時の本体。
		// Runs the whole extraction on the calling thread, then passes its result to the listener,
		// if one is set.
		boolean ret = this.extract();
		if(observer != null)observer.doneExtract(ret);
	}
	/**
	 * リスナーを追加。
	 * @param listener
	 */
	@Override
	public void addArchiveManagerListener(ArchiveManagerListener listener){
		// Only one listener is kept; a second call replaces the first.
		this.observer = listener;
	}
}
