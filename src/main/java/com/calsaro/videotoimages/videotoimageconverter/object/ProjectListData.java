/*
 * Serializable record of one project folder: its name, its path, its last-modified time kept as
 * text, and the FileListData entries inside it.
 */
package com.calsaro.videotoimages.videotoimageconverter.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ProjectListData implements Serializable {
	
	private String		   	 projName;
	private String		     projPath;
	private String		     lastModified;
	/**
	 * Starts as an empty list, so getItemList returns null only after setItemList(null). The
	 * getter hands out this list itself, so adding to the returned list changes the project.
	 */
	private List<FileListData> ItemList = new ArrayList<FileListData>();
	
	public ProjectListData () {
		
	}
	
	public ProjectListData(String projName, String projPath, String lastModified) {
		
		this.projName	  = projName;
		this.projPath 	  = projPath;
		this.lastModified = lastModified;
		
	}
	
	public void setProjName(String projName) {
		
		this.projName = projName;
	}
	
	public String getProjName() {
		
		return projName;
	}
	
	public void setProjPath(String projPath) {
		
		this.projPath = projPath;
	}
	
	public String getProjPath() {
		
		return projPath;
	}
	
	public void setLastModified(String lastModified) {
		
		this.lastModified = lastModified;
	}
	
	public String getLastModified() {
		
		return lastModified;
	}
	
	public List<FileListData> getItemList() {
		
		return ItemList;
	}
	
	public void setItemList(List<FileListData> ItemList) {
		
		this.ItemList =  ItemList;
	}
	
}
