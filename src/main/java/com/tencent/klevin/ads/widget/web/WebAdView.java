/*
 * Shows an HTML ad in a JS-bridge WebView taken from a shared pool, inside a FrameLayout that the
 * constructor adds to the caller's container, and can lay a native video player over a region of
 * the page. loadAd sets up the WebView and, for video ads, the player. loadHtml then loads the
 * page and may start a render timer. Page events arrive through handleEvent. On "ad_ready" the
 * WebView is attached at a computed pixel size and a height measurement is posted to the main
 * thread, and the measured sizes later resize the WebView and frame and place the video. destroy
 * detaches everything and returns the WebView to the pool; the rendered and loadFailed flags keep
 * ready and failure from both taking effect.
 */
package com.tencent.klevin.ads.widget.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.webview.JsBridgeWebView;
import com.tencent.klevin.ads.widget.webview.JsEvent;
import com.tencent.klevin.ads.widget.webview.JsEventHandler;
import com.tencent.klevin.ads.widget.webview.RenderTimeoutListener;
import com.tencent.klevin.ads.widget.webview.RenderTimer;
import com.tencent.klevin.ads.widget.webview.WebViewPool;
import com.tencent.klevin.ads.widget.webview.handler.AdEventBridgeHandler;
import com.tencent.klevin.ads.widget.webview.handler.AppInstalledBridgeHandler;
import com.tencent.klevin.ads.widget.webview.handler.InitBridgeHandler;
import com.tencent.klevin.ads.widget.webview.handler.PerformanceBridgeHandler;
import com.tencent.klevin.ads.widget.webview.handler.ReportBridgeHandler;
import com.tencent.klevin.ads.widget.webview.handler.VideoAdBridgeHandler;
import com.tencent.klevin.base.log.SdkLog;
import com.tencent.klevin.base.webview.ConsoleMessage;
import com.tencent.klevin.base.webview.IWebView;
import com.tencent.klevin.base.webview.inner.InnerWebViewListener;
import com.tencent.klevin.base.webview.interceptor.WebResourceInterceptorList;
import com.tencent.klevin.core.interceptor.AdAssetResourceInterceptor;
import com.tencent.klevin.core.interceptor.AdInfoResourceInterceptor;
import com.tencent.klevin.core.interceptor.CommonResourceInterceptor;
import com.tencent.klevin.core.model.ErrorCode;
import com.tencent.klevin.core.model.TemplateUtils;
import com.tencent.klevin.core.report.ReportHelper;
import com.tencent.klevin.core.stat.WebTimingStat;
import com.tencent.klevin.service.config.ConfigManager;
import com.tencent.klevin.service.report.EventReporter;
import com.tencent.klevin.utils.AssetUtils;
import com.tencent.klevin.utils.DensityUtils;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.JsonBuilder;
import com.tencent.klevin.utils.TaskExecutor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAdView implements WebAd, JsEventHandler, IWebView.ViewCallback, PerformanceBridgeHandler.Callback,
        RenderTimeoutListener {

    private static final String TAG = "KLEVINSDK_WebAdView";

    /**
     * Set once by destroy so a second destroy call returns at once instead of releasing pooled
     * objects twice.
     */
    private volatile boolean destroyed = false;

    /**
     * When false, callJsMeasureHeight posts nothing and onAdMeasured ignores heights, so the size
     * set by the caller stays fixed.
     */
    private volatile boolean measureEnabled = true;
    /**
     * False until the first valid main-resource measurement adds and starts the video view; after
     * that, measurements only move and resize it.
     */
    private volatile boolean videoAdded = false;

    private Context context;
    private ViewGroup container;
    private AdInfo adInfo;
    private AdSize adSize;

    /**
     * Owned by this object: added to the container in the constructor, resized by setViewSize, and
     * removed and nulled in destroy. It holds both the WebView and the video view.
     */
    private FrameLayout frame;

    /**
     * Acquired from WebViewPool in initWebView and released back to the pool in destroy; null
     * before loadAd, when the pool returns nothing, and after destroy.
     */
    private JsBridgeWebView webView;

    private WebVideoPlayer videoView;
    private String htmlTemplate;

    private WebAd.AdListener adCallback;

    // 下面参数表示广告的尺寸，单位为像素
    private int adWidthPx;
    /**
     * Written only by computePixelSize, where -1 marks an unspecified side; -1 is also the value
     * of MATCH_PARENT, so layout params built from it fill the parent.
     */
    private int adHeightPx;

    /**
     * Last known WebView width in pixels; callJsMeasureHeight posts a measurement only while this
     * is above 0.
     */
    private int webWidth;

    /**
     * onAdReady checks rendered and loadFailed together, so a second "ad_ready", or one that comes
     * after a failure, has no effect.
     */
    private volatile boolean rendered;   // 是否渲染成功
    private volatile boolean loadFailed;  // 是否加载失败
    private volatile boolean htmlLoaded;   // 是否成功加载H5模版

    /**
     * A render timer is created in loadHtml only when this is above 0; the default of 0 means no
     * timeout.
     */
    private long timeoutMillis;
    private RenderTimer timer;
    private WebAd.SizeChangeListener sizeListener;
    private String clickUrl;
    private String template;
    private RenderTimeoutListener forwardListener;
    private WebViewListener webViewListener;
    private InnerWebViewListener externalWebViewListener;
    /**
     * Sent as "template_md5" in every error report, with an empty string when it is null.
     */
    String templateMd5;

    /**
     * Measurement runs are posted here so they happen on the UI thread; destroy removes pending
     * posts and then nulls the handler.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private int lastWidth;
    /**
     * Both start at 0, so the first positive size passed to updateSize always counts as a change.
     */
    private int lastHeight;

    /**
     * Attaches the frame right away. When both sides of adSize are positive, the frame gets that
     * size in pixels (320x50 dp at density 2 gives 640x100 px); otherwise it fills the container.
     */
    public WebAdView(Context context, ViewGroup container, AdInfo adInfo, AdSize adSize, String htmlTemplate) {
        this.context = context;
        this.container = container;
        this.adInfo = adInfo;
        this.adSize = adSize;
        this.htmlTemplate = htmlTemplate;

        frame = new FrameLayout(this.context);
        int w, h;
        // 优先使用自定义尺寸
        if (this.adSize != null && this.adSize.getWidth() > 0 && this.adSize.getHeight() > 0) {
            w = DensityUtils.dp2px(context, this.adSize.getWidth());
            h = DensityUtils.dp2px(context, this.adSize.getHeight());
            this.container.addView(frame, w, h);
        } else {
            this.container.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if(this.adInfo != null){
            // The template name resolved here is passed to the video player and used as the first
            // value in each error report.
            template = TemplateUtils.getName(TemplateUtils.parse(this.adInfo.getTemplate()));
        }
    }

    /**
     * 构建H5广告的HTML代码，组装template、预处理的srcipt等内容
     */
    private String buildHtml() {
        // Browsers run scripts in document order, so the inlined bridge script comes first and is
        // defined before the SDK script and the template run.
        StringBuilder sb = new StringBuilder();
        String klevinJs = AssetUtils.readAssetText(this.context, "klevin/WebViewJavascriptBridge.js");
        // If the asset text is empty, the inline script block is left out and the SDK script tag
        // comes first.
        if (!TextUtils.isEmpty(klevinJs)) {
            sb.append(String.format("<script>%s</script>\n", klevinJs));
        }
        // 引用预定义好的JS文件
        sb.append("<script src=\"" + ConfigManager.getInstance().getJsSdkUrl() + "\"></script>\n");

        // 应用模版
        if (!TextUtils.isEmpty(this.htmlTemplate)) {
            sb.append(this.htmlTemplate);
        } else {
            // The page is still built with the two script parts, so the WebView loads even without
            // a template.
            SdkLog.error(TAG, "web template is empty");
        }
        return sb.toString();
    }

    private JsonBuilder buildReportParams() {
        // Every error report sent from this class starts from these shared ad parameters.
        JsonBuilder params = ReportHelper.buildAdParams(adInfo);
        params.put("template_md5", templateMd5 == null ? "" : templateMd5);
        return params;
    }

    /**
     * Decides whether loadAd creates a player and whether main-resource measurements are used.
     */
    final boolean hasVideo() {
        return adInfo != null && adInfo.getVideoInfo() != null;
    }

    /**
     * Returns false only when the pool has no WebView, and loadAd stops there. The web timing
     * start is recorded before the acquire and the end after configuration, so the span covers
     * both.
     */
    private boolean initWebView() {
        // Html js资源拦截
        WebResourceInterceptorList list = new WebResourceInterceptorList();
        // The three interceptors are added in this order; the list is set on the WebView further
        // down.
        list.addResourceInterceptor(new AdInfoResourceInterceptor(adInfo));
        list.addResourceInterceptor(new AdAssetResourceInterceptor(adInfo));
        list.addResourceInterceptor(new CommonResourceInterceptor());

        // 记录WebView开始加载耗时
        adInfo.getAdStat().getWebTiming().setWebViewInitStart(System.currentTimeMillis());
        webView = WebViewPool.getInstance().acquire(context);
        if (webView != null) {
            // A pooled WebView may still hold a handler under this name, so it is removed first so
            // that events go to this instance.
            webView.getJsBridge().unregisterHandler(AdEventBridgeHandler.handlerName());
            // 设置js to android接口
            webView.getJsBridge().registerHandler(AdEventBridgeHandler.handlerName(), new AdEventBridgeHandler(this));

            // Lets the WebView call onLayout on this object as its layout changes.
            webView.setViewCallback(this);
            // 设置webview监听接口
            webViewListener = new WebViewListener();
            webView.setInnerWebViewListener(webViewListener);

            webView.getWebSettings().setUseWideViewPort(false);

            // 设置预处理的js资源
            webView.setResourceInterceptor(list);

            // 记录WebView开始加载完毕时间戳
            adInfo.getAdStat().getWebTiming().setWebViewInitEnd(System.currentTimeMillis());

            int orientation = context.getResources().getConfiguration().orientation;
            // The device orientation when the ad is set up is passed to the page's init handler.
            webView.getJsBridge().registerHandler("klevin_init", new InitBridgeHandler(true, true, orientation));
            webView.getJsBridge().registerHandler("klevin_report", new ReportBridgeHandler(adInfo));
            webView.getJsBridge().registerHandler("klevin_performance", new PerformanceBridgeHandler(adInfo, this));
            webView.getJsBridge().registerHandler("klevin_is_app_installed", new AppInstalledBridgeHandler(adInfo));
            webView.getJsBridge().registerHandler("klevin_is_videoAd", new VideoAdBridgeHandler(adInfo));
            return true;
        }
        return false;
    }

    /**
     * Sends the ad width in dp to two page handlers, with the same JSON object for both. It uses
     * adSize's width when one is set, or else the measured width converted from pixels (1080 px at
     * density 3 gives 360). Without an inner view, the object is sent empty.
     */
    final void measureHtmlAd() {
        if(webView != null){
            SdkLog.debug(TAG, "measureHtmlAd");
            JSONObject result = new JSONObject();
            if (webView.getWebView() != null) {
                try {
                    if (adSize != null) {
                        result.put("width", adSize.getWidth());
                    } else {
                        int width = webView.getWebView().getMeasuredWidth();
                        result.put("width", DensityUtils.px2dp(context, width));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            webView.getJsBridge().callHandler("klevin_measure_ad", result, new MeasureAdCallback(this));
            webView.getJsBridge().callHandler("klevin_measure_main_resource", result, new MeasureMainResourceCallback(this));
        }
    }

    /**
     * Each notify method does nothing until setAdListener has provided a listener.
     */
    private void notifyImpression() {
        if (adCallback != null) {
            adCallback.onAdImpression();
        }
    }

    private void notifyReady() {
        if (adCallback != null) {
            adCallback.onAdReady();
        }
    }

    private void notifyClose() {
        if (adCallback != null) {
            adCallback.onAdClose();
        }
    }

    /**
     * Steps run in a set order: rendered is set and renderSuccess attaches the view and fills
     * webWidth, then callJsMeasureHeight runs, because it needs both.
     */
    private void onAdReady() {
        if (rendered || loadFailed) {
            return;
        }
        adInfo.getAdStat().getWebTiming().setRenderEndTime(System.currentTimeMillis());
        rendered = true;
        renderSuccess();
        callJsMeasureHeight();
        notifyReady();
        if (timer != null) {
            timer.onRenderSuccess();
        }
    }

    @Override
    public void destroy() {
        // Steps run in a set order: views are detached first, pending posts are dropped, and the
        // WebView's callbacks and bridge handlers are cleared before it goes back to the pool.
        // Because of this, later events from a reused WebView never reach this object.
        if (destroyed) {
            return;
        }
        destroyed = true;

        if (container != null && frame != null) {
            container.removeView(frame);
        }
        if(frame != null){
            frame.removeAllViews();
            frame = null;
        }

        // Removing all pending messages drops any queued measurement before the handler and task
        // are nulled.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        measureTask = null;

        if (webView != null) {
            webView.setViewCallback(null);
            webView.setInnerWebViewListener(null);
            webView.getJsBridge().unregisterHandler(AdEventBridgeHandler.handlerName());
            webView.getJsBridge().clear();
            WebViewPool.getInstance().release(webView);
            webView = null;
        }

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        if (timer != null) {
            timer.release();
            timer = null;
        }

        webViewListener = null;
        externalWebViewListener = null;
    }

    @Override
    public View getWebView() {
        return webView != null ? webView.getWebView() : null;
    }

    @Override
    public void onLayout() {
        if (webView != null && webView.getWebView() != null) {
            View view = webView.getWebView();
            int width = view.getMeasuredWidth();
            SdkLog.debug(TAG, "onLayout, getMeasuredWidth = " + width + ", getMeasuredHeight = " + view.getMeasuredHeight() + ", webview width: " + webWidth);
            SdkLog.debug(TAG, "onLayout, getWidth = " + view.getWidth() + ", getHeight = " + view.getHeight());
            if (width != webWidth) {
                webWidth = width;
                callJsMeasureHeight();
            }

            if (adWidthPx > 0 && adHeightPx > 0) {
                updateSize(adWidthPx, adHeightPx);
            }
        }
    }

    /**
     * Null or empty URLs are ignored; others are handled on the TaskExecutor, off the calling
     * thread.
     */
    private void postUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            TaskExecutor.getInstance().execute(new ClickUrlRunnable(this, url));
        }
    }

    /**
     * With no adSize, both sides become -1, so the WebView is attached with MATCH_PARENT in each
     * direction. With 320x250 dp at density 3, it gets 960x750 px, limited to the screen size.
     */
    private void renderSuccess() {
        if (adSize != null) {
            computePixelSize(adSize);
        } else {
            computePixelSize(new AdSize(-1,-1));
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidthPx, adHeightPx);
        SdkLog.debug(TAG, "WebAdView renderSuccess, size: " + adWidthPx + " x " + adHeightPx);
        frame.addView(webView.getWebView(), lp);
        adInfo.getAdStat().getWebTiming().setWebViewAttachedTime(System.currentTimeMillis());
        // If the width is -1 (match parent), callJsMeasureHeight stays idle until onLayout records
        // a real measured width.
        webWidth = adWidthPx;
    }

    private Runnable measureTask = new MeasureRunnable(this);

    /**
     * Posts instead of running inline, so measuring always runs on the main thread; nothing is
     * posted before rendering or while the width is unknown.
     */
    private void callJsMeasureHeight() {
        if (!measureEnabled) {
            return;
        }
        SdkLog.debug(TAG, "callJsMeasureHeight, renderSuccess: " + rendered + ", width: " + webWidth);
        if (rendered && webWidth > 0) {
            mainHandler.post(measureTask);
        }
    }

    /**
     * Must come before loadHtml, which does nothing without a WebView; the video player is created
     * only after the WebView is ready.
     */
    public boolean loadAd() {
        if (!initWebView()) {
            return false;
        }
        if (hasVideo()) {
            initVideo();
        }
        return true;
    }

    private void initVideo() {
        if (!hasVideo()) {
            return;
        }
        if (adInfo.getVideoInfo() == null) {
            return;
        }
        videoView = new WebVideoPlayerImpl();
        ((WebVideoPlayerImpl)videoView).setTemplate(template);
        videoView.init(context, adInfo, frame);
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    @Override
    public void loadHtml() {
        if (htmlLoaded) {
            return;
        }
        if(webView != null){
            webView.loadDataWithBaseURL("", buildHtml(), "text/html", "UTF-8", null);
            SdkLog.debug(TAG, "webview load data");
            adInfo.getAdStat().getWebTiming().setLoadDataTime(System.currentTimeMillis());
            htmlLoaded = true;
            if (timeoutMillis > 0) {
                timer = new RenderTimer(this, timeoutMillis);
                timer.start();
            }
        }
    }

    /**
     * Applies and reports a size only when it differs from the last one applied, so repeated
     * layouts with the same size cause no layout or listener calls.
     */
    private void updateSize(int width, int height) {
        if (width != lastWidth || height != lastHeight) {
            setViewSize(width, height);
            notifyViewSize(width, height);
            lastWidth = width;
            lastHeight = height;
        }
    }

    @Override
    public void setClickUrl(String url) {
        this.clickUrl = url;
        postUrl(clickUrl);
    }

    @Override
    public boolean jumpToAdDetailPage() {
        boolean result = false;
        if(hasVideo()){
            if (videoView != null && videoView.getView() != null) {
                if (videoView != null) {
                    result = videoView.jumpToAdDetailPage();
                }
            }else{
                SdkLog.warn(TAG, "jumpToAdDetailPage failed, video view is null");
            }
        }
        return result;
    }

    @Override
    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    private void notifyViewSize(int width, int height) {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    @Override
    public void setAdListener(WebAd.AdListener adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void setSizeChangeListener(WebAd.SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * Turns a dp size into pixels and writes both fields. A non-positive side becomes -1, and each
     * side is limited to the screen size: 500 dp wide at density 3 is 1500 px, which drops to 1080
     * on a screen 1080 px wide. A null size leaves both fields as they were.
     */
    private void computePixelSize(AdSize adsize) {
        if (adsize == null) {
            return;
        }

        if (adsize.getWidth() <= 0) {
            SdkLog.debug(TAG, "calculateAdSizeInPixel adsize.width < 0");
        }
        if (adsize.getHeight() <= 0) {
            SdkLog.debug(TAG, "calculateAdSizeInPixel adsize.height < 0");
        }

        int width = adsize.getWidth() > 0 ? DensityUtils.dp2px(context.getApplicationContext(), adsize.getWidth()) : -1;
        int height = adsize.getHeight() > 0 ? DensityUtils.dp2px(context.getApplicationContext(), adsize.getHeight()) : -1;

        int maxWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
        int maxHeight = DeviceUtils.getScreenHeight(context.getApplicationContext());
        if (width > maxWidth) {
            width = maxWidth;
        }
        if (height > maxHeight) {
            height = maxHeight;
        }
        adWidthPx = width;
        adHeightPx = height;
    }

    @Override
    public void setRenderTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }

    @Override
    public WebVideoPlayer getVideoPlayer() {
        return videoView;
    }

    @Override
    public void setRenderTimeoutListener(RenderTimeoutListener listener) {
        forwardListener = listener;
    }

    public void setMeasureEnabled(boolean enabled) {
        this.measureEnabled = enabled;
    }

    /**
     * Resizes the outer frame, which is separate from the WebView's own params; if the frame has
     * no params yet, new ones are made.
     */
    private void setViewSize(int width, int height) {
        if (frame != null) {
            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
            } else {
                lp = new ViewGroup.LayoutParams(width, height);
            }
            frame.setLayoutParams(lp);
        }
    }

    @Override
    public boolean handleEvent(JsEvent event, JSONObject params) {
        boolean handled = false;
        switch (event.getName()) {
            case "ad_ready":
                onAdReady();
                handled = true;
                break;
            case "ad_load_failed":
                onLoadFailed(ErrorCode.AD_WEB_LOAD_FAILED.code,
                        ErrorCode.AD_WEB_LOAD_FAILED.message);
                handled = true;
                break;
            case "ad_impression":
                notifyImpression();
                handled = true;
                break;
            case "ad_clicked":
                onAdClicked(event.getParams());
                handled = true;
                break;
            case "ad_close":
                notifyClose();
                handled = true;
                break;
            default:
                SdkLog.debug(TAG, "unknown events: " + event.getName());
                break;
        }
        return handled;
    }

    /**
     * Takes a content height in dp. With no caller size, the WebView keeps its current width and
     * its height changes only when the height in pixels differs: 150 dp at density 2 gives 300 px,
     * against a current 250 px. With a caller size, the width from adSize is kept.
     */
    private void onAdMeasured(float height) {
        if (height <= 0 || !measureEnabled) {
            return;
        }
        SdkLog.debug(TAG, "onAdMeasured height: " + height + ", adSize: " + adSize);
        if (adSize == null) {
            if (webView == null || webView.getWebView() == null || container == null) {
                return;
            }
            View view = webView.getWebView();
            int newHeight = DensityUtils.dp2px(context.getApplicationContext(), height);
            int originHeight;     // 原始高度
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = view.getWidth();
            originHeight = view.getHeight();
            SdkLog.debug(TAG, "onAdMeasured originHeight: " + originHeight + ", newHeight: " + newHeight);
            if (originHeight != newHeight) {
                // The pixel width is converted to dp and back so computePixelSize can clamp the
                // height; the WebView still gets its raw width, while the frame gets the computed
                // size.
                AdSize adSize = new AdSize(DensityUtils.px2dp(context.getApplicationContext(), width), height);
                computePixelSize(adSize);
                lp.width = width;
                lp.height = adHeightPx;
                SdkLog.debug(TAG, "onAdMeasured newSize: " + adWidthPx + "x" + adHeightPx);
                view.setLayoutParams(lp);
                updateSize(adWidthPx, adHeightPx);
            }
        } else {
            adjustToAutoHeight(height);
        }
    }

    /**
     * Keeps the width set by the caller and uses the measured height in its place, updating the
     * WebView and frame only when the height in pixels changed.
     */
    private void adjustToAutoHeight(float adHeight) {
        if (webView != null && webView.getWebView() != null && adSize != null) {
            View view = webView.getWebView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                SdkLog.debug(TAG, "adjustViewToAutoHeight adHeight: " + adHeight + ", width: " + adSize.getWidth() + ", height: " + adSize.getHeight());

                AdSize adSize = new AdSize(this.adSize.getWidth(), adHeight);
                computePixelSize(adSize);
                if (lp.height != adHeightPx) {
                    lp.height = adHeightPx;
                    view.setLayoutParams(lp);
                    updateSize(adWidthPx, adHeightPx);
                }
            }
        }
    }

    @Override
    public void setAdSize(AdSize adSize) {
        SdkLog.debug(TAG, "setAdSize: " + adSize + ", mAdSize: " + this.adSize);
        if (adSize != this.adSize) {
            this.adSize = adSize;
            computePixelSize(this.adSize);
            View view = getWebView();
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.width = adWidthPx;
                    lp.height = adHeightPx;
                } else {
                    lp = new ViewGroup.LayoutParams(adWidthPx, adHeightPx);
                }
                view.setLayoutParams(lp);
            }
            callJsMeasureHeight();
        }
    }

    public JsBridgeWebView getCoreWebView() {
        if (webView == null) {
            return null;
        }
        return webView;
    }

    /**
     * loadFailed is set first so a later "ad_ready" is ignored. The view is hidden, the timer and
     * listener are told, any player is released, and an error is reported.
     */
    private void onLoadFailed(int code, String msg) {
        loadFailed = true;
        adInfo.getAdStat().getWebTiming().setRenderEndTime(System.currentTimeMillis());
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().setVisibility(View.GONE);
        }
        if (timer != null) {
            timer.onRenderFailed();
        }
        if (adCallback != null) {
            adCallback.onAdLoadFailed(code, msg);
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        JsonBuilder params = buildReportParams();
        EventReporter.report(this.template, adInfo.getRequestId(), "ad_web_error", ErrorCode.AD_WEB_LOAD_FAILED.code, ErrorCode.AD_WEB_LOAD_FAILED.message, params.toString(), 0, "", "error", adInfo.getPosition(), 0);
    }

    @Override
    public void onRenderTimeout(long totalMessages, long processedMessages, long pendingMessages, int duration, String status) {
        if (forwardListener != null) {
            forwardListener.onRenderTimeout(totalMessages, processedMessages, pendingMessages, duration, status);
        }
        JsonBuilder params = buildReportParams();
        EventReporter.report(this.template, adInfo.getRequestId(), "ad_web_error", ErrorCode.AD_WEB_RENDER_TIMEOUT.code, ErrorCode.AD_WEB_RENDER_TIMEOUT.message, params.toString(), 0, "", "error", adInfo.getPosition(), 0);
    }

    /**
     * click_area defaults to 0 when params are null, the key is missing, or the value can't be
     * read as an int; nothing happens without a listener.
     */
    private void onAdClicked(JSONObject params) {
        if (adCallback != null) {
            int clickArea = 0;
            if (params != null) {
                if (params.has("click_area")) {
                    try {
                        clickArea = params.getInt("click_area");
                    } catch (JSONException ex) {
                        SdkLog.debug(TAG, "onAdClicked get click_area failed, JSONException: " + ex.getMessage(), ex);
                        ex.printStackTrace();
                    }
                }
            }
            adCallback.onAdClick(clickArea);
        }
    }

    /**
     * Passes each WebView callback on to externalWebViewListener when one is set. Console messages
     * and load errors are also reported first.
     */
    private class WebViewListener implements InnerWebViewListener {

        @Override
        public void onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only messages that pass the filter are reported, and only while adInfo exists; every
            // message is still passed on.
            if (ConsoleMessageFilter.shouldReport(consoleMessage) && adInfo != null) {
                // 上报日志
                StringBuilder sb = new StringBuilder();
                sb.append("web error: ")
                        .append("message: ").append(consoleMessage.message()).append(", ")
                        .append("sourceId: ").append(consoleMessage.sourceId()).append(", ")
                        .append("line: ").append(consoleMessage.lineNumber());
                SdkLog.error(TAG, sb.toString());
                JsonBuilder params = buildReportParams()
                        .put("log_level", consoleMessage.messageLevel().name())
                        .put("message", consoleMessage.message())
                        .put("source_id", consoleMessage.sourceId())
                        .put("line_number", consoleMessage.lineNumber());
                EventReporter.report(template, adInfo.getRequestId(), "ad_web_error", ErrorCode.AD_WEBVIEW_REPORT_ERROR.code, ErrorCode.AD_WEBVIEW_REPORT_ERROR.message,
                        params.toString(), 0, "", "error", adInfo.getPosition(), 0);
            }
            // 通知外部消息
            if (externalWebViewListener != null) {
                externalWebViewListener.onConsoleMessage(consoleMessage);
            }
        }

        @Override
        public void onLeftApplication() {
            if (externalWebViewListener != null) {
                externalWebViewListener.onLeftApplication();
            }
        }

        @Override
        public void onOverrideUrlLoading(String url) {
            if (externalWebViewListener != null) {
                externalWebViewListener.onOverrideUrlLoading(url);
            }
        }

        @Override
        public void onPageFinished(String url) {
            if (externalWebViewListener != null) {
                externalWebViewListener.onPageFinished(url);
            }
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            if (externalWebViewListener != null) {
                externalWebViewListener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onProgressChanged(int newProgress) {
            if (externalWebViewListener != null) {
                externalWebViewListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {

            // Every received error is reported with its own code and description, not a fixed
            // error code, while adInfo exists.
            if (adInfo != null) {
                SdkLog.error(TAG, "webview receive error: " + errorCode + ", msg: " + description);
                JsonBuilder params = buildReportParams()
                        .put("failing_url", failingUrl != null ? failingUrl : "")
                        .put("error", errorCode)
                        .put("description", description);
                EventReporter.report(template, adInfo.getRequestId(), "ad_web_error", errorCode, description, params.toString(),
                        0, "", "error", adInfo.getPosition(), 0);
            }
            if (externalWebViewListener != null) {
                externalWebViewListener.onReceivedError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            if (externalWebViewListener != null) {
                externalWebViewListener.onReceivedTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent fileChooserIntent) {
            // With no external listener this returns false, so no file chooser is opened here.
            if (externalWebViewListener != null) {
                return externalWebViewListener.onShowFileChooser(filePathCallback, fileChooserIntent);
            }
            return false;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, Intent intent) {
            if (externalWebViewListener != null) {
                externalWebViewListener.openFileChooser(valueCallback, intent);
            }
        }
    };


    @Override
    public void onPerformance(Map<String, Integer> timeList, String where) {

        if (null == timeList) {
            return;
        }

        WebTimingStat stat = null;

        if (null != adInfo && null != adInfo.getAdStat()) {
            stat = adInfo.getAdStat().getWebTiming();
        }

        int value = getIntFromMap(timeList, "h5_klevin_firstScreenTiming", -1);
        if (value != -1 && null != stat) {
            stat.setFirstScreenTiming(value);
        }

        value = getIntFromMap(timeList, "h5_klevin_domParse", -1);
        if (value != -1 && null != stat) {
            stat.setDomParseTime(value);
        }

    }

    /**
     * Returns defaultValue for a null map, an empty key, a missing key or a null value.
     */
    private static int getIntFromMap(Map<String, Integer> timeList, String key, int defaultValue) {
        int result = defaultValue;

        if ((null != timeList) && (!TextUtils.isEmpty(key)) && timeList.containsKey(key)) {

            Integer item = timeList.get(key);

            if ((null != item) && (item instanceof Integer)) {
                result = item.intValue();
            }
        }

        return result;
    }

    /**
     * Takes the main resource's box in dp and places the video over it. Boxes with a negative
     * origin or a non-positive size are ignored. Width and height are rounded up from the exact
     * pixel value, so the video covers the whole area: 100.5 dp at density 2.75 is 276.375, which
     * becomes 277.
     */
    void onMainResourceMeasured(float left, float top, float width, float height) {
        if (!hasVideo()) {
            return;
        }
        if (videoView == null) {
            SdkLog.error(TAG, "onMainResourceMeasured video player is null");
            return;
        }
        SdkLog.debug(TAG, "onMainResourceMeasured left: " + left + ", top: " + top + ", width: " + width + ", height: " + height);
        if (left >= 0.0f && top >= 0.0f && width > 0.0f && height > 0.0f) {
            int l = DensityUtils.dp2px(context, left);
            int t = DensityUtils.dp2px(context, top);
            int w = (int) Math.ceil(dpToPx(context, width));
            int h = (int) Math.ceil(dpToPx(context, height));
            if (!videoAdded) {
                videoView.setBounds(l, t, w, h);
                View view = videoView.getView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                lp.topMargin = t;
                lp.leftMargin = l;
                frame.addView(view, lp);
                videoAdded = true;
                videoView.start();
            } else {
                setVideoViewPosition(l, t, w, h);
            }
        }
    }

    /**
     * Returns the exact pixel value as a float, with no rounding, so the caller chooses how to
     * round.
     */
    private static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Reuses the view's FrameLayout params when it has them and makes new ones otherwise; the
     * margins set the video's position inside the frame.
     */
    private void setVideoViewPosition(int left, int top, int width, int height) {
        if (videoView == null) {
            SdkLog.error(TAG, "setVideoViewPosition failed, video view is null");
            return;
        }

        SdkLog.debug(TAG, "setVideoViewPosition left: " + left + ", top: " + top + ", width: " + width + ", height: " + height);
        View view = videoView.getView();
        FrameLayout.LayoutParams lp;
        if (view != null && view.getLayoutParams() != null) {
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                lp = (FrameLayout.LayoutParams)view.getLayoutParams();
                lp.width = width;
                lp.height = height;
            } else {
                lp  = new FrameLayout.LayoutParams(width, height);
            }
        } else {
            lp = new FrameLayout.LayoutParams(width, height);
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }
}
