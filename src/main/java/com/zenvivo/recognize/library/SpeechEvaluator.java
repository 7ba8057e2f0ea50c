/*
 * Holds the recognition settings in one shared instance, created lazily by the synchronized
 * createEvaluator. It keeps the engine type, the current result period, the recognize timeout, VAD
 * and post-processing switches and the recording directory. A string-keyed map holds vad_bos,
 * vad_eos and key_speech_timeout, with defaults of 3, 3 and 60.
 */
package com.zenvivo.recognize.library;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {

	/**
	 * Set on the first createEvaluator call and then returned to every later caller.
	 */
	private static SpeechEvaluator mInstance;

	/**
	 * 参数设置
	 */
	private Map<String, Integer> mapVad;

	private String engineType = "2101";

	private int currentResultPeriod = 1000;

	/**
	 * Default 13; setRecognizeTimeout only replaces it with a positive value.
	 */
	private int recognizeTimeout = 13;

	private boolean vadEnable = true;
	//语义相关
	private boolean isOpenSemantic = false;

	private boolean isOpenReprocess = false;//是否开启重点后处理算法
	/**
	 * 开启性别识别
	 */
	private boolean isOpenSexRecognition = false;
	/**
	 * 录音文件保存路径
	 */
	private String recordingFilePath;
	/**
	 * 是否删除录音文件
	 */
	private boolean isDeleteFile = true;

	/**
	 * 语音前端点
	 */
	public static final String VAD_BOS = "vad_bos";
	/**
	 * 语音后端点
	 */
	public static final String VAD_EOS = "vad_eos";
	/**
	 * 录音时长
	 */
	public static final String KEY_SPEECH_TIMEOUT = "key_speech_timeout";

	/**
	 * 噪声抑制增益
	 */
	public static final int NOISE_SUP_GAIN = 18;
	/**
	 * 噪声抑制强度
	 */
	public static final int NOISE_SUP_COMPLEXITY = 0;
	/**
	 * 录音时长
	 */
	private static final int VALUE_KEY_SPEECH_TIMEOUT = 60;
	/**
	 * 静音检测时间
	 */
	private static final int VALUE_VAD_EOS = 3;
	/**
	 * 静音检测时间
	 */
	private static final int VALUE_VAD_BOS = 3;

	private int noiseSupComplexity = NOISE_SUP_COMPLEXITY;

	private int noiseSupGain = NOISE_SUP_GAIN;

	/**
	 * 创建SpeechEvaluator实例
	 *
	 * @return SpeechEvaluator
	 */
	public synchronized static SpeechEvaluator createEvaluator() {
		if (null == mInstance) {
			mInstance = new SpeechEvaluator();
		}
		return mInstance;
	}

	private SpeechEvaluator() {

		mapVad = new HashMap<String, Integer>();
		mapVad.put(SpeechEvaluator.VAD_BOS, VALUE_VAD_BOS);
		mapVad.put(SpeechEvaluator.VAD_EOS, VALUE_VAD_EOS);
		mapVad.put(SpeechEvaluator.KEY_SPEECH_TIMEOUT, VALUE_KEY_SPEECH_TIMEOUT);
	}

	public int getCurResultPeriod() {
		return currentResultPeriod;
	}

	public String getEngineType() {
		return engineType;
	}

	/**
	 * An empty or null key gives 0; a key set earlier, or one of the three defaults, gives its
	 * stored value.
	 */
	public int getParameter(String string) {
		if (TextUtils.isEmpty(string) || mapVad == null) {
			return 0;
		}
		return mapVad.get(string);
	}

	public int getRecognizeTimeout() {
		return recognizeTimeout;
	}

	/**
	 * The first call resolves the app's files directory from the given context and caches it;
	 * later calls return that cached path whatever context is passed. File normalization drops the
	 * appended separator, so the path has no trailing slash.
	 */
	public String getRecordingFilePath(Context context) {
		if (this.recordingFilePath == null) {
			recordingFilePath = new File(context.getFilesDir() + File.separator).getPath();
		}
		return recordingFilePath;
	}

	public boolean isDeleteFile() {
		return isDeleteFile;
	}

	public boolean isOpenReprocess() {
		return isOpenReprocess;
	}

	public boolean isOpenSemantic() {
		return isOpenSemantic;
	}

	public boolean isOpenSexRecognition() {
		return isOpenSexRecognition;
	}

	public boolean isVadEnable() {
		return vadEnable;
	}

	public void setCurResultPeriod(int currentResultPeriod) {
		this.currentResultPeriod = currentResultPeriod;
	}

	public void setDeleteFile(boolean deleteFile) {
		isDeleteFile = deleteFile;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public void setOpenReprocess(boolean openReprocess) {
		isOpenReprocess = openReprocess;
	}

	public void setOpenSexRecognition(boolean openSexRecognition) {
		isOpenSexRecognition = openSexRecognition;
	}

	public void setParameter(String key, int param) {
		if (TextUtils.isEmpty(key) || mapVad == null) {
			return;
		}
		// key_speech_timeout is kept within 1..60: 45 is stored, while 0 or 90 is ignored and the
		// old value stays. vad_bos, vad_eos and any other non-empty key are stored with any value.
		if (key.equals(SpeechEvaluator.KEY_SPEECH_TIMEOUT) && (param <= 0 || param > VALUE_KEY_SPEECH_TIMEOUT)) {
			return;
		}
		mapVad.put(key, param);
	}

	public void setRecognizeTimeout(int recognizeTimeout) {
		if (recognizeTimeout > 0) {
			this.recognizeTimeout = recognizeTimeout;
		}
	}

	public void setVadEnable(boolean vadEnable) {
		this.vadEnable = vadEnable;
	}
}
