package com.dravotix.hvideofastdownloader;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int update_messages = 2130903040;
  }

  public static final class color {
    private color() {}

    public static final int additional = 2131099675;

    public static final int background = 2131099678;

    public static final int black = 2131099683;

    public static final int gray = 2131099757;

    public static final int ic_launcher_background = 2131099760;

    public static final int primary = 2131100283;

    public static final int secondary = 2131100295;

    public static final int text_color = 2131100306;

    public static final int white = 2131100309;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_gradient = 2131230844;

    public static final int btn = 2131230845;

    public static final int button_primary = 2131230854;

    public static final int button_secondary = 2131230855;

    public static final int edit_text_design = 2131230880;

    public static final int edittext_borders = 2131230881;

    public static final int ic_launcher_foreground = 2131230888;

    public static final int icon = 2131230897;

    public static final int like = 2131230898;

    public static final int logo = 2131230899;

    public static final int logo_bg = 2131230900;

    public static final int share = 2131230972;
  }

  public static final class id {
    private id() {}

    public static final int ad = 2131296323;

    public static final int ad_advertiser = 2131296324;

    public static final int ad_app_icon = 2131296325;

    public static final int ad_body = 2131296326;

    public static final int ad_call_to_action = 2131296327;

    public static final int ad_headline = 2131296328;

    public static final int ad_icon = 2131296329;

    public static final int ad_media = 2131296330;

    public static final int ad_price = 2131296331;

    public static final int ad_rating = 2131296332;

    public static final int ad_stars = 2131296333;

    public static final int ad_store = 2131296334;

    public static final int backToApp = 2131296351;

    public static final int back_progress = 2131296352;

    public static final int back_text = 2131296353;

    public static final int back_to_video = 2131296354;

    public static final int call_to_action = 2131296368;

    public static final int centerImage = 2131296372;

    public static final int check_progress = 2131296378;

    public static final int check_text = 2131296379;

    public static final int check_video = 2131296380;

    public static final int close = 2131296389;

    public static final int close_progress = 2131296390;

    public static final int close_text = 2131296391;

    public static final int cont = 2131296395;

    public static final int cont_progress = 2131296396;

    public static final int cont_text = 2131296397;

    public static final int continue_btn = 2131296402;

    public static final int description = 2131296417;

    public static final int edit_url = 2131296441;

    public static final int exit = 2131296448;

    public static final int file_name = 2131296453;

    public static final int file_progress = 2131296454;

    public static final int file_size = 2131296455;

    public static final int file_status = 2131296456;

    public static final int file_title = 2131296457;

    public static final int frl = 2131296473;

    public static final int go_back = 2131296477;

    public static final int headline = 2131296484;

    public static final int line1 = 2131296510;

    public static final int list_downloads = 2131296514;

    public static final int list_files = 2131296515;

    public static final int main_rel = 2131296518;

    public static final int mes = 2131296543;

    public static final int message = 2131296544;

    public static final int nativeAd = 2131296578;

    public static final int nativeMedia = 2131296579;

    public static final int pause_resume = 2131296607;

    public static final int progress = 2131296615;

    public static final int question = 2131296618;

    public static final int rate = 2131296620;

    public static final int relative_l = 2131296623;

    public static final int rl = 2131296629;

    public static final int share = 2131296669;

    public static final int start = 2131296692;

    public static final int start_download = 2131296696;

    public static final int start_progress = 2131296697;

    public static final int start_text = 2131296698;

    public static final int title = 2131296737;

    public static final int tv_info = 2131296752;

    public static final int view1 = 2131296758;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_done = 2131492892;

    public static final int activity_download = 2131492893;

    public static final int activity_files = 2131492894;

    public static final int activity_info = 2131492895;

    public static final int activity_main = 2131492896;

    public static final int activity_progress = 2131492897;

    public static final int confirm = 2131492901;

    public static final int continue_dialog = 2131492902;

    public static final int download_item = 2131492919;

    public static final int file_item = 2131492920;

    public static final int native_ad_layout = 2131492972;

    public static final int native_layout_medium = 2131492973;

    public static final int native_layout_small = 2131492974;

    public static final int splash = 2131492984;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131623936;

    public static final int ic_launcher_background = 2131623937;

    public static final int ic_launcher_foreground = 2131623938;

    public static final int ic_launcher_round = 2131623939;
  }

  public static final class string {
    private string() {}

    public static final int ADMOB_APPLICATION_ID = 2131820544;

    public static final int APP_OPEN_AD_UNIT = 2131820545;

    public static final int INTER_AD_UNIT = 2131820546;

    public static final int NATIVE_AD_UNIT = 2131820547;

    public static final int ad = 2131820575;

    public static final int advice = 2131820576;

    public static final int app_name = 2131820578;

    public static final int back = 2131820580;

    public static final int check_video = 2131820590;

    public static final int close = 2131820592;

    public static final int continue_str = 2131820611;

    public static final int default_web_client_id = 2131820613;

    public static final int download = 2131820614;

    public static final int gcm_defaultSenderId = 2131820623;

    public static final int google_api_key = 2131820624;

    public static final int google_app_id = 2131820625;

    public static final int google_crash_reporting_api_key = 2131820626;

    public static final int google_storage_bucket = 2131820627;

    public static final int headline = 2131820628;

    public static final int info_ready_soon = 2131820631;

    public static final int project_id = 2131820746;

    public static final int start_download = 2131820760;
  }

  public static final class style {
    private style() {}

    public static final int AdAttribution = 2131886080;

    public static final int CustomDialog = 2131886365;

    public static final int LaunchTheme = 2131886366;
  }
}
