/*
 * Describes one dimension's star flag for display: a title, whether the star is lit, whether it
 * can be clicked, and the text to expand on click.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 评估-各维度星标
 *
 */
@SuppressWarnings("serial")
public class EvaluntFlag implements Serializable{
	private String  title;//评估标题
	private int  mark;//标记-0:代表不亮星；1：代表全亮
	private int  show;//显示-0:代表不可以点击；1：代表可以点击
	private String  cotent;//点击后的扩张内容
	
	public EvaluntFlag() {
		super();
	}
	/**
	 * new EvaluntFlag(t, 1, 0, c) gives a fully lit star that cannot be clicked. The no-arg
	 * constructor leaves both ints at 0, which means unlit and not clickable. Any int is accepted,
	 * but only 0 and 1 are given a meaning.
	 */
	public EvaluntFlag(String title, int mark, int show, String cotent) {
		super();
		this.title = title;
		this.mark = mark;
		this.show = show;
		this.cotent = cotent;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public String getCotent() {
		return cotent;
	}
	public void setCotent(String cotent) {
		this.cotent = cotent;
	}
	
}
