/*
 * Gives the app access to a bundled SQLite file of provinces, cities and districts. On first
 * construction it copies the raw resource into the app data directory as city.db, unless
 * Constant.isCreateTable says this was already done. Callers must call openDateBase before any
 * query, insert, update or delete, because those use the database field and only openDateBase sets
 * it. All reads and writes go to one table named like the file, "city", whose rows have id,
 * parent_id, type, name and letter columns; type 1 rows are read as provinces and type 2 rows as
 * cities.
 */
package com.telmelio.store.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.telmelio.store.R;
import com.telmelio.store.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/*
* 数据库管理
*/
public class CityDbManager {

	/**
	 * The one shared instance, created by the first getInstance call; the Context passed then is
	 * the one kept, and later Contexts are ignored.
	 */
	public static CityDbManager instance;

	public static final String PACKAGE_NAME = "com.telmelio.store";

	public static final String DB_NAME = "city"; // 保存的数据库文件名
	/**
	 * The app's data directory + "/" (on a device "/data/data/com.telmelio.store/"), set by the
	 * first instance.
	 */
	public static String DB_PATH;
	private SQLiteDatabase database;
	private Context mContext;

	public static CityDbManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new CityDbManager(ctx);
		}
		return instance;
	}

	private CityDbManager(Context ctx) {
		this.mContext = ctx;
		// Must be set before copyDbFile runs, since createDbFile builds both the folder path and
		// the file path from it.
		DB_PATH = ctx.getApplicationInfo().dataDir + "/";
		if(!Constant.isCreateTable){
			
			try {
				copyDbFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public SQLiteDatabase openDateBase() {
        // Opens, or creates if absent, DB_PATH + "city.db", the same file copyDbFile writes; each
        // call replaces the stored handle with a new one.
        openDateBase(DB_PATH + DB_NAME+".db");
        return database;
	}

	private void openDateBase(String dbfile) {
		database = SQLiteDatabase.openOrCreateDatabase(new File(dbfile), null);

	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public List<City> query(String whereClause) {
		List<City> CitySs = new ArrayList<City>();
		// The table name reuses DB_NAME. A null whereClause returns every row, and the clause is
		// passed through as raw SQL.
		Cursor cursor = database.query(DB_NAME, null, whereClause, null, null,
				null, null);
		while (cursor.moveToNext()) {
			City CitysObj = new City();
			CitysObj.id = cursor.getInt(cursor.getColumnIndex("id"));
			CitysObj.parent_id = cursor.getInt(cursor
					.getColumnIndex("parent_id"));
			CitysObj.type = cursor.getInt(cursor.getColumnIndex("type"));
			CitysObj.name = cursor.getString(cursor.getColumnIndex("name"));
			CitysObj.sortLetters = cursor.getString(cursor.getColumnIndex("letter"));
			CitySs.add(CitysObj);
		}
		cursor.close();
		return CitySs;
	}
	/**
	 * 
	 * 获取所有城市
	 */
	public List<City> getAllCitys() {
		return query("type = 2");
	}

	// 插入
	public void insert(City CitysObj) {
		ContentValues values = new ContentValues();
		values.put("id", CitysObj.id);
		values.put("parent_id", CitysObj.parent_id);
		values.put("name", CitysObj.name);
		values.put("type", CitysObj.type);
		values.put("letter", CitysObj.sortLetters);
		database.insert(DB_NAME, null, values);
	}

	// 更新
	public void update(City CitysObj) {
		ContentValues values = new ContentValues();
		values.put("id", CitysObj.id);
		values.put("parent_id", CitysObj.parent_id);
		values.put("name", CitysObj.name);
		values.put("type", CitysObj.type);
		values.put("letter", CitysObj.sortLetters);
		// Matches the row by the object's own id, so the id in values is written back unchanged;
		// if no row has that id, nothing changes.
		database.update(DB_NAME, values, "id = " + CitysObj.id, null);
	}

	// 删除
	public void delete(String whereClause) {
		database.delete(DB_NAME, whereClause, null);
	}

	// db文件写入到application文件中
	private void copyDbFile() throws IOException {
		File outFile = createDbFile(DB_NAME);
		OutputStream myOutput = new FileOutputStream(outFile);
		InputStream myInput = mContext.getResources().openRawResource(
				R.raw.city);
		// Copies in 1024-byte chunks; read returns -1 at end of stream, and each pass writes only
		// the count actually read.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) != -1) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// Set only after a complete copy, so from then on the constructor skips copying.
		Constant.isCreateTable = true;
	}

	/*
	 * 创建db文件
	 */
	private File createDbFile(String name) throws IOException {
		File folder = new File(DB_PATH);
		if (!folder.exists())
			folder.mkdir();

		File outFile = new File(DB_PATH + name + ".db");
		// Deletes any earlier copy first, so each copy starts from an empty file instead of partly
		// overwriting an old one.
		if (outFile.exists()) {
			outFile.delete();
		}
		outFile.createNewFile();
		return outFile;
	}
	/**
	 * 
	 * @param whereClause
	 * @return  获取省
	 */
	public List<Province> getProvinceByWhere(String whereClause) {
		List<Province> Provincelist = new ArrayList<Province>();
		Cursor cursor = database.query(DB_NAME, null, whereClause, null, null,null, null);
		while (cursor.moveToNext()) {
			Province Provinceobj = new Province();
			Provinceobj.id = cursor.getInt(cursor.getColumnIndex("id"));
			Provinceobj.type = cursor.getInt(cursor.getColumnIndex("type"));
			Provinceobj.name = cursor.getString(cursor.getColumnIndex("name"));
			Provincelist.add(Provinceobj);
		}
		cursor.close();
		return Provincelist;
	}
	
	/**
	 * 
	 * 获取所有省
	 */
	public List<Province> getAllProvince() {
		return getProvinceByWhere("type = 1");
	}
	
	/**
	 * 
	 * @param whereClause
	 * @return 获取区
	 */

	public List<District> getDistrictByWhere(String whereClause) {
		List<District> districtlist = new ArrayList<District>();
		Cursor cursor = database.query(DB_NAME, null, whereClause, null, null,null, null);
		while (cursor.moveToNext()) {
			District districtobj = new District();
			districtobj.id = cursor.getInt(cursor.getColumnIndex("id"));
			districtobj.type = cursor.getInt(cursor.getColumnIndex("type"));
			districtobj.name = cursor.getString(cursor.getColumnIndex("name"));
			districtlist.add(districtobj);
		}
		cursor.close();
		return districtlist;
	}
}
