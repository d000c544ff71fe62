/*
 * Builds xUtils RequestParams for the app's API calls. Each builder starts from
 * createDefaultParams' timeouts and cache age, then sets the URI and named parameters. Most
 * builders layer on createUserParams, which adds user_id, device and version. createDeviceParams
 * omits user_id, and the login, mobile, plain, URL-only and data builders start from the bare
 * defaults. Methods taking an extra string call equals on it and pass it to applyExtraParam, which
 * hands the params back unchanged, so extra never alters a request. Only createPostDataParams sets
 * an HTTP method; HttpClient's get, post and request overwrite it when sending.
 */
package com.callerix.cloudclassroom_gxygwypx.util.http;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 通用请求参数工厂类
 */
public class RequestParamsFactory {

    /**
     * 创建默认请求参数
     */
    public static RequestParams createDefaultParams() {
        // Every builder in this class starts here, so changing these timeouts or the cache age
        // changes every request built by the factory.
        RequestParams params = new RequestParams();
        params.setConnectTimeout(30000);
        params.setReadTimeout(30000);
        params.setCacheMaxAge(5000L);
        return params;
    }

    /**
     * 创建用户相关请求参数（包含user_id、device、version）
     */
    public static RequestParams createUserParams(String uri) {
        // The three fields are read at call time, so params built before login carry whatever
        // getLoginUserId returned then.
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        params.addParameter("user_id", MyApplication.getLoginUserId());
        params.addParameter("device", MyApplication.getDeviceType());
        params.addParameter("version", AppFlavor.getVersionName(MyApplication.getAppContext()));
        return params;
    }

    /**
     * 创建设备相关请求参数（包含device、version，不含user_id）
     */
    public static RequestParams createDeviceParams(String uri) {
        // Same fields as createUserParams except user_id.
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        params.addParameter("device", MyApplication.getDeviceType());
        params.addParameter("version", AppFlavor.getVersionName(MyApplication.getAppContext()));
        return params;
    }

    /**
     * 应用额外参数（原样返回，不做修改）
     */
    public static RequestParams applyExtraParam(RequestParams params, String extra) {
        return params;
    }

    /**
     * 创建带URL的请求参数
     */
    public static RequestParams createUrlParams(String uri) {
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        return params;
    }

    /**
     * 创建带额外参数的用户请求参数
     */
    public static RequestParams createUserParamsWithExtra(String uri, String extra) {
        RequestParams params = createUserParams(uri);
        // extra must be non-null because equals is called on it. An empty string skips
        // applyExtraParam.
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建登录请求参数（包含username、password、client_id、phone_system、phone_system_version、software_version）
     */
    public static RequestParams createLoginParams(String uri, String username, String password, String clientId) {
        // Login does not go through createUserParams, so no user_id, device or version is sent.
        // The app version goes out as software_version instead.
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        params.addParameter("username", username);
        params.addParameter("password", password);
        params.addParameter("client_id", clientId);
        params.addParameter("phone_system", MyApplication.getDeviceName());
        // SDK_INT is added as an int API level, for example 28, not as a release name.
        params.addParameter("phone_system_version", Build.VERSION.SDK_INT);
        params.addParameter("software_version", AppFlavor.getVersionName(MyApplication.getAppContext()));
        return params;
    }

    /**
     * 创建讲师请求参数（包含lecturer_type、currentPage，以及用户参数）
     */
    public static RequestParams createLecturerParams(String uri, String lecturerType, int currentPage) {
        RequestParams params = createUserParams(uri);
        params.addParameter("lecturer_type", lecturerType);
        params.addParameter("currentPage", currentPage);
        return params;
    }

    /**
     * 创建用户请求参数（带额外参数）
     */
    public static RequestParams createDeviceParamsWithExtra(String uri, String extra) {
        // Delegates to createUserParamsWithExtra, so user_id is included along with device and
        // version.
        return createUserParamsWithExtra(uri, extra);
    }

    /**
     * 创建课程笔记参数（包含course_id、note_id，以及用户参数）
     */
    public static RequestParams createCourseNoteParams(String uri, String courseId, String noteId) {
        // Builds the same parameters as createCourseNoteIdParams.
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        params.addParameter("note_id", noteId);
        return params;
    }

    /**
     * 创建课程笔记文本参数（包含course_id、note_id、note，以及用户参数）
     */
    public static RequestParams createCourseNoteTextParams(String uri, String courseId, String noteId, String note) {
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        params.addParameter("note_id", noteId);
        params.addParameter("note", note);
        return params;
    }

    /**
     * 创建课程页面参数（包含course_id、currentPage，以及用户参数和额外参数）
     */
    public static RequestParams createCoursePageParams(String uri, String courseId, String currentPage, String extra) {
        // currentPage comes in as a String here, unlike the int taken by the other paged builders.
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        params.addParameter("currentPage", currentPage);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建课程评分请求参数（包含course_id、like、rating、comment，以及用户参数）
     */
    public static RequestParams createCourseRatingParams(String uri, String courseId, int like, String rating, String comment) {
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        // like is turned into a string before it is added; for example 1 becomes "1". rating is
        // sent as the caller's string.
        params.addParameter("like", "" + like);
        params.addParameter("rating", rating);
        params.addParameter("comment", comment);
        return params;
    }

    /**
     * 创建分类和年份参数（包含category_id、year、type，以及用户参数和额外参数）
     */
    public static RequestParams createCategoryYearParams(String uri, int type, String categoryId, String year, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("category_id", categoryId);
        params.addParameter("year", year);
        // type is added as an int after category_id and year, and extra must be non-null.
        params.addParameter("type", type);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建课程请求参数（包含用户参数和额外参数）
     */
    public static RequestParams createCourseParams(String uri, String extra) {
        // Same params as createUserParamsWithExtra; extra must be non-null.
        return createUserParamsWithExtra(uri, extra);
    }

    /**
     * 创建用户ID请求参数（包含user_id）
     */
    public static RequestParams createUserBaseParams(String uri) {
        // Adds device and version along with user_id, as createUserParams does.
        return createUserParams(uri);
    }

    /**
     * 创建关键词参数（包含keyword、type，以及用户参数）
     */
    public static RequestParams createKeywordParams(String uri, String keyword, int type) {
        RequestParams params = createUserParams(uri);
        params.addParameter("keyword", keyword);
        // type is an int here. createKeywordOnlyParams sends keyword without any type.
        params.addParameter("type", type);
        return params;
    }

    /**
     * 创建课程和笔记参数（包含course_id、note_id，以及用户参数）
     */
    public static RequestParams createCourseNoteIdParams(String uri, String courseId, String noteId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        params.addParameter("note_id", noteId);
        return params;
    }

    /**
     * 创建仅URL参数
     */
    public static RequestParams createUriOnlyParams(String uri) {
        // Bare defaults plus the URI, with no user, device or version fields.
        return createUrlParams(uri);
    }

    /**
     * 创建手机号参数
     */
    public static RequestParams createMobileParams(String uri, String mobile) {
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        params.addParameter("mobile", mobile);
        return params;
    }

    /**
     * 创建额外用户参数
     */
    public static RequestParams createExtraUserParams(String uri, String extra) {
        // Same params as createUserParamsWithExtra; extra must be non-null.
        return createUserParamsWithExtra(uri, extra);
    }

    /**
     * 创建类型参数（包含type，以及用户参数和额外参数）
     */
    public static RequestParams createTypeParams(String uri, int type, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("type", type);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建班级参数（包含class_id，以及用户参数和额外参数）
     */
    public static RequestParams createClassParams(String uri, String classId, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建班级ID参数（包含class_id）
     */
    public static RequestParams createClassIdParams(String uri, String classId) {
        // Same keys as createClassParams, minus the extra check.
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        return params;
    }

    /**
     * 创建班级课程参数（包含class_id、course_id，以及用户参数和额外参数）
     */
    public static RequestParams createClassCourseParams(String uri, String classId, String courseId, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        params.addParameter("course_id", courseId);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建额外参数请求参数
     */
    public static RequestParams createSimpleExtraParams(String uri, String extra) {
        // Same params as createUserParamsWithExtra; extra must be non-null.
        return createUserParamsWithExtra(uri, extra);
    }

    /**
     * 创建分页参数（其余过滤条件为空）
     */
    public static RequestParams createEmptyFilterParams(String uri, int currentPage, String extra) {
        // Every filter is passed as an empty string, so each filter key is still sent with an
        // empty value instead of being left out. The result matches createPagedFilterParams.
        return createCoursewareListParams(uri, currentPage, extra, "", "", "", "", "", "", "");
    }

    /**
     * 创建分类类型参数（包含currentPage、category_type，以及用户参数和额外参数）
     */
    public static RequestParams createCategoryTypeParams(String uri, int currentPage, int categoryType, String extra) {
        // currentPage and category_type both go in as ints.
        RequestParams params = createUserParams(uri);
        params.addParameter("currentPage", currentPage);
        params.addParameter("category_type", categoryType);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建类型和日期过滤参数（包含type、date、currentPage、courseware_type，以及用户参数和额外参数）
     */
    public static RequestParams createFilteredCoursewareParams(String uri, String type, String date, int currentPage, int coursewareType, String extra) {
        // type and date fill the list builder's type and date slots. keyword, lecturer, subject,
        // year and class are left empty, and coursewareType goes to the final int argument.
        return createCoursewareListWithTypeParams(uri, currentPage, extra, type, date, "", "", "", "", "", coursewareType);
    }

    /**
     * 创建课程类型参数（包含type、course_type，以及用户参数和额外参数）
     */
    public static RequestParams createCourseTypeParams(String uri, String type, int currentPage, String extra, String courseType) {
        // course_type is added after the list builder returns, so it comes after currentPage and
        // the empty filter keys.
        RequestParams params = createCoursewareListParams(uri, currentPage, extra, type, "", "", "", "", "", "");
        params.addParameter("course_type", courseType);
        return params;
    }

    /**
     * 创建年份参数（包含year、currentPage，以及用户参数和额外参数）
     */
    public static RequestParams createYearFilterParams(String uri, String year, int currentPage, String extra) {
        // Only the year slot, the ninth argument, is filled. type, date, keyword, lecturer_id,
        // subject_id and class_id go out empty.
        return createCoursewareListParams(uri, currentPage, extra, "", "", "", "", "", year, "");
    }

    /**
     * 创建分页过滤参数（包含currentPage，以及用户参数和额外参数）
     */
    public static RequestParams createPagedFilterParams(String uri, int currentPage, String extra) {
        return createCoursewareListParams(uri, currentPage, extra, "", "", "", "", "", "", "");
    }

    /**
     * 创建讲师过滤参数（包含lecturer_id、currentPage，以及用户参数和额外参数）
     */
    public static RequestParams createLecturerFilterParams(String uri, String lecturerId, int currentPage, String extra) {
        // lecturerId fills the lecturer_id slot; every other filter is empty.
        return createCoursewareListParams(uri, currentPage, extra, "", "", "", lecturerId, "", "", "");
    }

    /**
     * 创建专题和年份过滤参数（包含subject_id、year，以及用户参数和额外参数）
     */
    public static RequestParams createSubjectYearFilterParams(String uri, String subjectId, String year, int currentPage, String extra) {
        // subjectId and year fill the subject_id and year slots; the rest are empty.
        return createCoursewareListParams(uri, currentPage, extra, "", "", "", "", subjectId, year, "");
    }

    /**
     * 创建关键词过滤参数（包含keyword、currentPage，以及用户参数）
     */
    public static RequestParams createKeywordFilterParams(String uri, String keyword, int currentPage) {
        // extra is passed as the empty string, so applyExtraParam is skipped. Only the keyword
        // slot is filled.
        return createCoursewareListParams(uri, currentPage, "", "", "", keyword, "", "", "", "");
    }

    /**
     * 创建关键词参数（包含keyword，以及用户参数）
     */
    public static RequestParams createKeywordOnlyParams(String uri, String keyword) {
        // Unlike createKeywordParams, no type is sent. Unlike createKeywordFilterParams, there is
        // no currentPage and there are no empty filter keys.
        RequestParams params = createUserParams(uri);
        params.addParameter("keyword", keyword);
        return params;
    }

    /**
     * 创建密码参数（包含old_password、new_password，以及用户参数）
     */
    public static RequestParams createPasswordParams(String uri, String oldPassword, String newPassword) {
        RequestParams params = createUserParams(uri);
        params.addParameter("old_password", oldPassword);
        params.addParameter("new_password", newPassword);
        return params;
    }

    /**
     * 创建公告ID参数（包含notice_id，以及用户参数）
     */
    public static RequestParams createNoticeParams(String uri, String noticeId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("notice_id", noticeId);
        return params;
    }

    /**
     * 创建课程ID参数（包含数字course_id，以及用户参数和额外参数）
     */
    public static RequestParams createCourseIdIntParams(String uri, int courseId, String extra) {
        RequestParams params = createUserParams(uri);
        // course_id is added as an int, and extra must be non-null.
        params.addParameter("course_id", courseId);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建课程ID参数（包含数字course_id）
     */
    public static RequestParams createCourseIdOnlyParams(String uri, int courseId) {
        // Gives the same params as createCourseIdNumParams, and as createCourseIdIntParams called
        // with an empty extra.
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        return params;
    }

    /**
     * 创建课程ID数字参数（包含course_id）
     */
    public static RequestParams createCourseIdNumParams(String uri, int courseId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        return params;
    }

    /**
     * 创建用户参数
     */
    public static RequestParams createSimpleUrlParams(String uri) {
        return createUserParams(uri);
    }

    /**
     * 创建手机验证码参数（包含mobile、sms、password，不含user_id）
     */
    public static RequestParams createRegisterParams(String uri, String mobile, String sms, String password) {
        // Built on createDeviceParams, so no user_id is sent. createRegisterFullParams below sends
        // user_id as well.
        RequestParams params = createDeviceParams(uri);
        params.addParameter("mobile", mobile);
        params.addParameter("sms", sms);
        params.addParameter("password", password);
        return params;
    }

    /**
     * 创建带姓名的手机验证码参数（包含mobile、sms、realname、password）
     */
    public static RequestParams createRegisterFullParams(String uri, String mobile, String sms, String realname, String password) {
        // Built on createUserParams, so user_id, device and version go out with mobile, sms,
        // realname and password.
        RequestParams params = createUserParams(uri);
        params.addParameter("mobile", mobile);
        params.addParameter("sms", sms);
        params.addParameter("realname", realname);
        params.addParameter("password", password);
        return params;
    }

    /**
     * 创建Token参数（包含token，以及用户参数）
     */
    public static RequestParams createTokenParams(String uri, String token) {
        RequestParams params = createUserParams(uri);
        params.addParameter("token", token);
        return params;
    }

    /**
     * 创建设备URL参数
     */
    public static RequestParams createDeviceUrlParams(String uri) {
        // Same as createDeviceParams: device and version, no user_id.
        return createDeviceParams(uri);
    }

    /**
     * 创建班级工具参数（包含class_id、tool_id，以及用户参数）
     */
    public static RequestParams createClassToolParams(String uri, String classId, String toolId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        params.addParameter("tool_id", toolId);
        return params;
    }

    /**
     * 创建二维码参数（包含qrcode，以及用户参数）
     */
    public static RequestParams createQrcodeParams(String uri, String qrcode) {
        RequestParams params = createUserParams(uri);
        params.addParameter("qrcode", qrcode);
        return params;
    }

    /**
     * 创建二维码参数（包含qrcode，以及用户参数）
     */
    public static RequestParams createQrcodeAltParams(String uri, String qrcode) {
        // Identical parameters to createQrcodeParams.
        RequestParams params = createUserParams(uri);
        params.addParameter("qrcode", qrcode);
        return params;
    }

    /**
     * 创建简单URL参数（仅默认参数和URL）
     */
    public static RequestParams createPlainParams(String uri) {
        // Builds the same params as createUrlParams and createUriOnlyParams.
        RequestParams params = createDefaultParams();
        params.setUri(uri);
        return params;
    }

    /**
     * 创建POST参数（包含data，以及默认参数）
     */
    public static RequestParams createPostDataParams(String uri, String data) {
        RequestParams params = createDefaultParams();
        // The only builder here that sets a method. The POST survives only if the params are sent
        // without HttpClient, because its get, post and request all call setMethod again.
        params.setMethod(HttpMethod.POST);
        params.setUri(uri);
        params.addParameter("data", data);
        return params;
    }

    /**
     * 创建评论参数（包含course_id、comment_id，以及用户参数）
     */
    public static RequestParams createCommentParams(String uri, String courseId, String commentId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        params.addParameter("comment_id", commentId);
        return params;
    }

    /**
     * 创建分页参数（包含currentPage，以及用户参数）
     */
    public static RequestParams createPageParams(String uri, int currentPage) {
        RequestParams params = createUserParams(uri);
        params.addParameter("currentPage", currentPage);
        return params;
    }

    /**
     * 创建URI参数（使用createUserParams）
     */
    public static RequestParams createUriParams(String uri) {
        return createUserParams(uri);
    }

    /**
     * 上传头像参数
     */
    public static RequestParams uploadAvatarParams(String uri, String filePath) {
        Log.e("头像", filePath);
        // A one-entry map keyed avatar; the loop below adds that single File as a body parameter.
        Map<String,File> params = new HashMap<>();
        params.put("avatar", new File(filePath));
        RequestParams requestParams = createUserParams(uri);
        if (params != null) {
            for (Map.Entry<String, File> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // Auto-resume is switched off here and in createToolUploadParams.
        requestParams.setAutoResume(false);
        return requestParams;
    }

    /**
     * 创建工具相关参数（包含class_id、tool_id、type、album_id，以及用户参数和额外参数）
     */
    public static RequestParams createToolAlbumParams(String uri, String classId, String toolId, int type, String albumId, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        params.addParameter("tool_id", toolId);
        params.addParameter("type", type);
        params.addParameter("album_id", albumId);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建带文件上传的参数
     */
    public static RequestParams createToolUploadParams(String uri, String classId, String toolId, Map<String, File> files) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        params.addParameter("tool_id", toolId);
        // A null files map adds no files. Each entry's key becomes the body parameter name for its
        // File; for example, an entry img mapped to a file sends that file under img.
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        params.setAutoResume(false);
        return params;
    }

    /**
     * 创建工具基础参数（包含class_id、tool_id，以及用户参数和额外参数）
     */
    public static RequestParams createToolParams(String uri, String classId, int toolId, String extra) {
        // createToolParams and createToolDelegateParams both delegate to createToolParamsInternal,
        // so they yield identical params.
        return createToolParamsInternal(uri, classId, toolId, extra);
    }

    /**
     * 创建专辑参数（包含album_id，以及用户参数）
     */
    public static RequestParams createAlbumParams(String uri, int albumId) {
        // album_id is an int here, while createToolAlbumParams takes it as a String.
        RequestParams params = createUserParams(uri);
        params.addParameter("album_id", albumId);
        return params;
    }

    /**
     * 创建工具参数（委托方法）
     */
    public static RequestParams createToolDelegateParams(String uri, String classId, int toolId, String extra) {
        return createToolParamsInternal(uri, classId, toolId, extra);
    }

    /**
     * 工具参数内部创建方法
     */
    static RequestParams createToolParamsInternal(String uri, String classId, int toolId, String extra) {
        RequestParams params = createUserParams(uri);
        params.addParameter("class_id", classId);
        // tool_id is added as an int here, while createToolAlbumParams and createToolUploadParams
        // take it as a String.
        params.addParameter("tool_id", toolId);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建完成参数（包含type、complete、class_id，以及用户参数）
     */
    public static RequestParams createCompletionParams(String uri, String classId, String type, String complete) {
        RequestParams params = createUserParams(uri);
        params.addParameter("type", type);
        params.addParameter("complete", complete);
        params.addParameter("class_id", classId);
        return params;
    }

    /**
     * 创建简单参数（使用createUserParams）
     */
    public static RequestParams createSimpleParams(String uri) {
        // Gives the same params as createUserParams, createUriParams, createSimpleUrlParams and
        // createUserBaseParams.
        return createUserParams(uri);
    }

    /**
     * 创建课件列表请求参数（包含type、date、keyword、lecturer_id、subject_id、year、class_id、currentPage，以及用户参数和额外参数）
     */
    public static RequestParams createCoursewareListParams(String uri, int currentPage, @Nullable String extra, @Nullable String type, @Nullable String date, @Nullable String keyword, @Nullable String lecturerId, @Nullable String subjectId, @Nullable String year, @Nullable String classId) {
        // Every filter key and currentPage is added even when its value is empty. The wrappers
        // above all pass "" for the slots they do not use.
        RequestParams params = createUserParams(uri);
        params.addParameter("type", type);
        params.addParameter("date", date);
        params.addParameter("keyword", keyword);
        params.addParameter("lecturer_id", lecturerId);
        params.addParameter("subject_id", subjectId);
        params.addParameter("year", year);
        params.addParameter("class_id", classId);
        params.addParameter("currentPage", currentPage);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建课件列表请求参数（包含courseware_type）
     */
    public static RequestParams createCoursewareListWithTypeParams(String uri, int currentPage, @Nullable String extra, @Nullable String type, @Nullable String date, @Nullable String keyword, @Nullable String lecturerId, @Nullable String subjectId, @Nullable String year, @Nullable String classId, int coursewareType) {
        RequestParams params = createUserParams(uri);
        params.addParameter("type", type);
        params.addParameter("date", date);
        params.addParameter("keyword", keyword);
        params.addParameter("lecturer_id", lecturerId);
        params.addParameter("subject_id", subjectId);
        params.addParameter("year", year);
        params.addParameter("class_id", classId);
        params.addParameter("currentPage", currentPage);
        // Same as createCoursewareListParams, plus courseware_type added as an int after
        // currentPage. createFilteredCoursewareParams reaches this builder.
        params.addParameter("courseware_type", coursewareType);
        if (!extra.equals("")) {
            applyExtraParam(params, extra);
        }
        return params;
    }

    /**
     * 创建用户课程ID参数（包含user_course_id，以及用户参数）
     */
    public static RequestParams createUserCourseParams(String uri, String userCourseId) {
        RequestParams params = createUserParams(uri);
        params.addParameter("user_course_id", userCourseId);
        return params;
    }

    /**
     * 创建课程ID参数（包含course_id，以及用户参数）
     */
    public static RequestParams createCourseIdParams(String uri, String courseId) {
        // Takes course_id as a String, while createCourseIdOnlyParams and createCourseIdNumParams
        // take an int.
        RequestParams params = createUserParams(uri);
        params.addParameter("course_id", courseId);
        return params;
    }

    /**
     * 创建邮箱参数（包含email，以及用户参数）
     */
    public static RequestParams createEmailParams(String uri, String email) {
        RequestParams params = createUserParams(uri);
        params.addParameter("email", email);
        return params;
    }

    /**
     * 创建手机号参数（包含mobile，以及用户参数）
     */
    public static RequestParams createPhoneParams(String uri, String mobile) {
        // Sends the same mobile key as createMobileParams, but adds user_id, device and version.
        RequestParams params = createUserParams(uri);
        params.addParameter("mobile", mobile);
        return params;
    }
}
