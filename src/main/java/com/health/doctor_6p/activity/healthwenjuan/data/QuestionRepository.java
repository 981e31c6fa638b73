/*
 * Reads the risk-questionnaire questions from a local SQLite file, through one shared instance
 * that is created lazily on first use.
 */
package com.health.doctor_6p.activity.healthwenjuan.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本地问卷库（客户详情页复制到 files 目录的 healthquestionnaire.db）读取健康风险评估题目
 */
public class QuestionRepository {

	private static QuestionRepository instance;

	/**
	 * synchronized so that two first calls made at the same time still create only one instance.
	 */
	public static synchronized QuestionRepository getInstance() {
		if (instance == null) {
			instance = new QuestionRepository();
		}
		return instance;
	}

	/**
	 * @param type 1 女性62题，2 男性50题
	 */
	public List<Ly_Health_Question_All> getQuestions(Context context, int type) {
		List<Ly_Health_Question_All> questions = new ArrayList<Ly_Health_Question_All>();
		// The database is opened read-only on each call and closed before returning; openDatabase
		// throws SQLiteException if the file cannot be opened.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), "healthquestionnaire.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Rows of type 0 are included for either set and merged with the requested type in id
		// order; for example, type 2 returns both the type 0 and the type 2 rows.
		Cursor cursor = db.rawQuery("SELECT id, kind, title, options, answer FROM question WHERE type IN (0, ?) ORDER BY id",
				new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			questions.add(new Ly_Health_Question_All(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4)));
		}
		cursor.close();
		db.close();
		return questions;
	}
}
