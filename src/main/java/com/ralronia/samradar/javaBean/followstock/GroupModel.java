/*
 * Plain holder pairing four Android Drawable objects with a type string, each exposed through a
 * getter and setter. It does not implement Serializable, so unlike the beans beside it, it cannot
 * go through default Java serialization.
 */
package com.ralronia.samradar.javaBean.followstock;

import android.graphics.drawable.Drawable;

/**
 * 我关注的股票组实体对象
 */
public class GroupModel{

	private Drawable arrow;
	private Drawable title;
	private Drawable help;
	private Drawable finishedtag;
	private String typ;

	public Drawable getArrow() {
		return arrow;
	}

	public void setArrow(Drawable arrow) {
		this.arrow = arrow;
	}

	public Drawable getTitle() {
		return title;
	}

	public void setTitle(Drawable title) {
		this.title = title;
	}

	public Drawable getHelp() {
		return help;
	}

	public void setHelp(Drawable help) {
		this.help = help;
	}

	public Drawable getFinishedtag() {
		return finishedtag;
	}

	public void setFinishedtag(Drawable finishedtag) {
		this.finishedtag = finishedtag;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	/**
	 * Leaves out arrow, and each Drawable prints through its default toString, not as image
	 * content.
	 */
	@Override
	public String toString() {
		return "GroupModel [typ=" + typ + ", title=" + title + ", help=" + help + ", finishedtag=" + finishedtag + "]";
	}

}
