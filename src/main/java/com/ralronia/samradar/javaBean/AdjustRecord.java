/*
 * Mirrors the nested adjustment JSON shown below with public fields and no accessors: Message
 * holds an id and dated Records, each Record lists Secus, and each Secu carries a Name plus prices
 * before and after. Deserialized data is read directly through these fields.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class AdjustRecord implements Serializable {

//		[
//		  {
//		    "code": "AdjustRecords",
//		    "message": {
//		      "id": "000001",
//		      "records": [
//		        {
//		          "date": "2007-01-04",
//		          "secus": [
//		            {
//		              "name": {
//		                "szh": "浦发银行",
//		                "en": "SPD"
//		              },
//		              "code": "600000",
//		              "before": 25.84,
//		              "after": 5.16
//		            }
//		          ]
//		        },
//		        {
//		          "date": "2010-01-04",
//		          "secus": [
//		            {
//		              "name": {
//		                "szh": "浦发银行",
//		                "en": "SPD"
//		              },
//		              "code": "600000",
//		              "before": 5.23,
//		              "after": 5.24
//		            }
//		          ]
//		        }
//		      ]
//		    },
//		    "type": "stock"
//		  }
//		]
//
	public String code;
	public Message message;
	public String type;
	
	public static class Message{
		public String id;
		/**
		 * One Record per date; in the sample, the same security appears again under a later date.
		 */
		public List<Record> records;
		public static class Record
		{
			public String date;
			public List<Secu> secus;
			public static class Secu{
				public Name name;
				public String code;
				/**
				 * before and after are primitive doubles, so a missing key reads as 0.0 rather
				 * than null; in the sample, 25.84 becomes 5.16.
				 */
				public double before;
				public double after;
				public static class Name{
					/**
					 * In the sample, szh holds the Chinese-language name and en a Latin
					 * abbreviation.
					 */
					public String szh;
					public String en; 
				}
			}
		}
	}
}
