/*
 * Shows an about screen: once AndroidAnnotations binds the views, it titles the toolbar, renders
 * fixed HTML text and shows the installed version name.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)

public class AboutActivity extends BaseThemeActivity {

	@ViewById
	Toolbar toolbar;

	@AfterViews
	void setView() {

		setToolBar(toolbar, "关于我们");

		// Html.fromHtml turns the paragraph tags into styled text; the html field is set when the
		// activity is constructed, before this callback runs.
		info.setText(Html.fromHtml(html));
		// If the package lookup fails, the version view keeps its layout text.
		try {
			version.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@ViewById(R.id.info)
	TextView info;
	@ViewById
	TextView version;

	String html = "<html><head></head>"+
	"<body>"+
	"<p>掌上政府由政府网主办，政府网运行中心负责运行维护。</p>"+
	"<p>掌上政府作为电子政务建设的重要组成部分，是政府面向社会的窗口，是公众与政府互动的渠道，对于促进政务公开、推进依法行政、接受公众监督、改进行政管理、全面履行政府职能具有重要意义。</p>"+
	"<p>欢迎对掌上政府提出宝贵意见和建议。</p>"+
			"</body></html>";


}
