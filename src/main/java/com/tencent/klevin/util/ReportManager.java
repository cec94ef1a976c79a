/*
 * Sends ad-report URLs as asynchronous network calls through a Retrofit service that the
 * RetrofitFactory.DEFAULT instance builds. getInstance creates the single shared manager, whose
 * constructor builds that service and sets hasInit only if this succeeds. init stores the Context
 * weakly, for later network-status lookups. Each report overload checks its input and fills the
 * {NETWORK} and {CLIENT_TIME} placeholders through replaceContent. The two- and three-argument
 * overloads also apply caller-given substitutions. Then sendRequest enqueues every URL on its own;
 * the outcome is only logged, and nothing reaches the caller.
 */
package com.tencent.klevin.util;

import android.content.Context;
import android.util.Log;

import com.tencent.klevin.base.proxy.ReportRequestInterface;
import com.tencent.klevin.base.retrofit.RetrofitFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportManager {

    public static final String TAG = "KLEINSDK_ReportManager";

    public static ReportManager reportManager;
    public ReportRequestInterface reportService;
    public WeakReference<Context> mWeakReferenceContext;
    /**
     * Set to true only when the constructor created the service; init(Context) does not touch it,
     * so report works even if init was never called.
     */
    public boolean hasInit = false;

    /**
     * Lazy singleton, synchronized so that threads racing here share one instance.
     */
    public static synchronized ReportManager getInstance() {
        if (reportManager == null) {
            reportManager = new ReportManager();
        }
        return reportManager;
    }

    public ReportManager() {
        try {
            reportService = RetrofitFactory.DEFAULT.create(ReportRequestInterface.class);
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportService init fail:" + e.getMessage());
        }
    }

    /**
     * Holds the context weakly; before init or once it is collected, replaceContent passes null to
     * NetworkUtils.
     */
    public void init(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
        Log.i(TAG, "ReportManager Init finish");
    }

    /**
     * Each URL gets its placeholders filled and is sent on its own; a null or empty list sends
     * nothing.
     */
    public void report(List<String> urls) {
        if (!hasInit) {
            Log.w(TAG, "init fail");
            return;
        }
        if (urls == null || urls.size() <= 0) {
            return;
        }
        if (null != reportService) {
            for (String url : urls) {
                String reportUrl = replaceContent(url);
                sendRequest(reportUrl);
            }
        }
    }

    public void report(List<String> urls, String replaceParam, String original) {
        if (!hasInit) {
            Log.w(TAG, "init fail");
            return;
        }
        if (urls == null || urls.size() <= 0) {
            return;
        }
        if (null != reportService) {
            for (String url : urls) {
                // String.replace swaps every occurrence: with original "__P__" and replaceParam
                // "7", "a?x=__P__&y=__P__" becomes "a?x=7&y=7".
                String reportUrl = replaceContent(url).replace(original, replaceParam);
                sendRequest(reportUrl);
            }
        }
    }

    public void report(List<String> urls, List<String> replaceParams, List<String> originals) {
        if (!hasInit) {
            Log.w(TAG, "init fail");
            return;
        }
        // The two lists pair up by index, so differing sizes abort the whole report before any URL
        // is sent.
        if (replaceParams.size() != originals.size()) {
            Log.w(TAG, "替换参数数量有误");
            return;
        }
        if (urls == null || urls.size() <= 0) {
            return;
        }
        if (null != reportService) {
            for (String url : urls) {

                String reportUrl = replaceContent(url);
                // Pairs apply in list order, each on the previous result, so a later original can
                // match text an earlier pair inserted: originals ["A","B"] with params ["B","C"]
                // turn "A" into "C".
                for (int i = 0; i < replaceParams.size(); i++) {
                    reportUrl = reportUrl.replace(originals.get(i), replaceParams.get(i));
                }
                sendRequest(reportUrl);
            }
        }
    }

    private String replaceContent(String url) {
        String reportUrl = "";
        try {
            // {NETWORK} gets the status from NetworkUtils, given null when init was not called or
            // the Context was collected; {CLIENT_TIME} gets the current epoch milliseconds as a
            // decimal string. If either step throws, the method returns the empty string.
            reportUrl = url.replace("{NETWORK}", NetworkUtils.getReportNetStatus(mWeakReferenceContext == null ? null : mWeakReferenceContext.get()))
                    .replace("{CLIENT_TIME}", System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "addContent err->" + e.getMessage());
        }
        return reportUrl;
    }

    private void sendRequest(String url) {
        Log.i(TAG, "sendRequest:" + url);
        // enqueue returns at once and runs the call in the background; the callbacks below only
        // log.
        Call<ResponseBody> call = reportService.reportUrlSync(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "上报失败");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "上报成功");
                } else {
                    try {
                        // A non-2xx response logs the error body text; if reading that body fails,
                        // the stack trace is printed instead.
                        Log.w(TAG, "上报失败：" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
