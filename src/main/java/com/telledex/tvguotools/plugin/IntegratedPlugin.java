/*
 * Lets a class act as its own plugin: the subclass extends this type, and the constructor stores
 * the instance itself as the entry, so getEntry returns that object. Metadata comes from the
 * setters rather than a file, and extras can hold any object.
 */
package com.telledex.tvguotools.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 一体型插件，插件没有独立的文件，而是直接内嵌在接口实现类里面
 * @param <T> 入口类型
 */
public class IntegratedPlugin <T> implements IPlugin<T>{
	//api版本
	private String mApiVersion;
	//插件名称
	private String mName;
	//插件版本
	private String mVersion;
	//插件描述
	private String mDescription;
	//扩展信息
	private Map<String,Object> mExtras=new HashMap<String,Object>();

	private T mEntry;
	/**
	 * The cast is unchecked and never fails here, so a subclass that is not a T only fails where
	 * its entry is used as T.
	 */
	@SuppressWarnings("unchecked")
	public IntegratedPlugin(){
		try {
			mEntry = (T) this;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public void setApiVersion(String apiVersion) {
		mApiVersion = apiVersion;
	}
	public void setVersion(String version) {
		mVersion = version;
	}
	public void setName(String name) {
		mName = name;
	}
	public void setDescription(String description) {
		mDescription = description;
	}

	public void putExtra(String key,Object value){
		mExtras.put(key, value);
	}
	@Override
	public String getApiVersion() {
		return mApiVersion;
	}
	@Override
	public String getVersion() {
		return mVersion;
	}
	@Override
	public String getName() {
		return mName;
	}
	@Override
	public String getDescription() {
		return mDescription;
	}
	@Override
	public T getEntry() {
		return mEntry;
	}
	@Override
	public Object getExtra(String key) {
		return mExtras.get(key);
	}
}
