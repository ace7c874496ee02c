/*
 * Shows a web article in an X5WebView and lets the user change the text size, share the page, and
 * keep it as a favorite stored in Realm. onCreate opens the Realm instance that the favorite
 * methods use and onDestroy closes. The AndroidAnnotations hook initViews then builds the web
 * view, applies its settings and loads the url extra. Page scripts reach native code through
 * JavaScriptObject: a submission checks for a stored User, shows a progress dialog, posts on a
 * background thread in submitMsg, and handleRes hands the reply back to the page. Back press
 * either returns to the main screen at a column's tab or walks the web history.
 */
package cn.brilelix.statecouncil.ui;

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

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.LoginActivity_;
import cn.brilelix.statecouncil.MainActivity_;
import cn.brilelix.statecouncil.MyPrefs_;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Favorite;
import cn.brilelix.statecouncil.model.RootCategory;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.tbswebview.X5WebView;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.utils.PrefUtil;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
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

import retrofit2.Response;

@EActivity(R.layout.activity_web_article)
@OptionsMenu(R.menu.menu_web_article)
public class WebArticleActivity extends BaseThemeActivity {

    private static final String TAG = WebArticleActivity.class.getSimpleName();

    /**
     * Shared static article that the menu checks and that favoriteArticle changes and stores.
     * favoriteArticle calls methods on it directly, so it has to be non-null whenever the favorite
     * item is tapped.
     */
    public static Favorite sArticle;

    /**
     * Captured in onCreateOptionsMenu so its icon and checked state can be updated.
     */
    MenuItem favoriteItem;

    /**
     * A nonzero value hides the favorite action and makes back press reopen the main screen at
     * this column's tab instead of using web history.
     */
    @Extra
    int columnId;
    @Extra
    String url;
    @Extra
    String title;

    @Pref
    MyPrefs_ myPrefs;

    @ViewById
    Toolbar toolbar;

    @ViewById
    FrameLayout webViewContainer;

    @ViewById
    NumberProgressBar progressbar;

    private X5WebView mWebView;
    private WebSettings webSetting;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a string. If parsing throws, the exception is only logged and
            // the window keeps its default flags.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        X5WebView.setSmallWebViewEnabled(true);

        // Stays open for the activity's lifetime; saveFavorites and deleteFavorites use it, and
        // onDestroy closes it.
        realm = Realm.getDefaultInstance();
    }

    @AfterViews
    void initViews() {

        // The fontSize preference stores a TextSize ordinal written by changeTextSize. An ordinal
        // outside values() would throw here.
        App.sTextSize = TextSize.values()[myPrefs.fontSize().get()];
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        Logger.d("------->>>>>>>> cookies loaded");
        extraHeaders.put("Cookie", PrefUtil.getInstance(getApplicationContext()).getCookies());
        extraHeaders.put("X-Requested-With", "XMLHttpRequest");

        // Builds the web view and also starts loading the url extra, so the toolbar setup above
        // happens before the first page load.
        setWebView();

        Logger.d("extraHeaders Cookie set: " + (extraHeaders.get("Cookie") != null));
    }

    private void setWebView() {
        // Created in code and added to the container, not inflated from the layout.
        mWebView = new X5WebView(this);

        webViewContainer.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Routes clicked links. mailto, geo and tel go to the system. Office and archive files go
        // to another app. Links to a different host than the starting url open outside. Same-host
        // links load in this view. For example, with a start host A, a link to B/page opens an
        // external app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                Log.i(TAG, "MainWebViewClient shouldOverrideUrlLoading >>>  ");
                // A missing handler is only logged, and true is still returned, so the web view
                // does not try to load these schemes.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.w(TAG, "no activity to handle " + url);
                    }
                } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf") ||
                        url.endsWith(".xls") || url.endsWith(".xlsx") ||
                        url.endsWith(".ppt") || url.endsWith(".pptx") ||
                        url.endsWith(".rar") || url.endsWith(".zip")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // This is the only path that returns false. When no app can open the file,
                        // the web view handles the URL itself.
                        ret = false;
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(WebArticleActivity.this.url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.w(TAG, "no activity to handle " + url);
                    }
                } else {
                    // Loads the link explicitly and returns true, so the web view does not load it
                    // a second time.
                    view.loadUrl(url);
                    ret = true;
                }
                return ret;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Logs every resource request at error level, then keeps the default behavior.
                Log.e("should", "request.getUrl().toString() is " + webResourceRequest.getUrl().toString());
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 获取title
             *
             * @param webView
             * @param s
             */
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                TbsLog.d(TAG, "title: " + s);
            }

            /**
             * 获取进度
             *
             * @param webView
             * @param i
             */
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs from 0 to 100. The bar stays visible below 100 (for example at 45)
                // and hides once loading finishes.
                progressbar.setProgress(i);
                if (i == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Exposes JavaScriptObject to page scripts under the name Android. Only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");

        webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);// 多窗口
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache with no size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Text zoom is a percentage taken from the TextSize chosen in initViews.
        webSetting.setTextZoom(App.sTextSize.value);

        //判断联网状态来设置cache
        String networkType = NetInfo.getNetworkType(getApplicationContext());
        // An empty network type is treated as offline, so cached pages are used even if stale.
        // Otherwise the normal cache rules apply.
        if (!TextUtils.isEmpty(networkType)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Loading starts only after all settings are applied, so the first page uses them.
        mWebView.loadUrl(url);

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        favoriteItem = menu.findItem(R.id.action_favorite);
        // Pages opened from a column never show the favorite action.
        if (columnId != 0) {
            favoriteItem.setVisible(false);
        }

        // If the article is already a favorite, the filled icon is shown.
        if (FavoritesListFragment.containsItem(sArticle)) {
            if (favoriteItem != null) {
                favoriteItem.setIcon(R.mipmap.ic_favorite_white_24dp);
                // Flips the checked state. On a freshly inflated, unchecked item this makes it
                // checked, which matches the filled icon.
                favoriteItem.setChecked(!favoriteItem.isChecked() ? true : false);
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(R.id.action_change_text_size)
    void changeTextSize() {
        // next() moves to the following size. The zoom applies at once, and the ordinal is saved
        // so initViews restores it next time.
        App.sTextSize = App.sTextSize.next();
        webSetting.setTextZoom(App.sTextSize.value);
        myPrefs.edit().fontSize().put(App.sTextSize.ordinal()).apply();
    }

    @OptionsItem(R.id.action_favorite)
    void favoriteArticle(MenuItem item) {
        // The check state is toggled first and then acted on. Each failure branch below flips it
        // back and shows a failure toast.
        item.setChecked(!item.isChecked());

        if (item.isChecked()) {
            // The timestamp is set before the add, so both the list and the stored copy carry it.
            sArticle.setFavoriteTime(System.currentTimeMillis());
            if (FavoritesListFragment.addToFavorites(sArticle)) {
                item.setIcon(R.mipmap.ic_favorite_white_24dp);

                saveFavorites();
                App.toastor.showSingleLongToast(getString(R.string.store_success));
            } else {
                item.setChecked(item.isChecked() ? false : true);
                App.toastor.showSingleLongToast(getString(R.string.store_fail));
                Logger.w("add favoriteArticle failed");
            }
        } else {
            if (FavoritesListFragment.removeFromFavorites(sArticle)) {
                item.setIcon(R.mipmap.ic_favorite_border_white_24dp);
                deleteFavorites();
                App.toastor.showSingleLongToast(getString(R.string.store_delete_success));
            } else {
                item.setChecked(item.isChecked() ? false : true);
                App.toastor.showSingleLongToast(getString(R.string.store_delete_fail));
                Logger.w("remove favoriteArticle failed");
            }
        }
    }

    void saveFavorites() {
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces an existing row with the same primary key instead of adding
        // a second one.
        realm.copyToRealmOrUpdate(sArticle);
        realm.commitTransaction();
    }

    void deleteFavorites() {

        // Matches by url, so every stored Favorite with this article's url is deleted, including
        // duplicates.
        final RealmResults results = realm.where(Favorite.class).equalTo("url", sArticle.getUrl()).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

    @OptionsItem(R.id.action_share)
    void shareArticle() {

        String imgUrl = "http://www.chuzhou.gov.cn/apk/ic_launcher.png";

        // The share text is the page title, replaced by the title extra when one was passed.
        String shareText = mWebView.getTitle();
        if (title != null) {
            shareText = title;
        }
        String shareTitle = this.getString(R.string.app_name);

        // Shares the current URL, which may differ from the starting url after in-site navigation.
        String loadUrl = mWebView.getUrl();

        ShareSDKUtil.getInstance().showCustomShare(this, imgUrl,shareText,shareTitle,loadUrl);
    }


    /**
     * Finds this column's tab position by counting the checked RootCategory rows that come before
     * it in query order. For example, if the checked ids are 3, 7 and 9 and columnId is 9, the
     * index is 2. If the column is not checked, cc is null and the index stays 0. It then opens
     * MainActivity_ with that index and finishes.
     */
    private void switchToIndexColumn(final int columnId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<RootCategory> irs = realm.where(RootCategory.class).equalTo("checked", true).findAll();
        RootCategory cc = realm.where(RootCategory.class).equalTo("checked", true).equalTo("id", columnId).findFirst();

        int index = 0;
        if (cc != null) {
            for (RootCategory c : irs) {
                if (cc.equals(c)) {
                    break;
                }
                index++;
            }
        }
        realm.commitTransaction();

        String[] keys = {"index", "webTs"};
        Object[] values = {index, "webTs"};
        openActivity(MainActivity_.class, keys, values);
        finish();
    }

    /**
     * 调用服务
     *
     * @param jsonData
     * @param url
     */
    @Background
    void submitMsg(String jsonData, String url) {

        // The url from the page is appended to a fixed site origin, so it is expected to be a
        // path.
        String requestUrl = "http://www.chuzhou.gov.cn" + url;
        Map<String, String> map = null;

        // Only brace-wrapped input is sent. Anything else is reported as a failure through
        // handleRes(null).
        if (jsonData.startsWith("{") && jsonData.endsWith("}")) {
            // For a leading resultList key, only that field is sent, as one string parameter. For
            // example, {"resultList":[1,2]} sends resultList="[1,2]".
            if (jsonData.startsWith("{\"resultList\"")) {
                try {
                    JSONObject json = new JSONObject(jsonData);
                    String resultList = json.optString("resultList");
                    map = new HashMap<>();
                    map.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Gson g;
                GsonBuilder gb = new GsonBuilder();
                g = gb.create();
                // Any other object is read by Gson as a flat map of strings and sent as form
                // fields.
                map = g.fromJson(jsonData, new TypeToken<Map<String, String>>() {
                }.getType());
            }

            try {
                // A blocking execute is acceptable here because @Background runs this method off
                // the UI thread. A null body and an IOException both count as failure.
                Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).subFieldMap(requestUrl, map).execute();
                if (response.body() != null) {
                    handleRes(response.body().string());

                    // The body can be read only once, so it is read into a string first and then
                    // closed.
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
    void handleRes(String res) {
        // Dismisses the dialog that getJSONFromServiceUrls showed. submitMsg reaches this method
        // on each of its paths.
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
        } else {
            final String finalRes = res;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    //在这里根据自己的需求调用javascript中的方法，这是安卓调用html中的js代码
                    try {
                        // The reply is inserted raw as a JavaScript argument, so a reply of
                        // {"ok":1} runs androidDone({"ok":1}) in the page.
                        mWebView.loadUrl("javascript:androidDone(" + finalRes + ")");
                    } catch (Exception e) {
                        Log.e("JavaScriptObject", "调用失败");
                    }
                }
            });
        }
    }

    /**
     * Returns true when no User is stored, after starting the login screen with ComeFlag 198.
     * Callers then stop. Returns false when a user exists.
     */
    private boolean checkLogin() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User res = realm.where(User.class).findFirst();
        realm.commitTransaction();

        if (res == null) {
            boolean toLogin = true;
            openActivity(LoginActivity_.class, "ComeFlag", 198);
            return toLogin;
        }
        return false;
    }

    /**
     * Methods that page scripts call as Android.methodName. Each one that needs Realm opens its
     * own instance instead of using the activity's field.
     */
    public class JavaScriptObject {


        public JavaScriptObject() {

        }

        @JavascriptInterface
        public int getUidFromAndroid() {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            User res = realm.where(User.class).findFirst();
            realm.commitTransaction();
            // Returns 0 when no user is stored.
            int uid = 0;
            if (res != null) {
                uid = res.getId();
            }
            realm.close();
            return uid;
        }

        @JavascriptInterface
        public void getJSONFromServiceUrls(String jsonData, String url) {
            Log.d("JavaScriptObject", jsonData);
            Log.d("JavaScriptObject", url);

            // Nothing is submitted without a stored user, because the login screen has already
            // been started.
            if (checkLogin()) return;

            showProgressDialog(R.string.please_wait, R.string.submiting);
            submitMsg(jsonData, url);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause is called by reflection, so if the method is missing the error is only
            // logged and the web view keeps running.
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
            // Mirrors onPause and resumes the web view along with the activity.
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
        // A nonzero columnId takes priority, so web history is ignored for column pages.
        if (columnId != 0) {//return to major column
            switchToIndexColumn(columnId);
            return;
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate before the web view is destroyed.
        realm.close();
        if (mWebView != null) {
            mWebView.destroy();
        }

        super.onDestroy();
    }

}
