/*
 * Declares the app's Retrofit HTTP endpoints for four areas: the classroom batch, the MCQ batch,
 * live classes and courses, plus a version check. Each method returns an unexecuted Call, which a
 * caller runs with enqueue and whose JSON Gson decodes into the named response type. The login
 * endpoints send credentials as form fields, except courseLogin, which serialises a request object
 * into the body.
 */
package com.example.sol

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds an implementation of this interface at runtime; each activity here creates its
 * own instance from the same base URL.
 */
interface ApiService {

    // ===== Classroom Batch =====

    @FormUrlEncoded
    @POST("/user/classroom/app/app.php")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<LoginResponse>

    /**
     * A path starting with a slash resolves against the host root, so any path segment in the base
     * URL is dropped.
     */
    @GET("/user/classroom/app/fetch_units.php")
    fun fetchUnits(): Call<UnitsResponse>

    /**
     * The unit id is sent as the "uid" query parameter, e.g. unitId 5 gives "?uid=5".
     */
    @GET("/user/classroom/app/user_materials_api.php")
    fun fetchMaterials(@Query("uid") unitId: Int): Call<List<MaterialItem>>

    @GET("/user/classroom/app/modelqtn_api.php")
    fun fetchModelQuestions(@Query("uid") unitId: Int): Call<List<ModelQuestionItem>>

    // ===== MCQ Batch =====

    @FormUrlEncoded
    @POST("user/mcqbatch/app/app.php")
    fun mcqlogin(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<mcqLoginResponse>

    /**
     * Decodes into the same UnitsResponse type as the classroom fetchUnits.
     */
    @GET("/user/mcqbatch/app/fetch_units.php")
    fun mcqfetchUnits(): Call<UnitsResponse>

    /**
     * Unlike the MCQ login above it, whose path has no leading slash and so resolves relative to
     * the base URL's path, this path resolves from the host root.
     */
    @GET("/user/mcqbatch/app/modelqtn_api.php")
    fun mcqfetchModelQuestions(@Query("uid") unitId: Int): Call<List<mcqModelQuestionItem>>

    // ===== Live Classes =====

    @GET("/user/live/app/get_live_link.php")
    fun getLiveLink(): Call<LiveLinkResponse>

    @GET("/user/live/app/get_live_smat.php")
    fun getLiveStudyMaterials(): Call<LiveStudyMaterialResponse>

    @GET("/user/live/app/live_mcq_api.php")
    fun getMCQList(): Call<MCQResponse>

    /**
     * Returns a bare JSON array rather than a wrapper object.
     */
    @GET("/user/live/app/get_live_classes.php")
    fun fetchLiveClasses(): Call<List<LiveClassItem>>
    
    /**
     * Form-encoded like the other logins, so the fields go in the request body.
     */
    @FormUrlEncoded
    @POST("/user/live/app/live_login.php")
    fun liveLogin(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<LiveLoginResponse>

    // ===== Courses =====

    @GET("/user/course/app/app.php")
    fun fetchCourses(): Call<List<CourseItem>>

    @POST("/user/course/app/applogin_api.php")
    fun courseLogin(
        @Body request: CourseLoginRequest
    ): Call<CourseLoginResponse>


    /**
     * course_id selects which course's sections are returned.
     */
    @GET("/user/course/app/appsec_api.php")
    fun fetchCourseSections(
        @Query("course_id") courseId: Int
    ): Call<SectionResponse>




    /**
     * Both parameters are required, e.g. course 3 and section 2 give "?course_id=3&section=2".
     */
    @GET("/user/course/app/appmat_api.php")
    fun fetchSectionMaterial(
        @Query("course_id") courseId: Int,
        @Query("section") sectionId: Int
    ): Call<SectionMaterialResponse>

    // ===== App update =====
    @GET("/app_version.json")
    fun getLatestVersion(): Call<VersionResponse>

}
