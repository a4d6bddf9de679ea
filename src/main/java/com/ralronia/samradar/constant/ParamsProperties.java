/*
 * Gives the localkey setting, read through PropertiesUtils with a case-insensitive key.
 */
package com.ralronia.samradar.constant;

/**
 * 读取properties文件中的信息。
 * 
 */
public class ParamsProperties {

	
	public static String getLocalKey() {
		return PropertiesUtils.getParam("localkey");
	}


}
