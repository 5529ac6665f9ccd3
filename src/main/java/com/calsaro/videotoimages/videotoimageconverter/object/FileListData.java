/*
 * Serializable holder for one saved image: its file name, the path the adapter loads and shares,
 * and the name of the project it belongs to, all set in the constructor and changeable through
 * setters.
 */
package com.calsaro.videotoimages.videotoimageconverter.object;

import java.io.Serializable;

public class FileListData implements Serializable {
	
	private String fileName;
	private String filePath;
	private String projName;

	public FileListData(String fName, String fPath, String prjName) {
		
		this.fileName = fName;
		this.filePath = fPath;
		this.projName = prjName;
		
	}
	
	public void setFileName(String fName) {
		
		this.fileName = fName;
	}
	
	public String getFileName() {
		
		return fileName;
	}
	
	public void setProjName(String prjName) {
		
		this.projName = prjName;
	}
	
	public String getProjName() {
		
		return projName;
	}
	
	public void setFilePath(String fPath) {
		
		this.filePath = fPath;
	}
	
	public String getFilePath() {
		
		return filePath;
	}
}
