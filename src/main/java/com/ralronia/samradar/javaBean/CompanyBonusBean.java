/*
 * Serializable dividend record, holding a code, the total y, the plan text and the payout date as
 * a Long, according to the header comment.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

//		y	Number	股利总和
//		code	String	项目编码
//		date	Number	派息日
//		plan	String	分红计划

@SuppressWarnings("serial")
public class CompanyBonusBean implements Serializable{
		private String code;
		private Long y;
		private String plan;
		/**
		 * date is stored as a Long number, not a formatted string, so callers must format it
		 * themselves.
		 */
		private Long date;
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public Long getY() {
			return y;
		}
		public void setY(Long y) {
			this.y = y;
		}
		public String getPlan() {
			return plan;
		}
		public void setPlan(String plan) {
			this.plan = plan;
		}
		public Long getDate() {
			return date;
		}
		public void setDate(Long date) {
			this.date = date;
		}
		
}
