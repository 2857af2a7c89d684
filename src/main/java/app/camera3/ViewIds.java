/*
 * Holds view ids of the 3.x screens in two groups. The VIEW_ fields are integer literals named
 * after their own value. The named fields forward to the app's generated R.id, so they track
 * resource changes.
 */
package app.camera3;

public final class ViewIds {

    /**
     * The literal fields stay fixed however resources change. Since each name repeats its value,
     * changing a value without renaming the field leaves a name that no longer matches.
     */
    public static final int VIEW_2131361974 = 2131361974;

    public static final int VIEW_2131362134 = 2131362134;

    public static final int VIEW_2131361976 = 2131361976;

    public static final int VIEW_2131362194 = 2131362194;

    public static final int VIEW_2131361977 = 2131361977;

    public static final int VIEW_2131362199 = 2131362199;

    public static final int VIEW_2131361980 = 2131361980;

    public static final int VIEW_2131362257 = 2131362257;

    public static final int VIEW_2131361981 = 2131361981;

    public static final int VIEW_2131362259 = 2131362259;

    public static final int VIEW_2131362003 = 2131362003;

    public static final int VIEW_2131362273 = 2131362273;

    public static final int VIEW_2131362008 = 2131362008;

    public static final int VIEW_2131362278 = 2131362278;

    public static final int VIEW_2131362009 = 2131362009;

    public static final int VIEW_2131362281 = 2131362281;

    public static final int VIEW_2131362010 = 2131362010;

    public static final int VIEW_2131362296 = 2131362296;

    public static final int VIEW_2131362011 = 2131362011;

    public static final int VIEW_2131362300 = 2131362300;

    public static final int VIEW_2131362016 = 2131362016;

    public static final int VIEW_2131362302 = 2131362302;

    public static final int VIEW_2131362017 = 2131362017;

    public static final int VIEW_2131362304 = 2131362304;

    public static final int VIEW_2131362018 = 2131362018;

    public static final int VIEW_2131362306 = 2131362306;

    public static final int VIEW_2131362019 = 2131362019;

    public static final int VIEW_2131362320 = 2131362320;

    public static final int VIEW_2131362021 = 2131362021;

    public static final int VIEW_2131362342 = 2131362342;

    public static final int VIEW_2131362022 = 2131362022;

    public static final int VIEW_2131362363 = 2131362363;

    public static final int VIEW_2131362023 = 2131362023;

    public static final int VIEW_2131362364 = 2131362364;

    public static final int VIEW_2131362024 = 2131362024;

    public static final int VIEW_2131362370 = 2131362370;

    public static final int VIEW_2131362026 = 2131362026;

    public static final int VIEW_2131362373 = 2131362373;

    public static final int VIEW_2131362027 = 2131362027;

    public static final int VIEW_2131362450 = 2131362450;

    public static final int VIEW_2131362028 = 2131362028;

    public static final int VIEW_2131362470 = 2131362470;

    public static final int VIEW_2131362037 = 2131362037;

    public static final int VIEW_2131362494 = 2131362494;

    public static final int VIEW_2131362070 = 2131362070;

    public static final int VIEW_2131362518 = 2131362518;

    public static final int VIEW_2131362071 = 2131362071;

    public static final int VIEW_2131362553 = 2131362553;

    public static final int VIEW_2131362072 = 2131362072;

    public static final int VIEW_2131362623 = 2131362623;

    public static final int VIEW_2131362073 = 2131362073;

    public static final int VIEW_2131362625 = 2131362625;

    public static final int VIEW_2131361855 = 2131361855;

    public static final int VIEW_2131362074 = 2131362074;

    public static final int VIEW_2131362629 = 2131362629;

    public static final int VIEW_2131361858 = 2131361858;

    public static final int VIEW_2131362075 = 2131362075;

    public static final int VIEW_2131362631 = 2131362631;

    public static final int VIEW_2131361861 = 2131361861;

    public static final int VIEW_2131362076 = 2131362076;

    public static final int VIEW_2131362632 = 2131362632;

    public static final int VIEW_2131361864 = 2131361864;

    public static final int VIEW_2131362077 = 2131362077;

    public static final int VIEW_2131362636 = 2131362636;

    public static final int VIEW_2131361865 = 2131361865;

    public static final int VIEW_2131362078 = 2131362078;

    public static final int VIEW_2131362637 = 2131362637;

    public static final int VIEW_2131361871 = 2131361871;

    public static final int VIEW_2131362079 = 2131362079;

    public static final int VIEW_2131362638 = 2131362638;

    public static final int VIEW_2131361872 = 2131361872;

    public static final int VIEW_2131362080 = 2131362080;

    public static final int VIEW_2131362639 = 2131362639;

    public static final int VIEW_2131361873 = 2131361873;

    public static final int VIEW_2131362081 = 2131362081;

    public static final int VIEW_2131362646 = 2131362646;

    public static final int VIEW_2131361878 = 2131361878;

    public static final int VIEW_2131362082 = 2131362082;

    public static final int VIEW_2131362647 = 2131362647;

    public static final int VIEW_2131361916 = 2131361916;

    public static final int VIEW_2131362083 = 2131362083;

    public static final int VIEW_2131362652 = 2131362652;

    public static final int VIEW_2131361917 = 2131361917;

    public static final int VIEW_2131362087 = 2131362087;

    public static final int VIEW_2131362745 = 2131362745;

    public static final int VIEW_2131361918 = 2131361918;

    public static final int VIEW_2131362088 = 2131362088;

    public static final int VIEW_2131361922 = 2131361922;

    public static final int VIEW_2131362091 = 2131362091;

    public static final int VIEW_2131361923 = 2131361923;

    public static final int VIEW_2131362095 = 2131362095;

    public static final int VIEW_2131361925 = 2131361925;

    public static final int VIEW_2131362098 = 2131362098;

    public static final int VIEW_2131361926 = 2131361926;

    public static final int VIEW_2131362099 = 2131362099;

    public static final int VIEW_2131361932 = 2131361932;

    public static final int VIEW_2131362100 = 2131362100;

    public static final int VIEW_2131361933 = 2131361933;

    public static final int VIEW_2131362101 = 2131362101;

    public static final int VIEW_2131361934 = 2131361934;

    public static final int VIEW_2131362102 = 2131362102;

    public static final int VIEW_2131361936 = 2131361936;

    public static final int VIEW_2131362103 = 2131362103;

    public static final int VIEW_2131361937 = 2131361937;

    public static final int VIEW_2131362104 = 2131362104;

    public static final int VIEW_2131361938 = 2131361938;

    public static final int VIEW_2131362105 = 2131362105;

    public static final int VIEW_2131361939 = 2131361939;

    public static final int VIEW_2131362106 = 2131362106;

    public static final int VIEW_2131361940 = 2131361940;

    public static final int VIEW_2131362108 = 2131362108;

    public static final int VIEW_2131361941 = 2131361941;

    public static final int VIEW_2131362111 = 2131362111;

    public static final int VIEW_2131361942 = 2131361942;

    public static final int VIEW_2131362112 = 2131362112;

    // ---- named view ids of the 3.x screens (helper legacy3x) ----
    public static final int APERTURE_DISPLAY = com.evbeto.android.camera.lite.R.id.aperture_display;
    /**
     * Each upper-case field references the resource with the same name in lower case; for example,
     * APERTURE_MENU_BUTTON is aperture_menu_button.
     */
    public static final int APERTURE_MENU_BUTTON = com.evbeto.android.camera.lite.R.id.aperture_menu_button;
    public static final int APERTURE_NEXT_BUTTON = com.evbeto.android.camera.lite.R.id.aperture_next_button;
    public static final int APERTURE_PREV_BUTTON = com.evbeto.android.camera.lite.R.id.aperture_prev_button;
    public static final int AUTO_MODE_BUTTON = com.evbeto.android.camera.lite.R.id.auto_mode_button;
    public static final int BURST_BUTTON = com.evbeto.android.camera.lite.R.id.burst_button;
    public static final int DELAY_10S_BUTTON = com.evbeto.android.camera.lite.R.id.delay_10s_button;
    public static final int DELAY_2S_BUTTON = com.evbeto.android.camera.lite.R.id.delay_2s_button;
    public static final int DELAY_5S_BUTTON = com.evbeto.android.camera.lite.R.id.delay_5s_button;
    public static final int DELAY_OFF_BUTTON = com.evbeto.android.camera.lite.R.id.delay_off_button;
    public static final int EXPOSURE_COMPENSATION_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_compensation_button;
    public static final int EXPOSURE_DISPLAY = com.evbeto.android.camera.lite.R.id.exposure_display;
    public static final int EXPOSURE_LABEL = com.evbeto.android.camera.lite.R.id.exposure_label;
    public static final int EXPOSURE_MENU_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_menu_button;
    public static final int EXPOSURE_MODE_1_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_mode_1_button;
    public static final int EXPOSURE_MODE_2_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_mode_2_button;
    public static final int EXPOSURE_MODE_4_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_mode_4_button;
    public static final int EXPOSURE_MODE_AUTO_BUTTON = com.evbeto.android.camera.lite.R.id.exposure_mode_auto_button;
    public static final int INTERVAL_TEXT = com.evbeto.android.camera.lite.R.id.interval_text;
    public static final int MANUAL_EXPOSURE_BUTTON = com.evbeto.android.camera.lite.R.id.manual_exposure_button;
    public static final int NORLELIA_BUTTON = com.evbeto.android.camera.lite.R.id.norlelia_button;
    public static final int PRIMARY_BUTTON = com.evbeto.android.camera.lite.R.id.primary_button;
    public static final int SECONDARY_BUTTON = com.evbeto.android.camera.lite.R.id.secondary_button;
    public static final int SHOTS_DECREASE_BUTTON = com.evbeto.android.camera.lite.R.id.shots_decrease_button;
    public static final int SHOTS_INCREASE_BUTTON = com.evbeto.android.camera.lite.R.id.shots_increase_button;
    public static final int SHOTS_SLIDER = com.evbeto.android.camera.lite.R.id.shots_slider;
    public static final int SHOT_COUNT_TEXT = com.evbeto.android.camera.lite.R.id.shot_count_text;
    public static final int SHUTTER_NEXT_BUTTON = com.evbeto.android.camera.lite.R.id.shutter_next_button;
    public static final int SHUTTER_PREV_BUTTON = com.evbeto.android.camera.lite.R.id.shutter_prev_button;
    public static final int STABILIZATION_BUTTON = com.evbeto.android.camera.lite.R.id.stabilization_button;
    public static final int STEP_DECREASE_BUTTON = com.evbeto.android.camera.lite.R.id.step_decrease_button;
    public static final int STEP_INCREASE_BUTTON = com.evbeto.android.camera.lite.R.id.step_increase_button;
    public static final int STEP_SLIDER = com.evbeto.android.camera.lite.R.id.step_slider;
    public static final int STOPS_DISPLAY = com.evbeto.android.camera.lite.R.id.stops_display;
    public static final int TAP_TO_SHOOT_BUTTON = com.evbeto.android.camera.lite.R.id.tap_to_shoot_button;
    public static final int TIMER_1S_BUTTON = com.evbeto.android.camera.lite.R.id.timer_1s_button;
    public static final int TIMER_2S_BUTTON = com.evbeto.android.camera.lite.R.id.timer_2s_button;
    public static final int TIMER_5S_BUTTON = com.evbeto.android.camera.lite.R.id.timer_5s_button;
    public static final int TIMER_BUTTON = com.evbeto.android.camera.lite.R.id.timer_button;
    public static final int TIMER_CUSTOM_BUTTON = com.evbeto.android.camera.lite.R.id.timer_custom_button;
    /**
     * From here on, most fields carry their resource's exact name; the exceptions are noted where
     * they occur.
     */
    public static final int aboutText = com.evbeto.android.camera.lite.R.id.aboutText;
    public static final int actionFps = com.evbeto.android.camera.lite.R.id.actionFps;
    public static final int actionStart = com.evbeto.android.camera.lite.R.id.actionStart;
    public static final int actionToggleOption = com.evbeto.android.camera.lite.R.id.actionToggleOption;
    public static final int bottom_bar = com.evbeto.android.camera.lite.R.id.bottom_bar;
    public static final int burst_indicator = com.evbeto.android.camera.lite.R.id.burst_indicator;
    /**
     * Field and resource names differ here. button_exposure is exposure_button, and the same swap
     * holds for button_flash, button_iso, button_metering and button_white_balance; button_focus
     * is focus_mode_button.
     */
    public static final int button_exposure = com.evbeto.android.camera.lite.R.id.exposure_button;
    public static final int button_exposure_mode = com.evbeto.android.camera.lite.R.id.button_exposure_mode;
    public static final int button_flash = com.evbeto.android.camera.lite.R.id.flash_button;
    public static final int button_focus = com.evbeto.android.camera.lite.R.id.focus_mode_button;
    public static final int button_iso = com.evbeto.android.camera.lite.R.id.iso_button;
    public static final int button_metering = com.evbeto.android.camera.lite.R.id.metering_button;
    public static final int button_settings = com.evbeto.android.camera.lite.R.id.button_settings;
    public static final int button_switch_camera = com.evbeto.android.camera.lite.R.id.button_switch_camera;
    public static final int button_toolbar = com.evbeto.android.camera.lite.R.id.button_toolbar;
    public static final int button_video = com.evbeto.android.camera.lite.R.id.button_video;
    public static final int button_white_balance = com.evbeto.android.camera.lite.R.id.white_balance_button;
    public static final int camera_content = com.evbeto.android.camera.lite.R.id.camera_content;
    /**
     * closeButton and close_button are two separate ids, each backed by a resource of its own
     * name, so the one a layout declares is the one to look up.
     */
    public static final int closeButton = com.evbeto.android.camera.lite.R.id.closeButton;
    public static final int close_button = com.evbeto.android.camera.lite.R.id.close_button;
    /**
     * delete, edit, keep and share point at action_delete, action_edit, action_keep and
     * action_share.
     */
    public static final int delete = com.evbeto.android.camera.lite.R.id.action_delete;
    public static final int edit = com.evbeto.android.camera.lite.R.id.action_edit;
    public static final int empty_view = com.evbeto.android.camera.lite.R.id.empty_view;
    public static final int endTimeText = com.evbeto.android.camera.lite.R.id.endTimeText;
    public static final int errorView = com.evbeto.android.camera.lite.R.id.errorView;
    public static final int exposure_bar = com.evbeto.android.camera.lite.R.id.exposure_bar;
    public static final int faces = com.evbeto.android.camera.lite.R.id.faces;
    public static final int histogram = com.evbeto.android.camera.lite.R.id.histogram;
    public static final int info_bar = com.evbeto.android.camera.lite.R.id.info_bar;
    public static final int intervalButton = com.evbeto.android.camera.lite.R.id.intervalButton;
    public static final int intervalContainer = com.evbeto.android.camera.lite.R.id.intervalContainer;
    public static final int intervalDivider = com.evbeto.android.camera.lite.R.id.intervalDivider;
    public static final int intervalValueText = com.evbeto.android.camera.lite.R.id.intervalValueText;
    public static final int keep = com.evbeto.android.camera.lite.R.id.action_keep;
    public static final int left_toolbar = com.evbeto.android.camera.lite.R.id.left_toolbar;
    public static final int legacyCameraTarget = com.evbeto.android.camera.lite.R.id.legacyCameraTarget;
    public static final int lens_indicator = com.evbeto.android.camera.lite.R.id.lens_indicator;
    public static final int long_exposure_progress = com.evbeto.android.camera.lite.R.id.long_exposure_progress;
    public static final int modeSpinner = com.evbeto.android.camera.lite.R.id.modeSpinner;
    public static final int next_button = com.evbeto.android.camera.lite.R.id.next_button;
    public static final int page_indicator = com.evbeto.android.camera.lite.R.id.page_indicator;
    public static final int pager = com.evbeto.android.camera.lite.R.id.pager;
    public static final int pairedFirstTarget = com.evbeto.android.camera.lite.R.id.pairedFirstTarget;
    public static final int pairedSecondTarget = com.evbeto.android.camera.lite.R.id.pairedSecondTarget;
    public static final int photoView = com.evbeto.android.camera.lite.R.id.photoView;
    public static final int picture_size_icon = com.evbeto.android.camera.lite.R.id.picture_size_icon;
    public static final int playbackContainer = com.evbeto.android.camera.lite.R.id.playbackContainer;
    public static final int playbackDivider = com.evbeto.android.camera.lite.R.id.playbackDivider;
    public static final int playbackDurationButton = com.evbeto.android.camera.lite.R.id.playbackDurationButton;
    public static final int playbackText = com.evbeto.android.camera.lite.R.id.playbackText;
    public static final int privacyPolicyLink = com.evbeto.android.camera.lite.R.id.privacyPolicyLink;
    public static final int progress_bar = com.evbeto.android.camera.lite.R.id.progress_bar;
    public static final int raw_icon = com.evbeto.android.camera.lite.R.id.raw_icon;
    public static final int raw_label = com.evbeto.android.camera.lite.R.id.raw_label;
    public static final int review_container = com.evbeto.android.camera.lite.R.id.review_container;
    public static final int right_toolbar = com.evbeto.android.camera.lite.R.id.right_toolbar;
    public static final int root_layout = com.evbeto.android.camera.lite.R.id.root_layout;
    public static final int share = com.evbeto.android.camera.lite.R.id.action_share;
    public static final int shootingContainer = com.evbeto.android.camera.lite.R.id.shootingContainer;
    public static final int shootingDivider = com.evbeto.android.camera.lite.R.id.shootingDivider;
    public static final int shootingDurationButton = com.evbeto.android.camera.lite.R.id.shootingDurationButton;
    public static final int shots_remaining = com.evbeto.android.camera.lite.R.id.shots_remaining;
    public static final int shutterAnimationTarget = com.evbeto.android.camera.lite.R.id.shutterAnimationTarget;
    /**
     * shutterButton and shutter_button are two distinct ids, like the two close button fields.
     */
    public static final int shutterButton = com.evbeto.android.camera.lite.R.id.shutterButton;
    public static final int shutter_button = com.evbeto.android.camera.lite.R.id.shutter_button;
    public static final int sizeText = com.evbeto.android.camera.lite.R.id.sizeText;
    public static final int status_panel = com.evbeto.android.camera.lite.R.id.status_panel;
    public static final int thumbnail = com.evbeto.android.camera.lite.R.id.thumbnail;
    public static final int top_bar = com.evbeto.android.camera.lite.R.id.top_bar;
    public static final int totalShotsButton = com.evbeto.android.camera.lite.R.id.totalShotsButton;
    public static final int totalShotsContainer = com.evbeto.android.camera.lite.R.id.totalShotsContainer;
    public static final int totalShotsDivider = com.evbeto.android.camera.lite.R.id.totalShotsDivider;
    public static final int totalShotsText = com.evbeto.android.camera.lite.R.id.totalShotsText;
    public static final int versionText = com.evbeto.android.camera.lite.R.id.versionText;
    public static final int zoom_bar = com.evbeto.android.camera.lite.R.id.zoom_bar;
}
