package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Field names match the keys in the sample below, and message holds one entry for each reported
 * event.
 */
@SuppressWarnings("serial")
public class CollectPNEvent implements Serializable {
	public String code;
	public List<Message> message;
	public String type;
	public static class Message{
		public Integer days;
		public Integer num;
		public String tname;
		/**
		 * date is a yyyyMMdd string, such as 20161216.
		 */
		public String date;
		public String type;
		/**
		 * prob is a fraction, such as 0.942 in the sample.
		 */
		public Double prob;
		public EventStock.Message.Stock stock;
	}
}
/*
  "type": "multieventssummary"
  "code": "multiEventProbs",
  "message": [
		{
		  "type": "postiveNewsProbs",
		  "tname": "次日业绩预增",
		  "date": "20161216",
		  "days": 1,
		  "num": 5,
		  "prob": 0.942,
		  "stock": {
			"name": {
			  "szh": "贵州茅台"
			},
			"code": "600519"
		  }
		  },
				{
		  "type": "postiveNewsProbs",
		  "tname": "局部强势概率",
		  "date": "20161223",
		  "days": 5,
		  "num": 5,
		  "prob": 0.568,
		  "stock": {
			"name": {
			  "szh": "贵州茅台"
			},
			"code": "600519"
		  }
		}
	    ]
 */
