/*
 * Shows an about screen: after AndroidAnnotations binds the toolbar and both text views, setView
 * makes the toolbar the action bar with an up button, renders the fixed HTML into the info view,
 * and shows the version name from GetVersionCode after a localized label.
 */
package cn.brilelix.statecouncil.anjianju;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.update.GetVersionCode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.info)
    TextView info;
    @ViewById
    TextView version;
    /**
     * Static HTML converted by Html.fromHtml in setView; only tags that Html understands affect
     * the display.
     */
    String html = "<html><head></head><body><p>示例机构App是由示例机构主办，示例机构信息中心承办并负责运行维护。</p><p>示例机构App作为电子政务建设的重要组成部分，是政府面向社会的窗口，是公众与政府互动的渠道，对于促进政务公开、推进依法行政、接受公众监督、改进行政管理、全面履行政府职能具有重要意义。</p><p>欢迎对示例机构App提出宝贵意见和建议。</p></body></html>";

    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        // Depends on setSupportActionBar above, so ab refers to the bound toolbar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setTitle(getString(R.string.about_us));

        // Lets the TextView scroll its own text when it is taller than the view.
        info.setMovementMethod(ScrollingMovementMethod.getInstance());
        info.setText(Html.fromHtml(html));
        version.setText(getString(R.string.version) + GetVersionCode.getInstance().getCurrentVersionName(this));
    }
}
