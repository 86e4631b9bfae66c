/*
 * Turns a raw server reply into fields on a ResponseData. decode hands the bytes to storeCache,
 * strips the header, then decrypts and decompresses the rest. parse builds the JSON root, logs it
 * or writes it to a file, and reads the command, the result code and tips, and the service info
 * before handing the root to the subclass's fetchData. iRootJsonNode is set only inside parse, so
 * every fetch method depends on parse having built it first.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.util.GLogUtils;
import com.statistcs_http.kit.file.FileUtil;
import com.statistcs_http.kit.protocolbase.ResponseData;
import com.statistcs_http.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理来自服务器的数据的类，子类需要实现fetchData,去提取出有效数据
 */
public abstract class FlResponseBase extends ResponseData {
	/**
	 * 这个是服务器返回的json字符串解析后的json根节点对象。子类可以通过这个对象，去提取自己感兴趣的数据
	 */
	protected JSONObject iRootJsonNode = null;
	/**
	 * 逻辑依赖的android上下文
	 */
	protected Context mContext = null;

	/**
	 * 根据context构造response对象
	 * 
	 * @param aCtx
	 */
	public FlResponseBase(Context aCtx) {
		this.mContext = aCtx;
	}

	@Override
	public byte[] decode(byte[] cur_data) {
		// The bytes go to storeCache as received, before the header is removed, so this happens
		// even when decoding then fails.
		storeCache(cur_data);
		byte[] result = null;
		try {
			// 去掉头部后解密解压缩
			byte[] tNeedDataBin = SimpleCipher.cancelHead(cur_data);
			result = SimpleCipher.decompressAfterdecrypt(tNeedDataBin);

		} catch (Exception e) {
			// Any failure in header removal, decryption or decompression gives null instead of an
			// exception.
			result = null;
		}
		return result;
	}

	/**
	 * 获取命令参数,子类可以选择性的实现此方法
	 * 
	 * @throws JSONException
	 */
	protected void fetchCommand() throws JSONException {
		if (iRootJsonNode.has("command")) {
			// command is inherited from ResponseData and keeps its earlier value when the key is
			// absent.
			command = iRootJsonNode.getString("command");
		}
	}

	/**
	 * 获取数据块，此方法为抽象方法，子类<strong>必须</strong>实现，去提取有效数据
	 */
	protected abstract void fetchData();

	/**
	 * 获取result json,子类可以选择性的实现此方法
	 * 
	 * @throws JSONException
	 */
	protected void fetchResult() throws JSONException {
		if (iRootJsonNode.has("result")) {
			JSONObject tJsonResult = iRootJsonNode.getJSONObject("result");
			if (tJsonResult != null) {
				if (tJsonResult.has("code")) {
					// getInt and getString throw JSONException when the value can't be converted,
					// which aborts the rest of the fetch sequence in parse.
					code = tJsonResult.getInt("code");
				}
				if (tJsonResult.has("tips")) {
					tips = tJsonResult.getString("tips");
				}
			}
		}
	}

	/**
	 * 获取是否更新，时间
	 * 
	 * @throws JSONException
	 */
	protected void fetchServiceInfo() throws JSONException {
		if (iRootJsonNode.has("serviceInfo")) {
			JSONObject tJsonResult = iRootJsonNode.getJSONObject("serviceInfo");
			ServiceInfo tServiceInfo = new ServiceInfo(mContext);
			if (tJsonResult.has("resourceUpdateTime")) {
				tServiceInfo.resourceUpdateTime = tJsonResult
						.getString("resourceUpdateTime");
			}
			if (tJsonResult.has("activeTime")) {
				tServiceInfo.activeTime = tJsonResult.getString("activeTime");
			}

			String tUid = null;
			if (tJsonResult.has("uid")) {
				tUid = tJsonResult.getString("uid");
			}
			// A missing uid and an empty one are both stored as an empty string, which
			// SendEventLog treats as not yet activated.
			if (TextUtils.isEmpty(tUid)) {
				tServiceInfo.uid = "";
			} else {
				tServiceInfo.uid = tUid;
			}
			tServiceInfo.writeServiceInfo(mContext);
		}
	}

	@Override
	public void parse(byte[] bytedata) {

		if (bytedata == null) {
			return;
		}

		if (bytedata.length == 0) {
			// 空数据
			return;
		}
		iRootJsonNode = initJsonObject(bytedata);
		// When initJsonObject yields null, no fetch runs and the inherited fields keep their
		// values.
		if (iRootJsonNode != null) {
			System.out.println("repose result = " + iRootJsonNode);
			// 结果不少于4000字符时写入文件，而不是打印
			String tTr = iRootJsonNode.toString();
			// Example: a 3999-character JSON text is only logged, and only when isPrintHttpData is
			// set. A 4000-character one is written to the cache file under FileUtil.getSavePath()
			// instead.
			if (tTr.length() < 4000) {
				if (RallaRaGA.isPrintHttpData) {
					Log.d("FlRequest", iRootJsonNode.toString());
				}
			} else {
				try {
					FileUtil.createNewFile(new StringBuilder()
							.append(FileUtil.getSavePath()).append("cache")
							.toString(), iRootJsonNode.toString().getBytes(
							"UTF-8"));
					if (RallaRaGA.isPrintHttpData) {
						Log.d("FlRequest", new StringBuilder()
								.append("save succed log at : ")
								.append(FileUtil.getSavePath()).append("/cache")
								.toString());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					if (RallaRaGA.isPrintHttpData) {
						Log.d("FlRequest", new StringBuilder()
								.append("saveError log at : ")
								.append(FileUtil.getSavePath()).append("/cache")
								.toString());
					}
				}

			}
			try {
				// Order matters: a JSONException in an earlier step skips every later one,
				// including the subclass's fetchData.
				fetchCommand();
				fetchResult();
				fetchServiceInfo();
				fetchData();
			} catch (JSONException e) {
				// 异常操作
				e.printStackTrace();
				GLogUtils.d("FlRequest", "fetchCommand:error");
			}
		}
	}
}
