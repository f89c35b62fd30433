/*
 * Declares the Retrofit service for the app's backend, with one abstract method per HTTP endpoint.
 * Retrofit generates an implementation whose methods build each request from the annotations. Each
 * method returns an unexecuted Call, typed to a model that the configured converter fills from the
 * response body. Nothing is sent until the caller executes or enqueues the Call, and a Call runs
 * only once, so a retry needs clone(). Authenticated endpoints take the Authorization header value
 * as a raw string from the caller. Many endpoints send the app version as the v query parameter,
 * but the directline ones send it as a header.
 */
package com.jaltanex.katesharma.retrofit;

import com.jaltanex.katesharma.models.AskPojo;
import com.jaltanex.katesharma.models.Comment;
import com.jaltanex.katesharma.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.katesharma.models.CustomerBucket;
import com.jaltanex.katesharma.models.GetLikes;
import com.jaltanex.katesharma.models.GreetingsList;
import com.jaltanex.katesharma.models.GreetingsQuota;
import com.jaltanex.katesharma.models.HelpSupport.CaptureConfigData;
import com.jaltanex.katesharma.models.HelpSupport.HelpSupport;
import com.jaltanex.katesharma.models.HomeModel;
import com.jaltanex.katesharma.models.HomePageResponse;
import com.jaltanex.katesharma.models.Likes;
import com.jaltanex.katesharma.models.Live;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.MenuBucket2;
import com.jaltanex.katesharma.models.MobileVerify;
import com.jaltanex.katesharma.models.Notification;
import com.jaltanex.katesharma.models.OccasionList;
import com.jaltanex.katesharma.models.PrivateCallListModel;
import com.jaltanex.katesharma.models.PurchaseContentHistory;
import com.jaltanex.katesharma.models.PurchaseRewardHistory;
import com.jaltanex.katesharma.models.RequestGreeting;
import com.jaltanex.katesharma.models.RequestPrivateCallModel;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.TopFanBean;
import com.jaltanex.katesharma.models.UserStats;
import com.jaltanex.katesharma.models.UserStatsV2;
import com.jaltanex.katesharma.models.agoramodel.AgoraMain;
import com.jaltanex.katesharma.models.coinpackages.Coins;
import com.jaltanex.katesharma.models.coinpackages.CoinsAllPackages;
import com.jaltanex.katesharma.models.coinpackages.InAppOrderStatus;
import com.jaltanex.katesharma.models.coinpackages.TempCoinsOrder;
import com.jaltanex.katesharma.models.gifts.GiftsAllPackages;
import com.jaltanex.katesharma.models.ledger.Ledger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit.create(API.class) builds the implementation. Each method's annotations are checked the
 * first time that method is invoked, unless eager validation is turned on, so a bad annotation
 * shows up only when that method is first called.
 */
public interface API {

    /**
     * For a form-encoded POST, Retrofit throws IllegalArgumentException while building the request
     * if the map is null or holds a null key or value, so callers must leave absent fields out
     * rather than put null. HashMap iteration order is unspecified, so field order in the body is
     * not fixed.
     */
    @FormUrlEncoded
    @POST("customers/register?")
    Call<Login> createNewUser(@FieldMap HashMap<String, String> data,
                              @Query("v") String version);

    /**
     * Hits the same path as createNewUser but takes no version argument, so the request carries no
     * v query parameter at all.
     */
    @FormUrlEncoded
    @POST("customers/register?")
    Call<Login> testCreateNewUser(@FieldMap HashMap<String, String> data);

    /**
     * Registers through the account path rather than customers/register, and sends no version; the
     * response is decoded into the same Login model.
     */
    @FormUrlEncoded
    @POST("account/customerregister")
    Call<Login> createUser(@FieldMap HashMap<String, String> data);

    /**
     * Only the form map goes out, with no Authorization header and no version, and the reply is
     * decoded as Login.
     */
    @FormUrlEncoded
    @POST("account/emailotp")
    Call<Login> resendOtpToMail(@FieldMap HashMap<String, String> data);


    /**
     * Login takes no Authorization header; the credentials travel only in the form body built from
     * the map.
     */
    @FormUrlEncoded
    @POST("customers/auth/login?")
    Call<Login> login(@FieldMap HashMap<String, String> data,
                      @Query("v") String version);

    /**
     * Same request shape as login on a separate path; which social fields are sent is decided
     * entirely by the keys the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("customers/sociallogin?")
    Call<Login> socialLogin(@FieldMap HashMap<String, String> data,
                            @Query("v") String version);

    /**
     * A null Authorization value makes Retrofit skip the header instead of sending an empty one,
     * so a missing token reaches the server as an unauthenticated request.
     */
    @GET("customers/profile?")
    Call<Login> getUserProfile(@Header("Authorization") String Authorization,
                               @Query("v") String version);

    /**
     * Unlike getUserProfile the path has no trailing '?', but Retrofit still appends v as a query
     * parameter from the annotated argument.
     */
    @GET("customers/profilev2")
    Call<Login> getUserProfileV2(@Header("Authorization") String Authorization,
                                 @Query("v") String version);

    /**
     * A POST with no body parameter; Retrofit sends an empty request body because POST requires
     * one, so only the header and v identify the session.
     */
    @POST("customers/logout?")
    Call<Login> userLogOut(@Header("Authorization") String Authorization,
                           @Query("v") String version);

    /**
     * The int page and perpage are always sent, while null strings are dropped. For example ("12",
     * "android", "5", 2, 10, "3.1") adds artist_id=12, platform=android, bucket_id=5, page=2,
     * perpage=10 and v=3.1 as query parameters, in declaration order.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artistId,
                                       @Query("platform") String platform,
                                       @Query("bucket_id") String bucketId,
                                       @Query("page") int page,
                                       @Query("perpage") int perpage,
                                       @Query("v") String version);

    /**
     * Adds age_restriction ahead of the other parameters; being an int it is always sent, so 0
     * goes out as age_restriction=0 rather than being omitted.
     */
    @GET("contents/listsv1?")
    Call<MenuBucket> getBucketContentsV1(@Query("age_restriction") int age_restriction,
                                                   @Query("artist_id") String artistId,
                                                   @Query("platform") String platform,
                                                   @Query("bucket_id") String bucketId,
                                                   @Query("page") int page,
                                                   @Query("perpage") int perpage,
                                                   @Query("v") String version);

    /**
     * Uses the same path as getBucketContents but takes no paging arguments. The boolean is
     * rendered as is_story=true or is_story=false.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getStories(@Query("artist_id") String artistId,
                                @Query("platform") String platform,
                                @Query("v") String version,
                                @Query("bucket_id") String bucketId,
                                @Query("is_story") boolean is_story);

    /**
     * Sends only v and decodes the reply into CaptureConfigData, a type also used by the
     * help-support flow.
     */
    @GET("getconfigdata")
    Call<CaptureConfigData> getCaptureType(@Query("v") String version);

    /**
     * Adds parent_id to the first-level query. A null parentId is dropped like any null query
     * value, leaving a request with the same parameters as getBucketContents.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getSecondLevelBucketContents(@Query("artist_id") String artistId,
                                                  @Query("platform") String platform,
                                                  @Query("bucket_id") String bucketId,
                                                  @Query("parent_id") String parentId,
                                                  @Query("page") int page,
                                                  @Query("perpage") int perpage,
                                                  @Query("v") String version);

    /**
     * Combines the age_restriction parameter of the V1 listing with the parent_id of the
     * second-level listing; both ints are always present.
     */
    @GET("contents/listsv1?")
    Call<MenuBucket> getSecondLevelBucketContentsV1(@Query("age_restriction") int age_restriction,
                                                  @Query("artist_id") String artistId,
                                                  @Query("platform") String platform,
                                                  @Query("bucket_id") String bucketId,
                                                  @Query("parent_id") String parentId,
                                                  @Query("page") int page,
                                                  @Query("perpage") int perpage,
                                                  @Query("v") String version);


    /**
     * Pages top-level comments by content_id without an Authorization header, so the listing does
     * not depend on who is signed in.
     */
    @GET("comments/lists?")
    Call<Comment> getCommentsForNode(@Query("artist_id") String artistId,
                                     @Query("platform") String platform,
                                     @Query("content_id") String contentId,
                                     @Query("page") int page,
                                     @Query("perpage") int perpage,
                                     @Query("v") String version);

    /**
     * Pages replies by comment_id and decodes them into the same Comment model used for top-level
     * comments, so callers can render both with one type.
     */
    @GET("commentreplies/lists?")
    Call<Comment> getReplyForNode(@Query("artist_id") String artistId,
                                  @Query("platform") String platform,
                                  @Query("comment_id") String commentId,
                                  @Query("page") int page,
                                  @Query("perpage") int perpage,
                                  @Query("v") String version);

    /**
     * Reads the likes list for one content item without an Authorization header, paged the same
     * way as comments.
     */
    @GET("customers/content/likes?")
    Call<GetLikes> getLikes(@Query("artist_id") String artistId,
                                @Query("platform") String platform,
                                @Query("content_id") String contentId,
                                @Query("page") int page,
                                @Query("perpage") int perpage,
                                @Query("v") String version);

    /**
     * The like flag travels in the query string, not a body: true becomes like=true and false
     * becomes like=false, with the POST body left empty.
     */
    @POST("customers/like?")
    Call<Likes> createLike(@Header("Authorization") String Authorization,
                           @Query("content_id") String contentId,
                           @Query("like") boolean likeStatus,
                           @Query("v") String version);


    /**
     * Posts a question as a form, but the reply is decoded into Comment, while postComment and
     * replyComment decode into ResponseBean.
     */
    @FormUrlEncoded
    @POST("customers/asktoartist?")
    Call<Comment> postAskComment(@Header("Authorization") String Authorization,
                                 @FieldMap HashMap<String, String> comment,
                                 @Query("v") String version);

    /**
     * Comment text and target ids come only from the caller's map keys; a null value in the map
     * throws before anything is sent.
     */
    @FormUrlEncoded
    @POST("customers/savecomment?")
    Call<ResponseBean> postComment(@Header("Authorization") String Authorization,
                                   @FieldMap HashMap<String, String> comment,
                                   @Query("v") String version);

    /**
     * The comment being replied to is identified only by a key in the map, since this method has
     * no path or query id parameter.
     */
    @FormUrlEncoded
    @POST("customers/replyoncomment?")
    Call<ResponseBean> replyComment(@Header("Authorization") String Authorization,
                                    @FieldMap HashMap<String, String> comment,
                                    @Query("v") String version);

    /**
     * Fetches coin packages by artist and platform without authentication, so the list can be
     * shown before sign-in.
     */
    @GET("packages/lists?")
    Call<CoinsAllPackages> getCoinsPackage(@Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("v") String version);

    /**
     * Same parameters and CoinsAllPackages model as getCoinsPackage, against a separate package
     * list path.
     */
    @GET("paytmpackages/lists?")
    Call<CoinsAllPackages> getPaytmCoinsPackage(@Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("v") String version);


    /**
     * Returns the signed-in customer's balance as Coins, the same model used for purchase history
     * and captured orders.
     */
    @GET("customers/getcoinsxp?")
    Call<Coins> getCoinsXp(@Header("Authorization") String Authorization,
                           @Query("v") String version);

    /**
     * A POST whose only inputs are the header and v; Retrofit sends an empty body.
     */
    @POST("customers/passbook/puchasestickers?")
    Call<ResponseBean> purchaseStickers(@Header("Authorization") String Authorization,
                                        @Query("v") String version);

    /**
     * The perPage argument is sent under the lowercase query name perpage, as in the other paged
     * listings.
     */
    @GET("customers/purchases?")
    Call<Coins> getPurchaseHistory(@Header("Authorization") String Authorization,
                                   @Query("page") int page,
                                   @Query("perpage") int perPage,
                                   @Query("v") String version);

    /**
     * The content and price details come from the map. The reply is a PurchaseResponse rather than
     * the generic ResponseBean.
     */
    @FormUrlEncoded
    @POST("customers/passbook/purchasecontent?")
    Call<PurchaseResponse> purchaseContent(@Header("Authorization") String Authorization,
                                           @FieldMap HashMap<String, String> purchaseContent,
                                           @Query("v") String version);

    /**
     * Lists spendings, paged like getPurchaseHistory but decoded into PurchaseContentHistory.
     */
    @GET("customers/spendings?")
    Call<PurchaseContentHistory> getPurchaseContentHistory(@Header("Authorization") String Authorization,
                                                           @Query("page") int page,
                                                           @Query("perpage") int perPage,
                                                           @Query("v") String version);

    /**
     * Lists rewards with the same paging parameters, decoded into PurchaseRewardHistory.
     */
    @GET("customers/rewards?")
    Call<PurchaseRewardHistory> getPurchaseRewardHistory(@Header("Authorization") String Authorization,
                                                         @Query("page") int page,
                                                         @Query("perpage") int perPage,
                                                         @Query("v") String version);

    /**
     * Map values are Objects, and Retrofit turns each into a string with its string converter
     * (toString by default) before form encoding, so Integer 100 becomes "100". Null values still
     * throw.
     */
    @FormUrlEncoded
    @POST("customers/captureorderstatus?")
    Call<Coins> purchasePackage(@Header("Authorization") String Authorization,
                                                           @FieldMap HashMap<String, Object> purchaseSuccess,
                                                           @Query("v") String version);


    /**
     * Captures an order for the second package source; like purchasePackage it stringifies Object
     * values, but it returns InAppOrderStatus.
     */
    @FormUrlEncoded
    @POST("customers/passbook/capturepaytmorder?")
    Call<InAppOrderStatus> purchasePaytmPackage(@Header("Authorization") String authToken,
                                                @FieldMap HashMap<String, Object> request,
                                                @Query("v") String version);

    /**
     * Posts to the v2 capture path for in-app orders, with the same request and response types as
     * purchasePaytmPackage.
     */
    @FormUrlEncoded
    @POST("customers/passbook/captureandroidorder/v2?")
    Call<InAppOrderStatus> purchaseInAppPackage(@Header("Authorization") String authToken,
                                                @FieldMap HashMap<String, Object> request,
                                                @Query("v") String version);

    /**
     * The email goes in the query string of a POST with an empty body, so it appears in the
     * request URL rather than the body.
     */
    @POST("customers/forgetpassword?")
    Call<ResponseBean> forgetPassword(@Query("email") String email,
                                      @Query("v") String version);

    /**
     * Authenticated form post with no version parameter; the reply is decoded as Login.
     */
    @FormUrlEncoded
    @POST("support/customer/report/content")
    Call<Login> postReport(@Header("Authorization") String Authorization,
                           @FieldMap HashMap<String, String> verificationInfo);

    @FormUrlEncoded
    @POST("customers/changepassword?")
    Call<ResponseBean> resetPassword(@Header("Authorization") String Authorization,
                                     @Query("email") String email,
                                     @Field("old_password") String oldPassword,
                                     @Field("new_password") String newPassword,
                                     @Query("v") String version);

    /**
     * The device token fields come from the map and the reply is decoded as Likes.
     */
    @FormUrlEncoded
    @POST("customers/updatedeviceinfo?")
    Call<Likes> updateDeviceToken(@Header("Authorization") String Authorization,
                                  @FieldMap HashMap<String, String> deviceToken,
                                  @Query("v") String version);

    /**
     * Each named RequestBody becomes a form-data part under its annotation name, and a null part
     * is skipped. The unnamed file part must carry its own Content-Disposition name, and a null
     * file is skipped, so the profile can be sent without an image.
     */
    @Multipart
    @POST("customers/updateprofile?")
    Call<Login> updateUser(@Header("Authorization") String Authorization,
                           @Part("first_name") RequestBody fname,
                           @Part("last_name") RequestBody lname,
                           @Part("platform") RequestBody platform,
                           @Part("mobile") RequestBody phone,
                           @Part("gender") RequestBody gender,
                           @Part MultipartBody.Part file,
                           @Query("v") String appVersion);

    /**
     * Although named as a getter, this is a form POST. DeviceId and DeviceIp are sent as headers,
     * and either is left out when null.
     */
    @FormUrlEncoded
    @POST("customers/updateprofilev2")
    Call<Login> getUpdateProfileV2(@Header("Authorization") String Authorization,
                                   @Header("DeviceId") String deviceId,
                                   @Header("DeviceIp") String deviceIp,
                                   @FieldMap HashMap<String, String> updateRequest);

    /**
     * Transaction feedback decodes into ResponseBean, whereas the general and live feedback posts
     * below decode into HomePageResponse.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback")
    Call<ResponseBean> postTransactionFeedBack(@Header("Authorization") String Authorization,
                                               @FieldMap HashMap<String, String> feedback,
                                               @Query("v") String version);

    /**
     * Same inputs as postTransactionFeedBack on the general feedback path.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback/general")
    Call<HomePageResponse> postGeneralFeedBack(@Header("Authorization") String Authorization,
                                               @FieldMap HashMap<String, String> feedback,
                                               @Query("v") String version);

    /**
     * Same inputs again on the live feedback path.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback/live")
    Call<HomePageResponse> postEventFeedBack(@Header("Authorization") String Authorization,
                                             @FieldMap HashMap<String, String> feedback,
                                             @Query("v") String version);


    /**
     * Posts to the same path as getUpdateProfileV2 but as multipart: each map key becomes a part
     * name. A null map or null value throws, and a null file part is skipped. No version is sent.
     */
    @Multipart
    @POST("customers/updateprofilev2")
    Call<Login> updateUserV2(@Header("Authorization") String Authorization,
                             @PartMap Map<String, RequestBody> parameters,
                             @Part MultipartBody.Part file);



    /**
     * Fetches the menu bucket list, decoded into MenuBucket2 rather than the MenuBucket used for
     * bucket contents.
     */
    @GET("buckets/lists?")
    Call<MenuBucket2> getMenuBuckets(@Query("artist_id") String artistId,
                                     @Query("platform") String platform,
                                     @Query("v") String appVersion);

    /**
     * Parameter order differs from most methods here (page first, artist_id last); this changes
     * only the order of query parameters, not their names.
     */
    @GET("homepage")
    Call<HomeModel> callHomePageApi(@Query("page") int page,
                                    @Query("platform") String platform,
                                    @Query("v") String appVersion,
                                    @Query("artist_id") String artistId);

    /**
     * Same parameters as callHomePageApi on the v1 path, decoded into the same HomeModel.
     */
    @GET("homepagev1")
    Call<HomeModel> callHomePageApiV1(@Query("page") int page,
                                    @Query("platform") String platform,
                                    @Query("v") String appVersion,
                                    @Query("artist_id") String artistId);

    /**
     * Records a view with all identifiers in the query string and an empty POST body; no version
     * is sent.
     */
    @POST("customers/content/view")
    Call<HomePageResponse> saveContentView(@Header("Authorization") String Authorization,
                                           @Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("content_id") String contentId
                                        );


    /**
     * The chosen option goes in the query as option_id, with an empty POST body.
     */
    @POST("polls/submitresult?")
    Call<ResponseBean> submitPollVote(@Header("Authorization") String Authorization,
                                      @Query("content_id") String contentId,
                                      @Query("option_id") String optionId,
                                      @Query("v") String appVersion);

    /**
     * Fetches per-user metadata for one artist and platform as UserStats.
     */
    @GET("customers/metaids?")
    Call<UserStats> getUserMetaIds(@Header("Authorization") String Authorization,
                                   @Query("artist_id") String artist_id,
                                   @Query("platform") String platform,
                                   @Query("v") String appVersion);

    /**
     * Same request as getUserMetaIds on the v3 path, decoded into UserStatsV2.
     */
    @GET("customers/metaidsv3?")
    Call<UserStatsV2> getUserMetaIdsV3(@Header("Authorization") String Authorization,
                                   @Query("artist_id") String artist_id,
                                   @Query("platform") String platform,
                                   @Query("v") String appVersion);


    /**
     * Path values are URL-encoded, so a '/' inside an id becomes %2F instead of a new segment. A
     * null customerId or artistId makes Retrofit throw IllegalArgumentException.
     */
    @GET("customers/bucket/{customer_id}/{artist_id}?")
    Call<CustomerBucket> getCustomerBucket(@Path("customer_id") String customerId,
                                           @Path("artist_id") String artistId,
                                           @Header("Authorization") String Authorization,
                                           @Query("platform") String platform,
                                           @Query("v") String appVersion);

    @POST("customers/generatetemporder?")
    @FormUrlEncoded
    Call<TempCoinsOrder> generatePkgTempOrder(@Header("Authorization") String Authorization,
                                              @FieldMap HashMap<String, String> tempPkgOrderRequest,
                                              @Query("v") String appVersion);


    /**
     * The MobileVerify object is serialized by the configured converter as the request body. A
     * null body makes Retrofit throw IllegalArgumentException.
     */
    @POST("customers/verifyotp")
    Call<Login> verifyMobileOtp(@Header("Authorization") String Authorization,
                                @Body MobileVerify mobileVerify);

    /**
     * Same body and types as verifyMobileOtp on the login verification path.
     */
    @POST("customers/login/verifyotp")
    Call<Login> verifyMobileOtpV2(@Header("Authorization") String Authorization,
                                @Body MobileVerify mobileVerify);

    /**
     * Email verification is posted as a form without an Authorization header or version.
     */
    @FormUrlEncoded
    @POST("account/customeremailverification")
    Call<Login> verifyEmail(@FieldMap HashMap<String, String> verification);

    /**
     * Overloaded with the POST below. Retrofit keys each method by its reflective Method, so the
     * two overloads stay separate: this one is an unauthenticated GET filtered by type and
     * live_type.
     */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> postGiftData(@Query("artist_id") String artistId,
                                        @Query("platform") String platform,
                                        @Query("type") String type,
                                        @Query("live_type") String live_type,
                                        @Query("v") String appVersion);

    /**
     * The POST overload sends only the header and v, with an empty body.
     */
    @POST("gifts")
    Call<GiftsAllPackages> postGiftData(@Header("Authorization") String Authorization,
                                        @Query("v") String appVersion);

    /**
     * Same gifts path as the POST overload, but with a form body from the map.
     */
    @FormUrlEncoded
    @POST("gifts")
    Call<GiftsAllPackages> postFreeGiftData(@Header("Authorization") String Authorization,
                                        @FieldMap HashMap<String, String> talktimefreegift,
                                        @Query("v") String appVersion);

    /**
     * Buys a live event with the map's fields; it sends no version and replies with
     * HomePageResponse.
     */
    @FormUrlEncoded
    @POST("customers/passbook/purchaselive")
    Call<HomePageResponse> purchaseLiveEvents(@Header("Authorization") String Authorization,
                                              @FieldMap HashMap<String, String> insufficiantBalance);

    /**
     * Sends a sticker on a comment without a version parameter, decoded into GiftsAllPackages like
     * the gift listings.
     */
    @FormUrlEncoded
    @POST("passbook/sendsticker/comment?")
    Call<GiftsAllPackages> postSendGiftComment(@Header("Authorization") String Authorization,
                                               @FieldMap HashMap<String, String> sendgiftcomment);

    /**
     * Same as postSendGiftComment on the reply path.
     */
    @FormUrlEncoded
    @POST("passbook/sendsticker/replyoncomment?")
    Call<GiftsAllPackages> postSendGiftReplyComment(@Header("Authorization") String Authorization,
                                               @FieldMap HashMap<String, String> sendgiftcomment);

    /**
     * Upcoming lives filtered by a single lang query value, without authentication.
     */
    @GET("lives/upcoming")
    Call<HomePageResponse> upcomingEvents(@Query("artist_id") String artistId,
                                          @Query("platform") String platform,
                                          @Query("lang") String lang);

    /**
     * The artist goes in the path and every map entry becomes a query parameter, so {"lang": "en"}
     * adds lang=en. A null map, or a null key or value, throws.
     */
    @GET("lives/v2/upcoming/{artist_id}")
    Call<HomePageResponse> upcomingEventsV2(@Path("artist_id") String artistId,
                                            @QueryMap HashMap<String, String> languages);


    /**
     * Sends a gift with form fields from the map plus v.
     */
    @FormUrlEncoded
    @POST("customers/passbook/sendgift?")
    Call<GiftsAllPackages> postSendGift(@Header("Authorization") String Authorization,
                                        @FieldMap HashMap<String, String> sendgiftcomment,
                                        @Query("v") String appVersion);

    /**
     * Deactivation details come from the map; the reply is HomePageResponse.
     */
    @FormUrlEncoded
    @POST("customers/deactivate")
    Call<HomePageResponse> postDeactivateAccount(@Header("Authorization") String Authorization,
                                                 @FieldMap HashMap<String, String> deactivateaccount,
                                                 @Query("v") String appVersion);

    /**
     * page is always sent, and a null txn_type is dropped, which leaves the transactions
     * unfiltered by type in the request.
     */
    @GET("customers/passbook?")
    Call<Ledger> getLedgerPassbook(@Header("Authorization") String Authorization,
                                   @Query("artist_id") String artist_id,
                                   @Query("page") int page,
                                   @Query("platform") String platform,
                                   @Query("v") String appVersion,
                                    @Query("txn_type") String txn_type);

    /**
     * The leaderboard name is a URL-encoded path segment, so it must not be null.
     */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getFansClassification(@Path("leaderboards") String leaderboards,
                                           @Query("platform") String platform,
                                           @Query("v") String appVersion);

    /**
     * Pages questions for one artist without authentication; the artist is a path segment, not a
     * query.
     */
    @GET("customers/asktoartist/{artist_id}")
    Call<AskPojo> getQandAList(@Path("artist_id") String artistId,
                               @Query("platform") String platform,
                               @Query("page") int page,
                               @Query("v") String appVersion);

    /**
     * Object values are stringified before form encoding, as in purchasePackage. No version is
     * sent.
     */
    @FormUrlEncoded
    @POST("shoutouts/greetings/request")
    Call<RequestGreeting> requestGreeting(@Header("Authorization") String Authorization,
                                    @FieldMap HashMap<String, Object> greetingData);

    /**
     * Paged like the ledger, with page always present and a null txn_type omitted.
     */
    @GET("shoutouts/greetings")
    Call<GreetingsList> getGreetingsList(@Header("Authorization") String Authorization,
                                                               @Query("artist_id") String artistId,
                                                               @Query("platform") String platform,
                                                               @Query("v") String appVersion,
                                                                @Query("txn_type") String txn_type,
                                                                @Query("page") int page);

    /**
     * Reads greeting usage without an Authorization header, so the server sees only artist,
     * platform and version.
     */
    @GET("shoutouts/greetings/usage")
    Call<GreetingsQuota> getGreetingsQuota(@Query("artist_id") String artistId,
                                           @Query("platform") String platform,
                                           @Query("v") String appVersion);

    /**
     * Public greetings for an artist, taken from a path segment, paged without authentication.
     */
    @GET("celebyte/artist/public/greetings/{artist_id}")
    Call<GreetingsList> getPublicGreetingsList( @Path("artist_id") String artistId,
                                      @Query("platform") String platform,
                                      @Query("v") String appVersion,
                                      @Query("page") int page);
    /**
     * A form POST that returns Live; the checked fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("artists/islivestatus?")
    Call<Live> getIsLiveStatus(@Header("Authorization") String Authorization,
                               @FieldMap HashMap<String, String> isLiveStatus,
                               @Query("v") String appVersion);

    /**
     * Posts a video request form and decodes the reply as Login; no version is sent.
     */
    @FormUrlEncoded
    @POST("lives/video/request")
    Call<Login> videoCallRequest(@Header("Authorization") String Authorization,
                               @FieldMap HashMap<String, String> isLiveStatus);

    /**
     * DeviceIp goes as a header and is omitted when null; the acceptance fields come from the map.
     */
    @FormUrlEncoded
    @POST("customer/acceptanceactivity?")
    Call<Login> postTermsAcceptance(@Header("Authorization") String Authorization,
                                   @Header("DeviceIp") String deviceIp,
                                   @FieldMap HashMap<String, String> termsAcceptanceData);

    /**
     * Requests an OTP using the map's fields and decodes the reply as Login.
     */
    @FormUrlEncoded
    @POST("customers/requestotp")
    Call<Login> sendOtpToUser(@Header("Authorization") String Authorization,
                               @FieldMap HashMap<String, String> sendOtpData);

    /**
     * The content id is a path segment and must not be null; the rest are optional query values.
     */
    @GET("content/detail/{content_id}?")
    Call<Notification> getNotificationDetail(@Path("content_id") String contentId,
                                             @Query("artist_id") String artistId,
                                             @Query("platform") String platform,
                                             @Query("v") String appVersion);

    /**
     * Same inputs and Notification model as getNotificationDetail on the v1 detail path.
     */
    @GET("content/detailv1/{content_id}?")
    Call<Notification> getNotificationDetailV1(@Path("content_id") String contentId,
                                             @Query("artist_id") String artistId,
                                             @Query("platform") String platform,
                                             @Query("v") String appVersion);

    /**
     * Takes no arguments, so the request carries no version, platform or authentication.
     */
    @GET("occassions/lists?")
    Call<OccasionList> getOccasions();

    /**
     * Checks block status for a customer and entity pair, each sent as a query value that is
     * dropped if null.
     */
    @GET("customer/live/blockstatus?")
    Call<Live> getBlockStatus(@Header("Authorization") String Authorization,
                              @Query("customer_id") String customerId,
                              @Query("entity_id") String entityId,
                              @Query("artist_id") String artistId,
                              @Query("platform") String platform,
                              @Query("v") String appVersion);

    /**
     * Token request keyed by channel, customer, artist and platform; the reply is AgoraMain.
     */
    @GET("accounts/agora/dynamickey?")
    Call<AgoraMain> getRTMAuthToken(@Header("Authorization") String Authorization,
                                    @Query("channel") String channelName,
                                    @Query("customer_id") String customerId,
                                    @Query("artist_id") String artistId,
                                    @Query("platform") String platform,
                                    @Query("v") String appVersion);

    /**
     * channel is the last parameter here but first in the other two token calls; every query is
     * named, so only the parameter order in the URL differs.
     */
    @GET("accounts/agora/accesstoken?")
    Call<AgoraMain> getAgoraAuthToken(@Header("Authorization") String Authorization,
                                      @Query("customer_id") String customerId,
                                      @Query("artist_id") String artistId,
                                      @Query("platform") String platform,
                                      @Query("v") String appVersion,
                                      @Query("channel") String channelName);

    /**
     * Same parameters as getRTMAuthToken on the aggregator path.
     */
    @GET("accounts/agora/aggregator/dynamickey?")
    Call<AgoraMain> getDynamicLiveKeys(@Header("Authorization") String Authorization,
                                       @Query("channel") String channelName,
                                       @Query("customer_id") String customerId,
                                       @Query("artist_id") String artistId,
                                       @Query("platform") String platform,
                                       @Query("v") String appVersion);

    /**
     * page is always sent; no version parameter is taken. As with the greetings, a null txn_type
     * is omitted.
     */
    @GET("videocall/list")
    Call<PrivateCallListModel> getPrivateCallList(@Header("Authorization") String authorization,
                                                  @Query("txn_type") String txn_type,
                                                  @Query("page") int page);

    /**
     * Object values in the map are stringified before form encoding; a null value throws.
     */
    @FormUrlEncoded
    @POST("videocall/request")
    Call<RequestPrivateCallModel> requestPrivateCall(@Header("Authorization") String authorization,
                                                     @FieldMap HashMap<String, Object> privateCallMap);

    /**
     * Fetches artist configuration without authentication and decodes it into Login.
     */
    @GET("customers/artistconfig?")
    Call<Login> getConfig(@Query("artist_id") String artistId,
                        @Query("platform") String platform,
                        @Query("v") String appVersion);

    /**
     * Posts a support capture without an Authorization header, so it can be sent before sign-in.
     */
    @FormUrlEncoded
    @POST("captures")
    Call<HelpSupport> postHelpSupport(@FieldMap HashMap<String, String> data,
                                      @Query("v") String appVersion);

    /**
     * The version is sent as a "v" header here, not a query parameter, and the POST body is empty.
     */
    @POST("directline/createroom")
    Call<HomeModel> subscribeToDirectLine(@Header("Authorization") String Authorization,
                                                 @Header("v") String appVersion);

    /**
     * Same header scheme as subscribeToDirectLine, with the message fields taken from the map.
     */
    @FormUrlEncoded
    @POST("directline/sendmessage")
    Call<HomeModel> postDirectLineMessage(@Header("Authorization") String Authorization,
                                          @Header("v") String appVersion,
                                          @FieldMap HashMap<String, String> requestBodyData);
    /**
     * Multipart variant of the same sendmessage path. Map keys name the parts, and a null file
     * part is skipped.
     */
    @Multipart
    @POST("directline/sendmessage")
    Call<HomeModel> sendDirectLineImage(@Header("Authorization") String Authorization,
                                        @Header("v") String appVersion,
                                        @PartMap Map<String, RequestBody> map,
                                        @Part MultipartBody.Part file);

    /**
     * Takes no Authorization header. The room id is a required path segment, and each map entry
     * becomes a query parameter.
     */
    @GET("directline/messagehistory/{room_id}")
    Call<HomeModel> getChatHistory(@Path("room_id") String room_id,
                                   @QueryMap HashMap<String, String> languages);

}
