/*
 * Shows a web article in an X5WebView and lets the page and the app call each other. After the
 * views are injected, initViews restores the saved font size, fixes up the url and builds the web
 * view. The web view client routes links by scheme, file extension and host, and records the
 * page's cookies each time a page finishes. Through the "Android" bridge, pages read the logged-in
 * user's id or submit form data. Submissions run in the background through Retrofit, and the reply
 * goes back to the page's androidDone function on the UI thread. The options menu changes text
 * zoom, saves or removes the static sArticle as a favorite, and shares the page; back navigation
 * either returns to a main-screen column or walks the web history.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.LoginActivity_;
import cn.brilelix.statecouncil.anjianju.MainActivity_;
import cn.brilelix.statecouncil.anjianju.MyPrefs_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Favorite;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;
import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.service.FavoritesServic;
import cn.brilelix.statecouncil.anjianju.tbswebview.X5WebView;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;
import cn.brilelix.statecouncil.anjianju.utils.ShareSDKUtil;
import cn.brilelix.statecouncil.anjianju.utils.StringUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@EActivity(R.layout.activity_web_article)
@OptionsMenu(R.menu.menu_web_article)
public class WebArticleActivity extends BaseThemeActivity {

    private static final String TAG = WebArticleActivity.class.getClass().getSimpleName();

    /**
     * Static and set outside this class. onCreateOptionsMenu and favoriteArticle both pass it to
     * the favorites service, so it must describe the shown article before the menu is built.
     */
    public static Favorite sArticle;
    MenuItem favoriteItem;

    @ViewById
    Toolbar toolbar;
    @ViewById
    FrameLayout webViewContainer;
    @ViewById
    NumberProgressBar progressbar;

    /**
     * A non-empty flag hides the favorite action. The url is normalised by checkUrl before it is
     * loaded.
     */
    @Extra
    String title, url, flag;

    /**
     * A non-zero columnId also hides the favorite action, and it makes Back return to that column
     * on the main screen instead of stepping through web history.
     */
    @Extra
    int columnId;

    @Pref
    MyPrefs_ myPrefs;

    /**
     * Built in code by setWebView rather than injected from the layout, so it is null until
     * initViews has run.
     */
    private X5WebView mWebView;
    private Retrofit retrofit;
    private FavoritesServic mFavoritesServic;
    /**
     * Filled by onPageFinished with the cookies the web view holds for the last finished URL. The
     * interceptor from setRetrofit sends it as the Cookie header, so those requests share the
     * page's session.
     */
    String webCookies;
    private WebSettings webSetting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent format and hardware acceleration support the X5 rendering. Build.VERSION.SDK
        // is a string, so its parse is wrapped in the catch.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called before setWebView creates the X5WebView later in initViews.
        X5WebView.setSmallWebViewEnabled(true);
        mFavoritesServic = new FavoritesServic();
    }

    @AfterViews
    void initViews() {
        // The stored preference is used as an ordinal into TextSize.values(), the same form
        // changeTextSize writes, so it must stay within the enum's range.
        App.sTextSize = TextSize.values()[myPrefs.fontSize().get()];
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Logger.d("------->>>>>>>> " + PrefUtil.getInstance(getApplicationContext()).getCookies());
        // checkUrl must run first because setWebView loads url and compares link hosts against it.
        checkUrl();
        setWebView();
    }

    private void checkUrl() {
        if (StringUtil.isNull(url)) {
            App.toastor.showSingletonToast(R.string.url_error);
            finish();
        }
        if (url != null && !url.startsWith("http:")) {
            url = "http://www.safety.example/" + url;
        }
    }

    /**
     * Rebuilds the Retrofit client used for "name" submissions. Every request gets the AJAX header
     * and the page cookies, and a failed response is retried with the same request.
     */
    private void setRetrofit() {
        retrofit = new RetrofitUtil().addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
            @Override
            public Response setResponse(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Logger.d("----cookies---->>>>>>>>  "
                        + PrefUtil.getInstance(getApplicationContext()).getCookies());
                // header() replaces any existing value. Re-applying the original method and body
                // keeps POST submissions intact while the headers change.
                Request request = original
                        .newBuilder()
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("Cookie", webCookies)
                        .method(original.method(), original.body())
                        .build();

                Response response = chain.proceed(request);
                // 请求失败时最多重试3次
                int tryCount = 0;
                // The first call plus up to three retries makes at most four attempts. The last
                // response is returned even if it still failed.
                while (!response.isSuccessful() && tryCount < 3) {
                    response = chain.proceed(request);
                    tryCount++;
                }
                return response;
            }
        }).setConnect_timeout(5000).setRead_timeout(5000)
                .setInterceptor(true)
                .setRetrofit();
    }

    private void setWebView() {
        mWebView = new X5WebView(this);
        webViewContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "MainWebViewClient shouldOverrideUrlLoading >>>  ");
                boolean bRet = true;
                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf") ||
                        url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") ||
                        url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        bRet = false;
                    }
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebArticleActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Links to other hosts that no app can open are only logged, and still
                        // count as handled.
                        Log.w(TAG, "no activity for " + url);
                    }
                }
                return bRet;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                Log.e("should", "request.getUrl().toString() is " + webResourceRequest.getUrl().toString());
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The cookies are read on every finished page, so webCookies always follows the
                // most recently loaded URL.
                CookieManager cookieManager = CookieManager.getInstance();
                webCookies = cookieManager.getCookie(url);
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                TbsLog.d(TAG, "title: " + s);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar is hidden only at 100 and shown again for any lower value, so each new
                // load brings it back.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        });
        // 添加js交互接口类，别名 Android
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");
        webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mode 0 is MODE_PRIVATE, so getDir creates these cache and database folders in the app's
        // private storage.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // When NetInfo reports no network type, LOAD_CACHE_ELSE_NETWORK serves cached copies even
        // if they are expired. Otherwise the normal HTTP cache rules apply.
        if (!TextUtils.isEmpty(NetInfo.getNetworkType(getApplicationContext()))) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The zoom must be applied before loadUrl so the first render already uses the saved size.
        webSetting.setTextZoom(App.sTextSize.value);
        mWebView.loadUrl(url);
        // Syncs the cookie store after the load starts so cookies written by the page are
        // persisted.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both hiding checks run before the saved-state check. A hidden item can still be marked
        // as saved.
        favoriteItem = menu.findItem(R.id.action_favorite);
        if (!StringUtil.isNull(flag))
            favoriteItem.setVisible(false);
        if (columnId != 0)
            favoriteItem.setVisible(false);
        // The saved icon is shown and the checked state is flipped, so favoriteArticle's next
        // toggle reads the article as saved and removes it.
        if (mFavoritesServic.existFavoriteInRealm(sArticle) && favoriteItem != null) {
            favoriteItem.setIcon(R.mipmap.ic_favorite_white_24dp);
            favoriteItem.setChecked(!favoriteItem.isChecked());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cycles to the next size, applies it to the open page, and stores its ordinal. App.sTextSize
     * is shared app-wide, and initViews restores the stored value next time.
     */
    @OptionsItem(R.id.action_font)
    void changeTextSize() {
        App.sTextSize = App.sTextSize.next();
        webSetting.setTextZoom(App.sTextSize.value);
        myPrefs.edit().fontSize().put(App.sTextSize.ordinal()).apply();
    }

    @OptionsItem(R.id.action_favorite)
    void favoriteArticle(final MenuItem item) {
        // The checked state is flipped first and then read as the requested action. Each failure
        // path flips it back, so the checked state keeps matching what is stored in Realm.
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            sArticle.setFavoriteTime(System.currentTimeMillis());
            if (mFavoritesServic.addFavoriteToRealm(sArticle)) {
                item.setIcon(R.mipmap.ic_favorite_white_24dp);
                App.toastor.showSingleLongToast(getString(R.string.store_success));
            } else {
                item.setChecked(!item.isChecked());
                App.toastor.showSingleLongToast(getString(R.string.store_fail));
                Logger.w("add favoriteArticle failed");
            }
        } else {
            if (mFavoritesServic.deleFavoriteFromRealm(sArticle)) {
                item.setIcon(R.mipmap.ic_favorite_border_white_24dp);
                App.toastor.showSingleLongToast(getString(R.string.store_delete_success));
            } else {
                item.setChecked(!item.isChecked());
                App.toastor.showSingleLongToast(getString(R.string.store_delete_fail));
                Logger.w("remove favoriteArticle failed");
            }
        }
    }

    @OptionsItem(R.id.action_share)
    void shareArticle() {
        String imgUrl = "http://www.safety.example//apk/ic_launcher.png";
        // The title extra overrides the page title when present. The link is the web view's
        // current URL, so after in-page navigation the current page is shared, not the url extra.
        String shareText = mWebView.getTitle();
        if (title != null)
            shareText = title;
        String shareTitle = getString(R.string.app_name);
        String url = mWebView.getUrl();
        ShareSDKUtil.getInstance().showCustomShare(this, imgUrl, shareText, shareTitle, url);
    }

    /**
     * Finds where column columnId sits among the checked categories, in query order, and opens the
     * main screen at that index. For example, with checked ids 3, 7 and 9 and columnId 9, the
     * index is 2. An unknown or unchecked id gives 0.
     */
    private void switchToIndexColumn(int columnId) {
        int index = 0;
        Realm realm = Realm.getDefaultInstance();
        // The transaction wraps only reads and is committed before the activity switch.
        realm.beginTransaction();
        RealmResults<RootCategory> rootCategoryRealmResults = realm.where(RootCategory.class)
                .equalTo("checked", true)
                .findAll();
        RootCategory rootCategory = realm.where(RootCategory.class)
                .equalTo("checked", true)
                .equalTo("id", columnId)
                .findFirst();
        if (rootCategory != null) {
            for (RootCategory ca : rootCategoryRealmResults) {
                if (rootCategory.equals(ca)) {
                    break;
                } else {
                    ++index;
                }
            }
        }
        realm.commitTransaction();
        // The extra named "webTs" tells MainActivity_ this return came from a web article.
        openActivity(MainActivity_.class, new String[]{"index", "webTs"}, new Object[]{index, "webTs"});
        finish();
    }

    public class JavaScriptObject {
        // 供页面获取当前登录用户Id，未登录时返回0
        @JavascriptInterface
        public int getUidFromAndroid() {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            User res = realm.where(User.class).findFirst();
            realm.commitTransaction();
            // The id is read before close because a Realm object cannot be used after its Realm is
            // closed.
            int uid = res == null ? 0 : res.getId();
            realm.close();
            return uid;
        }


        @JavascriptInterface
        public void getJSONFromServiceUrls(String jsonData, String url) {
            Log.d("JavaScriptObject", jsonData);
            Log.d("JavaScriptObject", url);
            if (jsonData == null || jsonData.contains("\"name\":")) {
                setRetrofit();
                showProgressDialog(R.string.please_wait, R.string.submiting);
                submitMsg(jsonData, url);
            } else {
                if (!checkLogin()) {
                    showProgressDialog(R.string.please_wait, R.string.submiting);
                    Log.d("JavaScriptObject", "showProgressDialog");
                    submitMsg(jsonData, url);
                }
            }
        }
    }


    @Background
    void submitMsg(String jsonData, String url) {
        url = "http://www.safety.example/" + url;
        Map<String, String> fields = null;
        // Only text wrapped in braces is submitted. Anything else goes straight to handleRes(null)
        // and shows the failure toast.
        if (jsonData.startsWith("{") && jsonData.endsWith("}")) {
            // A payload starting with {"resultList" is sent as one field, resultList, whose value
            // is the string form of that JSON value. Other objects are decoded by Gson into a flat
            // string-to-string map.
            if (jsonData.startsWith("{\"resultList\"")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String content = jsonObject.optString("resultList");
                    fields = new HashMap<String, String>();
                    fields.put("resultList", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                fields = gson.fromJson(jsonData, new TypeToken<Map<String, String>>() {
                }.getType());

            }
            String res;
            try {
                retrofit2.Response<ResponseBody> response;
                // The same test as in getJSONFromServiceUrls picks the client. "name" payloads use
                // the cookie-carrying client from setRetrofit, and all others use the shared
                // App.retrofitEX8.
                if (jsonData == null || jsonData.contains("\"name\":")) {
                    response = retrofit.create(EX8Api.class).subFieldMap(url, fields).execute();
                } else {
                    response = App.retrofitEX8.create(EX8Api.class).subFieldMap(url, fields).execute();
                }
                // The body is read fully into a string before it is closed. A missing body and an
                // IOException are both reported as null, which handleRes shows as a failure.
                if (response.body() != null) {
                    res = response.body().string();
                    handleRes(res);
                    response.body().close();
                } else {
                    handleRes(null);
                }
            } catch (IOException e) {
                handleRes(null);
            }
        } else {
            handleRes(null);
        }
    }

    @UiThread
    void handleRes(final String res) {
        // The dialog shown before submitMsg is dismissed on both the success and failure paths.
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reply is inserted unchanged as the JavaScript argument, so it must
                        // be a valid expression. For example, the reply {"code":0} becomes
                        // javascript:androidDone({"code":0}).
                        mWebView.loadUrl("javascript:androidDone(" + res + ")");
                    } catch (Exception e) {
                        Log.e("JavaScriptObject", "调用失败");
                    }
                }
            });
        }
    }


    /**
     * Returns true when no User is stored, after opening the login screen with ComeFlag 198. A
     * true result tells the caller to stop submitting.
     */
    private boolean checkLogin() {
        boolean rtn = false;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();
        if (res == null) {
            openActivity(LoginActivity_.class, "ComeFlag", 198);
            rtn = true;
        }
        return rtn;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The web view's onPause is looked up and called by reflection. A missing method or a
            // failed call is only logged, so the activity still pauses.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause and resumes the web view by reflection, logging any lookup or call
            // failure.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When a column was given, Back always returns to the main screen at that column and
        // ignores the web history.
        if (columnId != 0) {
            switchToIndexColumn(columnId);
            return;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the favorites service's Realm, then destroys the web view before the activity
        // finishes its own teardown.
        mFavoritesServic.closeRealm();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
