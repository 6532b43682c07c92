package com.telledex.tvguotools.plugin;

/**
 * 插件接口<br>
 *
 * @param <T> 入口类
 */
public interface IPlugin<T>{
	//api版本
	public String getApiVersion();
	//插件版本
	public String getVersion();
	//插件名称
	public String getName();
	//插件描述
	public String getDescription();
	
	public T getEntry();
	//从info文件中的附加数据中获取字段
	public Object getExtra(String key);
}
