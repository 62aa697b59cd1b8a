/*
 * Loads the city list from the bundled cities.txt asset into memory once, as a process-wide
 * singleton, and answers lookups by linear scan. Each kept entry is a two-element {id, name}
 * array, and all three lookups read the same list.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 城市 id 与城市名称, 来自 assets/cities.txt (每行 "id,名称")
 */
public class CityIds {

	/**
	 * Created lazily by getInstance; the file is read only on the first call.
	 */
	private static CityIds sInstance;

	/**
	 * 每项为 {id, name}
	 */
	private ArrayList<String[]> mCities = new ArrayList<String[]>();

	/**
	 * On IOException the list keeps whatever lines were read before the failure, possibly none, so
	 * lookups return "" or an empty list.
	 */
	private CityIds(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("cities.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line with extra fields such as "1,a,b" or an empty line (split gives one
				// element) fails the length check and is skipped.
				String[] city = line.trim().split(",");
				if (city.length == 2) {
					mCities.add(city);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized CityIds getInstance(Context context) {
		if (sInstance == null) {
			// The application context is stored so the singleton does not hold on to the calling
			// activity.
			sInstance = new CityIds(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * 根据城市 id 得到城市名称, 没有时返回 ""
	 */
	public String getCityName(String cityId) {
		// If ids repeat, the first matching line wins; a null cityId never matches, so "" is
		// returned.
		for (String[] city : mCities) {
			if (city[0].equals(cityId)) {
				return city[1];
			}
		}
		return "";
	}

	/**
	 * 根据城市名称得到城市 id, 没有时返回 ""
	 */
	public String getCityId(String cityName) {
		for (String[] city : mCities) {
			if (city[1].equals(cityName)) {
				return city[0];
			}
		}
		return "";
	}

	/**
	 * 名称中包含关键字的城市, 每项为 {id, name}
	 */
	public ArrayList<String[]> getCityListByKeyWords(String keyWords) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (!TextUtils.isEmpty(keyWords)) {
			for (String[] city : mCities) {
				// The keyword is trimmed on each comparison; a keyword of only spaces trims to "",
				// which every name contains, so every city is returned.
				if (city[1].contains(keyWords.trim())) {
					list.add(city);
				}
			}
		}
		return list;
	}
}
