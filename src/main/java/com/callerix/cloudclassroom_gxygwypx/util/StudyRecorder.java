/*
 * Records one user's progress on one SCORM item of a course and sends pending records to the
 * server. The constructor loads the matching ScormStudy row, or creates and stores one, then
 * counts one more learning session in memory. Session time, location and completion change only
 * the in-memory record until saveStudy writes it. syncStudies runs uploadStudies on an IO thread.
 * That upload groups active rows by user course, signs them with a digest built from the server's
 * datetime, posts them, clears the rows the server confirms and posts a result event.
 * calculateProgress adds the server's study duration to locally stored session time and returns a
 * capped percentage.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import android.text.TextUtils;


import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.BlendBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseSyncBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormStudy;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyRecorder {
	/**
	 * True while an upload is running, so overlapping syncStudies calls skip instead of uploading
	 * twice.
	 */
	private static boolean syncing;
	private final CourseBean course;
	private final ScormBean scorm;
	/** 当前会话的学习记录 */
	private ScormStudy study;


	public StudyRecorder(CourseBean course, ScormBean scormBean) {
		this.course = course;
		this.scorm = scormBean;

		// Looks the record up by SCORM item, course and user course, so each combination has one
		// row.
		study = DatabaseAccess.getScormStudy(scormBean.sco_id, course.course_id,
			course.user_course_id);

		if (study == null) {
			study = createStudy();
			// A new record is saved at once, so the row exists; the learn_times increment below is
			// stored only on the next saveStudy.
			saveStudy();
		}
		study.learn_times++;
	}


	ScormStudy createStudy() {
		ScormStudy study = new ScormStudy();
		study.sco_id = scorm.sco_id;
		study.course_id = course.course_id;
		study.user_course_id = course.user_course_id;
		// parseInt throws if the logged-in user id is null or not numeric.
		study.user_id = Integer.parseInt(MyApplication.getLoginUserId());
		return study;
	}


	public void addSessionTime(int sessionTime) {
		study.session_time += sessionTime;
		SimpleDateFormat formatter = createDateFormat();
		// Each addition also stamps the current local time in the yyyy-MM-dd HH:mm:ss format.
		study.last_learn_time = formatter.format(new Date());
	}


	public static SimpleDateFormat createDateFormat() {
		// SimpleDateFormat is not thread-safe, and a new instance per call means none is shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}


	public void setLessonLocation(int currentPosition) {
		// Stores whole seconds, dropping the remainder, so 12345 ms is saved as 12 and
		// getLessonLocation later returns 12000.
		study.lesson_location = currentPosition / 1000;
	}


	public void setLessonPosition(int currentPosition) {
		// 空实现
	}


	public int getLessonLocation() {
		return study.lesson_location * 1000;
	}


	public void markCompleted() {
		// Completion is set in memory only and needs saveStudy to be stored.
		study.scorm_status = 1;
	}


	public void saveStudy() {
		DatabaseAccess.saveScormStudy(study);
	}


	private static void uploadStudies() throws Throwable {
		// Without a network connection the method returns at once and leaves the rows pending for
		// a later call.
		if (HttpClient.isNetworkAvailable()) {
			List<ScormStudy> studies = DatabaseAccess.getActiveScormStudies();
			if (studies == null || studies.size() <= 0) {
				// 不需要同步
				return;
			}

			List<Object> course_sync = new ArrayList<Object>();
			Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();

			for (ScormStudy study : studies) {
				// Rows whose SCORM item is not found locally are left out of the upload. For the
				// rest, sco_id is overwritten with the item's identifierref on the object before
				// sending.
				if (DatabaseAccess.getScormBean(study.sco_id, study.course_id + "") != null) {
					study.sco_id = DatabaseAccess.getScormBean(study.sco_id, study.course_id + "").identifierref;
					String course_id = study.course_id + "";
					String user_course_id = study.user_course_id + "";
					// One entry per user course, in the order first seen; rows for user courses 7,
					// 9, 7 give two entries, and the entry for 7 holds two scorm_data items.
					Map<String, Object> callmap = map.get(user_course_id);
					if (callmap == null) {
						callmap = new HashMap<String, Object>();
						map.put(user_course_id, callmap);
						course_sync.add(callmap);
					}

					ArrayList<ScormStudy> scorm_data = (ArrayList<ScormStudy>) callmap.get("scorm_data");
					// scorm_data is missing only when the entry was just created, so the course
					// ids are set once per entry.
					if (scorm_data == null) {
						scorm_data = new ArrayList<ScormStudy>();
						callmap.put("scorm_data", scorm_data);
						callmap.put("course_id", course_id);
						callmap.put("user_course_id", study.user_course_id);
					}
					scorm_data.add(study);
				}
			}

			Map<String, Object> studysync = new HashMap<String, Object>();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("status", 1);
			params.put("study_sync", studysync);
			// The server datetime is fetched first because the digest is the MD5 of that datetime
			// plus a fixed token, written as uppercase hex.
			String json = HttpClient.getInstance().getHttpManager().getSync(RequestParamsFactory.createPlainParams(TextUtil.getInterfacesBean().datetime),
				String.class);

			BlendBean blendBean = GsonUtil.getGson().fromJson(json, BlendBean.class);
			studysync.put("user_id", MyApplication.getLoginUserId());
			studysync.put("datetime", blendBean.datetime);
			String TOKEN = "YOUR_SYNC_TOKEN";
			studysync.put("digest", DisplayUtils.Md5Utils.md5(blendBean.datetime + TOKEN));
			studysync.put("course_sync", course_sync);
			 // params already holds studysync by reference, so the fields added above are
			 // included: {status:1, study_sync:{user_id, datetime, digest,
			 // course_sync:[{course_id, user_course_id, scorm_data:[...]}]}}.
			 json = GsonUtil.getGson().toJson(params);
			String result = HttpClient.getInstance().getHttpManager().postSync(
				RequestParamsFactory.createPostDataParams(TextUtil.getInterfacesBean().study_sync, json), String.class);

			LogUtil.log("学习同步Json",json,"返回结果：",result);

			JsonCourseSyncBean jsonStudySystemBean = GsonUtil.getGson().fromJson(result, JsonCourseSyncBean.class);
			// Only courses listed in a status-1 reply are reset locally; rows the server does not
			// list stay pending, and any exception goes up to syncStudies.
			if (jsonStudySystemBean.status == 1 && jsonStudySystemBean.course != null) {
				for (int i = 0; i < jsonStudySystemBean.course.size(); i++) {
					JsonCourseSyncBean.Data data = jsonStudySystemBean.course.get(i);
					// 清除同步成功的数据
					DatabaseAccess.resetScormStudy(data.course_id, data.user_course_id);
				}

				// 发送同步结果事件
				EventBusHelper.bus.post(new ResultHolders.JsonCourseSyncHolder(jsonStudySystemBean));
			}
		}
	}


	public static void syncStudies() {
		// The first check skips the lock when a sync is already running. The check inside the lock
		// stops two threads from both starting. The finally block clears the flag even after a
		// failure. Errors are printed and logged here, so the bare subscribe on the IO scheduler
		// receives none.
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) {
				if (!syncing) {
					synchronized (StudyRecorder.class) {
						try {
							if (!syncing) {
								syncing = true;
								uploadStudies();
							}
						} catch (Throwable t) {
							t.printStackTrace();
                            LogUtil.log("同步失败！"+t.getMessage());
                        } finally {
							syncing = false;
						}
					}
				}
			}
		}).subscribeOn(Schedulers.io())
		.subscribe();
	}


	/**
	 * study_duration must be numeric or parseInt throws. For duration 60, tail "10" and 1620
	 * total, requiredTime is (60 - 6.0) * 60 = 3240.0, and 162000.00 / 3240.0 rounded down at
	 * scale 2 gives 50.00; results of 100 or more become 100.0.
	 */
	public static BigDecimal calculateProgress(CourseBean courseBean) {
		Integer duration = courseBean.duration;//课程的标准学习时间
		Integer study_duration = Integer.parseInt(courseBean.study_duration);//课程的累计学习时间
		Integer sessionTime = StudyRecorder.getTotalSessionTime(courseBean);//课程的在线学习时间

		Integer total_duration = study_duration + sessionTime;

		if (duration == null || total_duration == null) {
			return BigDecimal.ZERO;
		} else if (duration == 0) {
			return BigDecimal.ZERO;
		} else {

			String courseware_tail = courseBean.courseware_tail;
			if (TextUtils.isEmpty(courseware_tail))
				courseware_tail = "0";
			// An empty tail counts as 0; a tail of 100 makes requiredTime zero, and the divide
			// then throws ArithmeticException.
			BigDecimal tailRate = new BigDecimal(courseware_tail).divide(new BigDecimal("100"));// 获取尾款基数

			BigDecimal session = new BigDecimal(total_duration.toString());// 已学时间
			BigDecimal durationValue = new BigDecimal(duration);

			BigDecimal requiredTime = durationValue.subtract(durationValue.multiply(tailRate)).multiply(new BigDecimal("60"));
			// Rounding mode 1 is ROUND_DOWN, and the quotient keeps the dividend's scale of 2.
			BigDecimal division = session.multiply(new BigDecimal("100.00")).divide(requiredTime, 1);// 除法

			if (division.compareTo(new BigDecimal("100.00")) >= 0)// 比较大小
				division = new BigDecimal("100.0");

			return division;
		}
	}


	private static Integer getTotalSessionTime(CourseBean courseBean) {

		// Sums session_time over every stored row for this user course; no rows give 0.
		List<ScormStudy> studies = DatabaseAccess
			.getScormStudiesByUserCourse(Integer.valueOf(courseBean.user_course_id).toString());

		if (studies.size() > 0)
			return sumSessionTime(studies);
		else
			return 0;
	}


	private static Integer sumSessionTime(List<ScormStudy> studies) {
		Integer sum = 0;

		for (ScormStudy study : studies) {
			sum = sum + study.session_time;
		}

		return sum;
	}


	/**
	 * Builds the same per-user-course grouping as uploadStudies, or an empty string when nothing
	 * is pending. It makes no network calls and skips the SCORM-item check and the sco_id rewrite.
	 * The datetime is left empty and the digest covers only the fixed token.
	 */
	public static String buildSyncJson() {
		List<ScormStudy> studies = DatabaseAccess.getActiveScormStudies();

		if (studies == null || studies.size() <= 0)
			return "";

		List<Object> course_sync = new ArrayList<Object>();
		Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();

		for (ScormStudy study : studies) {
			String course_id = study.course_id + "";
			String user_course_id = study.user_course_id + "";
			Map<String, Object> callmap = map.get(user_course_id);
			if (callmap == null) {
				callmap = new HashMap<String, Object>();
				map.put(user_course_id, callmap);
				course_sync.add(callmap);
			}

			ArrayList<ScormStudy> scorm_data = (ArrayList<ScormStudy>) callmap
				.get("scorm_data");
			if (scorm_data == null) {
				scorm_data = new ArrayList<ScormStudy>();
				callmap.put("scorm_data", scorm_data);
				callmap.put("course_id", course_id);
				callmap.put("user_course_id", study.user_course_id);
			}
			scorm_data.add(study);
		}

		Map<String, Object> studysync = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", 1);
		params.put("study_sync", studysync);

		studysync.put("user_id", MyApplication.getLoginUserId());
		studysync.put("datetime", "");
		studysync.put("digest", DisplayUtils.Md5Utils.md5("YOUR_SYNC_TOKEN"));
		studysync.put("course_sync", course_sync);

		return GsonUtil.getGson().toJson(params);
	}
}
