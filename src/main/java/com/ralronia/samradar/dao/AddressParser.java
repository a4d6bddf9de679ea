/*
 * Reads the whole address file once in the constructor into two ordered maps, province to its
 * cities and city to its districts. Lookups return copies, so callers can change the lists freely.
 * Insertion order keeps the file's display order.
 */
package com.ralronia.samradar.dao;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区列表, read from the class-path file assets/address.txt: one line per city,
 * "省,市,区,区,...", in display order.
 */
public class AddressParser {

	private static final String ADDRESS_FILE = "/assets/address.txt";

	private final Map<String, List<String>> citys = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String>> countrys = new LinkedHashMap<String, List<String>>();

	public AddressParser(Context context) {
		BufferedReader reader = null;
		try {
			InputStream in = AddressParser.class.getResourceAsStream(ADDRESS_FILE);
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",");
				// A line needs at least a province and a city, and shorter lines are skipped;
				// "广东,广州" gives a city with no districts.
				if (parts.length < 2)
					continue;
				List<String> provinceCitys = citys.get(parts[0]);
				if (provinceCitys == null) {
					provinceCitys = new ArrayList<String>();
					citys.put(parts[0], provinceCitys);
				}
				provinceCitys.add(parts[1]);
				List<String> cityCountrys = new ArrayList<String>();
				for (int i = 2; i < parts.length; i++)
					cityCountrys.add(parts[i]);
				// Cities are keyed by name alone, so a later line with the same city name replaces
				// the earlier district list.
				countrys.put(parts[1], cityCountrys);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 所有省份 */
	public List<String> showProvinces() {
		return new ArrayList<String>(citys.keySet());
	}

	/** 某省的城市, empty for an unknown province */
	public List<String> showCitys(String province) {
		List<String> list = citys.get(province);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** 某城市的区县, empty for an unknown city */
	public List<String> showCountrys(String city) {
		List<String> list = countrys.get(city);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
}
