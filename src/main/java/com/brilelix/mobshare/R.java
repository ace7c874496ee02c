package com.brilelix.mobshare;

public final class R
{
	public static final class color
	{
		public static final int dialog_white_bg = 0x7f0b0037;
		/* 页面背景色 */
		public static final int page_back = 0x7f0b005a;
		/* 使用其他方式登录时的文本颜色 */
		public static final int login_with_other_plat_text_color = 0x7f0b004c;
		public static final int logo_text_color = 0x7f0b004d;
		/* 最基本的白色 */
		public static final int white = 0x7f0b0082;
		public static final int line = 0x7f0b004a;
	}

	public static final class drawable
	{
		public static final int ic_launcher = 0x7f02006f;

		public static final int checked = 0x7f02005d;

		public static final int bg_gv = 0x7f020052;

		public static final int tpl_logo = 0x7f0200e5;

		public static final int tpl_title_back_arrow = 0x7f0200e6;

		public static final int share_cancel_bg = 0x7f0200c2;

		public static final int ssdk_back_arr = 0x7f0200c5;
		public static final int ssdk_auth_title_back = 0x7f0200c4;

		public static final int ssdk_logo = 0x7f0200c6;
		public static final int ssdk_oks_classic_browser = 0x7f0200c7;
		public static final int ssdk_oks_classic_platform_cell_back = 0x7f0200c8;
		public static final int ssdk_oks_classic_progressbar = 0x7f0200c9;

		public static final int ssdk_oks_classic_qq = 0x7f0200cA;
		public static final int ssdk_oks_classic_qzone = 0x7f0200cB;
		public static final int ssdk_oks_classic_sinaweibo = 0x7f0200cC;
		public static final int ssdk_oks_classic_wechat = 0x7f0200cD;
		public static final int ssdk_oks_classic_wechatfavorite = 0x7f0200cE;
		public static final int ssdk_oks_classic_wechatmoments = 0x7f0200cF;
		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 0x7f0200ee;
		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 0x7f0200ef;
		public static final int ssdk_title_div = 0x7f0200d0;
	}

	public static final class id
	{
		public static final int share_icon = 0x7f0c01e9;
		public static final int share_title = 0x7f0c01ea;
		public static final int share_gridview = 0x7f0c01ed;
		public static final int share_cancel = 0x7f0c01ee;
		public static final int pop_layout = 0x7f0c01ec;
		public static final int pop_root = 0x7f0c01eb;
		public static final int pop_blank = 0x7f0c01ef;
	}

	public static final class layout
	{
		public static final int share_layout = 0x7f040071;
		public static final int share_item = 0x7f040070;
	}

	public static final class string
	{
		public static final int app_name = 0x7f060096;

		public static final int sm_item_auth = 0x7f0600f9;

		public static final int ssdk_oks_confirm = 0x7f060038;
		public static final int ssdk_oks_cancel = 0x7f060037;

		public static final int ssdk_weibo_oauth_regiseter = 0x7f06005C;
		public static final int ssdk_use_login_button = 0x7f060055;
		public static final int wechat_client_inavailable = 0x7f060113;
		public static final int ssdk_qq_client_inavailable = 0x7f060047;
		
		public static final int not_yet_authorized = 0x7f0600d2;
		public static final int remove_to_format = 0x7f0600ef;
		public static final int remove_to_format_success = 0x7f0600f0;
		// 注册异常
		public static final int register_failed = 0x7f0600e3;
		public static final int register_success = 0x7f0600eb; // 注册成功
		public static final int register_UserID = 0x7f0600e0;
		// 用户资料
		/** 注册用户信息 */
		public static final int register_user_info = 0x7f0600eD;
		public static final int register_key_user_UID = 0x7f0600e5;
		public static final int register_key_user_icon = 0x7f0600e7;
		public static final int register_key_user_name = 0x7f0600e9;
		public static final int register_key_user_gender = 0x7f0600e6;
		public static final int register_key_user_mail = 0x7f0600e8;
		public static final int register_key_user_password = 0x7f0600eA;
		
		public static final int register_up = 0x7f0600eC;
		public static final int register_boy = 0x7f0600e1; // 男
		public static final int register_girl = 0x7f0600e4; // 女

		public static final int login_to_format = 0x7f0600c3;

		public static final int google_plus_client_inavailable = 0x7f0600b0;
		public static final int close_info_dialog = 0x7f06009d;
		
		
		// 分享部分
		public static final int ssdk_sinaweibo = 0x7f06004F;	//新浪微博
		public static final int ssdk_tencentweibo = 0x7f060052;	//腾讯微博
		public static final int ssdk_douban = 0x7f060017;	//豆瓣
		public static final int ssdk_facebook = 0x7f06001B;	//Facebook
		public static final int ssdk_twitter = 0x7f060054;	//Twitter
		public static final int ssdk_evernote = 0x7f06001A;	//印象笔记
		public static final int ssdk_youdao = 0x7f060063;	//有道云笔记
		public static final int ssdk_linkedin = 0x7f060033;	//领英
		public static final int ssdk_dropbox = 0x7f060018;	//Dropbox
		public static final int ssdk_wechat = 0x7f060058;	//微信好友
		public static final int ssdk_wechatmoments = 0x7f06005B;	//微信朋友圈 
		public static final int ssdk_neteasemicroblog = 0x7f060036;	//网易微博
		public static final int ssdk_kaixin = 0x7f060029;	//开心网
		public static final int ssdk_renren = 0x7f060049;	//人人网
		public static final int ssdk_pinterest = 0x7f060043;	//Pinterest
		public static final int ssdk_google_plus_client_inavailable = 0x7f06001F;
		public static final int ssdk_googleplus = 0x7f060020;	//Google+
		public static final int ssdk_qzone = 0x7f060048;	//QQ空间
		public static final int ssdk_wechatfavorite = 0x7f06005A;	//微信收藏
		public static final int ssdk_instapaper = 0x7f060024;	//Instapaper
		public static final int ssdk_pocket = 0x7f060045;	//Pocket
		public static final int ssdk_foursquare = 0x7f06001E;	//Foursquare
		public static final int ssdk_tumblr = 0x7f060053;	//Tumblr
		public static final int ssdk_mingdao = 0x7f060034;	//明道
		public static final int ssdk_vkontakte = 0x7f060056;	//VK (Vkontakte)
		public static final int ssdk_yixin = 0x7f060060;	//易信好友
		public static final int ssdk_yixinmoments = 0x7f060062;	//易信朋友圈
		public static final int ssdk_line = 0x7f060031;	//Line
		public static final int ssdk_kakaostory = 0x7f06002A;	//KakaoStory
		public static final int ssdk_kakaotalk = 0x7f06002C;	//KakaoTalk
		public static final int ssdk_facebookmessenger=0x7f06001C;
		public static final int ssdk_whatsapp = 0x7f06005E;	//WhatsApp
		
		public static final int ssdk_laiwang = 0x7f06002E;	//来往好友
		public static final int ssdk_laiwangmoments = 0x7f060030;	//来往动态
		public static final int ssdk_instagram = 0x7f060021;	//Instagram
		
		public static final int ssdk_email = 0x7f060019;	//电子邮件
		public static final int ssdk_shortmessage = 0x7f06004E;	//短信
		public static final int ssdk_sohusuishenkan = 0x7f060051;	//搜狐随心看
		public static final int ssdk_alipay = 0x7f060014;	//支付宝
		public static final int ssdk_qq = 0x7f060046;	//qq
		public static final int ssdk_bluetooth = 0x7f060016;	//蓝牙
		public static final int ssdk_flickr = 0x7f06001D;	//Flickr
		public static final int ssdk_website = 0x7f060057;	//网站
		public static final int ssdk_instapager_email_or_password_incorrect = 0x7f060023;
		public static final int ssdk_sohumicroblog = 0x7f060050;
		public static final int ssdk_alipay_client_inavailable = 0x7f060015;
		public static final int ssdk_line_client_inavailable = 0x7f060032;
		public static final int ssdk_kakaostory_client_inavailable = 0x7f06002B;
		public static final int ssdk_kakaotalk_client_inavailable = 0x7f06002D;
		public static final int ssdk_laiwang_client_inavailable = 0x7f06002F;
		public static final int ssdk_instapaper_logining = 0x7f060027;
		public static final int ssdk_instapaper_login = 0x7f060026;
		public static final int ssdk_instapaper_pwd = 0x7f060028;
		public static final int ssdk_instapaper_email = 0x7f060025;
		public static final int ssdk_whatsapp_client_inavailable = 0x7f06005F;
		public static final int ssdk_pinterest_client_inavailable = 0x7f060044;
		public static final int ssdk_instagram_client_inavailable = 0x7f060022;
		
		public static final int ssdk_yixin_client_inavailable = 0x7f060061;
		public static final int ssdk_wechat_client_inavailable = 0x7f060059;// 微信用户未安装
		public static final int ssdk_share_to_qzone_default = 0x7f06004D;
		public static final int ssdk_baidutieba_client_inavailable = 0x7f0600fB;
		public static final int ssdk_mingdao_share_content = 0x7f060035;
		public static final int ssdk_share_to_qq = 0x7f06004B;
		public static final int ssdk_share_to_qzone = 0x7f06004C;
		public static final int ssdk_share_to_mingdao = 0x7f06004A;
		public static final int ssdk_oks_multi_share = 0x7f06003A;
		public static final int ssdk_oks_share_completed = 0x7f060040;
		public static final int ssdk_oks_share_failed = 0x7f060041;
		public static final int ssdk_oks_share_canceled = 0x7f06003F;
		public static final int ssdk_oks_sharing = 0x7f060042;
		public static final int ssdk_weibo_upload_content = 0x7f06005D;
		public static final int ssdk_instapager_login_html = 0x7f0600fC;
		public static final int ssdk_baidutieba = 0x7f0600fA;
		public static final int ssdk_share_to_baidutieba = 0x7f0600fD;
		public static final int ssdk_oks_share = 0x7f06003E;
		public static final int ssdk_oks_contacts = 0x7f060039;
		public static final int ssdk_oks_pull_to_refresh = 0x7f06003B;
		public static final int ssdk_oks_release_to_refresh = 0x7f06003D;
		public static final int ssdk_oks_refreshing = 0x7f06003C;
		public static final int tpl_no_sdcard = 0x7f06010d;

	}

}
