/*
 * Extracts a zip, jar, war or ear archive into a folder under the extract path. Nested archives
 * are unpacked recursively into folders named after them, unless an ignore pattern matches. It can
 * also zip the extract path back into the archive file, and search archives in a directory for
 * entries whose names match a regex. Call setExtractPath and then setFile before extract or run.
 * setFile pushes the top folder onto stackPath, which createFilePath uses to build every output
 * path, and extraction pops it again. compress also needs both the archive path and the extract
 * path set.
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

public class ArchiveManager implements IArchiveManager, Runnable {
	private static Log log = LogFactory.getLog(ArchiveManager.class);
	/**
	 * Matched against the whole path without regard to case, so "lib/A.JAR" qualifies but
	 * "a.jar.bak" does not.
	 */
	public static final String ARC_EXTENSION_PATTERN = "(.*)[.](jar|ear|war|zip)";
	/**
	 * Each entry is wrapped in '!' on both sides, because extract() tests nested archive names as
	 * "!name!" with a full match.
	 */
	private String[] ignore_patterns = {
			"!hogehogehoge!"
	};
	private String targetArchiveExtentionPattern;
	File filePath;
	String extractPath = null;
	/**
	 * Holds one relative folder per archive level, each ending in a separator. Their concatenation
	 * is the current output subfolder.
	 */
	Stack<String> stackPath	= null;
	String folder_name;
	List<String> ignorePatternList = new ArrayList<String>();
	/**
	 * When true, a nested archive file is deleted once its contents have been unpacked beside it.
	 */
	private boolean doMelt = true;
	private ArchiveManagerListener observer;
	
	Pattern p;

	public static void main(String[] args) {
		try {
			ArchiveManager obj = new ArchiveManager();
			String[] ret = obj.lookup2Strings(
					new File("/Users/sample_user/tools/jdbc"),".*[.]class");
			for( String str: ret) {
				System.out.println("str = " + str);
			}
			

			System.out.println("done...");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArchiveManager() {
		this(ARC_EXTENSION_PATTERN);
	}
	public ArchiveManager(String pattern) {
		setArcExtensionPattern(pattern);
		for( int i=0;i< ignore_patterns.length; i++) {
			ignorePatternList.add(ignore_patterns[i]);
		}
	}
	
	/**
	 * Zips every regular file under extractPath into filePath, replacing that file. The stream is
	 * flushed and closed even if writing fails.
	 */
	public void compress(String encoding) throws Exception {

		File top= new File(extractPath);

		File[] files = new File[] { new File(extractPath) };
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filePath));
		zos.setEncoding(encoding);
		try {
			encode(zos, files,top);
		} finally {
			zos.flush();
			zos.close();
		}
	}

	void encode(ZipOutputStream zos, File[] files, File top)throws Exception {
		byte[] buf = new byte[1024];
		for (File f : files) {
			if (!f.isDirectory()) {
				String path = f.getPath();
				// Cuts the top path plus its separator, so "/tmp/out/a_jar/x.class" under
				// "/tmp/out" becomes "a_jar/x.class". Backslashes become '/', as zip entry names
				// require.
				path = path.substring(top.getPath().length()+1, path.length());
				path = path.replace('\\', '/');
				ZipEntry ze = new ZipEntry(path);

				zos.putNextEntry(ze);
				try (InputStream is = new BufferedInputStream(new FileInputStream(f) )) {
					while (true) {
						int len = is.read(buf);
						if (len < 0) {
							break;
						}
						zos.write(buf, 0, len);
					}
				}
			}else{
				encode(zos, f.listFiles(),top);
			}
		}
	}
	
	/**
	 * An invalid regex falls back to the default pattern and returns false, so p is never left
	 * unset.
	 */
	public boolean setArcExtensionPattern(String pattern){
		targetArchiveExtentionPattern = pattern;
		try{
			p = Pattern.compile(targetArchiveExtentionPattern,Pattern.CASE_INSENSITIVE);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			p = Pattern.compile(ARC_EXTENSION_PATTERN,Pattern.CASE_INSENSITIVE);
			return false;
		}
	}
	
	/**
	 * Accepts the path only if it fully matches p. It then derives the output folder, so "app.war"
	 * gives "app_war". A new stackPath is started here, so setFile must be called again before
	 * each extraction.
	 */
	public boolean setFile(String filePath) {
		Matcher mat = p.matcher(filePath);
		if( mat.matches() ){
			this.filePath = new File(filePath);
			//ファイル名からディレクトリ名を作成する。
			String name = this.filePath.getName();
			stackPath	= new Stack<String>();
			folder_name	= name.replace('.', '_');
			stackPath.push(folder_name + File.separator);
			if(log.isDebugEnabled())	log.warn("name=" + name + " foler_name=" + folder_name);
			
			// A folder left from an earlier extraction of the same name is removed first, so old
			// files do not mix with new ones.
			if( getCreatedDirAtExt().exists() ){
				boolean deleted = new DirCleaner(getCreatedDirAtExt().getAbsolutePath()).deleteAllDir();
				if( log.isInfoEnabled())	log.info("Delete same Dirs " + deleted);
			}
			return true;
		}else{
			if( log.isWarnEnabled())	log.warn("This file matched ignore pattern : " + filePath );			
		}
		return false;
	}

	

	/**
	 * @return the extractPath
	 */
	public String getExtractPath() {
		return extractPath;
	}

	/**
	 * @param extractPath the extractPath to set
	 */
	public void setExtractPath(String extractPath) {
		this.extractPath = extractPath;
	}

	public File getCreatedDirAtExt(){
		File f = new File(extractPath, folder_name);
		if( log.isDebugEnabled())	log.debug("Extract Dir :" + f);
		
		return f;
	}
	
	/**
	 * The pattern is wrapped in '!' to match the "!name!" form used in extract(). For example,
	 * ".*x[.]jar" stops the unpacking of "lib/x.jar". The array is rebuilt because extract()
	 * iterates the array, not the list.
	 */
	public String addIgnorePattern(String patern){
		ignorePatternList.add("!" + patern + "!");
		String newArrat[] = new String[ignorePatternList.size()];
		ignore_patterns = ignorePatternList.toArray(newArrat);
		return ignorePatternList.toString();
	}

	/**
	 * Returns false if no file was accepted, the extract folder cannot be created, or any
	 * IOException occurs. That includes an entry that would resolve outside the extract folder.
	 */
	public boolean extract() {
		ZipFile zf		= null;
		try {
			if( filePath == null ){
				log.warn("filePath is null");
				return false;
			}
			File f = new File(extractPath);
			if( !f.exists() ){
				if( !f.mkdirs() ){
					log.warn("mkdir failed");
					return false;
				}
			}else{
				if( log.isInfoEnabled())	log.info("extract dir : " + f);
				
			}
			
			zf = new ZipFile(filePath);
			extract(zf);
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
	}

	/**
	 * Each archive is opened and closed in turn. Only archives with at least one matching
	 * non-directory entry get a key in the map.
	 */
	public Map<File,List<java.util.zip.ZipEntry>> lookup(File dir, String regex) throws FileNotFoundException, IOException {
		File[] fArcs = new FileList(targetArchiveExtentionPattern).getMatches(dir, -1);
		if( log.isInfoEnabled())	log.info("target num of archive files:" + fArcs.length);
		Map<File,List<java.util.zip.ZipEntry>> fmap = new HashMap<File,List<java.util.zip.ZipEntry>>();
		
		for( int i=0; i< fArcs.length; i++ ){
			ZipFile zf = new ZipFile(fArcs[i]);
			Enumeration enums = zf.entries();
			try{
				while (enums.hasMoreElements()) {
					java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();
					String name	= ze.getName();
					if( !ze.isDirectory() && name.matches(regex))
					{
						List<java.util.zip.ZipEntry> list = null;
						if( !fmap.containsKey(fArcs[i]) ){
							list = new ArrayList<java.util.zip.ZipEntry>();
							fmap.put(fArcs[i], list);
						}else{
							list = fmap.get(fArcs[i]);
						}
						list.add(ze);
					}
				}
			}finally{
				if( zf != null )	zf.close();
			}
		}		
		
		return fmap;
	}

	public String[] lookup2Strings(File dir, String regex) throws FileNotFoundException, IOException {
		Map<File,List<java.util.zip.ZipEntry>> fmap = lookup(dir,regex);
		// The set removes names that occur in more than one archive. Its order follows the
		// HashMap, so it is not stable across archives.
		Set<String> ret = new LinkedHashSet<String>();
		for( List<java.util.zip.ZipEntry> lis : fmap.values()) {
			 for( java.util.zip.ZipEntry entry : lis) {
				 ret.add(entry.getName());
			 }
		}

		return ret.toArray(new String[ret.size()]);
	}
	
	/**
	 * Keeps its ZipFile open so that streams can be read after lookup. The caller should call
	 * dispose; finalize closes the file only if that was missed.
	 */
	public class EntryInfo {
		ZipFile fZipFile;
		java.util.zip.ZipEntry[] fZipEntries;
		private EntryInfo(File f) throws IOException {
			fZipFile = new ZipFile(f);
		}
		
		public Enumeration getEntries() {
			return fZipFile.entries();
		}
		protected void finalize() throws Throwable {
			dispose();
			super.finalize();
		}
		public InputStream getInputStream(java.util.zip.ZipEntry ze)
		throws ZipException, IOException {
			return fZipFile.getInputStream(ze);
		}

		public java.util.zip.ZipEntry[] getZipEntries() {
			return this.fZipEntries;
		}
		/**
		 * The greedy middle group strips only the last extension, so "com/x/Foo.class" gives "Foo"
		 * and "a.b.c" gives "a.b". A name with no dot fails to match, and group(2) then throws
		 * IllegalStateException.
		 */
		public String getWithOutExtentionName(java.util.zip.ZipEntry ze) {
			String name	= ze.getName();
			Pattern p = Pattern.compile( "(.*/)?(.*)([.].*)");
			Matcher m = p.matcher(name);
			m.matches();
			return m.group(2);
		}
		
		public void dispose() {
			try {
				if( fZipFile != null )	fZipFile.close();
			} catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	public EntryInfo lookupEntrys(File dir, String regex) throws FileNotFoundException, IOException {
		File[] fArcs = new FileList(targetArchiveExtentionPattern).getMatches(dir, 1);
		if( log.isInfoEnabled())	log.info("num of archive files:" + fArcs.length);
		
		// Returns null unless exactly one archive is found. Otherwise the caller owns the open
		// archive inside the result.
		if( fArcs.length != 1 )		return null;
		EntryInfo ei = new EntryInfo(fArcs[0]);
		
		List<java.util.zip.ZipEntry> list = new ArrayList<java.util.zip.ZipEntry>();
		Enumeration enums = ei.getEntries();
		while (enums.hasMoreElements()) {
			java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();
			String name	= ze.getName();
			if( !ze.isDirectory() && name.matches(regex))
			{
				list.add(ze);
			}
		}
		ei.fZipEntries = list.toArray(new java.util.zip.ZipEntry[list.size()]);
		return ei;
	}
	

	/**
	 * Writes each entry under the path built from stackPath. If a written entry is itself a
	 * non-ignored archive, its folder is pushed, the method recurses, and the recursion pops that
	 * folder when it finishes.
	 */
	private void extract(ZipFile zf) throws FileNotFoundException,
	IOException {
		Enumeration enums = zf.entries();
		if( log.isInfoEnabled())	log.info(zf.toString());	
		try{
			while (enums.hasMoreElements()) {
				java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry)enums.nextElement();
				String name	= ze.getName();
				if( observer != null ) {
					observer.locationOfExtract(name);
				}
				// Throws before anything is written if the entry resolves outside the extract
				// root.
				File f = createFilePath(name);
				if (ze.isDirectory()) {
					// empty directory other than that exists in the path of existent file  
					processEntryDirectory(createFilePath(name));
				} else {
					if( log.isInfoEnabled())	log.info(f.toString());	

					// Zips may list a file before its directory entry, or have no directory
					// entries at all, so parents are created on demand.
					createParentDirectories(f);
					int bufsize = 1024;
					byte[] buf = new byte[bufsize];
					try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
							BufferedInputStream input = new BufferedInputStream(zf.getInputStream(ze))) {
						int len;
						while ((len = input.read(buf, 0, bufsize)) != -1) {
							bos.write(buf, 0, len);
						}
					}
					// Set after the try block has closed the stream, so that the last write does
					// not overwrite the entry's timestamp.
					f.setLastModified(ze.getTime());
					//ネストしたアーカイブがあれば展開する
					Matcher mat = p.matcher(name);
					if ( mat.matches() ) {
						boolean isExpand = true;
						for( int i=0; i< ignore_patterns.length; i++){

							// The entry name is wrapped as "!lib/x.jar!" to match the wrapped
							// ignore patterns; case is ignored.
							Pattern pi = Pattern.compile( ignore_patterns[i], Pattern.CASE_INSENSITIVE );
							Matcher mati = pi.matcher("!" + name + "!");
							if( mati.matches() ){
								//ネストアーカイブを保存はするが、展開はしない
								isExpand = false;
								break;
							}
						}

						// Within "app.ear", the entry "lib/x.jar" pushes "lib/x_jar/". Its
						// contents then go to extractPath/app_ear/lib/x_jar/, next to the saved
						// lib/x.jar.
						if(isExpand){
							//再帰で展開する
							stackPath.push(name.replace('.', '_') + File.separator);
							//空のエントリとはいえ同じ名前でディレクトリを
							//作成して、タイムスタンプを合わせる
							processEntryDirectory(createFilePath(""),ze.getTime());
							//ネスト先のアーカイブを展開する
							extract(new ZipFile(f) );
							
							if( doMelt ) f.delete();
						}
					}
				}
			}
			// Undoes the push for this level. At the top level, that is the folder pushed by
			// setFile.
			if( !stackPath.empty() ) {
				stackPath.pop();
			}
		}finally{
			if( zf != null )	zf.close();
		}
	}

	/**
	 * Canonical paths resolve ".." and links. An entry such as "../x", whose target is neither the
	 * extract root nor inside it, throws IOException.
	 */
	protected File createFilePath(String entry) throws IOException {
		StringBuilder path = new StringBuilder();
		for(String p : stackPath) {
			path.append(p);
		}
		
		File f = new File(new File(extractPath, path.toString()), entry);
		String base = new File(extractPath, "").getCanonicalPath();
		String target = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Entry is outside of the extract directory: " + entry);
		}
		return f;
	}

	protected void createParentDirectories(File entry)
	throws IOException {
		if (!entry.getParentFile().exists()) {
			processEntryDirectory(entry.getParentFile());
		}
	}

	protected void processEntryDirectory(File fileDir,long time)
	throws IOException {
		processEntryDirectory(fileDir);
		//タイムスタンプだけはzipファイルにあわせる
		fileDir.setLastModified(time);
	}

	/**
	 * An existing file with the same name, or a failed mkdirs, is only logged. A later write into
	 * that path then fails with FileNotFoundException.
	 */
	protected void processEntryDirectory(File fileDir) throws IOException {
		if( fileDir.exists() ){
			//同じ名前のファイルまたはディレクトリが存在
			if( !fileDir.isDirectory() ){
				if( log.isWarnEnabled())	log.warn("exists same dir [" + fileDir + "]" );
			}
		}else if (!fileDir.mkdirs()) {
			if( log.isWarnEnabled())	log.warn("fault mkdirs [" + fileDir + "].");
		}
	}

	/**
	 * Lets extraction run on its own thread and reports the boolean result to the listener.
	 */
	@Override
	public void run() {
		boolean ret = extract();
		if( observer != null) {
			observer.doneExtract(ret);
		}
	}

	/**
	 * Only one listener is kept; a new one replaces the previous one.
	 */
	@Override
	public void addArchiveManagerListener(ArchiveManagerListener listener) {
		this.observer = listener;
	}
}
