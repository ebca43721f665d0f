/*
 * Describes one selectable server entry with a Chinese name, an English name, a domain, a key and
 * a description. toString returns Name when VellezaApplication.isChinese() is true and EN_Name
 * otherwise, so a list that shows entries through toString uses the current language.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

import java.io.Serializable;

public class ServerListEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String Name;
	private String EN_Name;
	private String Domain;
	private String Key;
	private String Desc;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getEN_Name() {
		return EN_Name;
	}
	public void setEN_Name(String en_name) {
		EN_Name = en_name;
	}
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String domain) {
		Domain = domain;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	
	@Override
	public String toString() {
		// If the chosen name was never set, this returns null.
		return VellezaApplication.isChinese()?Name:EN_Name;
	}
	
	
	
	

}
