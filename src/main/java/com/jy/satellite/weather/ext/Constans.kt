/*
 * Gathers string constants in one object so other code shares the same keys, identifiers and page
 * addresses instead of repeating literals. Every entry is a const val, so its value is inlined
 * into callers at compile time and a change takes effect only after they are rebuilt.
 */
package com.jy.satellite.weather.ext

object Constans {
    const val TOKEN = "token"
    const val STATU = "statu"
    const val FROM_STATU = "from_statu"
    const val YUNCLEAR_LOCK = "lock"
    const val appNotifa = "Notifa"
    const val BUTTON_BIND_TO_CUSTOM_VIEW = "button_bind_to_custom_view"
    const val NOTIFICATION_ACTION_BTN = "notification_action_btn"
    const val AD_Time = "adtime"
    const val PRE = "pre"
    const val GL = "http://203.0.113.10:7005/e-guide"
    const val LOCK_IS_HIDE_LINE = "lock_is_hide_line"
    const val APPID = "YOUR_APP_ID"
    const val OPPO_ID = "channel_01"
    const val NONE_OPTION = "none_option"
    const val VIP_GG = "vip_clear"
    const val PRIVACY_AGREEMENT =
        "http://links.example/page/wxtq/privacy.html" // 隐私协议
    const val USER_AGREEMENT =
        "http://links.example/page/wxtq/useragreement.html" // 用户协议
    const val BADG = "badg"
    const val ENABLE_USER_CONTROL = "enable_user_control"
    const val LOAD_AD_COUNT = "load_ad_count"
    const val NEED_COVER = "need_cover"
    const val PLAY_MUTE = "mute"
    const val PLAY_NETWORK = "network"
    const val NEED_PROGRESS = "need_progress"
    const val DETAIL_PAGE_MUTED = "detail_page_muted"
    const val ENABLE_DETAIL_PAGE = "enable_detail_page"
    const val MOB_PUSH_DEMO_INTENT = "intent"
    const val CLOUD_PUSH_KEY = "cloud_push_key"
    const val SHOW_TIME="showTime"
    /**
     * The string itself is isShortcutCreated, not the constant's name, so any code that uses this
     * key as a literal must match that value.
     */
    const val IS_SHOW="isShortcutCreated"
}
