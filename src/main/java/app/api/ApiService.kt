/*
 * Declares the backend endpoints the app calls through Retrofit, each one a POST to a dotted
 * service path whose result arrives as an RxJava Observable. Every method except the two image
 * uploads takes a single string and sends it as the HTTP header named data, so these requests
 * carry an empty body and the caller must pack every parameter into that string beforehand. The
 * two uploads instead put their parameters in the URL query and send the image as a multipart
 * part. Results are entity classes, either a single object or a BaseListInfo of items, decoded by
 * whatever converter the Retrofit instance has registered. With Retrofit's RxJava adapter the
 * observables are cold: nothing is sent until a caller subscribes, and each new subscription sends
 * the request again.
 */
package app.api

import base.BaseApi

import com.android.baselib.network.protocol.BaseListInfo
import com.miaomiao.miaomiao.UserInfo
import com.miaomiao.miaomiao.db.entity.BookChapter
import com.miaomiao.miaomiao.db.entity.VideoChapter
import com.miaomiao.miaomiao.entity.AuthorInfo
import com.miaomiao.miaomiao.entity.AutoPayLastChapterInfo
import com.miaomiao.miaomiao.entity.BookCategoryIndexInfo
import com.miaomiao.miaomiao.entity.BookIsFreeInfo
import com.miaomiao.miaomiao.entity.BookmarkInfo
import com.miaomiao.miaomiao.entity.CategoryInfo
import com.miaomiao.miaomiao.entity.CommentInfo
import com.miaomiao.miaomiao.entity.ConsumeRecordInfo
import com.miaomiao.miaomiao.entity.EmailInfo
import com.miaomiao.miaomiao.entity.FeedbackTypeInfo
import com.miaomiao.miaomiao.entity.FreeLimitInfo
import com.miaomiao.miaomiao.entity.GiftInfo
import com.miaomiao.miaomiao.entity.GoogsInfo
import com.miaomiao.miaomiao.entity.HomeBannerInfo
import com.miaomiao.miaomiao.entity.HomeChannelInfo
import com.miaomiao.miaomiao.entity.ImageUrlInfo
import com.miaomiao.miaomiao.entity.MsgInfo
import com.miaomiao.miaomiao.entity.NovelDetailInfo
import com.miaomiao.miaomiao.entity.NovelInfo
import com.miaomiao.miaomiao.entity.NumInfo
import com.miaomiao.miaomiao.entity.OrderInfo
import com.miaomiao.miaomiao.entity.PayTxt
import com.miaomiao.miaomiao.entity.PaymentInfo
import com.miaomiao.miaomiao.entity.RechargeRecordInfo
import com.miaomiao.miaomiao.entity.RefundDetail
import com.miaomiao.miaomiao.entity.RefundOrder
import com.miaomiao.miaomiao.entity.RefundResult
import com.miaomiao.miaomiao.entity.RefundType
import com.miaomiao.miaomiao.entity.ServiceConfig
import com.miaomiao.miaomiao.entity.SignListInfo
import com.miaomiao.miaomiao.entity.SimilarInfo
import com.miaomiao.miaomiao.entity.SimpleReturn
import com.miaomiao.miaomiao.entity.StatusInfo
import com.miaomiao.miaomiao.entity.TaskListInfo
import com.miaomiao.miaomiao.entity.TaskRecordInfo
import com.miaomiao.miaomiao.entity.UidReturn
import com.miaomiao.miaomiao.entity.VideoCategoryIndexInfo
import com.miaomiao.miaomiao.entity.VideoCategoryInfo
import com.miaomiao.miaomiao.entity.VideoConsumeRecordInfo
import com.miaomiao.miaomiao.entity.VideoDetailInfo
import com.miaomiao.miaomiao.entity.VideoHomeBannerInfo
import com.miaomiao.miaomiao.entity.VideoInfo
import com.miaomiao.miaomiao.entity.VipOpenRecordInfo
import com.miaomiao.miaomiao.entity.ZhuanzhangRecord

import okhttp3.MultipartBody

import io.reactivex.Observable

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 请求参数通过名为 data 的请求头传递
 */
interface ApiService : BaseApi {

    // ==================== 用户登录相关 ====================

    @POST("App.Core.Visitor")
    fun visitorLogin(@Header("data") data: String): Observable<UidReturn>

    /**
     * Posts to its own Financial path but yields the same SimpleReturn type as confirmTransaction
     * further down, so code that handles one confirmation result can handle the other.
     */
    @POST("App.Financial.ConfirmTransactionByPaypal")
    fun confirmPaypalTransaction(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * The items decode as SimpleReturn, the same type the purchase and delete calls return as a
     * single object, here wrapped in a BaseListInfo list.
     */
    @POST("App.ClientLogin.Action")
    fun getLoginActions(@Header("data") data: String): Observable<BaseListInfo<SimpleReturn>>

    /**
     * The items decode as SignListInfo inside BaseListInfo; the session and page to fetch travel
     * only inside the data header string.
     */
    @POST("App.ClientLogin.History")
    fun getLoginHistory(@Header("data") data: String): Observable<BaseListInfo<SignListInfo>>

    /**
     * Because the data string is sent as a header value, OkHttp rejects it while building the
     * request if it holds line breaks or characters outside printable ASCII, so any token placed
     * in it must already be encoded.
     */
    @POST("App.Authorization.ThirdPartyAccess")
    fun thirdPartyAuthorize(@Header("data") data: String): Observable<UserInfo>

    // ==================== 用户账户相关 ====================

    @POST("App.Client.SystemModification")
    fun updateSystemSettings(@Header("data") data: String): Observable<UserInfo>

    /**
     * Returns a full UserInfo rather than a status object, the same type as the other account
     * calls in this section, so a single handler can consume the result of any of them.
     */
    @POST("App.Client.DisableAccount")
    fun disableAccount(@Header("data") data: String): Observable<UserInfo>

    /**
     * Shares its UserInfo response type with disableAccount; the two differ only in the service
     * path and in what the caller puts into the data header.
     */
    @POST("App.Client.RetrieveAccount")
    fun retrieveAccount(@Header("data") data: String): Observable<UserInfo>

    /**
     * Every account change in this section answers with UserInfo, so the caller gets a decoded
     * user object back rather than a bare status.
     */
    @POST("App.Client.ModifyDetails")
    fun updateUserDetails(@Header("data") data: String): Observable<UserInfo>


    // ==================== 视频/媒体相关 ====================

    @POST("App.Media.Discovery")
    fun getVideoDiscovery(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Yields VideoInfo items like getVideoDiscovery; only the service path differs, so any paging
     * or filter values must be encoded into the data header.
     */
    @POST("App.Media.PopularDiscovery")
    fun getPopularDiscovery(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * 标准媒体库
     */
    @POST("App.Media.StandardLibrary")
    fun getStandardLibrary(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * 视频详情
     */
    @POST("App.Media.Information")
    fun getVideoDetail(@Header("data") data: String): Observable<VideoDetailInfo>

    /**
     * Posts to a MediaCore path rather than Media, yet decodes its items into the same VideoInfo
     * class as the Media discovery lists.
     */
    @POST("App.MediaCore.EveryoneChasing")
    fun getEveryoneChasing(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Returns a BaseListInfo of VideoInfo; list contents depend entirely on the fields the caller
     * encodes into the data header.
     */
    @POST("App.MediaCore.RequiredContent")
    fun getRequiredVideos(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Items decode straight into VideoChapter from the db.entity package, the same class
     * getEpisodeDetails returns as a single object.
     */
    @POST("App.Media.Episode")
    fun getVideoEpisodes(@Header("data") data: String): Observable<BaseListInfo<VideoChapter>>

    /**
     * Returns one VideoChapter, not a list; the episode to fetch is identified only through the
     * data header string.
     */
    @POST("App.MediaEpisode.Details")
    fun getEpisodeDetails(@Header("data") data: String): Observable<VideoChapter>

    /**
     * 精选列表
     */
    @POST("App.MediaCore.FeaturedContent")
    fun getFeaturedVideos(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * 热点内容列表
     */
    @POST("App.MediaCore.HitAirwaves")
    fun getHitVideos(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Answers with StatusInfo rather than a list of media, like touchVideo below, so the caller
     * reads a status object instead of content.
     */
    @POST("App.MediaCore.Deep")
    fun getDeepContent(@Header("data") data: String): Observable<StatusInfo>

    /**
     * Despite the rating-related path, the response decodes as a plain list of VideoInfo, the same
     * shape as the discovery calls.
     */
    @POST("App.Media.RatingSystem")
    fun getVideoRatings(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Items are whole VideoInfo objects rather than bare search strings, so the caller receives
     * full entries for the hot search list.
     */
    @POST("App.Media.HotSearchVideoName")
    fun getHotSearchVideos(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Returns only a StatusInfo; the video it refers to is carried inside the data header.
     */
    @POST("App.MediaCore.Touch")
    fun touchVideo(@Header("data") data: String): Observable<StatusInfo>

    /**
     * 提交投诉
     */
    @POST("App.Client.FileComplaint")
    fun submitFileComplaint(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * 上传图片
     */
    @Multipart
    @POST("App.Distribute.Core")
    fun uploadImageWithLangType(
        @Query("service") service: String,
        @Query("lang_type") langType: String,
        @Part file: MultipartBody.Part?,
        @Query("path") path: String,
        @Query("sign") sign: String,
        @Query("os_type") osType: String,
        @Query("version_code") versionCode: String
    ): Observable<ImageUrlInfo>

    /**
     * 上传图片
     */
    @Multipart
    @POST("App.Distribute.Core")
    fun uploadImageWithChannel(
        @Query("service") service: String,
        @Query("lang_type") langType: String,
        @Query("version_code") versionCode: String,
        @Query("channel") channel: String,
        @Query("os_type") osType: String,
        @Part file: MultipartBody.Part?,
        @Query("path") path: String,
        @Query("sign") sign: String
    ): Observable<ImageUrlInfo>


    /**
     * Sits among the media calls but decodes its items as NovelInfo, the novel type used by the
     * Novel and Core list calls below.
     */
    @POST("App.Core.Restricted18")
    fun getRestricted18Novels(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>


    // ==================== 视频分类相关 ====================

    /**
     * 视频分类主页面
     */
    @POST("App.MediaCategory.Core")
    fun getVideoCategoryIndex(@Header("data") data: String): Observable<VideoCategoryIndexInfo>



    /**
     * 通过分类标签获取内容
     */
    @POST("App.MediaCore.ContentByCategory")
    fun getContentByCategory(@Header("data") data: String): Observable<BaseListInfo<VideoCategoryInfo>>

    /**
     * 创作者作品
     */
    @POST("App.Novel.CreatorNovel")
    fun getCreatorNovels(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>


    // ==================== 小说相关 ====================

    @POST("App.Core.Featured")
    fun getFeaturedNovels(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Placed with the novel calls but posts to a MediaCategory path and decodes VideoInfo items,
     * not NovelInfo.
     */
    @POST("App.MediaCategory.ChoiceList")
    fun getVideoChoiceList(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Items are NovelInfo; the banner call below uses the same item type, so both results can feed
     * the same list code.
     */
    @POST("App.Novel.LibraryList")
    fun getNovelLibraryList(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Yields NovelInfo items, the same element type as getNovelLibraryList, under a separate
     * LibraryBanner path.
     */
    @POST("App.Novel.LibraryBanner")
    fun getNovelLibraryBanner(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Returns a BaseListInfo of NovelInfo; ranking parameters, if any, travel only inside the data
     * header.
     */
    @POST("App.Novel.Leaderboard")
    fun getNovelLeaderboard(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * The deleteNovelPastReads call below returns only SimpleReturn, so after a deletion this list
     * must be fetched again to reflect the change.
     */
    @POST("App.Novel.PastReads")
    fun getNovelPastReads(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    @POST("App.Novel.DefaultLibrary")
    fun getNovelDefaultLibrary(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * PopularLookupTitle and PopularLookup are separate paths that decode into the same NovelInfo
     * item type.
     */
    @POST("App.Novel.PopularLookupTitle")
    fun getNovelPopularLookupTitle(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    @POST("App.Novel.PopularLookup")
    fun getNovelPopularLookup(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * The search terms are carried inside the data header; the result decodes as a list of
     * NovelInfo.
     */
    @POST("App.Novel.Lookup")
    fun getNovelLookup(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Answers with SimpleReturn and no list, so the caller learns only the outcome and not the
     * remaining entries.
     */
    @POST("App.Novel.DeletePastReads")
    fun deleteNovelPastReads(@Header("data") data: String): Observable<SimpleReturn>

    // ==================== 小说章节相关 ====================

    @POST("App.NovelSection.SinglePurchase")
    fun purchaseSingleSection(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * 批量购买章节
     */
    @POST("App.NovelSection.MultiplePurchase")
    fun purchaseMultipleSections(@Header("data") data: String): Observable<SimpleReturn>

    // ==================== 短剧相关 ====================

    /**
     * 短剧 单集购买
     */
    @POST("App.MediaEpisode.SingleAcquisition")
    fun purchaseSingleEpisode(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Despite the get prefix it returns a single StatusInfo, whereas getVideoViewHistory below
     * returns a list of VideoInfo items.
     */
    @POST("App.MediaEpisode.ViewHistoryLog")
    fun getEpisodeViewHistoryLog(@Header("data") data: String): Observable<StatusInfo>

    /**
     * 上报短剧播放时长
     */
    @POST("App.MediaEpisode.Duration")
    fun submitEpisodeDuration(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Entries removed through deleteVideoViewHistory are reported only by a SimpleReturn, so this
     * list has to be requested again to show the change.
     */
    @POST("App.Media.ViewHistory")
    fun getVideoViewHistory(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    @POST("App.Media.DeleteViewHistory")
    fun deleteVideoViewHistory(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * LibraryList and LibraryBanner under the Media path both decode VideoInfo items, mirroring
     * the NovelInfo pair under the Novel path.
     */
    @POST("App.Media.LibraryList")
    fun getMediaLibraryList(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    @POST("App.Media.LibraryBanner")
    fun getVideoLibraryBanner(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Removal and addition below return SimpleReturn only; the library contents have to be re-read
     * with getMediaLibraryList.
     */
    @POST("App.Media.RemoveFromLibrary")
    fun removeVideoFromLibrary(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Media.AddToLibrary")
    fun addVideoToLibrary(@Header("data") data: String): Observable<SimpleReturn>



    /**
     * 加入书架（小说）
     */
    @POST("App.Novel.IncludeLibrary")
    fun addNovelToLibrary(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * 删除库内容(小说)
     */
    @POST("App.Novel.RemoveLibrary")
    fun removeNovelFromLibrary(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Returns NovelInfo items under a Core path, while getCustomRecommendations below returns
     * VideoInfo items under a MediaCore path.
     */
    @POST("App.Core.PersonalizedSelection")
    fun getPersonalizedSelection(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    @POST("App.Core.RequiredReading")
    fun getRequiredReading(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    @POST("App.MediaCore.CustomRecommendations")
    fun getCustomRecommendations(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Decodes a single PayTxt object rather than a list.
     */
    @POST("App.Launch.Paytxt")
    fun getLaunchPaytxt(@Header("data") data: String): Observable<PayTxt>

    /**
     * Returns one PaymentInfo object, although the service path sits under Zone and not Financial.
     */
    @POST("App.Zone.Core")
    fun getZoneCore(@Header("data") data: String): Observable<PaymentInfo>

    /**
     * Both Event calls post to their own paths and return SimpleReturn; what gets reported depends
     * entirely on the data header contents.
     */
    @POST("App.Event.TiktokCompletePayment")
    fun reportTiktokCompletePayment(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Event.TiktokAddToCart")
    fun reportTiktokAddToCart(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Submitting a refund answers with StatusInfo, while the refund reads further down return
     * RefundType, RefundOrder and RefundResult lists or a RefundDetail.
     */
    @POST("App.Refund.SubmitRefund")
    fun submitRefund(@Header("data") data: String): Observable<StatusInfo>

    @POST("App.Feedback_Core.Contribute")
    fun submitFeedbackContribute(@Header("data") data: String): Observable<StatusInfo>

    @POST("App.Core.Tap")
    fun reportTap(@Header("data") data: String): Observable<StatusInfo>

    /**
     * Despite the submit prefix, the response decodes as a list of HomeChannelInfo, so the caller
     * receives items back and not just a status.
     */
    @POST("App.Core.Route")
    fun submitRoute(@Header("data") data: String): Observable<BaseListInfo<HomeChannelInfo>>

    /**
     * Promotion and Location under the Core path both decode HomeBannerInfo items, so one banner
     * adapter can take either list.
     */
    @POST("App.Core.Promotion")
    fun getPromotionCore(@Header("data") data: String): Observable<BaseListInfo<HomeBannerInfo>>

    @POST("App.Core.Location")
    fun getLocationCore(@Header("data") data: String): Observable<BaseListInfo<HomeBannerInfo>>

    @POST("App.Client.ClaimReward")
    fun claimReward(@Header("data") data: String): Observable<StatusInfo>

    /**
     * Returns a single ServiceConfig object rather than a list.
     */
    @POST("App.Launch.Settings")
    fun getLaunchSettings(@Header("data") data: String): Observable<ServiceConfig>

    /**
     * Reading record and reading duration post to different NovelSection paths and return
     * different types: StatusInfo here, SimpleReturn for the duration call.
     */
    @POST("App.NovelSection.ReadingRecord")
    fun reportReadingRecord(@Header("data") data: String): Observable<StatusInfo>

    /**
     * 上传阅读时间
     */
    @POST("App.NovelSection.ReadingDuration")
    fun reportReadingDuration(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Complimentary.Core")
    fun getFreeCore(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Unlike getFreeCore, which returns NovelInfo items, this call decodes one FreeLimitInfo
     * object.
     */
    @POST("App.Complimentary.PageContent")
    fun getFreePageContent(@Header("data") data: String): Observable<FreeLimitInfo>

    @POST("App.Core.Mailbox")
    fun getMailbox(@Header("data") data: String): Observable<EmailInfo>

    @POST("App.Refund.Categorization")
    fun getRefundCategorization(@Header("data") data: String): Observable<BaseListInfo<RefundType>>

    /**
     * Answers with a NumInfo object rather than a list of sections.
     */
    @POST("App.NovelSection.Purchasable")
    fun getNovelSectionPurchasable(@Header("data") data: String): Observable<NumInfo>

    /**
     * 交易确认
     */
    @POST("App.Financial.ConfirmTransaction")
    fun confirmTransaction(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Financial.TransactionIssues")
    fun reportTransactionIssues(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Creating a transaction yields an OrderInfo, whereas confirming or reporting issues returns
     * only SimpleReturn.
     */
    @POST("App.Financial.CreateTransaction")
    fun createTransaction(@Header("data") data: String): Observable<OrderInfo>

    @POST("App.Client.RewardAccountStatus")
    fun getRewardAccountStatus(@Header("data") data: String): Observable<GiftInfo>

    @POST("App.Feedback_Core.Category")
    fun getFeedbackCategory(@Header("data") data: String): Observable<BaseListInfo<FeedbackTypeInfo>>

    /**
     * Returns an AutoPayLastChapterInfo object rather than SimpleReturn, unlike the other purchase
     * calls.
     */
    @POST("App.Novel.PurchaseFinalSection")
    fun purchaseFinalSection(@Header("data") data: String): Observable<AutoPayLastChapterInfo>

    /**
     * Top-up, expense and clip expense histories use three separate paths with three item types:
     * RechargeRecordInfo, ConsumeRecordInfo and VideoConsumeRecordInfo.
     */
    @POST("App.Client.TopUpHistory")
    fun getTopUpHistory(@Header("data") data: String): Observable<BaseListInfo<RechargeRecordInfo>>

    @POST("App.Client.ExpenseHistory")
    fun getExpenseHistory(@Header("data") data: String): Observable<BaseListInfo<ConsumeRecordInfo>>

    @POST("App.Client.ExpenseClipHistory")
    fun getVideoExpenseHistory(@Header("data") data: String): Observable<BaseListInfo<VideoConsumeRecordInfo>>

    @POST("App.NovelGenre.Main")
    fun getNovelGenreMain(@Header("data") data: String): Observable<BookCategoryIndexInfo>

    /**
     * Decodes a single BookChapter from the db.entity package, the same class getNovelParts
     * returns as list items.
     */
    @POST("App.NovelSection.Particulars")
    fun getNovelSectionParticulars(@Header("data") data: String): Observable<BookChapter>

    @POST("App.Novel.Part")
    fun getNovelParts(@Header("data") data: String): Observable<BaseListInfo<BookChapter>>

    /**
     * Shares its path with addBookmarkCollection below; the two calls differ only in the data
     * header sent and the response type expected, a BookmarkInfo list here.
     */
    @POST("App.NovelSection.BookmarkCollection")
    fun getBookmarkCollection(@Header("data") data: String): Observable<BaseListInfo<BookmarkInfo>>

    /**
     * Posts to the same BookmarkCollection path as getBookmarkCollection but decodes the reply as
     * SimpleReturn, so the data header has to distinguish the two requests.
     */
    @POST("App.NovelSection.BookmarkCollection")
    fun addBookmarkCollection(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Client.AutoBuyClipFeature")
    fun setAutoBuyClipFeature(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Client.AutoBuyListingDetails")
    fun getAutoBuyListingDetails(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    @POST("App.Client.AutoBuyClipListingDetails")
    fun getAutoBuyClipListingDetails(@Header("data") data: String): Observable<BaseListInfo<VideoInfo>>

    /**
     * Returns a single AuthorInfo object.
     */
    @POST("App.Novel.Creator")
    fun getNovelCreator(@Header("data") data: String): Observable<AuthorInfo>

    @POST("App.ClientTask.CollectReward")
    fun collectReward(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.ClientTask.TaskList")
    fun getClientTaskList(@Header("data") data: String): Observable<TaskListInfo>

    @POST("App.Novel.Information")
    fun getNovelInformation(@Header("data") data: String): Observable<NovelDetailInfo>

    /**
     * Returns a BookIsFreeInfo object rather than a boolean.
     */
    @POST("App.Novel.IsUnlocked")
    fun checkNovelUnlocked(@Header("data") data: String): Observable<BookIsFreeInfo>

    @POST("App.Refund.OrderList")
    fun getRefundOrderList(@Header("data") data: String): Observable<BaseListInfo<RefundOrder>>

    @POST("App.Refund.RefundList")
    fun getRefundList(@Header("data") data: String): Observable<BaseListInfo<RefundResult>>

    /**
     * Returns a single RefundDetail, while the order and refund lists above return items wrapped
     * in BaseListInfo.
     */
    @POST("App.Refund.Details")
    fun getRefundDetails(@Header("data") data: String): Observable<RefundDetail>

    @POST("App.Financial.MembershipHistory")
    fun getFinancialMembershipHistory(@Header("data") data: String): Observable<BaseListInfo<VipOpenRecordInfo>>

    @POST("App.ClientTask.ActivityLog")
    fun getTaskActivityLog(@Header("data") data: String): Observable<BaseListInfo<TaskRecordInfo>>

    @POST("App.NovelGenre.FilterListing")
    fun getNovelGenreFilterListing(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Decodes a SimilarInfo object, not a list of NovelInfo.
     */
    @POST("App.NovelGenre.FinishedParts")
    fun getNovelGenreFinishedParts(@Header("data") data: String): Observable<SimilarInfo>

    /**
     * GenreNovel and RestrictedTop3 both return CategoryInfo items under Core paths.
     */
    @POST("App.Core.GenreNovel")
    fun getCoreGenreNovel(@Header("data") data: String): Observable<BaseListInfo<CategoryInfo>>

    @POST("App.Core.RestrictedTop3")
    fun getCoreRestrictedTop3(@Header("data") data: String): Observable<BaseListInfo<CategoryInfo>>


    @POST("App.Core.InitialRequiredReading")
    fun getCoreInitialRequiredReading(@Header("data") data: String): Observable<BaseListInfo<NovelInfo>>

    /**
     * Locale and BannerAds under MediaCore both decode VideoHomeBannerInfo items, unlike the
     * HomeBannerInfo returned by the Core banner calls.
     */
    @POST("App.MediaCore.Locale")
    fun getMediaCoreLocaleBanner(@Header("data") data: String): Observable<BaseListInfo<VideoHomeBannerInfo>>

    @POST("App.MediaCore.BannerAds")
    fun getMediaCoreBannerAds(@Header("data") data: String): Observable<BaseListInfo<VideoHomeBannerInfo>>

    @POST("App.MediaCore.Top3Limitations")
    fun getMediaCoreTop3Limitations(@Header("data") data: String): Observable<BaseListInfo<VideoCategoryInfo>>

    @POST("App.NovelReview.MyReviewListing")
    fun getMyReviewListing(@Header("data") data: String): Observable<BaseListInfo<CommentInfo>>

    @POST("App.NovelReview.ReviewListing")
    fun getReviewListing(@Header("data") data: String): Observable<BaseListInfo<CommentInfo>>

    @POST("App.NovelReview.SubmitReview")
    fun submitReview(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Despite the get prefix, oppose, support and delete each post a review action and return only
     * SimpleReturn.
     */
    @POST("App.NovelReview.OpposeReview")
    fun getOpposeReview(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.NovelReview.SupportReview")
    fun getSupportReview(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.NovelReview.DeleteReview")
    fun getDeleteReview(@Header("data") data: String): Observable<SimpleReturn>

    @POST("App.Asset.Core")
    fun getAssetCore(@Header("data") data: String): Observable<BaseListInfo<GoogsInfo>>

    /**
     * The list and single-record calls decode the same ZhuanzhangRecord class, so a list entry and
     * a fetched record share one shape.
     */
    @POST("App.Remit.GetRemitList")
    fun getRemitList(@Header("data") data: String): Observable<BaseListInfo<ZhuanzhangRecord>>

    @POST("App.Remit.GetRemitById")
    fun getRemitById(@Header("data") data: String): Observable<ZhuanzhangRecord>

    /**
     * Status and image edits both answer with StatusInfo under the Remit path.
     */
    @POST("App.Remit.EditRemitStatus")
    fun editRemitStatus(@Header("data") data: String): Observable<StatusInfo>

    @POST("App.Remit.EditRemitImg")
    fun editRemitImg(@Header("data") data: String): Observable<StatusInfo>

    @POST("App.NovelReview.ReportReview")
    fun reportNovelReview(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Returns a single MsgInfo object.
     */
    @POST("App.Client.ReplyCount")
    fun getReplyCount(@Header("data") data: String): Observable<MsgInfo>

    /**
     * Posts to AutoBuyFeature, a different path from setAutoBuyClipFeature, and returns
     * SimpleReturn.
     */
    @POST("App.Client.AutoBuyFeature")
    fun getAutoBuyFeature(@Header("data") data: String): Observable<SimpleReturn>

    /**
     * Uses a path separate from BookmarkCollection and returns only SimpleReturn, so the bookmark
     * list has to be requested again to reflect the deletion.
     */
    @POST("App.NovelSection.DeleteBookmark")
    fun deleteBookmark(@Header("data") data: String): Observable<SimpleReturn>


}
