/*
 * Declares HTTP endpoints for Retrofit, which builds each request from the annotations: method and
 * path, headers, path segments, query parameters and a body converted from the given model. Each
 * method returns an unexecuted Call that is sent with execute() or enqueue() and runs only once,
 * so a retry needs clone(). Most calls take an Authorization value and a locale filling
 * {currentlocale}; a null path value makes Retrofit throw IllegalArgumentException, while a null
 * header or query value is left out. Paths starting with a slash resolve from the host root, the
 * others from the base URL's path.
 */
package com.vellaza.baselib;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.Broadcast;
import com.vellaza.baselib.model.Buckets;
import com.vellaza.baselib.model.Category;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.HashSequenceModel;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.MyPrapatra;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.baselib.model.MyReportList;
import com.vellaza.baselib.model.PageD;
import com.vellaza.baselib.model.PageG;
import com.vellaza.baselib.model.PageL;
import com.vellaza.baselib.model.Pages;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.RSAKeyModel;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.model.SearchModel;
import com.vellaza.baselib.model.Upload;
import com.vellaza.baselib.model.business_center_model.BusinessCenterCustomFieldsResponseModel;
import com.vellaza.baselib.model.category_list_model.CategoryListModel;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;
import com.vellaza.baselib.model.order_history_list_model.OrderHistoryListModel;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredentialModel;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.baselib.model.product_history_detail_model.ProductHistoryDetailModel;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * page is an int, so a page parameter is always sent, while a null orderType drops order_type
     * from the query.
     */
    @GET("api/v1/{currentlocale}/me/payment_links/{payment_link_id}/order-history")
    Call<OrderHistoryListModel> getPaymentLinkOrderHistory(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("payment_link_id") int payment_link_id,
            @Query("order_type") String orderType,
            @Query("page") int page
    );

    /**
     * Unlike the GETs around it, this POST takes no locale; only the link id varies in the path.
     */
    @POST("api/v1/me/payment_links/{payment_link_id}/order")
    Call<CreateOrderModel> createPaymentLinkOrder(
            @Header("Authorization") String auth,
            @Path("payment_link_id") int payment_link_id,
            @Body PaymentLinkOrderModel order
    );

    @GET("api/v1/{currentlocale}/me/payment_links/{payment_link_id}/order-history/{id}")
    Call<ProductHistoryDetailModel> getPaymentLinkOrderDetail(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("payment_link_id") int payment_link_id,
            @Path("id") int id
    );

    /**
     * Like getPaymentLinkOrderHistory, a page parameter is always sent.
     */
    @GET("api/v1/{currentlocale}/me/product_categories/order-history")
    Call<OrderHistoryListModel> getProductOrderHistory(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Query("order_type") String orderType,
            @Query("page") int page
    );

    /**
     * Replies with the same CreateOrderModel type as createPaymentLinkOrder.
     */
    @POST("api/v1/me/product_categories/order")
    Call<CreateOrderModel> postProductOrder(
            @Header("Authorization") String auth,
            @Body PostOrderModel order
    );

    @GET("api/v1/{currentlocale}/me/product_categories/order-history/{id}")
    Call<ProductHistoryDetailModel> getProductOrderDetail(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("id") int id
    );

    @GET("api/v1/{currentlocale}/me/payment_links/{id}")
    Call<PaymentLinkModel> getPaymentLink(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("id") int id
    );

    /**
     * The list call and the single-link call both parse their reply into PaymentLinkModel.
     */
    @GET("api/v1/{currentlocale}/me/payment_links")
    Call<PaymentLinkModel> getPaymentLinks(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale

    );

    @GET("api/v1/{currentlocale}/me/product_categories")
    Call<CategoryListModel> getProductCategories(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale
    );

    @GET("api/v1/payment-credential")
    Call<PaymentCredentialModel> getPaymentCredential(
            @Header("Authorization") String auth
    );

    /**
     * The reply is read as ResponseBody rather than a dedicated model. The order id goes in the path and the
     * update details in the body.
     */
    @POST("api/v1/me/payment/verify/{id}")
    Call<ResponseBody> verifyPayment(
            @Header("Authorization") String auth,
            @Path("id") int id,
            @Body UpdateOrderModel order
    );

    /**
     * orderId and paymentId are both sent as query parameters; a null orderId is left out, but
     * paymentId is always present.
     */
    @GET("api/v1/fetch-ccavenue-rsa-key")
    Call<RSAKeyModel> getCcavenueRsaKey(
            @Header("Authorization") String auth,
            @Query("order_id") String orderId,
            @Query("payment_id") int paymentId
    );

    /**
     * The leading slash resolves this from the host root. For example, with a base URL path of
     * /x/, this becomes /api/v1/{locale}/business-center-fields, while getPaymentCredential's path
     * becomes /x/api/v1/payment-credential.
     */
    @GET("/api/v1/{currentlocale}/business-center-fields")
    Call<BusinessCenterCustomFieldsResponseModel> getBusinessCenterFields(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale
    );

    /**
     * The Java parameter prapatra_id fills the {id} segment; Retrofit binds by the annotation
     * value, not by the Java name.
     */
    @GET("api/v1/{currentlocale}/v2/forms/{id}/render.json")
    Call<RenderPrapatraModel> renderPrapatraForm(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("id") int prapatra_id
    );

    /**
     * The same HashSequenceModel type is sent as the body and parsed from the reply.
     */
    @POST("api/v1/calculate-hash-payumoney")
    Call<HashSequenceModel> calculateHashPayumoney(
            @Header("Authorization") String auth,
            @Body HashSequenceModel sequence
    );


    @POST("api/v1/comments")
    Call<CommentResponse> postComment(
            @Header("Authorization") String auth,
            @Body PostComment comment
    );

    /**
     * Both ids fill path segments, with ".json" kept as literal text after {id}; a null mode is
     * omitted from the query.
     */
    @GET("api/v1/{currentlocale}/me/forms/{prapatra_id}/mysubmission/{id}.json")
    Call<FormSubmissionDetailsModel> getPrapatraSubmission(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("prapatra_id") int prapatra_id,
            @Path("id") int id,
            @Query("mode") String mode
    );

    @POST("api/v1/{currentlocale}/me/notifications")
    Call<NotificationLoggerModel> createNotification(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Body NotificationPostParams params
    );

    /**
     * Retrofit URL-encodes the query text before appending it as query=..., and it encodes path
     * values too.
     */
    @GET("/api/v1/{currentlocale}/info-center/search")
    Call<SearchModel> searchInfoCenter(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Query("query") String query);


    @GET("api/v1/play-store-presence")
    Call<ResponseBody> getPlayStorePresence(
            @Header("Authorization") String auth
    );

    @GET("api/v1/me/reports")
    Call<MyReportList> getMyReports(
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("mode") String mode
    );

    /**
     * Root-relative path; the report is sent as the body and the reply is parsed into the same
     * MyReport type.
     */
    @POST("/api/v1/me/reports/new")
    Call<MyReport> createReport(
            @Header("Authorization") String auth,
            @Body MyReport report
    );


    /**
     * getPageSummary and getPageFull use this same path, so the three send an identical request
     * and differ only in the model the reply becomes: PageD, PageL or PageG.
     */
    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageD> getPageDetail(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("bucket_id") int buckedId,
            @Path("id") int id
    );

    /**
     * A paged list under me/, whereas a single broadcast is fetched by id without me/ in its path.
     */
    @GET("api/v1/{currentlocale}/me/broadcasts.json")
    Call<BroadCastListModel> getBroadcasts(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Query("page") int page
    );

    @GET("api/v1/{currentlocale}/broadcasts/{id}.json")
    Call<Broadcast> getBroadcast(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("id") int id
    );

    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageL> getPageSummary(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("bucket_id") int buckedId,
            @Path("id") int id
    );

    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageG> getPageFull(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("bucket_id") int buckedId,
            @Path("id") int id
    );

    /**
     * A single report uses app_reports/{id}, a different path from the me/reports list and create
     * calls; a null mode is dropped.
     */
    @GET("api/v1/app_reports/{id}")
    Call<MyReport> getReport(
            @Header("Authorization") String authorization,
            @Path("id") int id,
            @Query("mode") String mode);

    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages.json")
    Call<Pages> getBucketPages(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("bucket_id") int id,
            @Query("page") int page
    );

    @GET("/api/v1/{currentlocale}/appusers/me")
    Call<Appuser> getCurrentAppuser(
            @Header("Authorization") String authorization,
            @Path("currentlocale") String locale);

    /**
     * Sign-in, sign-up and resend send only the Appuser body, with no Authorization header, and
     * each parses an Appuser from the reply.
     */
    @POST("/api/v1/appusers/authenticate")
    Call<Appuser> authenticateAppuser(@Body Appuser appuser);

    @POST("/api/v1/appusers")
    Call<Appuser> createAppuser(@Body Appuser appuser);

    @POST("/api/v1/appusers/resend")
    Call<Appuser> resendAppuserVerification(@Body Appuser appuser);

    /**
     * Root-relative and locale-specific; this needs both the Authorization value and the Appuser
     * body.
     */
    @POST("/api/v1/{currentlocale}/appusers/me/update")
    Call<Appuser> updateAppuser(
            @Header("Authorization") String authorization,
            @Path("currentlocale") String locale,
            @Body Appuser appuser
    );

    /**
     * Logout sends the Authorization value as well as an Appuser body.
     */
    @POST("/api/v1/appusers/logout")
    Call<Appuser> logoutAppuser(
            @Header("Authorization") String authorization,
            @Body Appuser appuser
    );

    /**
     * The reply is parsed straight into a List of Category rather than a wrapper model.
     */
    @GET("api/v1/{currentlocale}/categories.json")
    Call<List<Category>> getCategories(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale);

    @GET("api/v1/{currentlocale}/layout/homepage.json")
    Call<JsonModel> getHomepageLayout(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale);

    /**
     * Buckets are paged; getBucketPages then lists the pages of one bucket by its id.
     */
    @GET("api/v1/{currentlocale}/buckets.json")
    Call<Buckets> getBuckets(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Query("page") int page
    );

    /**
     * Lists forms in pages, with mode as an optional query value; getPrapatraSubmissions covers
     * one form's submissions.
     */
    @GET("api/v1/{currentlocale}/v2/forms/all.json")
    Call<PrapatraCollection> getAllForms(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Query("page") int page,
            @Query("mode") String mode
    );

    @GET("api/v1/banners")
    Call<Banner> getBanners(@Header("Authorization") String authorization);


    @PUT
    Call<ResponseBody> updateFile(@Url String url,
                        @Header("Content-Type") String type,
                        @Body RequestBody file);

    /**
     * Root-relative; the Upload body is posted and an Upload is parsed back.
     */
    @POST("/api/v1/uploads")
    Call<Upload> uploadFile(
            @Header("Authorization") String authorization,
            @Body Upload upload);

    /**
     * The body comes before the path parameter here; Retrofit binds arguments by annotation, so
     * their order has no effect.
     */
    @POST("api/v1/me/forms/{prapatra_id}/new")
    Call<MyPrapatra> submitPrapatraForm(
            @Header("Authorization") String auth,
            @Body MyPrapatra form,
            @Path("prapatra_id") int prapatra_id);

    /**
     * Paged submissions of one form; a null mode drops the mode parameter.
     */
    @GET("api/v1/{currentlocale}/me/forms/{prapatra_id}/all.json")
    Call<PrapatraCollection> getPrapatraSubmissions(
            @Header("Authorization") String auth,
            @Path("currentlocale") String locale,
            @Path("prapatra_id") int prapatra_id,
            @Query("page") int page,
            @Query("mode") String mode
    );

    /**
     * A relative path, unlike the root-relative document and upload POSTs.
     */
    @POST("api/v1/devices.json")
    Call<Device> registerDevice(
            @Header("Authorization") String auth,
            @Body Device device);

    @POST("/api/v1/documents")
    Call<Document> uploadDocument(
            @Header("Authorization") String auth,
            @Body Document document);

    /**
     * Sends only the body, with no Authorization header, and reads the reply as ResponseBody.
     */
    @POST("/api/v1/request_access")
    Call<ResponseBody> requestAccess(@Body RequestAccessModel requestAccessModel);

}
