/*
 * Owns the app's SQLite database: it creates the tables on first open, swaps in the bundled
 * question bank, answers count and question queries, and stores practice, mistake and exam
 * records. Query methods share where() for the vehicle, subject, city, category and mistake
 * filters, and readQuestions to turn question rows plus any joined record columns into
 * ExamQuestions. Every public method is synchronized on the single manager, so calls through
 * getInstance run one at a time. getQuestionCount returns -1 until updateQuestionBank has stored a
 * bank of at least BANK_VERSION; the other reads do not check this.
 */
package com.symezo.subjectwyc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symezo.subjectwyc.DriverExamOneApplication;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.ChannelConfig;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExamRecord;
import com.symezo.subjectwyc.database.entity.ExamResult;
import com.symezo.subjectwyc.database.entity.ExerciseRecord;
import com.symezo.subjectwyc.database.entity.MistakeRecord;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.util.PrefUtil;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 题库和做题记录。题库随应用发布在 res/raw/question_bank.json，updateQuestionBank 把它载入数据库。
 * Subject 1 holds the national questions; a subject above 1 holds local questions, kept per city.
 * Methods that take no city read the saved "city_name" for local subjects.
 */
public class DatabaseManager {

    /**
     * Replaced by getInstance whenever the Application instance it was built with changes.
     */
    private static DatabaseManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DatabaseManager(final Context context) {
        this.context = context;
        // Version 1 schema; onCreate runs once, when driver_exam.db does not yet exist.
        helper = new SQLiteOpenHelper(context, "driver_exam.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bank_info (version INTEGER)");
                db.execSQL("CREATE TABLE questions (question_id INTEGER PRIMARY KEY, vehicle_type INTEGER, subject INTEGER,"
                        + " city TEXT, category INTEGER, chapter_id TEXT, type INTEGER, question TEXT, option_a TEXT,"
                        + " option_b TEXT, option_c TEXT, option_d TEXT, option_e TEXT, option_f TEXT, answer TEXT,"
                        + " analysis TEXT, media TEXT, difficulty INTEGER, remark TEXT)");
                db.execSQL("CREATE TABLE categories (category INTEGER PRIMARY KEY, name TEXT)");
                // Keyed by id, so saveExerciseRecord's replace keeps one row per id.
                db.execSQL("CREATE TABLE exercise_record (id INTEGER PRIMARY KEY, question_id INTEGER, channel INTEGER,"
                        + " subject INTEGER, category INTEGER, chapter_id TEXT, answer TEXT, user_answer TEXT, result INTEGER)");
                // Keyed by question_id alone, giving one mistake row per question.
                db.execSQL("CREATE TABLE mistake_record (question_id INTEGER PRIMARY KEY, channel INTEGER, subject INTEGER,"
                        + " category INTEGER, chapter_id TEXT, status INTEGER, source INTEGER, difficulty INTEGER,"
                        + " remark TEXT, count INTEGER)");
                db.execSQL("CREATE TABLE exam_result (id INTEGER PRIMARY KEY, exam_type INTEGER, subject INTEGER,"
                        + " mode INTEGER, score INTEGER, duration INTEGER, exam_time INTEGER)");
                // AUTOINCREMENT ids follow insertion order, which getExamRecordQuestions uses to
                // return an exam's questions in the order saved.
                db.execSQL("CREATE TABLE exam_record (id INTEGER PRIMARY KEY AUTOINCREMENT, source INTEGER,"
                        + " question_id INTEGER, category INTEGER, answer TEXT, user_answer TEXT, result INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One manager per Application instance.
     */
    public static synchronized DatabaseManager getInstance() {
        Context app = DriverExamOneApplication.getInstance();
        // Rebuilt when the Application object differs from the one the manager holds, so the
        // helper never keeps an earlier Application's context.
        if (instance == null || instance.context != app) {
            instance = new DatabaseManager(app);
        }
        return instance;
    }

    /**
     * 题库版本，与 res/raw/question_bank.json 的 version 一致；数据库中的版本较低时需要更新
     */
    private static final int BANK_VERSION = 1;

    private boolean isBankReady() {
        // MAX over an empty table still returns one row holding NULL, which getInt reads as 0, so
        // a never-loaded database reports not ready; a stored version 1 meets BANK_VERSION 1.
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT MAX(version) FROM bank_info", null);
        try {
            return c.moveToFirst() && c.getInt(0) >= BANK_VERSION;
        } finally {
            c.close();
        }
    }

    /**
     * 载入随应用发布的题库，替换数据库中的题目和分类
     */
    public synchronized void updateQuestionBank() {
        JsonObject bank;
        // A missing or malformed resource is logged and the method returns before the database is
        // touched, leaving the previous bank in place.
        try (InputStreamReader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.question_bank), StandardCharsets.UTF_8)) {
            bank = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers delete, reload and version stamp: if any step throws, such as a
        // bank without a "version" member, endTransaction rolls everything back and the old
        // questions stay.
        db.beginTransaction();
        try {
            // Only bank tables are cleared; exercise, mistake and exam rows keep their question
            // ids and rejoin the new questions by id.
            db.delete("questions", null, null);
            db.delete("categories", null, null);
            insertAll(db, "categories", bank.getAsJsonArray("categories"));
            insertAll(db, "questions", bank.getAsJsonArray("questions"));
            // Written last, so the version is recorded only alongside a full load.
            db.delete("bank_info", null, null);
            ContentValues info = new ContentValues();
            info.put("version", bank.get("version").getAsInt());
            db.insert("bank_info", null, info);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each JSON object's keys are the table's column names.
     */
    private static void insertAll(SQLiteDatabase db, String table, Iterable<JsonElement> rows) {
        // Each JSON object becomes one row; a member that is not a column, or a key that
        // duplicates an existing row, makes insert return -1 and that row is skipped rather than
        // aborting the load.
        for (JsonElement row : rows) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, JsonElement> entry : row.getAsJsonObject().entrySet()) {
                // JSON nulls are left out, so the column stays NULL.
                if (!entry.getValue().isJsonNull()) {
                    // Everything is bound as text; SQLite's INTEGER column affinity stores numeric
                    // strings such as "12" as integers.
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            db.insert(table, null, values);
        }
    }

    /**
     * 题目数：source 为 "mistake" 时数错题，为其他值时数题目；chapter 大于 0 时只数该分类。
     * Returns -1 when the question bank is missing or older than the app's.
     */
    public synchronized long getQuestionCount(int vehicleType, int subject, String source, int chapter) {
        // Reads the saved city on every call, so a city change shows up without restarting.
        return getCityQuestionCount(vehicleType, subject, source, chapter, savedCity());
    }

    /**
     * 同 getQuestionCount，地方题按给定城市计数；科目小于 1 时为 0
     */
    public synchronized long getCityQuestionCount(int vehicleType, int subject, String source, int chapter, String cityName) {
        // Readiness is checked first, so an unloaded bank gives -1 even for subject 0.
        if (!isBankReady()) {
            return -1;
        }
        if (subject < 1) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        // With source "mistake" the inner join counts only questions that have a mistake row: if
        // category 3 holds 40 matching questions and 2 have mistake rows, chapter 3 returns 2 for
        // "mistake" and 40 for any other source.
        String sql = "SELECT COUNT(*) FROM questions q" + where(vehicleType, subject, source, chapter, cityName, args);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * where() binds a null city as an empty string, so if this yields null only rows whose city is
     * empty match.
     */
    private String savedCity() {
        return PrefUtil.getString(context, "city_name");
    }

    /**
     * Builds the joins and WHERE clause over questions q, adding its values to args.
     */
    private static String where(int vehicleType, int subject, String source, int chapter, String city, List<String> args) {
        // Placeholders come in a fixed order (vehicle, subject, optional city, optional category)
        // and values are appended to args in that order, so callers add values for placeholders
        // before this clause first and after it last. Example: (8, 2, "mistake", 3, city) gives a
        // mistake_record join and four conditions bound as ["8", "2", city, "3"].
        StringBuilder sql = new StringBuilder();
        // Any other source, including an empty one, adds no join.
        if ("mistake".equals(source)) {
            sql.append(" JOIN mistake_record m ON m.question_id = q.question_id");
        }
        sql.append(" WHERE q.vehicle_type = ? AND q.subject = ?");
        args.add(String.valueOf(vehicleType));
        args.add(String.valueOf(subject));
        // Subject 1 and below skip the city filter; only local subjects are split by city.
        if (subject > 1) {
            sql.append(" AND q.city = ?");
            args.add(city == null ? "" : city);
        }
        // Chapter 0 or -1 means all categories.
        if (chapter > 0) {
            sql.append(" AND q.category = ?");
            args.add(String.valueOf(chapter));
        }
        return sql.toString();
    }

    /**
     * 练习题目，按题号排列，附带已保存的练习记录
     */
    public synchronized List<ExamQuestions> getQuestions(int vehicleType, int subject, String source, int chapter) {
        List<String> args = new ArrayList<>();
        // The channel goes in first because the ON clause's placeholder precedes every placeholder
        // added by where().
        args.add(String.valueOf(ChannelConfig.channel));
        // LEFT JOIN keeps questions without a record, with NULL r_ columns; the r_ and e_ aliases
        // are how readQuestions tells which record columns a query carries.
        String sql = "SELECT q.*, r.user_answer AS r_user_answer, r.result AS r_result, r.id AS r_id FROM questions q"
                + " LEFT JOIN exercise_record r ON r.question_id = q.question_id AND r.channel = ?"
                + where(vehicleType, subject, source, chapter, savedCity(), args) + " ORDER BY q.question_id";
        return readQuestions(sql, args);
    }

    /**
     * 按考试规则随机抽题：判断、单选、多选各抽 count 的约四成、四成、两成
     */
    public synchronized List<ExamQuestions> getExamQuestions(int vehicleType, int subject, int count) {
        List<ExamQuestions> questions = new ArrayList<>();
        // Two fifths each for true/false and single choice, the remainder for multiple choice, by
        // integer division: count 100 gives 40, 40, 20; count 1 gives 0, 0, 1.
        int[] counts = {count * 2 / 5, count * 2 / 5, count - count * 2 / 5 * 2};
        // Each type is queried separately, so the list holds true/false questions first, then
        // single, then multiple, random within each group, and is shorter than count when a type
        // has too few questions.
        for (int type = 0; type <= 2; type++) {
            List<String> args = new ArrayList<>();
            String sql = "SELECT q.* FROM questions q" + where(vehicleType, subject, "", -1, savedCity(), args)
                    + " AND q.type = ? ORDER BY RANDOM() LIMIT ?";
            // Type and limit come after where()'s values because their placeholders follow its
            // clause.
            args.add(String.valueOf(type));
            args.add(String.valueOf(counts[type]));
            questions.addAll(readQuestions(sql, args));
        }
        return questions;
    }

    /**
     * 某次考试的题目和作答，wrongOnly 时只取答错和未答的题
     */
    public synchronized List<ExamQuestions> getExamRecordQuestions(int examId, boolean wrongOnly) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(examId));
        // The inner join drops records whose question is no longer in the bank.
        String sql = "SELECT q.*, e.user_answer AS e_user_answer, e.result AS e_result FROM exam_record e"
                + " JOIN questions q ON q.question_id = e.question_id WHERE e.source = ?"
                + (wrongOnly ? " AND e.result != 1" : "") + " ORDER BY e.id";
        return readQuestions(sql, args);
    }

    /**
     * Expects every column of questions in the result, since getColumnIndexOrThrow throws on a
     * missing one; record objects are attached only when the query selected the r_ or e_ aliases.
     */
    private List<ExamQuestions> readQuestions(String sql, List<String> args) {
        List<ExamQuestions> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                ExamQuestions q = new ExamQuestions();
                q.setQuestionId(c.getLong(c.getColumnIndexOrThrow("question_id")));
                q.setSubject(c.getInt(c.getColumnIndexOrThrow("subject")));
                q.setCategory(c.getInt(c.getColumnIndexOrThrow("category")));
                q.setChapterId(c.getString(c.getColumnIndexOrThrow("chapter_id")));
                q.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                q.setQuestion(c.getString(c.getColumnIndexOrThrow("question")));
                q.setOptionA(c.getString(c.getColumnIndexOrThrow("option_a")));
                q.setOptionB(c.getString(c.getColumnIndexOrThrow("option_b")));
                q.setOptionC(c.getString(c.getColumnIndexOrThrow("option_c")));
                q.setOptionD(c.getString(c.getColumnIndexOrThrow("option_d")));
                q.setOptionE(c.getString(c.getColumnIndexOrThrow("option_e")));
                q.setOptionF(c.getString(c.getColumnIndexOrThrow("option_f")));
                q.setAnswer(c.getString(c.getColumnIndexOrThrow("answer")));
                q.setAnalysis(c.getString(c.getColumnIndexOrThrow("analysis")));
                q.setMedia(c.getString(c.getColumnIndexOrThrow("media")));
                q.setDifficulty(c.getInt(c.getColumnIndexOrThrow("difficulty")));
                q.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
                int recordIndex = c.getColumnIndex("r_id");
                // r_id is absent from queries without the exercise join and NULL when the LEFT
                // JOIN found no record; both cases leave the question unanswered.
                if (recordIndex >= 0 && !c.isNull(recordIndex)) {
                    ExerciseRecord record = new ExerciseRecord();
                    record.setId(c.getLong(recordIndex));
                    record.setQuestionId(q.getQuestionId());
                    record.setAnswer(q.getAnswer());
                    record.setUserAnswer(c.getString(c.getColumnIndexOrThrow("r_user_answer")));
                    record.setResult(c.getInt(c.getColumnIndexOrThrow("r_result")));
                    q.setRecord(record);
                    q.setAnswered(true);
                }
                int examIndex = c.getColumnIndex("e_result");
                // e_result comes only from the inner join on exam_record, so its presence alone
                // means a record exists.
                if (examIndex >= 0) {
                    ExamRecord record = new ExamRecord();
                    record.setQuestionId(q.getQuestionId());
                    record.setAnswer(q.getAnswer());
                    record.setUserAnswer(c.getString(c.getColumnIndexOrThrow("e_user_answer")));
                    record.setResult(c.getInt(examIndex));
                    // Resolves to the ExamRecord overload of setRecord, filling the exam record
                    // rather than the exercise record.
                    q.setRecord(record);
                    q.setAnswered(true);
                }
                list.add(q);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 专项分类及其题目数，只列出有题目的分类
     */
    public synchronized List<SpecialType> getSpecialTypes(int vehicleType, int subject) {
        List<String> args = new ArrayList<>();
        // The inner join drops questions whose category has no row in categories, and GROUP BY
        // yields one row per category with at least one matching question.
        String sql = "SELECT c.category, c.name, COUNT(*) FROM questions q JOIN categories c ON c.category = q.category"
                + where(vehicleType, subject, "", -1, savedCity(), args) + " GROUP BY c.category ORDER BY c.category";
        List<SpecialType> types = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                types.add(new SpecialType(c.getInt(0), c.getString(1), c.getLong(2)));
            }
        } finally {
            c.close();
        }
        return types;
    }

    /**
     * 保存练习记录，同一 id（题目和渠道）的旧记录被替换
     */
    public synchronized void saveExerciseRecord(ExerciseRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("question_id", record.getQuestionId());
        values.put("channel", record.getChannel());
        values.put("subject", record.getSubject());
        values.put("category", record.getCategory());
        values.put("chapter_id", record.getChapterId());
        values.put("answer", record.getAnswer());
        values.put("user_answer", record.getUserAnswer());
        values.put("result", record.getResult());
        // CONFLICT_REPLACE deletes the row with the same id and inserts this one, so every column
        // takes the new values.
        helper.getWritableDatabase().insertWithOnConflict("exercise_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存错题，每题一条，再次答错时替换
     */
    public synchronized void saveMistakeRecord(MistakeRecord mistake) {
        ContentValues values = new ContentValues();
        values.put("question_id", mistake.getQuestionId());
        values.put("channel", mistake.getChannel());
        values.put("subject", mistake.getSubject());
        values.put("category", mistake.getCategory());
        values.put("chapter_id", mistake.getChapterId());
        values.put("status", mistake.getStatus());
        values.put("source", mistake.getSource());
        values.put("difficulty", mistake.getDifficulty());
        values.put("remark", mistake.getRemark());
        values.put("count", mistake.getCount());
        // Replaces the whole row for the question, so count and status are exactly what the caller
        // passes.
        helper.getWritableDatabase().insertWithOnConflict("mistake_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 下一次模拟考试的编号
     */
    public synchronized int nextExamIndex() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT MAX(id) FROM exam_result", null);
        try {
            // With no results MAX is NULL, read as 0, so the first exam gets 1; if the largest id
            // is 7 the next is 8. Ids come only from exam_result, so an index handed out but never
            // saved is handed out again.
            return c.moveToFirst() ? c.getInt(0) + 1 : 1;
        } finally {
            c.close();
        }
    }

    /**
     * 保存考试成绩（id 为考试编号）和各题的考试记录
     */
    public synchronized void saveExamResult(ExamResult result, List<ExamQuestions> questions) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the score row and its answer rows, so an exception before
        // setTransactionSuccessful discards both.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", result.getId());
            values.put("exam_type", result.getExamType());
            values.put("subject", result.getSubject());
            values.put("mode", result.getMode());
            values.put("score", result.getScore());
            values.put("duration", result.getDuration());
            values.put("exam_time", result.getExamTime());
            // Saving an existing id replaces its score row, while the exam_record rows below are
            // appended on each call.
            db.insertWithOnConflict("exam_result", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            for (ExamQuestions q : questions) {
                ExamRecord record = q.getExamRecord();
                ContentValues row = new ContentValues();
                row.put("source", result.getId());
                row.put("question_id", q.getQuestionId());
                row.put("category", q.getCategory());
                row.put("answer", q.getAnswer());
                // A question without an exam record is saved as unanswered: empty answer and
                // result 0.
                row.put("user_answer", record == null ? "" : record.getUserAnswer());
                row.put("result", record == null ? 0 : record.getResult());
                db.insert("exam_record", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
