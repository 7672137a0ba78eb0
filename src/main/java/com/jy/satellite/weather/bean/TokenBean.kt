/*
 * A mutable holder for one account record: nullable strings start as null and every number starts
 * at zero, so a field the source leaves out reads as null or 0. No method checks or links the
 * fields, so any rule between them must be kept by callers.
 */
package com.jy.satellite.weather.bean

class TokenBean {
    var addTime: String? = null
    var appSource: String? = null
    /**
     * cash is a Double, while earn, earnBalance and walletBalance are Strings, so any arithmetic
     * on those three needs parsing first.
     */
    var cash = 0.0
    var channel: String? = null
    var code: String? = null
    var coin = 0 //金币
    var earn: String? = null
    var earnBalance: String? = null
    var earnPhase = 0
    var fantasyValue = 0
    var headPicture: String? = null
    var id = 0
    var idCardNumber: String? = null
    var inTime: String? = null
    var inviteCode: String? = null
    /**
     * isNewbieGuide and isPlatform are Ints rather than Booleans, so readers compare them with
     * numbers.
     */
    var isNewbieGuide = 0
    var isPlatform = 0
    var luckyDrawNumber = 0
    var luckyTurntablePlayNumber = 0
    var mobileDevice: String? = null
    var myBonusTreeProgressPercent: String? = null
    var newMessage = 0
    var nickname: String? = null
    var outTime: String? = null
    var phoneNumber: String? = null
    var plantTreeNumber = 0
    var playNumber = 0
    var playTotalNumber = 0
    var realName: String? = null
    var realNameStatus = 0
    var remindState = 0
    var shareNumber = 0
    var shareQrCodeImage: String? = null
    var token: String? = null
    var updateTime: String? = null
    var uuid: String? = null
    var vipEndTime: String? = null
    var walletBalance: String? = null
    var waterValue = 0
    var wxNumber: String? = null
    var wxOpenid: String? = null
    var wxOpenid2: String? = null
    var wxUnionid: String? = null
    var wxUnionid2: String? = null
}
