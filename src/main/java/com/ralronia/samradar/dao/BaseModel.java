package com.ralronia.samradar.dao;

import com.ralronia.samradar.widgets.SlideView;

/**
 * Base Model Class
 * 
 * @param <T>
 */
public abstract class BaseModel<T> {
	/**
	 * This Object field only shares its name with the type parameter and is not typed by it.
	 */
	Object T;
	/*
    新建一个SlideView成员变量 ,为list中的每项生成滑动菜单
    */
	public SlideView slideView;
}
