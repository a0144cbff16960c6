/*
 * Builds one analytics record from the Intent a task was created with, wraps it in an envelope and
 * posts it to the statistics endpoint. run() reads the event type, fills a payload for that type
 * with device details from StatisticsTerminalInfoProvider, serializes it with a Gson that writes
 * only @Expose fields, and stores the StatisticsAESUtils.encode2Base64 result as the envelope's m
 * field. The envelope is sent with up to COUNT attempts. On success, records saved earlier in the
 * save_log_sp SharedPreferences file are drained and resent; on failure, the current record is
 * saved there with a save count of 1, to be retried on later successful runs until its count
 * reaches COUNT.
 */
package com.dalneno.guessprice.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsActionInfo;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsEntryInfo;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsExitInfo;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsFinalInfo;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsPushInfo;
import com.dalneno.guessprice.statistics.taskManage.RunTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 执行统计
 */
public class StatisticsRunTask extends RunTask {

    private static final String TAG = "StatisticsRunTask";

    // 统计数据跟踪
    private static final String LOG_LEVEL = "INFO";

    private static final String VERSION = "1";

    private static final String T = "";

    /**
     * Content type given to every POST body built in submitLog, whether or not the body is
     * gzip-encoded.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    // 日志保存SP
    private static final String SAVE_LOG_SP = "save_log_sp";

    // 分隔符
    private static final String SEPARATOR = "-----";

    // 尝试次数
    private static final int COUNT = 3;

    /**
     * Private copy of the triggering Intent; only run() reads its extras.
     */
    private Intent mIntent = null;

    public StatisticsRunTask(Intent intent) {
        // Takes a copy, so later changes the caller makes to its own Intent do not alter the
        // extras that run() reads when the task executes.
        mIntent = (Intent) intent.clone();
    }

    @Override
    protected void run() {
        // Envelope fields that are the same for every event type; m and et are filled per type in
        // the switch below.
        StatisticsFinalInfo finalInfo = new StatisticsFinalInfo();
        finalInfo.getOp().setOt(VERSION);
        finalInfo.setV(VERSION);
        finalInfo.setT(T);
        finalInfo.setL(LOG_LEVEL);
        finalInfo.setAid(Constant.APP_ID);

        String dataString = null;
        // Fields without @Expose are skipped when writing both the payload and the envelope, so
        // only annotated fields reach the server.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // A missing type extra yields STATISTICS_DEFAULT (0), which reaches the default branch,
        // nulls the envelope and makes run() return without sending.
        int type = mIntent.getIntExtra(StatisticsUtils.STATISTICS_TYPE_KEY, StatisticsUtils.STATISTICS_DEFAULT);
        StatisticsTerminalInfoProvider provider = StatisticsTerminalInfoProvider.getTerminalInfoProvider();
        // Fetched for every type: ENTRY sends it whole, and the other types copy its imei and
        // imsi. The call also reads location and network the first time after isInit is false.
        StatisticsEntryInfo entryInfo = provider.getEntryInfo(CustomApplication.getContext());
        switch (type) {
            case StatisticsUtils.STATISTICS_ENTRY:
                // 启动
                entryInfo.setDateIn(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                // Action ids are the string form of the matching StatisticsUtils type codes, e.g.
                // STATISTICS_ENTRY = 1 gives "1" and STATISTICS_PUSH = 11 gives "11".
                entryInfo.setActionId("1");
                entryInfo.setUuid(Constant.UUID);
                entryInfo.setOpenId(Constant.OPEN_ID);
                entryInfo.setUserId(Constant.USER_ID);

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(entryInfo)));
                finalInfo.setEt("0");
                break;
            case StatisticsUtils.STATISTICS_EXIT:
                // 退出
                provider.isInit = false;
                StatisticsExitInfo exitInfo = new StatisticsExitInfo();
                exitInfo.setDateOut(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                exitInfo.setActionId("2");
                exitInfo.setUuid(Constant.UUID);
                exitInfo.setOpenId(Constant.OPEN_ID);
                exitInfo.setImei(entryInfo.getImei());
                exitInfo.setImsi(entryInfo.getImsi());

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(exitInfo)));
                finalInfo.setEt("0");
                break;
            case StatisticsUtils.STATISTICS_PAGE_ENTRY:
                // 页面
                StatisticsActionInfo pageEntryInfo = new StatisticsActionInfo();
                pageEntryInfo.setDate(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                pageEntryInfo.setIdent(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TAG_KEY));
                pageEntryInfo.setName(mIntent.getStringExtra(StatisticsUtils.STATISTICS_NAME_KEY));
                pageEntryInfo.setActionId("3");
                pageEntryInfo.setUuid(Constant.UUID);
                pageEntryInfo.setOpenId(Constant.OPEN_ID);
                pageEntryInfo.setImei(entryInfo.getImei());
                pageEntryInfo.setImsi(entryInfo.getImsi());

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(pageEntryInfo)));
                finalInfo.setEt("0");
                break;
            case StatisticsUtils.STATISTICS_PAGE_EXIT:
                // 离开页面
                StatisticsActionInfo pageExitInfo = new StatisticsActionInfo();
                pageExitInfo.setDate(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                pageExitInfo.setIdent(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TAG_KEY));
                pageExitInfo.setName(mIntent.getStringExtra(StatisticsUtils.STATISTICS_NAME_KEY));
                pageExitInfo.setActionId("4");
                pageExitInfo.setUuid(Constant.UUID);
                pageExitInfo.setOpenId(Constant.OPEN_ID);
                pageExitInfo.setImei(entryInfo.getImei());
                pageExitInfo.setImsi(entryInfo.getImsi());

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(pageExitInfo)));
                finalInfo.setEt("0");
                break;
            case StatisticsUtils.STATISTICS_BTN_CLICK:
                // 按钮
                StatisticsActionInfo pageBtnClickInfo = new StatisticsActionInfo();
                pageBtnClickInfo.setDate(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                pageBtnClickInfo.setIdent(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TAG_KEY));
                pageBtnClickInfo.setName(mIntent.getStringExtra(StatisticsUtils.STATISTICS_NAME_KEY));
                String btnExtra = mIntent.getStringExtra(StatisticsUtils.STATISTICS_EXTRA_KEY);
                // The extra is parsed only when present and non-empty. A malformed JSON string
                // makes fromJson throw, and that exception is not caught in run().
                if ((!TextUtils.isEmpty(btnExtra))) {
                    // A plain Gson reads all non-transient fields of ExtraInfo, not only @Expose
                    // ones.
                    Gson extraGson = new Gson();
                    StatisticsActionInfo.ExtraInfo extraInfo = extraGson.fromJson(btnExtra, StatisticsActionInfo
                            .ExtraInfo.class);
                    pageBtnClickInfo.setExtra(extraInfo);
                }
                pageBtnClickInfo.setActionId("5");
                pageBtnClickInfo.setUuid(Constant.UUID);
                pageBtnClickInfo.setOpenId(Constant.OPEN_ID);
                pageBtnClickInfo.setImei(entryInfo.getImei());
                pageBtnClickInfo.setImsi(entryInfo.getImsi());

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(pageBtnClickInfo)));
                finalInfo.setEt("0");
                break;
            case StatisticsUtils.STATISTICS_PUSH:
                // 推送
                StatisticsPushInfo pushInfo = new StatisticsPushInfo();
                pushInfo.setActionId("11");
                pushInfo.setUuid(Constant.UUID);
                pushInfo.setOpenId(Constant.OPEN_ID);
                pushInfo.setDate(mIntent.getStringExtra(StatisticsUtils.STATISTICS_TIME_KEY));
                pushInfo.setImei(entryInfo.getImei());
                pushInfo.setImsi(entryInfo.getImsi());
                // Push type and message id come from the literal keys "type" and "messageId", not
                // from the STATISTICS_* keys.
                pushInfo.setType(mIntent.getStringExtra("type"));
                pushInfo.setMessage(mIntent.getStringExtra("messageId"));
                pushInfo.setDeviceId(Constant.PUSH_TOKEN);

                finalInfo.setM(StatisticsAESUtils.encode2Base64(gson.toJson(pushInfo)));
                finalInfo.setEt("0");
                break;
            default:
                finalInfo = null;
                break;
        }
        // Stops on an unknown type, or when the encoded payload comes back empty.
        if ((finalInfo == null) || (TextUtils.isEmpty(finalInfo.getM()))) {
            return;
        }
        dataString = gson.toJson(finalInfo);
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        // 日志是否压缩
        boolean isZip = false;
        if (isZip) {
            dataString = StatisticsGzipUtils.compress(dataString);
        }
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        // 日志上报
        boolean isSuccess = submitLogCountTime(dataString, isZip);
        // Saved records are resent only after the endpoint has just accepted the current record. A
        // failed run stores its record without touching the backlog.
        if (isSuccess) {
            // 上报历史日志
            submitSaveLog();
        } else {
            // 保存日志
            saveLog(1, dataString, isZip);
        }
    }

    /**
     * 日志上传，COUNT次尝试机会
     *
     * @param dataString be submited
     * @param isZip      if gzip
     * @return
     */
    private boolean submitLogCountTime(String dataString, boolean isZip) {
        // Up to COUNT (3) back-to-back attempts with no delay between them, returning at the first
        // success; e.g. fail, fail, succeed returns true after three calls.
        for (int i = 0; i < COUNT; i++) {
            boolean isSuccess = submitLog(dataString, isZip);
            if (isSuccess) {
                Log.e(TAG, "Submit log success!!");
                return true;
            }
        }
        return false;
    }

    /**
     * 日志上传
     *
     * @param dataString be submited
     * @param isZip      if gzip
     * @return
     */
    private boolean submitLog(String dataString, boolean isZip) {
        // The whole request body is written to the log before sending.
        Log.e(TAG, dataString);
        if (TextUtils.isEmpty(dataString)) {
            return false;
        }
        // A new client is built for each attempt.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, dataString);
        Request request = null;
        // The gzip Content-Encoding header is added only when the body was compressed.
        if (isZip) {
            request = new Request.Builder()
                    .url(Constant.STATISTICS_URL)
                    .addHeader("Content-Encoding", "gzip")
                    .post(requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(Constant.STATISTICS_URL)
                    .post(requestBody)
                    .build();
        }
        Response response = null;
        try {
            // Blocks the calling thread until the server answers or the call fails. Any exception,
            // such as a network error or a missing body, is caught below and yields false.
            response = client.newCall(request).execute();
            // The body is read fully before the status is checked. isSuccessful is true only for
            // HTTP codes 200 to 299.
            Log.e(TAG, "response = " + response.body().string());
            return response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the connection on every path, including after an
            // exception.
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    /**
     * 日志保存
     *
     * @param dataString be saved
     * @param isZip      if gzip
     */
    private void saveLog(int saveCount, String dataString, boolean isZip) {
        Log.e(TAG, "Save log and save count = " + saveCount + " isZip = " + isZip + " log = " + dataString);
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        String isZipStr = "0";
        if (isZip) {
            isZipStr = "1";
        }
        // 保存次数 + "-----" + 是否压缩 + "-----" + 日志
        String saveLog = saveCount + SEPARATOR + isZipStr + SEPARATOR + dataString;
        SharedPreferences sp = CustomApplication.getContext().getSharedPreferences(SAVE_LOG_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the current time in milliseconds, so two saves within the same millisecond
        // keep only the later record.
        editor.putString(System.currentTimeMillis() + "", saveLog);
        // commit writes synchronously, so the record is on disk before run() returns.
        editor.commit();
    }

    /**
     * 日志上传（上次保存）
     */
    private void submitSaveLog() {
        SharedPreferences sp = CustomApplication.getContext().getSharedPreferences(SAVE_LOG_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // getAll returns a snapshot, so records that saveLog adds during this loop are not visited
        // again in this pass.
        Map<String, ?> sources = sp.getAll();
        if (sources != null) {
            Iterator iter = sources.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String saveLog = (String) entry.getValue();
                // Each entry is removed and committed before it is resent. A record that fails
                // again is stored by saveLog under a new timestamp key with a higher count, not
                // under its old key.
                editor.remove(key);
                editor.commit();
                splitSaveLog(saveLog);
            }
        }
    }

    /**
     * 日志拆分
     * 保存次数 + "-----" + 是否压缩 + "-----" + 日志
     *
     * @param saveLog
     */
    private void splitSaveLog(String saveLog) {
        Log.e(TAG, "Save log = " + saveLog);
        if (TextUtils.isEmpty(saveLog)) {
            return;
        }
        // split takes a regex, but "-----" has no special characters, so it splits literally. If
        // the payload itself contains "-----" the length is not 3, and the record, already
        // removed, is dropped.
        String[] saveLogs = saveLog.split(SEPARATOR);
        if (saveLogs == null || saveLogs.length != 3) {
            return;
        }
        int saveCount = 0;
        try {
            // A count that is not a number drops the record.
            saveCount = Integer.parseInt(saveLogs[0]);
        } catch (Exception e) {
            return;
        }
        boolean isZip = "1".equals(saveLogs[1]);
        boolean isSuccess = submitLogCountTime(saveLogs[2], isZip);
        // Example: a record saved with count 1 that fails is saved with 2, then 3. At 3 the test 3
        // < COUNT is false, so the record is gone after three retries from storage.
        if ((!isSuccess) && (saveCount < COUNT)) {
            // 再保存
            saveLog(saveCount + 1, saveLogs[2], isZip);
        }
    }

}
