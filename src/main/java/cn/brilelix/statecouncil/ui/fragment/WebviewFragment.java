/*
 * Shows one web page in a web view and adds favourite, share and font-size menu actions plus a
 * JavaScript bridge that the page calls as "Android". After the views are bound, setViews
 * configures the web view and loads `_url`. Each finished page stores its cookies in `webCookies`.
 * When the page calls a bridge method, a Retrofit client is built that sends those cookies,
 * `submitMsg` posts the page's JSON fields on a background thread, and the server reply is passed
 * back into the page through `androidDone` (or an error toast is shown). The font size is kept in
 * preferences as an index into `FontSize.values()` and reapplied whenever the fragment becomes
 * visible.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.FavouriteServer;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.FontSize;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.Prefs_;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * web
 */
@EFragment(value = R.layout.fragment_webview)
@OptionsMenu(R.menu.webview_menu)
public class WebviewFragment extends BaseFragment {
    public static final String TAG = WebviewFragment.class.getName();
    public static final String COLUMN_ID = "_columnId";
    public static final String TITLE = "_title";
    public static final String IMG = "_img";
    public static final String URL = "_url";
    public static final String DATE = "_date";
    /**
     * When this value is passed as the `_date` argument, onCreateOptionsMenu hides the favourite
     * item.
     */
    public static final String CANCEL_FAVOURIT = "CancelFavourit";
    @ViewById
    X5WebView mWebView;
    @ViewById
    NumberProgressBar progressbar;
    // 传递参数
    @FragmentArg
    String _title;
    @FragmentArg
    String _url;
    @FragmentArg
    String _img;
    @FragmentArg
    String _date;

    /**
     * Null until setWebView runs, which is why setUserVisibleHint checks it before touching the
     * font.
     */
    private WebSettings webSetting;

    @Pref
    Prefs_ myPrefs;

    @OptionsMenuItem(R.id.action_favourite)
    MenuItem favouriteMenu;

    /**
     * Both clients are kept in fields so onDestroy can drop the references.
     */
    private MyWebViewClient mMyWebViewClient;
    private MyWebChromeClient mMyWebChromeClient;
    private UserServer userServer;
    private FavouriteServer favouriteServer;
    /**
     * Consumes the back press only while the web view has history to go back to. Otherwise it
     * returns false, leaving the press to the activity.
     */
    private BaseActivity.WebBackListener mBackListener = new BaseActivity.WebBackListener() {
        @Override
        public boolean onWebBackListener() {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        }
    };
    /**
     * Cookie string of the most recently finished page, added as a Cookie header on bridge
     * requests. While it is null, no Cookie header is sent.
     */
    private String webCookies;
    /**
     * Rebuilt on every bridge call by setRetrofit and then read by submitMsg on a background
     * thread.
     */
    private Retrofit retrofit;
    private FontChangeListener mFontChangeListener;

    public void setFontChangeListener(FontChangeListener fontChangeListener) {
        mFontChangeListener = fontChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Reads the API level from the string constant; a parse failure is caught below and
            // only logged.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            Loger.e("权力获取出现异常-->>" + e.getMessage());
        }

        // Both stores are opened here and closed in onDestroy.
        favouriteServer = new FavouriteServer();
        userServer = new UserServer();
    }

    @AfterViews
    void setViews() {
        // Clients and settings are installed before the first load so they apply to it. The back
        // listener is registered last, once mWebView is bound.
        setWebView();
        loadUrl();
        ((BaseActivity) getActivity()).setWebBackListener(mBackListener);
    }

    /**
     * 加载链接
     */
    private void loadUrl() {
        // A null or empty URL shows an error toast and loads nothing.
        if (TextUtils.isEmpty(_url)) {
            showToastInUI(getActivity(), R.string.url_error);
        } else {
            // A relative path such as "news/1.html" gets the fixed site prefix. Anything starting
            // with "http", including "https" URLs, is loaded as given.
            if (!_url.startsWith("http")) {
                _url = "http://www.portal.example/" + _url;
            }
            Loger.d("load url is--->>>" + _url);
            mWebView.loadUrl(_url);
        }
    }

    /**
     * 设置X5WebView
     */
    private void setWebView() {
        webSetting = mWebView.getSettings();

        mMyWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mMyWebViewClient);
        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);

        // Network images are loaded only when isShowPic allows it; otherwise they are blocked.
        if (isShowPic(getActivity())) {
            webSetting.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= 21) {
                webSetting.setMixedContentMode(-1);
            }
        } else {
            webSetting.setBlockNetworkImage(true);
        }

        // Page scripts reach the JavaScriptObject methods as `Android.getJSONFromServiceUrls(...)`
        // and similar calls.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");
        // The stored preference is an ordinal; for example, 2 selects `FontSize.values()[2]`.
        webSetting.setTextSize(FontSize.values()[myPrefs.fontSize().get()].toTextSize());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // favouriteMenu is set by the menu inflation that runs before this call. The checked state
        // and icon mirror whether `_url` is already saved as a favourite.
        if (favouriteMenu != null) {
            if (favouriteServer.existFavouriteInRealm(_url)) {
                favouriteMenu.setChecked(true);
                favouriteMenu.setIcon(R.drawable.ic_favourite_white_24dp);
            } else {
                favouriteMenu.setChecked(false);
                favouriteMenu.setIcon(R.drawable.ic_favourite_border_white_24dp);
            }

            favouriteMenu.setVisible(!CANCEL_FAVOURIT.equals(_date));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @OptionsItem(R.id.action_share)
    void share() {
        // The `_title` argument, when given, wins over the page title. The shared URL is the page
        // currently shown, which can differ from `_url` after in-site navigation.
        String title = mWebView.getTitle();
        if (_title != null) {
            title = _title;
        }
        String shareUrl = mWebView.getUrl();

        ShareSDKUtil.getInstance().showCustomShare(getActivity(), title, shareUrl);
    }

    /**
     * 收藏
     */
    @OptionsItem(R.id.action_favourite)
    void Favourite() {
        // Toggles the checked state first, then saves a new favourite (stamped with the current
        // time) or deletes the one keyed by `_url`, depending on the new state.
        if (_url != null && _url.length() != 0) {
            favouriteMenu.setChecked(!favouriteMenu.isChecked());

            if (favouriteMenu.isChecked()) {
                favouriteMenu.setIcon(R.drawable.ic_favourite_white_24dp);
                favouriteServer.addFavouriteToRealm(new Favourite(_title, _date, _img, _url,System.currentTimeMillis()));
            } else {
                favouriteMenu.setIcon(R.drawable.ic_favourite_border_white_24dp);
                favouriteServer.deleFavouriteFromRealm(_url);
            }
        } else {
            showToastInUI(getActivity(), R.string.url_error);
        }
    }

    @OptionsItem(R.id.action_font)
    void font() {
        // Both lines read the stored index before it is overwritten, so they agree. For example,
        // stored 1 → apply `values()[1].next()` → store that value's ordinal.
        webSetting.setTextSize(FontSize.values()[myPrefs.fontSize().get()].next().toTextSize());
        myPrefs.edit().fontSize().put(FontSize.values()[myPrefs.fontSize().get()].next().ordinal()).apply();
        // Lets the owner react to the changed size, for example so other pages can refresh their
        // font.
        if (mFontChangeListener != null) {
            mFontChangeListener.onFontChangeListener();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the preference on becoming visible, so a size chosen in another page takes
        // effect here.
        if (isVisibleToUser && webSetting != null) {
            setFont();
        }
    }

    /**
     * Must only be called after setWebView has set webSetting.
     */
    public void setFont() {
        webSetting.setTextSize(FontSize.values()[myPrefs.fontSize().get()].toTextSize());
    }

    @Background
    void submitMsg(String jsonData, String url) {
        Loger.d("from html data->" + jsonData);
        Loger.d("from html url->" + url);
        // The page passes a path, which is always put after the site prefix.
        url = "http://www.portal.example/" + url;

        String servData = null;
        // Only text that starts with "{" and ends with "}" is posted. Any other input leaves
        // servData null, which leads to loadError.
        if (jsonData.startsWith("{") && jsonData.endsWith("}")) {
            Map<String, String> map = new HashMap<>();
            // For a body starting with `{"resultList"`, the raw JSON text of that field is sent as
            // a single form field. Other objects are flattened into string fields with Gson.
            if (jsonData.startsWith("{\"resultList\"")) {
                try {
                    JSONObject json = new JSONObject(jsonData);
                    String content = json.optString("resultList");
                    map.put("resultList", content);
                } catch (JSONException e) {
                    loadError();
                    Loger.e("json parse error-->>" + e.getMessage());
                }

            } else {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                map = g.fromJson(jsonData, new TypeToken<Map<String, String>>() {
                }.getType());
            }

            // Relies on `retrofit` having been set by setRetrofit, which every bridge entry point
            // calls first.
            servData = NetHelper.postByFieldMap(url, retrofit, map);
        }

        // A null or empty server reply counts as a failure.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            refreshWebView(servData);
        }
    }

    @UiThread
    void loadError() {
        // Skips the toast once the fragment has been destroyed.
        if (!isDestroy){
            showToastInUI(getActivity(), R.string.submit_fail);
        }
    }

    @UiThread
    void refreshWebView(final String servData) {
        // The reply is inserted unquoted as the script argument, so JSON object text becomes
        // `androidDone({"code":0})` in the page.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebView.loadUrl("javascript:androidDone(" + servData + ")");
                } catch (Exception e) {
                    Loger.e("JavaScriptObject", "调用失败");
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clears the back listener while hidden, so a hidden web view does not consume back
        // presses.
        if (!hidden) {
            ((BaseActivity) getActivity()).setWebBackListener(mBackListener);
        } else {
            ((BaseActivity) getActivity()).setWebBackListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Calls the web view's pause method by name through reflection. The three reflection
            // failures are only logged.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        } catch (InvocationTargetException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        } catch (InvocationTargetException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the fragment, and both stores' Realm handles are
        // closed.
        if (mWebView != null) {
            mWebView.destroy();
        }

        mMyWebViewClient = null;
        mMyWebChromeClient = null;
        mFontChangeListener = null;
        favouriteServer.closeRealm();
        userServer.closeRealm();

        super.onDestroy();
    }

    public interface FontChangeListener {
        void onFontChangeListener();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True tells the web view this client has handled the URL itself.
            boolean result = true;

            // Mail, map and phone links are handed to a system app; if no app can take them, the
            // failure is only logged.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Loger.e("no activity for url-->>" + e.getMessage());
                }
            } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf")
                    || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx")
                    || url.endsWith(".rar") || url.endsWith(".zip")) {
                // Office documents and archives are opened by an outside app. If that fails with
                // any exception, false lets the web view load the URL itself.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    result = false;
                }

            } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(_url).getHost())) {
                // A link on the same host as `_url` stays in this web view. For example, with
                // `_url` on host a.example, a link to a.example/x loads here, while b.example/y
                // opens outside.
                view.loadUrl(url);
            } else {
                // Links on other hosts go to an outside app such as a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Loger.e("no activity for url-->>" + e.getMessage());
                }
            }

            return result;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after each page finishes, so webCookies always holds the latest page's cookies.
            CookieManager cookieManager = CookieManager.getInstance();
            webCookies = cookieManager.getCookie(url);

            super.onPageFinished(view, url);
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * Page titles are ignored; the title shown comes from the `_title` argument.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar can be null once the view is destroyed. It is shown while loading and hidden
            // at 100.
            if (progressbar != null) {
                progressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public class JavaScriptObject {

        /**
         * Returns 0 when no user is stored.
         */
        @JavascriptInterface
        public int getUidFromAndroid() {
            User user = userServer.queryUserFromRealm();
            return user == null ? 0 : user.getId();
        }

        @JavascriptInterface
        public void getJSONFromServiceUrlsIsLogin(String jsonData, String url, String isLogin) {
            // Both entry points take the same path: build the client, then hand the work to the
            // background submitMsg.
            setRetrofit();
            submitMsg(jsonData, url);
        }

        @JavascriptInterface
        public void getJSONFromServiceUrls(String jsonData, String url) {
            setRetrofit();
            submitMsg(jsonData, url);
        }

        /**
         * 统一设置Retrofit
         */
        private void setRetrofit() {
            // Every request gets `X-Requested-With: XMLHttpRequest`, plus the page cookies when
            // present. Connect and read timeouts are 5000 ms.
            retrofit = new RetrofitUtil().addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                @Override
                public Response setResponse(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("X-Requested-With", "XMLHttpRequest")
                            .method(original.method(), original.body());
                    if (webCookies != null) {
                        requestBuilder.header("Cookie", webCookies);
                    }

                    Request request = requestBuilder.build();
                    Response response = chain.proceed(request);// 用来重试的
                    // Retries up to 3 more times (4 attempts in total), closing each unsuccessful
                    // response first. For example, 500, 500, 200 returns the 200 after 2 retries.
                    // If all attempts fail, the last failed response is returned.
                    int tryCount = 0;
                    while (!response.isSuccessful() && tryCount < 3) {
                        tryCount++;
                        response.close();
                        response = chain.proceed(request);
                    }

                    return response;
                }
            })
                    .setConnectTimeout(5000).setReadTimeout(5000)
                    .setInterceptor(true).setRetrofit();
        }
    }

}
