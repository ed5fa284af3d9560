/*
 * Holds shared constants for the app: preference file names and keys, type and status strings,
 * page sizes, delays and menu identifiers. Everything sits in a companion object, so callers read
 * Configs.NAME without creating an instance. Most values are compile-time const. SUCCESS, ERROR
 * and WARNING are plain vars and can be reassigned at runtime.
 */
package com.renralin.nirvana.utils

class Configs {
    companion object {
        /**
         * Each of these values repeats its own name, so they act as lookup keys rather than
         * addresses.
         */
        const val URL_API = "URL_API"
        const val URL_API_TEST = "URL_API_TEST"
        const val URL_API_CHAT = "URL_API_CHAT"

        const val Release = "release"
        const val Debug = "debug"

        const val Data = "data"

        const val Blog = "blog"

        const val Guest = "guest"
        const val Member = "member"

        /**
         * Guest and member keys have distinct values, so both sets can live in one store without
         * colliding.
         */
        const val GuestJwtToken = "GuestJwtToken"
        const val GuestID = "GuestID"
        const val GuestIsLogin = "GuestIsLogin"

        const val MemJwtToken = "MemJwtToken"
        const val MemberID = "MemberID"

        const val MemUserName = "MemUserName"
        const val MemPassword = "MemPassword"
        const val MemProfilePic = "MemProfilePic"
        const val MemIsLogin = "MemIsLogin"
        const val MemSwitchAuthen = "MemSwitchAuthen"
        const val MemHomeSelect = "MemHomeSelect"
        const val MemFcmToken = "MemFcmToken"
        const val MemSwitchNoti = "MemSwitchNoti"
        const val MemNewNoti = "MemNewNoti"

        const val isGetPolicy = "isGetPolicy"

        const val NoLogin = "nologin"

        /**
         * These are ISO 639-1 language codes for English and Thai.
         */
        const val ENGLISH = "en"
        const val THAI = "th"

        /**
         * TypeGuest has the same value as Guest, so a comparison against either constant matches
         * the same string.
         */
        const val TypeGuest = "guest"
        const val TypeUser = "typeUser"

        const val TypeJuristic = "juristic"
        /**
         * TypeHomeCare equals NoticeHomeCare and TypeContent equals NoticeContent, so each pair is
         * interchangeable in string comparisons.
         */
        const val TypeHomeCare = "homecare"

        const val TypeBypass = "bypass"

        const val TypeContent = "content"
        const val TypeLink = "link"
        const val TypeUpload = "upload"
        const val TypeSocial = "social"
        /**
         * Chat uses pages of 30, blog, notice and home-care lists use 20, and everything else uses
         * the default of 300.
         */
        const val PagingLimitDefault = 300
        const val PagingLimitChat = 30
        const val PagingLimitBlog = 20
        const val PagingLimitNotice = 20
        const val PagingLimitHomeCare = 20
        /**
         * The L suffix makes these Long, so they can be passed where a Long is required without
         * conversion.
         */
        const val delayBeforeAPI = 300L

        const val ShowNoticeFromId = "ShowNoticeFromId"

        const val ViewpagerSlideDelay = 3000L

        const val ShowMenuNoticeType = "ShowMenuNoticeType"
        const val isNoticeType = "isNoticeType"
        const val isLoginType = "isLoginType"

        const val isLangDefault = "isLangDefault"
        const val isActivityName = "isActivityName"

        const val isActive = "isActive"

        const val isSelectSlideGallery = "isSelectSlideGallery"
        const val isSelectTabMap = "isSelectTabMap"
        const val isEnabledButton = "isEnabledButton"

        /**
         * Property types are opaque id strings rather than readable names, so they must be
         * compared exactly as written.
         */
        const val TypeCondo = "5e22b6e79130f54c51794ee7"
        const val TypeHome = "5e22b71d9130f54c51794ee8"
        const val TypeHomeOffice = "5e22b1729130f54c51794ee5"
        const val TypeTownHome = "5e22b6889130f54c51794ee6"

        /**
         * These name three separate preference files, keeping system, guest and member data apart.
         */
        const val PREFS_SYSTEM = "prefs_system"
        const val PREFS_GUEST = "prefs_guest"
        const val PREFS_MEMBER = "prefs_member"

        const val GetListComplaint = "GetListComplaint"
        const val GetListHomeCare = "GetListHomeCare"

        /** Send File Type */
        const val FileTypeExcel = "excel"
        const val FileTypeWord = "word"
        const val FileTypePDF = "pdf"
        const val FileTypePPT = "ppt"
        const val FileTypeIMG = "img"
        const val FileTypeOther = "other"

        /** Note List Type */
        const val Regulation = "regulation"
        const val Overview = "overview"
        const val Demo = "demo"
        /**
         * Home-care status strings share this group with note types. Only the HcStatus prefix
         * marks them as statuses.
         */
        const val HcStatusProgress = "progress"
        const val HcStatusCoordinated = "coordinated"
        const val HcStatusDoing = "doing"
        const val HcStatusClose = "close"
        const val HcStatusCancel = "cancel"
        const val Notice = "notice"
        const val News = "news"
        const val Mgm = "mgm"
        const val Service = "service"

        /** Notice + Content + HomeCare */
        const val NoticeHomeCare = "homecare"
        const val NoticeContent = "content"
        const val NoticeJuContent = "ju_content"

        /** Payment + Complaint + Chat + Parcel */
        const val NoticePayment = "payment"
        const val NoticeComplaint = "complaint"
        const val NoticeChat = "chat"
        const val NoticeParcel = "parcel"
        const val MphMail = "mail"
        /**
         * MphParcel has the same value as NoticeParcel, so one string serves as both the notice
         * type and the mail or parcel kind.
         */
        const val MphParcel = "parcel"
        const val MphStatusWait = "wait"
        const val MphStatusAccept = "accepted"


        const val isResidentId = "ResidentId"

        /** Notification Setting **/
        const val DeviceType = "Android" // Device Type
        const val DeviceModel = "DeviceModel" // Store Android device model
        const val DeviceNumber = "DeviceNumber" // Store Android device number

        const val NOTI_KICK_USER = "kick"
        const val NOTI_NEW = "noti_new"
        const val NOTI_JU_NEW = "noti_ju_new"

        /**
         * kick has the same value as NOTI_KICK_USER, so either constant matches that notification
         * type.
         */
        const val kick = "kick"

        const val zIsPolicyStatus = "zIsPolicyStatus" // Show Access Policy
        const val zIsPolicyContent = "zIsPolicyContent" // Access Policy Content

        /**
         * These are var rather than const, so any caller can reassign them, and every later reader
         * sees the new value.
         */
        var SUCCESS = "SUCCESS"
        var ERROR: String = "ERROR"
        var WARNING: String = "WARNING"

        const val ScreenWidth = "ScreenWidth"
        const val ScreenHeight = "ScreenHeight"

        const val EasyImage = "EasyImage"
        const val EasyImageCache = "EasyImageCache"

        // Menu Display
        const val isMenuGuestMsg = "isMenuGuestMsg"
        const val isMenuGuestOnline = "isMenuGuestOnline"

        /** Juristic Menu / ProjectNirvana Menu sub-items */
        const val SubMenuJuristic01 = "1"
        /**
         * Juristic sub-menu ids are the strings "1" to "5", unlike the Int menu ids that follow.
         */
        const val SubMenuJuristic02 = "2"
        const val SubMenuJuristic03 = "3"
        const val SubMenuJuristic04 = "4"
        const val SubMenuJuristic05 = "5"

        /** Array List Menu+Tab Watch:: **/
        // Notice - Guest > Menu
        const val MenuPayment = 1  // Payment
        /**
         * Menu and tab ids reuse numbers across groups: each of 1 to 5 names more than one entry.
         * For example, 2 is both MenuPromotion and MenuHouseProgress, and 3 is both MenuBlog and
         * MenuPrivilege. A value therefore identifies an item only together with the screen that
         * reads it.
         */
        const val MenuPromotion = 2 // Promotion
        const val MenuBeyondService = 4 // Beyond Service

        // Notice - Guest > Tab
        const val MenuContact = 4 // Contact
        const val MenuHouseProgress = 2 // House's Progress
        const val MenuBlog = 3 // Blog
        const val MenuPrivilege = 3 // Privilege
        const val MenuHomeCare = 5 // Home Care

        // Notice - Member > Menu
        const val MenuReport = 6 // Report + Complaint
        const val MenuNewsEvent = 7 // News + Event

        // Notice - Member > Tab
        const val MenuTips = 8 // Tips
        const val MenuAddMember = 9 // Add Member
        const val MenuChatRoom = 10 // Chat Room
        const val MenuMailParcel = 11 // Package/Parcel
        const val MenuSmartLiving = 12 // Smart Living
        const val MenuJuristic = 13 // Juristic
        const val MenuEmergencyCall = 14 // Emergency Call

        // Other Menu
        const val MenuPjNirvana = 1  // ProjectNirvana
        const val MenuMore = 5 // More
        /**
         * MenuProjectNirvana takes 15, the next number after MenuEmergencyCall's 14, while
         * MenuPjNirvana reuses 1.
         */
        const val MenuProjectNirvana = 15 // ProjectNirvana Menu
    }
}
