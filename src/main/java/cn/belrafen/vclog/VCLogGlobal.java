/*
 * Singleton that gathers client logs stored in per-type database tables and uploads them to a log
 * server in batches. init creates the table operators, anchors server time to the device's elapsed
 * clock, runs one send pass for anything left over, and starts a daemon Timer whose task saves the
 * current common log and calls checkAndSend. A send pass groups records by tag into a LogFrame:
 * the tag's common log as header T and its startup, ad, download, user-action and movie-play
 * records as list A. The frame is sent as encrypted, compressed JSON, and the Volley callback then
 * marks the tag's status and deletes sent tags. The static IS_SENDING flag stops a new pass from
 * starting until a posted request's callback, or the pass itself when nothing was posted, clears
 * it.
 */
package cn.belrafen.vclog;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cn.belrafen.log.model.terminal.ActionLog;
import cn.belrafen.log.model.terminal.CommonLog;
import cn.belrafen.log.model.terminal.LogFrame;
import cn.belrafen.log.model.terminal.LogJSON;
import cn.belrafen.log.model.terminal.PlayLog;
import cn.belrafen.vclog.database.operator.ADLogOperator;
import cn.belrafen.vclog.database.operator.CommonLogOperator;
import cn.belrafen.vclog.database.operator.DownloadLogOperator;
import cn.belrafen.vclog.database.operator.MoviePlayerLogOperator;
import cn.belrafen.vclog.database.operator.PlayerActionLogOperator;
import cn.belrafen.vclog.database.operator.StartUpLogOperator;
import cn.belrafen.vclog.database.operator.UserActionLogOperator;
import cn.belrafen.vclog.entity.LogConfig;
import cn.belrafen.vclog.logCollect.ADLogCollect;
import cn.belrafen.vclog.logCollect.CommonLogCollect;
import cn.belrafen.vclog.logCollect.MoviePlayerLogCollect;
import cn.belrafen.vclog.logCollect.UserActionLogCollect;
import cn.belrafen.vclog.security.Encrypt;
import cn.belrafen.vclog.utils.FastJsonUtils;
import cn.belrafen.vclog.utils.LogUtil;
import cn.belrafen.vclog.utils.StringUtils;
import cn.belrafen.vclog.utils.Token;
import cn.belrafen.vclog.volley.VolleyController;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VCLogGlobal{

	public static enum HTTP_REQUEST {
		UNKNOWN, GET, POST, DELETE
	};

	private static final String TAG = "cn.belrafen.vclog.VCLogGlobal";
	
	/**
	 * Status codes are stored as strings against a tag; the send callbacks write SENT after
	 * operate_code "200" and FAILTOSEND on any other outcome.
	 */
	public static class LOG_STATUS {
		public static final String NEW = "0";
		public static final String NEEDSEND = "1";
		public static final String SENT = "2";
		public static final String FAILTOSEND = "3";
	}
	
	public static class LOG_TYPE {
		public static final String STARTUP = "0";
		public static final String MOVIEPLAY = "1";
		public static final String USERACTION = "2";
		public static final String DOWNLOAD = "3";
		public static final String ADVERTISE = "4";
	}
	
	public static class USER_STATUS {
		public static final String LOGIN = "1";
		public static final String COMMON = "0";
		public static final String VIP = "2";
		public static final String OTHERS = "3";
	}
	
	public static class VC_PLATFROM {
		public static final String APH = "1";
		public static final String iPhone = "2";
		public static final String iPAD = "3";
		public static final String ATV = "4";
	}

	/**
	 * Set at the start of each send pass, while both send methods return at once. It is cleared
	 * either by the pass when no frame was posted or by sendToServer's response or error callback.
	 */
	public static boolean IS_SENDING = false;

	/**
	 * LOG_NUMBER is compared with this threshold before a pass; reaching it forces the current
	 * common collector to be saved first.
	 */
	public static int CFG_MAX_LOG_NUM;
	/**
	 * Used as both the first delay and the period of the log timer, in milliseconds as
	 * java.util.Timer expects.
	 */
	public static int CFG_MAX_WAIT_TIME;
	/**
	 * Server time and the device elapsed time recorded with it form the anchor used by
	 * getServerTimeStamp.
	 */
	public static long CFG_SERVER_TIMESTAMP;
	public static long CFG_CLIENT_CUR_ELAPSETIME;

	/**
	 * init resets this count to zero; the timer task saves the common collector only while it is
	 * above zero.
	 */
	public static int LOG_NUMBER = 0;

	public static String moviePlayerTag;	//当前观看的电影
	public CommonLogOperator commonLogOperator;
	/**
	 * Current common-log collector, saved with save(true) before sending; init resets it to null.
	 */
	public static CommonLogCollect commonLogCollect;
	public static MoviePlayerLogCollect moviePlayerLogCollect;

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static VCLogGlobal instance = null;

	/**
	 * Replaced by configure and resetSendTime and cancelled by release, so only the newest timer
	 * keeps firing.
	 */
	private static Timer logTimer = null;
	private static TimerTask logTimerTask = null;

	private static String url;
	
	public static boolean openLog = false;
	
	//Database Operator
	public StartUpLogOperator startUpLogOperator;
	public ADLogOperator 			adLogOperator;
	public DownloadLogOperator 	downloadLogOperator;
	public MoviePlayerLogOperator moviePlayerLogOperator;
	public PlayerActionLogOperator 	playerActionLogOperator;
	public UserActionLogOperator 	userActionLogOperator;
	
	public static String CDNpassword = "CDN_PASSWORD_PLACEHOLDER"; //password from cdn 
	
	/**
	 * Turned on by release; a tag with a common log but no action records is then marked SENT and
	 * cleaned up instead of being left in place.
	 */
	private boolean isRelease = false;
	

	private VCLogGlobal() {
		// singleton, use getInstance()
	}

	public static VCLogGlobal getInstance() {
		if (instance == null)
			instance = new VCLogGlobal();
		return instance;
	}

	/**
	 * Adds the elapsed time since the anchor to the server timestamp, e.g. server 1,000,000
	 * anchored at elapsed 5,000 and now elapsed 8,000 gives 1,003,000. elapsedRealtime is
	 * monotonic, so changes to the device wall clock do not shift it.
	 */
	public long getServerTimeStamp() {
		long now = SystemClock.elapsedRealtime();
		return CFG_SERVER_TIMESTAMP + (now - CFG_CLIENT_CUR_ELAPSETIME);
	}

	public Context mContext = null;

	/**
	 * Deletes every row of each tag chosen by getAllTagsToRemove from all seven operators, the
	 * common table last.
	 */
	public void removeAllSentLog() {
		java.util.ArrayList<String> tags = commonLogOperator.getAllTagsToRemove();
				
		for (String tag : tags) {
			adLogOperator.deleteByTag(tag);
			downloadLogOperator.deleteByTag(tag);
			startUpLogOperator.deleteByTag(tag);
			userActionLogOperator.deleteByTag(tag);
			moviePlayerLogOperator.deleteByTag(tag);
			playerActionLogOperator.deleteByTag(tag);
			commonLogOperator.deleteByTag(tag);
		}
	}
	
	/**
	 * Same cleanup over tags that are not yet sent; the send passes use it to drop a backlog of
	 * 100 or more tags without uploading them.
	 */
	public void removeAllSendFailedLog() {
		java.util.ArrayList<String> tags = commonLogOperator.getAllTagsWithoutSent();
		
		for (String tag : tags) {
			adLogOperator.deleteByTag(tag);
			downloadLogOperator.deleteByTag(tag);
			startUpLogOperator.deleteByTag(tag);
			userActionLogOperator.deleteByTag(tag);
			moviePlayerLogOperator.deleteByTag(tag);
			playerActionLogOperator.deleteByTag(tag);
			commonLogOperator.deleteByTag(tag);
		}
	}
	
	/**
	 * needSendSendFailedLog picks the tag set: init passes true to retry everything not yet sent,
	 * while the timer passes false for tags waiting to send.
	 */
	public void checkAndSend(boolean needSendSendFailedLog) {
		if (IS_SENDING)
			return;
		IS_SENDING = true;
		
		// Saving the open common collector first lets its records join this pass.
		if (LOG_NUMBER >= CFG_MAX_LOG_NUM) {
			Log.i("HHHH", "commonLogCollect:"
					+ (commonLogCollect == null ? "null" : "has"));
			if (commonLogCollect != null) {
				Log.i("HHHH", "commonLogCollect._tag:" + commonLogCollect._tag);
				commonLogCollect.save(true);
			}
		}
		
		ArrayList<String> tags;
		if (needSendSendFailedLog)
			tags = commonLogOperator.getAllTagsWithoutSent();
		else
			tags = commonLogOperator.getAllTagsToSend();
		boolean postLog = false;
		Log.i("HHHH", "tags:" + (tags == null ? 0 : tags.size()));
		// A backlog of 1 to 99 tags is sent as one request per tag; 100 or more tags are deleted
		// unsent, e.g. 120 queued tags are all dropped.
		if (tags.size() > 0)
			if (tags.size() < 100)
			for (String tag : tags) {
				ArrayList<ActionLog> aList;		//Action Log List
				LogFrame logFrame = new LogFrame();
				aList = new ArrayList<ActionLog>();
				
				//add CommonLog
				ArrayList<CommonLog> commonLogs = commonLogOperator.getLogListByTag(tag);
				// A tag with no common row is skipped, since the frame header T is the first
				// common row.
				if (commonLogs == null || commonLogs.size() == 0)
					continue;
				logFrame.setT(commonLogs.get(0));

				aList.addAll(startUpLogOperator.getAllLogByTag(tag));
				aList.addAll(adLogOperator.getAllLogByTag(tag));
				aList.addAll(downloadLogOperator.getAllLogByTag(tag));
				aList.addAll(userActionLogOperator.getAllLogByTag(tag));
				
				// Each movie tag adds only its first movie-player record, with that movie's player
				// actions attached as P; a movie with no player actions is left out.
				ArrayList<String> moviePlayTags = moviePlayerLogOperator.getAllMovieTagsToSend(tag);
				for (String movieTag : moviePlayTags){
					ArrayList<ActionLog> playerLogs = moviePlayerLogOperator.getAllLogByMovieTag(tag, movieTag);
					if (playerLogs == null || playerLogs.size() == 0)
						continue;
					ActionLog logMoviePlay = playerLogs.get(0);//MoviePlayer Log
					
					ArrayList<PlayLog> log_P_List = playerActionLogOperator.getAllLogByMovieTag(tag, movieTag);
					if (log_P_List != null && log_P_List.size() > 0)
					{
						logMoviePlay.setP(log_P_List);
						aList.add(logMoviePlay);
					}
				}
				
				// An empty action list is only resolved during release; otherwise the tag stays
				// for a later pass.
				if (aList != null && aList.size() > 0) {
					logFrame.setA(aList);
					Log.i("HHHH", "logFrame:"+LogJSON.generateJSON(logFrame));
					try {
						// A pid of 0 tells the callbacks to kill no process.
						sendToServer(tag, LogJSON.generateJSON(logFrame), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Leaving postLog true keeps IS_SENDING set, so the response callback is what
					// clears it.
					postLog = true;
				} else {
					if (isRelease) {
						commonLogOperator.updateStatus(tag, LOG_STATUS.SENT);
						removeAllSentLog();
						IS_SENDING = false;
					}
				}
				
			} else
				removeAllSendFailedLog();
		
		// When nothing was posted no callback will run, so sent tags are cleaned and the flag is
		// cleared here.
		if (!postLog) {
			removeAllSentLog();
			IS_SENDING = false;
		}
	}
	
	/**
	 * 防止release进程太快退出，没把日志发送完
	 */
	public void quitCheckAndSend(boolean needSendSendFailedLog, final int pid)
	{
		
		// Same pass as checkAndSend, but pid goes to sendToServer and the process with that id is
		// killed once nothing is left to wait for. That happens with no tags, with 100 or more
		// tags, or with 1 to 99 tags and no frame posted; otherwise the response callback kills
		// it. A pid of 0 is never killed.
		if (IS_SENDING)
			return;
		IS_SENDING = true;
		
		if (LOG_NUMBER >= CFG_MAX_LOG_NUM) {
			Log.i("HHHH", "commonLogCollect:"
					+ (commonLogCollect == null ? "null" : "has"));
			if (commonLogCollect != null) {
				Log.i("HHHH", "commonLogCollect._tag:" + commonLogCollect._tag);
				commonLogCollect.save(true);
			}
		}
		
		ArrayList<String> tags;
		if (needSendSendFailedLog)
			tags = commonLogOperator.getAllTagsWithoutSent();
		else
			tags = commonLogOperator.getAllTagsToSend();
		boolean postLog = false;
		Log.i("HHHH", "tags:" + (tags == null ? 0 : tags.size()));
		if (tags.size() > 0)
			if (tags.size() < 100) {
				for (String tag : tags) {
					ArrayList<ActionLog> aList;		//Action Log List
					LogFrame logFrame = new LogFrame();
					aList = new ArrayList<ActionLog>();
					
					//add CommonLog
					ArrayList<CommonLog> commonLogs = commonLogOperator.getLogListByTag(tag);
					if (commonLogs == null || commonLogs.size() == 0)
						continue;
					logFrame.setT(commonLogs.get(0));

					aList.addAll(startUpLogOperator.getAllLogByTag(tag));
					aList.addAll(adLogOperator.getAllLogByTag(tag));
					aList.addAll(downloadLogOperator.getAllLogByTag(tag));
					aList.addAll(userActionLogOperator.getAllLogByTag(tag));
					
					ArrayList<String> moviePlayTags = moviePlayerLogOperator.getAllMovieTagsToSend(tag);
					for (String movieTag : moviePlayTags){
						ArrayList<ActionLog> playerLogs = moviePlayerLogOperator.getAllLogByMovieTag(tag, movieTag);
						if (playerLogs == null || playerLogs.size() == 0)
							continue;
						ActionLog logMoviePlay = playerLogs.get(0);//MoviePlayer Log
						
						ArrayList<PlayLog> log_P_List = playerActionLogOperator.getAllLogByMovieTag(tag, movieTag);
						if (log_P_List != null && log_P_List.size() > 0)
						{
							logMoviePlay.setP(log_P_List);
							aList.add(logMoviePlay);
						}
					}
					
					if (aList != null && aList.size() > 0) {
						logFrame.setA(aList);
						Log.i("HHHH", "logFrame:"+LogJSON.generateJSON(logFrame));
						// Passing pid lets the response callback end that process after the
						// upload.
						try {
							//添加pid参数，用来干掉守护进程
							sendToServer(tag, LogJSON.generateJSON(logFrame), pid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						postLog = true;
					} else {
						if (isRelease) {
							commonLogOperator.updateStatus(tag, LOG_STATUS.SENT);
							removeAllSentLog();
							IS_SENDING = false;
						}
					}
				}
			}
			else {
				removeAllSendFailedLog();
				if (pid != 0)
					android.os.Process.killProcess(pid);
			}
		else
			if (pid != 0)
				android.os.Process.killProcess(pid);
		
		if (!postLog) {
			removeAllSentLog();
			IS_SENDING = false;
			if (pid != 0 && tags.size() > 0 && tags.size() < 100)
				android.os.Process.killProcess(pid);
		}
		
	}
	
	/**
	 * 发送日志到服务器
	 * */
	public void sendServer(String url, String token, String logInfo,String version) {

		// Like sendToServer, but it posts to the given url with uid and user_phone fields and
		// diagnosis_log byte fields. Its callback only logs and neither changes tag status nor
		// clears IS_SENDING.
		try {

			// 加密
			String encryLogInfo = Encrypt.encryptionLogInfo(logInfo);
			
			// The log text is encrypted first and the encrypted text is then compressed into
			// bytes.
			byte[] bytes = StringUtils.compress(encryLogInfo);
			String myToken = Token.getToken(getServerTimeStamp());
			StringBuffer logStr = new StringBuffer();
			logStr.append("token");
			logStr.append("=");
			logStr.append(myToken);

			logStr.append("&");
			logStr.append("uid");
			logStr.append("=");
			logStr.append(token);
			
			logStr.append("&");
			logStr.append("user_phone");
			logStr.append("=");
			logStr.append(version);

			// Each compressed byte becomes its own repeated form field holding its signed decimal
			// value, e.g. bytes {5, -2} give "&diagnosis_log=5&diagnosis_log=-2".
			for (int i = 0; i < bytes.length; i++) {
				logStr.append("&");
				logStr.append("diagnosis_log");
				logStr.append("=");
				logStr.append(bytes[i]);
			}

			LogUtil.LogD("HHHH", "logStr : " + logStr.toString());

			VolleyController volleyController = new VolleyController(mContext,pushServerCallback);
			volleyController.requestFormAction(url,logStr.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Callback used only by sendServer; it logs the outcome and nothing else.
	 */
	private VolleyController.VolleyCallback pushServerCallback = new VolleyController.VolleyCallback() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("HHHH", "Send pushLog Log False !!!!!");
		}

		@Override
		public void onResponse(int status,String result) {
			Log.i("HHHH", "response："+"pushLog" + " "+ result + " ; statusCode : "+status);
		}
	};

	/**
	 * Defaults that initLogConfig replaces from the server response and passes on to configure as
	 * count, wait time in milliseconds and server time.
	 */
	int push_interval_number = 1000;
	int push_interval_time = 500000;
	/**
	 * Computed when the singleton is constructed, from whatever clock anchor is set at that
	 * moment.
	 */
	long current_time = getServerTimeStamp();
	String collect_app_package = "false";

	/**
	 * Always returns true; the real outcome arrives later in the Volley callback, which updates
	 * the tag's status. The body is the token followed by one log_data field per compressed byte.
	 */
	public boolean sendToServer(final String _tag, String logInfo, final int _pid) {
		try {

			// 加密
			String encryLogInfo = Encrypt.encryptionLogInfo(logInfo);

			byte[] bytes = StringUtils.compress(encryLogInfo);
			String token = Token.getToken(getServerTimeStamp());
			StringBuffer logStr = new StringBuffer();
			logStr.append("token");
			logStr.append("=");
			logStr.append(token);

			for (int i = 0; i < bytes.length; i++) {
				logStr.append("&");
				logStr.append("log_data");
				logStr.append("=");
				logStr.append(bytes[i]);
			}

			LogUtil.LogD("HHHH", "logStr sendToServer : " + logStr.toString());

			VolleyController volleyController = new VolleyController(mContext,
					new VolleyController.VolleyCallback() {

						@Override
						public void onErrorResponse(VolleyError error) {

							Log.i("HHHH", "Send Log False !!!!!");

							// On a network error the tag is marked FAILTOSEND, already-sent tags
							// are removed, the flag is cleared and the given process is killed.
							commonLogOperator.updateStatus(_tag, LOG_STATUS.FAILTOSEND);
							removeAllSentLog();
							IS_SENDING = false;
							if (_pid != 0)
								android.os.Process.killProcess(_pid);
						}

						@Override
						public void onResponse(int status,String data) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject != null) {
									String operate_code = jsonObject.optString("operate_code");

									Log.i("HHHH", "operate_code："
											+ operate_code);
									// Only operate_code "200" counts as success; any other code,
									// or a body that is not JSON and throws, takes the failure
									// path.
									if ("200".equals(operate_code)) {
										commonLogOperator.updateStatus(_tag, LOG_STATUS.SENT);

										removeAllSentLog();
										IS_SENDING = false;

										// 重新开始log发送至服务器的计时
										resetSendTime();
										if (_pid != 0)
											android.os.Process.killProcess(_pid);
										Log.i("HHHH", "Send Log Sucess !!!!!");

									} else {
										commonLogOperator.updateStatus(_tag, LOG_STATUS.FAILTOSEND);

										removeAllSentLog();
										IS_SENDING = false;
										if (_pid != 0)
											android.os.Process.killProcess(_pid);
									}

								}
								else {
									commonLogOperator.updateStatus(_tag, LOG_STATUS.FAILTOSEND);

									removeAllSentLog();
									IS_SENDING = false;
								}

							}  catch (Exception e) {

								// A body that fails to parse ends up here and is treated like a
								// failed upload.
								commonLogOperator.updateStatus(_tag, LOG_STATUS.FAILTOSEND);
									removeAllSentLog();
									IS_SENDING = false;
									if (_pid != 0)
										android.os.Process.killProcess(_pid);
							}

						}
					});
			// url is the static endpoint stored by init.
			volleyController.requestFormAction(url,logStr.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("HHHH", url);
		return true;
	}


	/**
	 * The operators must exist before checkAndSend(true) runs, and the timer starts only after
	 * that first pass. Timer(true) runs on a daemon thread, so it does not keep the process alive.
	 */
	public void init(Context mContext, int CFG_MAX_LOG_NUM, int CFG_MAX_WAIT_TIME, long CFG_SERVER_TIMESTAMP, String url, String type, String version, boolean isLog) 
	{
		this.mContext = mContext;
		VCLogGlobal.url = url;
		openLog = isLog;
		
		LOG_NUMBER = 0;
		VCLogGlobal.IS_SENDING = false;
		VCLogGlobal.CFG_MAX_LOG_NUM = CFG_MAX_LOG_NUM;
		VCLogGlobal.CFG_MAX_WAIT_TIME = CFG_MAX_WAIT_TIME;
		VCLogGlobal.CFG_SERVER_TIMESTAMP = CFG_SERVER_TIMESTAMP;
		VCLogGlobal.CFG_CLIENT_CUR_ELAPSETIME = SystemClock.elapsedRealtime();
		// 创建数据库
		commonLogOperator = new CommonLogOperator(mContext);
		adLogOperator = new ADLogOperator(mContext);
		downloadLogOperator = new DownloadLogOperator(mContext);
		moviePlayerLogOperator = new MoviePlayerLogOperator(mContext);
		playerActionLogOperator = new PlayerActionLogOperator(mContext);
		startUpLogOperator = new StartUpLogOperator(mContext);
		userActionLogOperator = new UserActionLogOperator(mContext);

		// 清空 commonLogCollect
		commonLogCollect = null;

		// 先提交一遍 看有没有没提交成功的日志 防止没有提交的日志一直占地方而无法解决
		checkAndSend(true);

		logTimer = new Timer(true);
		// Each tick saves the open common collector when records are pending and then sends tags
		// waiting to send; exceptions are caught so the timer thread survives.
		logTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					/*
					 * 1、先存最后的log common 2、再提交log
					 */
					if (commonLogCollect != null && LOG_NUMBER > 0) {
						commonLogCollect.save(true);
					}
					checkAndSend(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		logTimer.schedule(logTimerTask, VCLogGlobal.CFG_MAX_WAIT_TIME,
				VCLogGlobal.CFG_MAX_WAIT_TIME);
	}
	
	/**
	 * Builds a pipe-separated detail whose third field is "drag" when the action contains forward
	 * or backward and "click" otherwise, e.g. ("home","menu","forward") gives
	 * "home|menu|drag|forward". Start and end share one server timestamp and the status is "0".
	 */
	public void setActionLog(String modulename,String option,String action){
		UserActionLogCollect logCollect = new UserActionLogCollect();

		
		logCollect.actionDetail_a_1 =modulename
				+"|"
				+option
				+"|"+((action.contains("forward")||action.contains("backward"))?"drag":"click")+"|"
				+action
				;//格式： 操作/选项/行为/数值，不适用填空字符串
		logCollect.actionStartTime_a_2 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 开始时间
		logCollect.actionEndTime_a_3 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 结束时间
		logCollect.actionStatus_a_4 = String.valueOf(0); // 获取操作的状态
		logCollect.save();
	}
	
	/**
	 * Row and column indexes are written 1-based, e.g. ("list","grid","select",0,2,7) gives
	 * "list|grid|click|select|1|3|7".
	 */
	public void setActionLog(String modulename,String option,String action,int linesize,int columnsize,int position){
		UserActionLogCollect logCollect = new UserActionLogCollect();

		
		logCollect.actionDetail_a_1 =modulename
				+"|"
				+option
				+"|"+((action.contains("forward")||action.contains("backward"))?"drag":"click")+"|"
				+action
				+"|"+(linesize+1)
				+"|"+(columnsize+1)
				+"|"+position
				;//格式： 操作/选项/行为/数值，不适用填空字符串
		logCollect.actionStartTime_a_2 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 开始时间
		logCollect.actionEndTime_a_3 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 结束时间
		logCollect.actionStatus_a_4 = String.valueOf(0); // 获取操作的状态
		logCollect.save();
	}
	
	/**
	 * Same detail format with one extra value field appended after the action.
	 */
	public void setActionLog(String modulename,String option,String action,String value){
		UserActionLogCollect logCollect = new UserActionLogCollect();

		
		logCollect.actionDetail_a_1 =modulename
				+"|"
				+option
				+"|"+((action.contains("forward")||action.contains("backward"))?"drag":"click")+"|"
				+action
				+"|"+value
				;//格式： 操作/选项/行为/数值，不适用填空字符串
		logCollect.actionStartTime_a_2 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 开始时间
		logCollect.actionEndTime_a_3 = ""
				+ VCLogGlobal.getInstance().getServerTimeStamp();// 结束时间
		logCollect.actionStatus_a_4 = String.valueOf(0); // 获取操作的状态
		logCollect.save();
	}
	
	/**
	 * The ad number and display position are always recorded as "1"; only the source and show
	 * state vary.
	 */
	public void setAdLog(String adSource,String adView){
		ADLogCollect adLogCollect = new ADLogCollect();

		
		adLogCollect.adSource_a_1 = adSource;
		adLogCollect.adNumber_a_2 =  String.valueOf(1);
		adLogCollect.displayPosition_a_4 =String
				.valueOf(1);
		adLogCollect.adShowState_a_6 = adView;
		adLogCollect.save();
	}
	
	
	/**
	 * 从服务器端更新日志配置
	 */
	public void configure(int CFG_MAX_LOG_NUM, int CFG_MAX_WAIT_TIME, long CFG_SERVER_TIMESTAMP)
	{
		// The count threshold and clock anchor are always updated. The timer is rebuilt only when
		// the wait time changes, so resending the same interval keeps the running schedule.
		VCLogGlobal.CFG_MAX_LOG_NUM = CFG_MAX_LOG_NUM;
		VCLogGlobal.CFG_SERVER_TIMESTAMP = CFG_SERVER_TIMESTAMP;
		VCLogGlobal.CFG_CLIENT_CUR_ELAPSETIME = SystemClock.elapsedRealtime();
		if (CFG_MAX_WAIT_TIME != VCLogGlobal.CFG_MAX_WAIT_TIME)
		{
			VCLogGlobal.CFG_MAX_WAIT_TIME = CFG_MAX_WAIT_TIME;
			if (logTimerTask != null)
				logTimerTask.cancel();
			if (logTimer != null)
				logTimer.cancel();
			
			logTimer = new Timer(true);
			logTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						/*
						 * 1、先存最后的log common 2、再提交log
						 */
						if (commonLogCollect != null && LOG_NUMBER > 0)
							commonLogCollect.save(true);
						checkAndSend(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			logTimer.schedule(logTimerTask, VCLogGlobal.CFG_MAX_WAIT_TIME, VCLogGlobal.CFG_MAX_WAIT_TIME);
		}
	}
	
	/**
	 * isRelease is set before the pass so tags without action records get cleaned up. The timer is
	 * cancelled so no periodic pass competes with the final one, which retries every unsent tag.
	 * logTimer is dereferenced without a check, so init must have run first.
	 */
	public void release(Context context, final int _pid)
	{
		//打开release变量，用以将剩余日志上传，同时干掉进程
		isRelease = true;
		
		logTimer.cancel();
		int remaining = LOG_NUMBER;
		if (commonLogCollect != null && remaining > 0)
			commonLogCollect.save(true);
		quitCheckAndSend(true, _pid);
	}
	
	/**
	 * Fetches log settings with a GET request. Each field present in the response is parsed, and a
	 * bad number throws and is caught, skipping the rest. configure is then called with the
	 * results, and collect_app_package is taken as returned. On a network error the current values
	 * stay.
	 */
	private void initLogConfig(String basic_log_url, String openid){

		VolleyController volleyController = new VolleyController(mContext,new VolleyController.VolleyCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void onResponse(int status,String resp) {
				try{
					LogConfig bean =
							FastJsonUtils.getSingleBean(
									resp,LogConfig.class);
					if(bean != null && bean.result != null){
						if(bean.result.push_interval_number != null)
							push_interval_number = Integer.parseInt(bean.result.push_interval_number);
						if(bean.result.push_interval_time != null)
							push_interval_time = Integer.parseInt(bean.result.push_interval_time);
						if(bean.result.current_time != null)
							current_time = Long.parseLong(bean.result.current_time);

						//用服务端下发的值更新配置 并重置时间
						configure(push_interval_number,push_interval_time,current_time);

						//更新 collect_app_package 的值
						collect_app_package = bean.result.collect_app_package;

						Log.i("HHHH", "push_interval_number:"+push_interval_number);
						Log.i("HHHH", "push_interval_time:"+push_interval_time);
						Log.i("HHHH", "current_time:"+current_time);

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		// The query is appended directly after basic_log_url, so that URL must already end where a
		// parameter can start.
		String getLogConfigUrl = basic_log_url
				+ "token=" + Token.getToken() + "&uid=" + openid;
		// 请求服务器 动态请求参数
		Log.i("HHHH", "getLogConfigUrl:"+getLogConfigUrl);
		volleyController.requestGetAction(getLogConfigUrl);
	}
	
	/**
	 * Returns "false" until a config response sets another value, and may return null if the
	 * response omits it.
	 */
	public String getCollectAppPackage(){
		return collect_app_package;
	}
	
	/**
	 * Cancels the current task and timer and schedules a new daemon timer with the same task body
	 * and the current CFG_MAX_WAIT_TIME.
	 */
	private void resetSendTime(){
		if (logTimerTask != null)
			logTimerTask.cancel();
		if (logTimer != null)
			logTimer.cancel();
		logTimer = new Timer(true);
		logTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					/*
					 * 1、先存最后的log common 2、再提交log
					 */
					if (commonLogCollect != null && LOG_NUMBER > 0) {
						commonLogCollect.save(true);
					}
					checkAndSend(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		logTimer.schedule(logTimerTask, VCLogGlobal.CFG_MAX_WAIT_TIME,
				VCLogGlobal.CFG_MAX_WAIT_TIME);
	}

	public interface Callback<T>{
		public void onResponse(T response);
		public void onFailure(Throwable t);
	}

}
