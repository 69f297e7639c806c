/*
 * Gson fills these by field name, so the snake_case names must match the reply's keys. Keys a
 * reply lacks keep the defaults, such as 0 and "".
 */
package com.miaomiao.miaomiao.entity

// Replies of ApiService; fields only where a screen reads them.

class VideoInfo {
    var video_id: Int = 0
    var name: String = ""
    /** The episode a row opens: the first one, or the last one watched in the history. */
    var chapter_id: Int = 0
    /** Local selection state of a shelf row in edit mode. */
    var select: Boolean = false
}

class VideoDetailInfo {
    var name: String = ""
    var thumb: String = ""
    var is_videoshelf: Int = 0
}

class NovelInfo {
    var id: Int = 0
    var name: String = ""
}

class SimpleReturn {
    /**
     * Callers here compare status with "success" and toast desc otherwise.
     */
    var status: String = ""
    var desc: String = ""
}

class StatusInfo {
    var status: String = ""
}

/**
 * Classes with no fields: Gson parses into them and keeps nothing.
 */
class AuthorInfo
class AutoPayLastChapterInfo
class BookCategoryIndexInfo
class BookIsFreeInfo
class BookmarkInfo
class CategoryInfo
class CommentInfo
class ConsumeRecordInfo
class EmailInfo
class FeedbackTypeInfo
class FreeLimitInfo
class GiftInfo
class GoogsInfo
class HomeBannerInfo
class HomeChannelInfo
class ImageUrlInfo
class MsgInfo
class NovelDetailInfo
class NumInfo
class OrderInfo
class PayTxt
class PaymentInfo
class RechargeRecordInfo
class RefundDetail
class RefundOrder
class RefundResult
class RefundType
class ServiceConfig
class SignListInfo
class SimilarInfo
class TaskListInfo
class TaskRecordInfo
class UidReturn
class VideoCategoryIndexInfo
class VideoCategoryInfo
class VideoConsumeRecordInfo
class VideoHomeBannerInfo
class VipOpenRecordInfo
class ZhuanzhangRecord
