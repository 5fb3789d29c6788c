/*
 * Reads region lists from a bundled SQLite file. Each lookup first makes sure the raw resource has
 * been copied to the app's database path, then opens that copy read-only and returns code and name
 * for every row whose parent code matches. The province, city and district methods differ only in
 * the parent code they pass.
 */
package com.sellerex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellerex.bean.Area;
import com.sellerex.mylawyer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 地区数据库: res/raw/city(SQLite, 表area: code, name, pcode)首次使用时复制到databases目录
 */
public class DBhelper {
	private Context context;

	public DBhelper(Context context) {
		this.context = context;
	}

	/** 全国(000000)和31个省级单位 */
	public ArrayList<Area> getProvince() {
		// The top level is the set of rows whose pcode is the string "0".
		return getArea("0");
	}

	/** 省级单位下的地级市 */
	public ArrayList<Area> getCity(String pcode) {
		return getArea(pcode);
	}

	/** 地级市下的区县 */
	public ArrayList<Area> getDistrict(String pcode) {
		return getArea(pcode);
	}

	private ArrayList<Area> getArea(String pcode) {
		ArrayList<Area> list = new ArrayList<Area>();
		// copy() runs on every lookup but writes the file only when it is absent, so after the
		// first call each lookup just opens the existing copy.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Rows are ordered by code as text; a pcode with no children yields an empty list, not
		// null.
		Cursor cursor = db.rawQuery("select code, name from area where pcode = ? order by code", new String[] { pcode });
		while (cursor.moveToNext()) {
			Area area = new Area();
			area.setCode(cursor.getString(0));
			area.setName(cursor.getString(1));
			list.add(area);
		}
		// Cursor and database are closed before returning, so a new connection is opened for each
		// lookup.
		cursor.close();
		db.close();
		return list;
	}

	private File copy() {
		File file = context.getDatabasePath("city.db");
		if (!file.exists()) {
			// The databases directory may not exist on a fresh install, so it is created before
			// the output stream is opened.
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getResources().openRawResource(R.raw.city);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks; the loop stops when read returns 0 or -1 at end of
				// stream.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				out.close();
				in.close();
			} catch (IOException e) {
				// I/O failures are rethrown unchecked, so callers of the getters see a
				// RuntimeException instead of a list.
				throw new RuntimeException(e);
			}
		}
		return file;
	}
}
