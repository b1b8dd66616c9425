/*
 * Declares, as a Retrofit service interface, the HTTP calls for accounts and sessions, bills,
 * alerts and notifications, profile, bank accounts and cards, subscriptions and payments, net
 * worth, investments, budgets and lookup lists. Retrofit turns each method into a Call whose path
 * under "api/v1/" is resolved against the base URL of the Retrofit instance that creates the
 * interface; each Call runs once, through execute or enqueue. Every method declares an apiKey
 * header, either fixed by @Headers or taken as an argument. Most methods also take an accessToken
 * header and a user id in the path. Most return the raw ResponseBody for the caller to parse.
 */
package com.zalvovel.zalvovel.Services;

import com.zalvovel.zalvovel.Model.monthtype_api.MonthTypeModal;
import com.zalvovel.zalvovel.Model.subscription_plans_api.SubscriptionPlans;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SendAPI {

    //---------------- Login Api ----------------//

    @Headers("apiKey:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("api/v1/login")
    Call<ResponseBody> getlogin(@Query("email") String email,
                                @Field("password") String password,
                                @Query("deviceId") String deviceID,
                                @Query("deviceType") String deviceType,
                                @Query("deviceToken") String deviceToken);


    //---------------- Forgot Password Api --------------//

    @Headers("apiKey:YOUR_API_KEY")
    @POST("api/v1/forgot-password")
    Call<ResponseBody> forgot_password(@Query("email") String email);

    //---------------- Register Api ----------------//

    @Headers("apiKey:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("api/v1/register")
    Call<ResponseBody> register(@Query("email") String email,
                                @Field("password") String password,
                                @Query("phone") String phone,
                                @Query("deviceId") String deviceId,
                                @Query("deviceType") String deviceType,
                                @Query("deviceToken") String deviceToken);

    //---------------- Logout Api --------------//

    @Headers("apiKey:YOUR_API_KEY")
    @POST("api/v1/logout")
    Call<ResponseBody> logout(@Header("accessToken") String accessToken);


    // BILLS MODEL
    @GET("api/v1/bills-history/{user_id}/{id}")
    Call<ResponseBody> bills_history(@Path(value = "user_id", encoded = true) String user_id,
                                     @Path(value = "id", encoded = true) String id,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken);

    // Bill types
    @Headers("apiKey:YOUR_API_KEY")
    @GET("api/v1/billtypes")
    Call<ResponseBody> billtypes(@Header("accessToken") String accessToken);

    /**
     * Fetches bills for one user and one month. m and y travel in the query string and the POST
     * body stays empty, so both values appear in the request URL. Retrofit omits a query pair
     * whose value is null, so passing null for m or y sends the request without that pair, and the
     * result is then up to the server. budgets_list has the same m/y shape for budgets. Unlike the
     * login-style calls, apiKey is an argument here, so a null key removes the header from the
     * request entirely.
     */
    @POST("api/v1/bills/{user_id}")
    Call<ResponseBody> bills(@Path(value = "user_id", encoded = true) String user_id,
                             @Header("apiKey") String apiKey,
                             @Header("accessToken") String accessToken,
                             @Query("m") String m,
                             @Query("y") String y);

    // MARK AS PAID MODEL
    @POST("api/v1/markaspaid/{user_id}/{id}")
    Call<ResponseBody> markaspaid_card(@Path(value = "user_id", encoded = true) String user_id,
                                       @Path(value = "id", encoded = true) String id,
                                       @Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Query("amount") String amount,
                                       @Query("type") String type,
                                       @Query("cardId") String cardId,
                                       @Query("intervaldate") String intervaldate);

    // MARK AS PAID MODEL
    @POST("api/v1/markaspaid/{user_id}/{id}")
    Call<ResponseBody> markaspaid_bank(@Path(value = "user_id", encoded = true) String user_id,
                                       @Path(value = "id", encoded = true) String id,
                                       @Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Query("amount") String amount,
                                       @Query("type") String type,
                                       @Query("bankId") String bankId,
                                       @Query("intervaldate") String intervaldate);


    // MARK AS UNPAID MODEL
    @GET("api/v1/markasunpaid/{user_id}/{id}")
    Call<ResponseBody> markasunpaid(@Path(value = "user_id", encoded = true) String user_id,
                                    @Path(value = "id", encoded = true) String id,
                                    @Header("apiKey") String apiKey,
                                    @Header("accessToken") String accessToken);

    // BILLSTORE MODEL
    @POST("api/v1/billstore/{user_id}")
    Call<ResponseBody> billstore(@Path(value = "user_id", encoded = true) String user_id,
                                 @Header("apiKey") String apiKey,
                                 @Header("accessToken") String accessToken,
                                 @Query("nameBill") String nameBill,
                                 @Query("billType") String billType,
                                 @Query("amountDue") String amountDue,
                                 @Query("dueDate") String dueDate,
                                 @Query("howToPay") String howToPay);

    // BillUpdate MODEL
    @POST("api/v1/billupdate/{user_id}/{id}")
    Call<ResponseBody> billupdate(@Path(value = "user_id", encoded = true) String user_id,
                                  @Path(value = "id", encoded = true) String id,
                                  @Header("apiKey") String apiKey,
                                  @Header("accessToken") String accessToken,
                                  @Query("nameBill") String nameBill,
                                  @Query("billType") String billType,
                                  @Query("amountDue") String amountDue,
                                  @Query("dueDate") String dueDate,
                                  @Query("howToPay") String howToPay);

    // BillsDelete MODEL
    @GET("api/v1/billdelete/{user_id}/{id}")
    Call<ResponseBody> billdelete(@Path(value = "user_id", encoded = true) String user_id,
                                  @Path(value = "id", encoded = true) String id,
                                  @Header("apiKey") String apiKey,
                                  @Header("accessToken") String accessToken);

    // Alerts list

    @POST("api/v1/alertslist/{user_id}")
    Call<ResponseBody> alertslist(@Path(value = "user_id", encoded = true) String user_id,
                                  @Header("apiKey") String apiKey,
                                  @Header("accessToken") String accessToken,
                                  @Query("date") String date,
                                  @Query("timezone") String timezone);


    // Get notification

    @GET("api/v1/notificationsettings/{user_id}")
    Call<ResponseBody> get_notification(@Path(value = "user_id", encoded = true) String user_id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken);

    // Set notification

    @POST("api/v1/setnotificationsettings/{user_id}")
    Call<ResponseBody> set_notification(@Path(value = "user_id", encoded = true) String user_id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken,
                                        @Query("push_notification") String push_notification,
                                        @Query("emails") String emails,
                                        @Query("device_calender") String device_calender,
                                        @Query("bills_calender") String bills_calender,
                                        @Query("credit_score_calender") String credit_score_calender);



// SetProfile


    @Multipart
    @POST("api/v1/update_profile/{user_id}")
    Call<ResponseBody> update_profile(@Path(value = "user_id", encoded = true) String user_id,
                                      @Header("apiKey") String apiKey,
                                      @Header("accessToken") String accessToken,
                                      @Query("email") String email,
                                      @Query("first_name") String firstname,
                                      @Query("last_name") String lastname,
                                      @Query("bio") String bio,
                                      @Query("dob") String dob,
                                      @Query("country") String country,
                                      @Query("state") String state,
                                      @Query("city") String city,
                                      @Query("address") String address,
                                      @Query("postal") String postal,
                                      @Part("password") RequestBody password,
                                      @Query("gender") String gender,
                                      @Query("document_type") String document_type,
                                      @Part MultipartBody.Part custom_file,
                                      @Part MultipartBody.Part profile_pic);

    /**
     * Form-encoded overload of the multipart update_profile above, for updates that carry no
     * files. Java selects it by the argument count and the String password. Here the password goes
     * in the form body and every other profile value goes in the query string. The multipart form
     * instead sends the password as a RequestBody part, adds document_type, and adds the document
     * and picture parts. Retrofit requires a form-encoded method to declare at least one field,
     * and password is the only one here. A null password still builds, but with an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("api/v1/update_profile/{user_id}")
    Call<ResponseBody> update_profile(@Path(value = "user_id", encoded = true) String user_id,
                                      @Header("apiKey") String apiKey,
                                      @Header("accessToken") String accessToken,
                                      @Query("email") String email,
                                      @Query("first_name") String firstname,
                                      @Query("last_name") String lastname,
                                      @Query("bio") String bio,
                                      @Query("dob") String dob,
                                      @Query("country") String country,
                                      @Query("state") String state,
                                      @Query("city") String city,
                                      @Query("address") String address,
                                      @Query("postal") String postal,
                                      @Field("password") String password,
                                      @Query("gender") String gender);

//BankAccount
    @GET("api/v1/bankaccount/{user_id}")
    Call<ResponseBody> bankaccount(@Path(value = "user_id", encoded = true) String user_id,
                                   @Header("apiKey") String apiKey,
                                   @Header("accessToken") String accessToken);

//Store BankAccount
    @POST("api/v1/storebankaccount/{user_id}")
    Call<ResponseBody> storebankaccount(@Path(value = "user_id", encoded = true) String user_id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken,
                                        @Query("AccountNo") String accountNo,
                                        @Query("BankId") String bankId,
                                        @Query("BankCode") String bankCode,
                                        @Query("balance") String balance,
                                        @Query("userId") String userId);

//Update BankAccount
    @POST("api/v1/updatebankaccount/{user_id}/{id}")
    Call<ResponseBody> updatebankaccount(@Path(value = "user_id", encoded = true) String user_id,
                                         @Path(value = "id", encoded = true) String id,
                                         @Header("apiKey") String apiKey,
                                         @Header("accessToken") String accessToken,
                                         @Query("AccountNo") String accountNo,
                                         @Query("BankId") String bankId,
                                         @Query("BankCode") String bankCode,
                                         @Query("balance") String balance,
                                         @Query("userId") String userId);

//DeleteBankAccount
    @GET("api/v1/deletebankaccount/{user_id}/{id}")
    Call<ResponseBody> deletebankaccount(@Path(value = "user_id", encoded = true) String user_id,
                                         @Path(value = "id", encoded = true) String id,
                                         @Header("apiKey") String apiKey,
                                         @Header("accessToken") String accessToken);


//deletecreditcard
    @GET("api/v1/deletecreditcard/{user_id}/{id}")
    Call<ResponseBody> deletecreditcard(@Path(value = "user_id", encoded = true) String user_id,
                                        @Path(value = "id", encoded = true) String id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken);


    //CreditCard
    @GET("api/v1/creditcard/{user_id}")
    Call<ResponseBody> creditcard(@Path(value = "user_id", encoded = true) String user_id,
                                  @Header("apiKey") String apiKey,
                                  @Header("accessToken") String accessToken);

    //Store CreditCard
    @FormUrlEncoded
    @POST("api/v1/storecreditcard/{user_id}")
    Call<ResponseBody> storecreditcard(@Path(value = "user_id", encoded = true) String user_id,
                                       @Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Query("NameOnCard") String NameOnCard,
                                       @Field("CardNumber") String CardNumber,
                                       @Query("BankId") String BankId,
                                       @Query("cardType") String cardType,
                                       @Query("Expiration_M") String Expiration_M,
                                       @Query("Expiration_Y") String Expiration_Y,
                                       @Query("creditLimit") String creditLimit,
                                       @Query("availableBalance") String availableBalance,
                                       @Query("userId") String userId);

    /**
     * Edits the card with the given id for a user and takes the same values as storecreditcard
     * above. Only CardNumber goes in the form-encoded body. Name, bank, card type, expiry month
     * and year, credit limit, available balance and userId all go in the query string. userId is
     * sent alongside the user_id path segment, so the caller supplies the user twice. A null
     * userId just omits that pair, but a null user_id or id makes Retrofit throw. A null
     * CardNumber leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("api/v1/updatecreditcard/{user_id}/{id}")
    Call<ResponseBody> updatecreditcard(@Path(value = "user_id", encoded = true) String user_id,
                                        @Path(value = "id", encoded = true) String id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken,
                                        @Query("NameOnCard") String NameOnCard,
                                        @Field("CardNumber") String CardNumber,
                                        @Query("BankId") String BankId,
                                        @Query("cardType") String cardType,
                                        @Query("Expiration_M") String Expiration_M,
                                        @Query("Expiration_Y") String Expiration_Y,
                                        @Query("creditLimit") String creditLimit,
                                        @Query("availableBalance") String availableBalance,
                                        @Query("userId") String userId);

    /**
     * Posts a bank id together with a user name and password, all as form fields, to this user's
     * authorize endpoint. Because they travel in the body, none of the three appears in the URL,
     * and any that is null is left out of the form. This method shares its name, path and first
     * six parameter types with the overload below. Java tells the two apart only by arity: six
     * arguments reach this one, and seven reach the question-and-answer form. Null apiKey or
     * accessToken values likewise drop those headers.
     */
    @FormUrlEncoded
    @POST("api/v1/authorize/{user_id}")
    Call<ResponseBody> authorizeBank(@Path(value = "user_id", encoded = true) String user_id,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Field("bankid") String bankid,
                                     @Field("username") String username,
                                     @Field("password") String password);


    /**
     * Second form of the authorize call. It uses the same endpoint and bank id, but posts a
     * RequestId, a question and an answer instead of credentials. The RequestId field name is
     * capitalised while the others are lower case, and Retrofit sends the names exactly as
     * written. Both overloads hit the same URL, so only the set of form fields tells the two
     * requests apart. Passing null for RequestId, question and answer sends only the bank id, the
     * same request as the first form called with null credentials.
     */
    @FormUrlEncoded
    @POST("api/v1/authorize/{user_id}")
    Call<ResponseBody> authorizeBank(@Path(value = "user_id", encoded = true) String user_id,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Field("bankid") String bankid,
                                     @Field("RequestId") String RequestId,
                                     @Field("question") String question,
                                     @Field("answer") String answer);


    //    subscriptionplans

    @GET("api/v1/subscriptionplans/{uid}")
    Call<SubscriptionPlans> subscriptionplans(@Path(value = "uid", encoded = true) String uid,
                                              @Header("apiKey") String apiKey,
                                              @Header("accessToken") String accessToken);


    //    packagesettings

    @GET("api/v1/packagesettings")
    Call<ResponseBody> packagesettings(@Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken);


    // Generate token

    @GET("api/v1/generatetoken/{uid}")
    Call<ResponseBody> generatetoken(@Path(value = "uid", encoded = true) String user_id,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken);

    // storesubscriber 


    @FormUrlEncoded
    @POST("api/v1/storesubscriber/{uid}")
    Call<ResponseBody> storesubscriber(@Path(value = "uid", encoded = true) String uid,
                                       @Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Field("planId") String planId,
                                       @Field("payment_method") String payment_method);


    // braintreetransaction 


    @FormUrlEncoded
    @POST("api/v1/braintreetransaction/{uid}")
    Call<ResponseBody> braintreetransaction(@Path(value = "uid", encoded = true) String uid,
                                            @Header("apiKey") String apiKey,
                                            @Header("accessToken") String accessToken,
                                            @Field("amount") String amount,
                                            @Field("payment_method_nonce") String payment_method_nonce,
                                            @Field("nonce") String nonce);


    // NetWorth

    @GET("api/v1/networths/{user_id}")
    Call<ResponseBody> networths(@Path(value = "user_id", encoded = true) String uid,
                                 @Header("apiKey") String apiKey,
                                 @Header("accessToken") String accessToken);

    //NetWorthStore

    @POST("api/v1/networthstore/{user_id}")
    Call<ResponseBody> networthstore(@Path(value = "user_id", encoded = true) String uid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("NetworhName") String name,
                                     @Query("TypeofIncome") String type,
                                     @Query("Amount") String amount,
                                     @Query("Date") String date);

    //NetWorthUpdate

    @POST("api/v1/networthupdate/{id}")
    Call<ResponseBody> networthupdate(@Path(value = "id", encoded = true) String id,
                                      @Header("apiKey") String apiKey,
                                      @Header("accessToken") String accessToken,
                                      @Query("NetworhName") String name,
                                      @Query("TypeofIncome") String type,
                                      @Query("Amount") String amount,
                                      @Query("Date") String date);


    //NetWorthDelete

    @GET("api/v1/deletenetworth/{user_id}/{id}")
    Call<ResponseBody> deletenetworth(@Path(value = "user_id", encoded = true) String uid,
                                      @Path(value = "id", encoded = true) String id,
                                      @Header("apiKey") String apiKey,
                                      @Header("accessToken") String accessToken);

    // remove document

    @GET("api/v1/removedocument/{user_id}/{docid}")
    Call<ResponseBody> removedocument(@Path(value = "user_id", encoded = true) String uid,
                                      @Path(value = "docid", encoded = true) String docid,
                                      @Header("apiKey") String apiKey,
                                      @Header("accessToken") String accessToken);

    //notification history

    @GET("api/v1/notificationhistory/{user_id}")
    Call<ResponseBody> notificationhistory(@Path(value = "user_id", encoded = true) String uid,
                                           @Header("apiKey") String apiKey,
                                           @Header("accessToken") String accessToken,
                                           @Query("page") String page);

    //unreadnotifications

    @GET("api/v1/unreadnotifications/{user_id}")
    Call<ResponseBody> unreadnotifications(@Path(value = "user_id", encoded = true) String uid,
                                           @Header("apiKey") String apiKey,
                                           @Header("accessToken") String accessToken);

    //deletenotificationhistory

    @FormUrlEncoded
    @POST("api/v1/deletenotificationhistory/{user_id}")
    Call<ResponseBody> deletenotificationhistory(@Path(value = "user_id", encoded = true) String uid,
                                                 @Header("apiKey") String apiKey,
                                                 @Header("accessToken") String accessToken,
                                                 @Field("id") String id);


    //readnotificationhistory

    @FormUrlEncoded
    @POST("api/v1/readnotificationhistory/{user_id}")
    Call<ResponseBody> readnotificationhistory(@Path(value = "user_id", encoded = true) String uid,
                                               @Header("apiKey") String apiKey,
                                               @Header("accessToken") String accessToken,
                                               @Field("id") String id);


    //overview

    @GET("api/v1/overview/{user_id}")
    Call<ResponseBody> overview(@Path(value = "user_id", encoded = true) String uid,
                                @Header("apiKey") String apiKey,
                                @Header("accessToken") String accessToken);

    //creditscore

    @GET("api/v1/creditscore/{user_id}")
    Call<ResponseBody> creditscore(@Path(value = "user_id", encoded = true) String uid,
                                   @Header("apiKey") String apiKey,
                                   @Header("accessToken") String accessToken);


    //Getprovider

    @Headers("apiKey:YOUR_API_KEY")
    @GET("api/v1/getprovider")
    Call<ResponseBody> getprovider(@Header("accessToken") String accessToken);


    //usersubscription

    @GET("api/v1/usersubscription/{user_id}")
    Call<ResponseBody> usersubscription(@Path(value = "user_id", encoded = true) String uid,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken);

    // Budgets
    @GET("api/v1/budgets/categories")
    @Headers("apiKey:YOUR_API_KEY")
    Call<ResponseBody> budget_categories(@Header("accessToken") String accessToken);



    //Investments


    @GET("api/v1/investments/{user_id}")
    Call<ResponseBody> investments(@Path(value = "user_id", encoded = true) String uid,
                                   @Header("apiKey") String apiKey,
                                   @Header("accessToken") String accessToken);

    //Categories
    @GET("api/v1/investment/categories")
    @Headers("apiKey:YOUR_API_KEY")
    Call<ResponseBody> categories(@Header("accessToken") String accessToken);

    //InvestmentStore


    @POST("api/v1/investmentstore/{user_id}")
    Call<ResponseBody> investmentstore(@Path(value = "user_id", encoded = true) String uid,
                                       @Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Query("catid") String catid,
                                       @Query("amount_invested") String amount_invested,
                                       @Query("timeframe") String timeframe,
                                       @Query("how_long_time") String how_long_time,
                                       @Query("return_on_investment") String return_on_investment,
                                       @Query("percentage_return") String percentage_return);

    /**
     * Updates one investment addressed only by its own id in the path, with no user id segment.
     * investmentstore above and deleteinvestment below both take the user id. This method sends
     * the same six query values as investmentstore: category id, amount invested, timeframe, how
     * long, return on investment and percentage return. All of them are strings, so number
     * formatting is left to the caller and reaches the server as typed. A null value drops that
     * pair from the query string. The POST body is empty.
     */
    @POST("api/v1/investmentupdate/{id}")
    Call<ResponseBody> investmentupdate(@Path(value = "id", encoded = true) String id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken,
                                        @Query("catid") String catid,
                                        @Query("amount_invested") String amount_invested,
                                        @Query("timeframe") String timeframe,
                                        @Query("how_long_time") String how_long_time,
                                        @Query("return_on_investment") String return_on_investment,
                                        @Query("percentage_return") String percentage_return);


    /**
     * Deletes an investment with a GET request. Apart from the two headers, the user id and
     * investment id in the path make up the whole request, and no body is sent. Both path values
     * are marked encoded and are placed into the URL unchanged: user "5" and id "12" give
     * "api/v1/deleteinvestment/5/12". A null id throws before any request leaves. billdelete,
     * deletebankaccount, deletecreditcard and deletenetworth follow the same GET-with-two-ids
     * pattern.
     */
    @GET("api/v1/deleteinvestment/{user_id}/{id}")
    Call<ResponseBody> deleteinvestment(@Path(value = "user_id", encoded = true) String uid,
                                        @Path(value = "id", encoded = true) String id,
                                        @Header("apiKey") String apiKey,
                                        @Header("accessToken") String accessToken);



    /**
     * First of three ways to create a budget, all posting to the same budgetsstore URL with every
     * value in the query string. This one sends category id, amount, monthType and monthTypes.
     * budgetsstore2 adds everyFewMonths and budgetsstore3 adds leftoverAmount, so the caller picks
     * the method by which extra value the budget carries. uid is not marked encoded, so Retrofit
     * percent-encodes it: "a/b" becomes "a%2Fb" and stays one segment. A null uid throws.
     */
    @POST("api/v1/budgetsstore/{uid}")
    Call<ResponseBody> budgetsstore1(@Path(value = "uid") String uid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("monthTypes") String monthTypes
    );

    /**
     * Creates a budget with an everyFewMonths value placed between catID and amount. Retrofit
     * writes query pairs in parameter order. For example, catID "3", everyFewMonths "2" and amount
     * "100" produce "?catID=3&everyFewMonths=2&amount=100", followed by monthType and monthTypes.
     * updatebudget2 sends the same shape for an existing budget id. Passing null for
     * everyFewMonths drops that pair, which leaves the same query budgetsstore1 would build from
     * the other arguments.
     */
    @POST("api/v1/budgetsstore/{uid}")
    Call<ResponseBody> budgetsstore2(@Path(value = "uid") String uid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("everyFewMonths") String everyFewMonths,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("monthTypes") String monthTypes
    );

    /**
     * Creates a budget carrying a leftoverAmount, placed between monthType and monthTypes in the
     * query string. updatebudget3 is its counterpart for an existing budget id. All values are
     * strings, so an amount such as "250.50" is sent exactly as given, and no parsing or rounding
     * happens here. A null leftoverAmount drops that pair and reproduces the budgetsstore1
     * request. A null uid makes Retrofit throw before sending.
     */
    @POST("api/v1/budgetsstore/{uid}")
    Call<ResponseBody> budgetsstore3(@Path(value = "uid") String uid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("leftoverAmount") String leftoverAmount,
                                     @Query("monthTypes") String monthTypes
    );





    //BudgetsList
    @POST("api/v1/budgets/{user_id}")
    Call<ResponseBody> budgets_list(@Path(value = "user_id", encoded = true) String user_id,
                                    @Header("apiKey") String apiKey,
                                    @Header("accessToken") String accessToken,
                                    @Query("m") String m,
                                    @Query("y") String y);

    //BudgetUpdate
    @POST("api/v1/updatebudget/{uid}/{bid}")
    Call<ResponseBody> updatebudget1(@Path(value = "uid") String uid,
                                     @Path(value = "bid") String bid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("monthTypes") String monthTypes);

    //Monthtype


    @GET("api/v1/budgets/monthtype/{bid}")
    Call<MonthTypeModal> monthtype(@Path(value = "bid") String bid,
                                   @Header("apiKey") String apiKey,
                                   @Header("accessToken") String accessToken);


    //Deletebudget


    @GET("api/v1/removebudget/{bid}")
    Call<ResponseBody> removebudget(@Path(value = "bid") String bid,
                                    @Header("apiKey") String apiKey,
                                    @Header("accessToken") String accessToken);


    //UpdateBudget every few months


    @POST("api/v1/updatebudget/{uid}/{bid}")
    Call<ResponseBody> updatebudget2(@Path(value = "uid") String uid,
                                     @Path(value = "bid") String bid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("everyFewMonths") String everyFewMonths,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("monthTypes") String monthTypes);


    //UpdateBudget with leftover amount

    @POST("api/v1/updatebudget/{uid}/{bid}")
    Call<ResponseBody> updatebudget3(@Path(value = "uid") String uid,
                                     @Path(value = "bid") String bid,
                                     @Header("apiKey") String apiKey,
                                     @Header("accessToken") String accessToken,
                                     @Query("catID") String catID,
                                     @Query("amount") String amount,
                                     @Query("monthType") String monthType,
                                     @Query("leftoverAmount") String leftoverAmount,
                                     @Query("monthTypes") String monthTypes);

    //countries

    @Headers("apiKey:YOUR_API_KEY")
    @GET("api/v1/getcountries")
    Call<ResponseBody> getcountries();


    //carttype

    @Headers("apiKey:YOUR_API_KEY")
    @GET("api/v1/getcarttype")
    Call<ResponseBody> getcarttype(@Header("accessToken") String accessToken);

    /**
     * Posts invoice_id as a form field to the updatebitpayinfo path for a user. The header
     * parameters come before the path parameter here. Retrofit accepts this because it binds each
     * argument by its annotation, not by its position. Callers must still pass apiKey,
     * accessToken, user_id and invoice_id in that declared order. user_id uses default path
     * encoding, so a "/" in it is escaped rather than adding a segment. The response comes back as
     * a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("api/v1/updatebitpayinfo/{user_id}")
    Call<ResponseBody> updateInvoiceId(@Header("apiKey") String apiKey,
                                       @Header("accessToken") String accessToken,
                                       @Path("user_id") String user_id,
                                       @Field("invoice_id") String invoice_id);


    /**
     * Fetches one page of transaction history for a user and an id. bills_history has the same
     * two-segment shape but with encoded paths, while both path values here use default encoding
     * and escape "/" and "%". page is a String query, so "2" sends "?page=2", and a null page
     * drops the parameter and leaves the choice of page to the server. notificationhistory pages
     * the same way. The declared argument order is user id, id, apiKey, accessToken, page.
     */
    @GET("api/v1/transactionhistory/{user_id}/{id}")
    Call<ResponseBody> transactionhistory(@Path("user_id") String userId, @Path("id") String id, @Header("apiKey") String apiKey, @Header("accessToken") String accessToken,@Query("page") String page);
}
