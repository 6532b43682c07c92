/*
 * Loads a plugin whose files sit in one or more directories and are described by an info.json
 * found in the first directory that has one. The expected order is construct, loadInfo,
 * inspectFiles, loadClass, then getEntry. Each step stores its result in mInfo, mFiles or mEntry,
 * and the later steps check that the earlier ones ran. A record file in the optional writable
 * directory lists file names whose MD5 already matched, so unforced inspections hash only new
 * files. The constructor also removes cached dex output for plugins whose dex files no longer
 * exist; all instances share the static flag that limits this to one pass.
 */
package com.telledex.tvguotools.plugin;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telledex.tvguotools.util.DotVersion;
import com.telledex.tvguotools.util.MD5Utils;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 插件文件存放在一个或多个文件夹中的插件，文件夹中包含info.json描述插件信息.
 * @param <T> 入口类
 */
public class FolderPlugin<T> implements IPlugin<T> {
	private static final String INFO_FILE = "info.json";
	private static final String TAG="FolderPlugin";
	
	/**
	 * Shared by all instances and guarded by the lock on DEX_CACHE_DIR, so the sweep runs once
	 * while this class stays loaded, no matter how many plugins are built.
	 */
	private static boolean sDexCacheIsCleaned = false;
	private static final String DEX_CACHE_DIR = "plugin_dex_cache";
	private static final String MD5_CHECK_FILE = "reserve.md5check.txt";

	
	/**
	 * 清空不存在的插件的dex缓存，只在第一个FolderPlugin创建时清理一次。
	 */
	private static void cleanDexCache(Context context){
		// Locks on the constant string so concurrent constructors cannot sweep at the same time;
		// the flag check inside the lock makes every later call do nothing.
		synchronized(DEX_CACHE_DIR){
			if(!sDexCacheIsCleaned){
				File parent =context.getApplicationContext().getDir(DEX_CACHE_DIR, Context.MODE_PRIVATE);
				File[] children =parent.listFiles(new FileFilter() {
					//只保留文件夹
					@Override
					public boolean accept(File file) {				
						return file.isDirectory();
					}
				});
				Log.d(TAG, "cleanDexCache");
				if(children!=null){
					for(File f : children){
						String name = f.getName();
						//这个文件夹的名字是插件dexpath处理一下得到的
						String[] dexPaths = name.replace('@', File.separatorChar).split("%");
						boolean clean=dexPaths==null||dexPaths.length<=0;
						if(!clean){
							//检查每个dex文件是否还存在
							for(String dp : dexPaths){
								File d = new File(dp);
								if(!d.exists()) {
									clean= true;
									break;
								}
							}
						}
						if(clean) {
							//如果该dexpath有一个不存在，则这个dexpath是个已经删除插件无效dexpath，就干掉对应的dex缓存
							cleanDirOrFile(f);
						}
					}
				}
				sDexCacheIsCleaned = true;
			}
		}
	}
	/**
	 * Deletes children before the entry itself, since File.delete only removes empty directories;
	 * a failed delete is logged and never thrown.
	 */
	private static void cleanDirOrFile(File f){
		if(f!=null && f.exists()){
			if(f.isDirectory()){
				File[] children = f.listFiles();
				if(children!=null){
					for(File c : children){
						cleanDirOrFile(c);
					}
				}
			}
			boolean ok = f.delete();
			if(ok) Log.d(TAG, f.getAbsolutePath()+" deleted");
			else Log.d(TAG, f.getAbsolutePath()+" delete failed");
		}
	}
	
	
	/**
	 * One entry of the files array in info.json; name is resolved against each plugin directory in
	 * order.
	 */
	public static class FileInfo {
		/**
		 * 文件名
		 */
		public String name;
		/**
		 * 是否为必要文件
		 */
		public boolean essential;
		/**
		 * 文件的MD5校验码
		 */
		public String md5;
	}
	
	/**
	 * Gson fills this from info.json, so field names must match the JSON keys; loadInfo rejects an
	 * empty entryClass or an apiVersion that DotVersion cannot parse.
	 */
	public static class PluginInfo {
		/**
		 * 插件api版本
		 */
		public String apiVersion;
		/**
		 * 插件名称
		 */
		public String name;
		/**
		 * 插件版本
		 */
		public String version;
		/**
		 * 插件描述
		 */
		public String description;
		/**
		 * 入口类
		 */
		public String entryClass;
		/**
		 * 文件信息
		 */
		public FileInfo[] files;
		/**
		 * 扩展信息
		 */
		public Map<String,String> extras;
		
		
	}
	//此插件所在的文件夹，多个文件夹使用File.pathSeparator分割
	private File[] mDirs;
	//此插件可写的文件夹，同一时间只能指定一个文件夹。
	private File mWritableDir;
	//插件info
	private PluginInfo mInfo;
	//插件入口相关的文件
	private List<File> mFiles;
	//插件入口类型实例
	private T mEntry;
	
	/**
	 * Application context, whose getDir holds the dex cache and whose class loader is the parent
	 * of the plugin loader.
	 */
	private Context mContext;
	/**
	 * 
	 * @param context
	 * @param dirs 多个文件夹使用File.pathSeparator分割
	 * @param writableDir 可写文件夹
	 */
	FolderPlugin(Context context,String dirs,String writableDir){
		mContext = context.getApplicationContext();
		// For example "/a:/b" gives two directories, searched in this order for info.json and for
		// every listed file.
		String[] dirsArr = dirs.split(File.pathSeparator);
		mDirs = new File[dirsArr.length];
		for(int i=0;i<mDirs.length;++i){
			mDirs[i] =new File(dirsArr[i]);
		}
		if(writableDir!=null){
			mWritableDir = new File(writableDir);
			// A writable path that is not an existing directory is dropped, and
			// loadMd5CheckedFiles then treats every listed file as already verified.
			if(!mWritableDir.isDirectory()){
				mWritableDir = null;
			}
		}
		//清理已失效插件的dex缓存
		cleanDexCache(mContext);
	}
	
	private void checkDir() throws Exception{
		if(mDirs==null || mDirs.length<=0) throw new Exception("no directory set");
		for(File d : mDirs){
			if(!d.exists() || !d.isDirectory()){
				throw new Exception(d.getAbsolutePath()+" is not a directory");
			}
		}
	}
	
	/**
	 * 加载插件信息，包含插件名称，版本，以及是否是符合标准的插件
	 * @throws Exception
	 */
	void loadInfo() throws Exception {
		// Only the first successful call parses; mInfo is assigned last, so a failed call leaves
		// it null and can be retried.
		if(mInfo==null){
			checkDir();
			File infoFile = null;
			for(File d : mDirs){
				infoFile=new File(d,INFO_FILE);
				if(infoFile.exists() && infoFile.isFile()){
					break;
				}else{
					infoFile=null;
				}
			}
			if(infoFile==null) throw new Exception(INFO_FILE +" is not found in "+getDirsPath());
			Gson gson = new Gson();
			FileInputStream fis = null;
			PluginInfo info;
			try{
				fis = new FileInputStream(infoFile);
				info = gson.fromJson(new InputStreamReader(fis),PluginInfo.class);
			}finally{
				if(fis!=null)
					try{fis.close();}catch(Exception e){}
			}
			if(TextUtils.isEmpty(info.entryClass)) throw new Exception("entry class invalid in "+getDirsPath());
			if(new DotVersion(info.apiVersion).getValue()==null) throw new Exception("api version invalid in "+getDirsPath());
			mInfo = info;
			Log.d(TAG, "info loaded, "+this);
		}
	}
	
	/**
	 * Returns the first regular file found, or null, so a file in an earlier directory shadows one
	 * with the same name in a later directory.
	 */
	private File findFileInDirs(File[] dirs,String path){
		File find = null;
		for(File d : dirs){
			File f = new File(d, path);
			if(f.exists() && f.isFile()){
				find = f;
				break;
			}
		}
		return find;
	}
	
	/**
	 * Returns the located file, or null for a missing non-essential one. When force is set, a hash
	 * mismatch throws for an essential file, or for any file if autoDelete is false. Otherwise the
	 * bad copy is deleted and the lookup runs again, which can pick up a copy in a later directory
	 * or end with null.
	 */
	private File inspectSingleFile(FileInfo fi,boolean force,boolean autoDelete) throws Exception{
		File f = null;
		if(fi!=null){
			f = findFileInDirs(mDirs, fi.name);
			if(!fi.essential && f==null){
				Log.d(TAG, "not found "+fi.name+", but it isn't essential.");
				f=null;
			}else if(f==null){
				throw new Exception(fi.name+" is essential and not found");
			}else if(force){
				Log.d(TAG, "check "+f.getAbsolutePath()+" md5...");
				String md5 = MD5Utils.getFileMD5String(f);
				// The comparison ignores letter case, so an upper-case md5 in info.json still
				// matches.
				if(md5==null || !md5.toLowerCase().equals(fi.md5.toLowerCase())){
					if(fi.essential){
						throw new Exception(fi.name+" is essentail and it's md5 is incorrect. expect: "+fi.md5+", real: "+md5);
					}else if(!autoDelete){
						throw new Exception(fi.name+"won't be deleted and it's md5 is incorrect. expect: "+fi.md5+", real: "+md5);
					}
					Log.d(TAG, fi.name+" isn't essentail and it's md5 is incorrect. expect: "+fi.md5+", real: "+md5+". delete it");
					if(f.delete()){
						f = inspectSingleFile(fi, force, autoDelete);
					}else{
						throw new Exception(fi.name+" can not be deleted and it's md5 is incorrect. expect: "+fi.md5+", real: "+md5);
					}
				}else{
					Log.d(TAG, "check "+f.getAbsolutePath()+" md5 ok!");
				}
			}
		}
		return f;
	}
	
	/**
	 * Each line of the record file is one file name; a missing or unreadable record gives an empty
	 * set, so every file gets hashed.
	 */
	private Set<String> loadMd5CheckedFiles(){
		Set<String> md5CheckedFiles = new HashSet<String>();
		if(mWritableDir==null){
			//没有可写文件夹时，认为所有文件都已校验过
			if(mInfo!=null && mInfo.files!=null){
				for(FileInfo fi : mInfo.files){
					md5CheckedFiles.add(fi.name);
				}
			}
		}else{
			FileInputStream is = null;
			BufferedReader br = null;
			try {
				is = new FileInputStream(new File(mWritableDir,MD5_CHECK_FILE));
				br = new BufferedReader(new InputStreamReader(is));
				String line;
				while((line=br.readLine()) != null){
					md5CheckedFiles.add(line);
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return md5CheckedFiles;
	}
	/**
	 * Rewrites the whole record from the set; with no writable directory nothing is stored, and
	 * write errors are printed and swallowed.
	 */
	private void saveMd5CheckedFiles(Set<String> md5CheckedFiles){
		if(mWritableDir!=null){
			FileOutputStream os = null;
			BufferedWriter bw = null;
			try {
				os=new FileOutputStream(new File(mWritableDir,MD5_CHECK_FILE));
				bw = new BufferedWriter(new OutputStreamWriter(os), 2048);
				for(String file:md5CheckedFiles){
					bw.write(file+"\n");
				}
				bw.flush();
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(bw!=null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(os!=null){
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 检查插件文件列表中各文件是否存在和MD5签名是否正确，全部有效才认为插件有效<br>
	 * @param forceCheckMd5 是否强制检查md5，true表示检查， false表示只检查尚未校验过的文件。<br>
	 * @param autoDelete md5不正确的非必要文件是否自动删除
	 * @throws Exception
	 * @see {@link PluginInfo}
	 */
	void inspectFiles(boolean forceCheckMd5,boolean autoDelete) throws Exception{
		if(mInfo==null) throw new Exception("plugin info isn't loaded.");
		long st = SystemClock.uptimeMillis();
		checkDir();
		Set<String> md5CheckedFiles = loadMd5CheckedFiles();
		List<File> files =null;
		boolean newMd5 = false;
		files = new ArrayList<File>();
		for(FileInfo fi : mInfo.files){
			// A file is hashed when forced or when it is not yet recorded; e.g. with record
			// {a.jar}, files a.jar and b.so and no force, only b.so is hashed, then added, and the
			// record is rewritten.
			boolean check = md5CheckedFiles.contains(fi.name);
			Log.d(TAG, "inspect "+fi.name+", force check md5: "+forceCheckMd5+", md5 already checked: "+check);
			File f = inspectSingleFile(fi, forceCheckMd5||!check,autoDelete);
			if(f!=null) {
				if(!check){
					newMd5 = true;
					md5CheckedFiles.add(fi.name);
				}
				files.add(f);
			}
		}
		// The record is written only when the set grew in this call.
		if(newMd5) saveMd5CheckedFiles(md5CheckedFiles);
		// Only files that were found are kept; a missing non-essential file is left out and does
		// not fail the inspection.
		mFiles = files;
		Log.d(TAG, "files inspected. used "+(SystemClock.uptimeMillis()-st)+" ms, "+this);
	}
	
	/**
	 * 每个插件一个独立的DexCache路径
	 * @param dexPaths
	 * @return 独立DexCache路径
	 */
	private File getPluginDexCacheDir(String dexPaths){
		//由于dexPaths被用作文件夹名，File.separator等字符不能出现，用replace替换这些字符，否则文件夹创建不了。
		String dir = dexPaths.replace(File.separatorChar, '@').replace(File.pathSeparatorChar, '%');
		File parent = mContext.getDir(DEX_CACHE_DIR, Context.MODE_PRIVATE);
		File cache = new File(parent, dir);
		// A plain file with the cache name is removed first so the directory can be created.
		if(!cache.isDirectory()) cache.delete();
		if(!cache.exists()) cache.mkdirs();
		return cache;
	}
	
	/**
	 * 执行该方法后，getEntry()方法将获得正确结果
	 * @throws Exception
	 */
	void loadClass() throws Exception{
		if(mEntry==null){
			if(mInfo==null) throw new Exception("plugin info isn't loaded.");
			if(mFiles==null) throw new Exception("files isn't inspected.");
			//过滤一下插件包，防止一些不该被加载的东西。
			Pattern p = Pattern.compile("\\.(([Jj][Aa][Rr])|([Aa][Pp][Kk])|([Dd][Ee][Xx]))$");
			StringBuilder dexPaths = new StringBuilder();
			for(File f : mFiles){
				//包含dex，jar，apk，如果有，就加进去
				Matcher m = p.matcher(f.getName());
				if(m.find()){
					if(dexPaths.length()>0) dexPaths.append(File.pathSeparator);
					dexPaths.append(f.getAbsolutePath());
				}
			}
			String dexPathsStr = dexPaths.toString();
			if(TextUtils.isEmpty(dexPathsStr)) throw new Exception("no jar or apk or dex file in "+getDirsPath());
			String libPathStr = getDirsPath();
			Log.d(TAG, "dex files: "+dexPathsStr+", lib dirs: "+libPathStr);
			File dexCache = getPluginDexCacheDir(dexPathsStr);
			// The app class loader is the parent, so classes the plugin shares with the host
			// resolve to the host's copies.
			DexClassLoader dcl =new DexClassLoader(dexPathsStr, dexCache.getAbsolutePath(),
					libPathStr, mContext.getClassLoader());
			@SuppressWarnings("unchecked")
			T entry = (T)dcl.loadClass(mInfo.entryClass).newInstance();
			mEntry = entry;
			Log.d(TAG, "classes loaded, "+this);
		}
	}

	/**
	 * Returns null when no info is loaded or it lists no files; otherwise it returns every listed
	 * entry found in no directory, essential or not.
	 */
	List<FileInfo> getMissingFiles(){
		List<FileInfo> missingFiles = null;
		if(mInfo!=null && mInfo.files!=null && mInfo.files.length>0){
			missingFiles=new ArrayList<FileInfo>();
			for(FileInfo fi : mInfo.files){
				File f = findFileInDirs(mDirs, fi.name);
				if(f==null){
					missingFiles.add(fi);
				}
			}
		}
		return missingFiles;
	}
	
	File[] getDirs(){
		return mDirs;
	}
	public Context getContext(){
		return mContext;
	}
	/**
	 * Joins absolute paths with File.pathSeparator, the same form DexClassLoader takes as its
	 * library path; returns null when there are no directories.
	 */
	public String getDirsPath(){
		String ret = null;
		if(mDirs!=null&&mDirs.length>0){
			StringBuilder sb = new StringBuilder();
			for(File d : mDirs){
				if(sb.length()>0) sb.append(File.pathSeparator);
				sb.append(d.getAbsolutePath());
			}
			ret = sb.toString();
		}
		return ret;
	}
	@Override
	public T getEntry() {
		return mEntry;
	}
	@Override
	public String getApiVersion() {
		return mInfo==null?null:mInfo.apiVersion;
	}
	@Override
	public String getVersion() {
		return mInfo==null?null:mInfo.version;
	}
	@Override
	public String getName() {
		return mInfo==null?null:mInfo.name;
	}
	@Override
	public String getDescription() {
		return mInfo==null?null:mInfo.description;
	}
	@Override
	public Object getExtra(String key) {
		return mInfo==null||mInfo.extras==null?null:mInfo.extras.get(key);
	}
	@Override
	public String toString() {
		// Before loadInfo succeeds, only a placeholder is printed.
		return mInfo==null?"[Plugin empty]":
			"[Plugin entry="+mInfo.entryClass+", apiVer="+mInfo.apiVersion
			+", ver="+mInfo.version+", name="+mInfo.name+", desc="+mInfo.description
			+", dir="+getDirsPath()+"]";
	}
	
	
}
