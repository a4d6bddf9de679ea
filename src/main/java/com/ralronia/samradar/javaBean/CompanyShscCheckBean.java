/*
 * Serializable pair of Boolean flags, shsc and smt, taken from the message object of the sample
 * below.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompanyShscCheckBean implements Serializable{
	
//	[
//	 {
//	   "code": "AssociatedCombinationShscCheck",
//	   "message": {
//	     "smt": false,
//	     "shsc": true
//	   },
//	   "type": "combination"
//	 }
//	]

	private Boolean shsc;
	private Boolean smt;
	
	public Boolean getShsc() {
		return shsc;
	}
	public void setShsc(Boolean shsc) {
		this.shsc = shsc;
	}
	public Boolean getSmt() {
		return smt;
	}
	public void setSmt(Boolean smt) {
		this.smt = smt;
	}
	
}
