/*
 * Runs HTTP GET and POST requests on AsyncTask background threads and hands the decoded body and a
 * status message to a FzuHttpTextListener when each one finishes. Instance methods share one
 * DefaultHttpClient and use accessLock so only one of them uses it at a time. They track only the
 * latest task, so each new call cancels the previous one. They also remember the last host that
 * answered, so later paths such as "/x" can be resolved against it. Static methods build and shut
 * down their own client per call, skip the lock and the tracking, and return the started task.
 * Both kinds read and write the shared local cache only when activeTime is positive.
 */
package cn.edu.dalviren.common.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络处理类
 *
 */
public class FzuHttp {

	/**
	 * http请求最大读取时长
	 */
	private final static int SoTimeout = 40000;
	
	/**
	 * http请求最大连接时长
	 */
	private final static int ConnectionTimeout = 5000;
	
	/**
	 * 锁
	 */
	private final Lock accessLock = new ReentrantLock();
	
	/**
	 * Shared by every instance request; accessLock keeps them from using it at the same time, and
	 * its timeouts and proxy planner are set once in the constructor.
	 */
	private DefaultHttpClient client;
	
	/**
	 * Only the most recent instance request is tracked; every instance get or post call cancels it
	 * first, and it is cleared either in cancel() or when the task's onPostExecute runs.
	 */
	private AsyncTask<Void, Integer, String> lastTask;
	/**
	 * Set on the background thread just before the request executes, so cancel() can abort the
	 * blocking connection instead of only flagging the task.
	 */
	private HttpUriRequest lastRequest;
	/**
	 * Target host of the last instance request that got status 200, read by getAbsUrl to resolve
	 * root-relative paths; it stays null until one succeeds.
	 */
	private HttpHost lastHost;
	
	/**
	 * 本地缓存
	 */
	private static CacheDBUtil dbUtil = CacheDBUtil.getShareDBUtil();
	
	/**
	 * 提示信息
	 */
	private static String msg_servererr = "服务器错误";
	/**
	 * Every finished request reports one of these as the listener's msg; a cache hit also reports
	 * the success text.
	 */
	private static String msg_neterr = "网络错误,请检查网络是否连接";
	private static String msg_timeout = "连接超时,请稍后再试";
	private static String msg_success = "网络传输成功";
	private static String msg_unknowerr = "未知错误";
	
	/**
	 * 取消
	 */
	public void cancel() {
		System.out.println("cancel");
		// Does nothing unless a task is tracked. cancel(true) interrupts the worker, and abort()
		// closes the in-flight connection so a read that could block for up to 40 s returns at
		// once. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the cancelled
		// request's listener is never called and the fields are cleared here instead.
		if (lastTask != null) {
			lastTask.cancel(true);
			if (lastRequest != null)
				lastRequest.abort();
			lastTask = null;
			lastRequest = null;
		}
	}
	
	public FzuHttp() {
		client = new DefaultHttpClient();
		// Honour the platform proxy setting (http.proxyHost/http.proxyPort).
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		// 设置最大请求时长
		HttpConnectionParams.setConnectionTimeout(client.getParams(),
				ConnectionTimeout);
		// Connecting gives up after 5000 ms and a read gives up after 40000 ms without data;
		// either timeout reaches the request methods as an IOException and becomes the timeout
		// message.
		HttpConnectionParams.setSoTimeout(client.getParams(), SoTimeout);
	}
	
	/**
	 * 获取绝对地址
	 * @param unknowUrl
	 */
	private String getAbsUrl(final String unknowUrl) {
		String url = unknowUrl;
		if (! url.startsWith("http://")) {  //不是绝对地址
			if (url.startsWith("/") && lastHost !=null) { //装换成绝对地址
				url = lastHost + url;
			}
		}
		return url;
	}
	
	
	/**
	 * http get请求
	 * @param url : 请求地址
	 * @param listener : 回调接口,请求完成后调用
	 */
	public void get(final String url, final FzuHttpTextListener listener) {
		get(url, "UTF-8", -1, listener);
	}
	/**
	 * http get请求
	 * @param url : 请求地址
	 * @param listener : 回调接口,请求完成后调用
	 * @param charset : 字符编码，默认"utf-8"
	 */
	public void get(final String url, final FzuHttpTextListener listener, final String charset) {
		get(url, charset, -1, listener);
	}
	
	/**
	 * http get请求
	 * @param url
	 * @param activeTime : 缓存有效时间
	 */
	public void get(final String url, final FzuHttpTextListener listener, final long activeTime) {
		get(url, "UTF-8", activeTime, listener);
	}
	
	/**
	 * http get请求加缓存机制
	 * @param url 地址
	 * @param listener 回调接口
	 * @param charset 字符编码，默认utf-8
	 * @param activeTime 缓存有效时间，小于0则不使用缓存机制
	 */
	public void get(final String url, final String charset, final long activeTime, final FzuHttpTextListener listener) {
		// Starting a request always replaces the tracked one, so the listener of a request still
		// running is not called.
		if (lastTask != null) { //取消之前的请求
			System.out.println("新请求把正在执行的请求干掉了");
			cancel();
		}
		lastTask = new AsyncTask<Void, Integer, String>() {
			private String msg = null;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the UI thread after doInBackground; clearing the fields first means a
				// listener that starts another request from its callback does not cancel anything.
				lastTask = null;
				lastRequest = null;
				if (listener != null)
					listener.onHttpTextLoaded(result, msg);
			}

			@Override
			protected String doInBackground(Void... params) {
				//先从本地找
				String html = null;
				// The cache is used only for activeTime > 0, so both 0 and negative values bypass
				// it. The key is the resolved absolute URL. The lookup happens before the lock is
				// taken, so a cache hit never waits on another request.
				if (activeTime > 0) {
					html = dbUtil.getFromCache(getAbsUrl(url));
					if (html != null) {
						msg = msg_success;
						return html;
					}
				}
				
				//本地找不到
				accessLock.lock();
				try {
				// The URL is resolved inside the lock, so no other instance request can be
				// updating lastHost at that moment; the finally below releases the lock even if an
				// unchecked exception escapes.
				HttpGet httpGet = new HttpGet(getAbsUrl(url));
				httpGet.setHeader("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.2)");
				HttpContext httpContext = new BasicHttpContext();
				try {
					// Published before execute so that cancel() can abort this request.
					lastRequest = httpGet;
					HttpResponse httpResponse = client.execute(httpGet,
							httpContext);
					// Only status 200 counts as success; any other code leaves html null and
					// reports the server-error message.
					if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
						byte[] data = EntityUtils.toByteArray(httpResponse
								.getEntity());
						// The bytes are decoded with the caller's charset, not any charset the
						// response declares. An unknown charset name throws
						// UnsupportedEncodingException, which is an IOException and so ends in the
						// unknown-error branch with html still null.
						html = new String(data, charset);
						// The execution context records the host that served the response, and
						// getAbsUrl uses it for the next relative path.
						lastHost = (HttpHost) httpContext
								.getAttribute("http.target_host");
						msg = msg_success;
						// Only successful bodies are cached, under the same absolute-URL key used
						// for the lookup.
						if (activeTime > 0)
							dbUtil.saveToCache(getAbsUrl(url), html, activeTime);
					} else {// 服务器错误
						msg = msg_servererr;
						// Read the body so the shared client's connection is free for the next request.
						EntityUtils.consume(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					msg = msg_neterr;
					e.printStackTrace();
				} catch (IOException e) {
					// Exceptions are sorted by substrings of their string form, which begins with
					// the class name. Timeouts give the timeout message, unresolved or refused
					// hosts give the network message, and anything else gives the unknown message.
					// html remains null in every branch.
					if (e.toString().contains("SocketTimeoutException") ||
							e.toString().contains("ConnectTimeoutException"))
						msg = msg_timeout;
					else if (e.toString().contains("UnknownHostException") 
							|| e.toString().contains("HttpHostConnectException")) 
						msg = msg_neterr;
					else
						msg = msg_unknowerr;
					e.printStackTrace();
				}
				} finally {
					accessLock.unlock();
				}
				return html;
			}
			
		};
		// Returns at once; the result arrives through the listener on the UI thread.
		lastTask.execute();
	}
	
	/**
	 * http post请求
	 * @param url : 请求地址（参数部分必须用urlencode）
	 * @param listener : 回调接口，请求完成后调用
	 */
	public void post(final String url, final List<NameValuePair> params, final FzuHttpTextListener listener) {
		// Passes no referer and -1, so the cache is neither read nor written.
		post(url, params, "UTF-8", -1, null, listener);
	}
	/**
	 * http post请求
	 * @param url : 请求地址（参数部分必须用urlencode）
	 * @param listener : 回调接口，请求完成后调用
	 * @param charset : 字符编码，默认"utf-8"
	 */
	public void post(final String url, final List<NameValuePair> params, final FzuHttpTextListener listener, final String charset) {
		post(url, params, charset, -1, null, listener);
	}
	/**
	 * http post请求加缓存机制
	 * @param url 请求地址（参数部分必须用urlencode）
	 * @param params post内容
	 * @param activeTime 缓存有效时间，小于0则不使用缓存机制
	 * @param listener 回调接口，请求完成后调用
	 */
	public void post(final String url, final List<NameValuePair> params, final long activeTime, final FzuHttpTextListener listener) {
		post(url, params, "UTF-8", activeTime, null, listener);
	}
	/**
	 * http post请求加缓存机制
	 * @param url 请求地址（参数部分必须用urlencode）
	 * @param activeTime 缓存有效时间，小于0则不使用缓存机制
	 * @param listener 回调接口，请求完成后调用
	 * @param charset 字符编码，默认"utf-8"
	 */
	public void post(final String url, final List<NameValuePair> params, final String charset, final long activeTime, final String referer, final FzuHttpTextListener listener) {
		// Same replacement rule as get: the tracked request is cancelled before this one becomes
		// the tracked one.
		if (lastTask != null) { //取消之前的请求
			cancel();
		}
		
		lastTask = new AsyncTask<Void, Integer, String>() {
			private String msg = null;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				lastTask = null;
				lastRequest = null;
				if (listener != null)
					listener.onHttpTextLoaded(result, msg);
			}

			@Override
			protected String doInBackground(Void... voids) {
				//首先到本地缓存中找
				String html = null;
				if (activeTime > 0) {
					// POST cache entries are keyed by the absolute URL plus params.toString(), so
					// the same URL with different or reordered parameters gets separate entries.
					html = dbUtil.getFromCache(getAbsUrl(url)+params.toString());
					if (html != null) {
						msg = msg_success;
						return html;
					}
				}
				
				//开启锁
				accessLock.lock();
				try {
				
				HttpPost httppost = new HttpPost(getAbsUrl(url));
				HttpContext httpContext = new BasicHttpContext();
				
				// 解决中文乱码问题
				httppost.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		        httppost.getParams().setParameter("Content-Encoding", "UTF-8");
		        httppost.getParams().setParameter("; charset=", "UTF-8");
		        httppost.getParams().setParameter("US-ASCII", "UTF-8");
		        try {
					// The form body is always encoded as UTF-8; the charset argument only controls
					// how the response is decoded.
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		        //http content type
		        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		        
		        // The referer also goes through getAbsUrl, so a root-relative referer becomes
		        // absolute against lastHost.
		        if(referer != null) //需要设置referer
		             {
		                   httppost.setHeader("Referer", getAbsUrl(referer));
		             }
		        
		        //进入网络请求前最后操作
				HttpParams Httpparams=client.getParams();
				// This is set on the shared client's params, so it remains in effect for every
				// later request on this instance, gets included.
				Httpparams.setParameter("http.protocol.handle-redirects", true);
				httppost.setHeader("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.2)");
				
				//进入网络访问
				try {
					lastRequest = httppost;
					// As in get, the request is published before executing so cancel() can abort
					// it. A 200 response is decoded with charset, records lastHost and is cached
					// under the url-plus-params key.
					HttpResponse httpResponse = client.execute(httppost, httpContext);
					if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
						byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
						html = new String(data, charset);
						lastHost = (HttpHost) httpContext.getAttribute("http.target_host");
						msg = msg_success;
						if (activeTime > 0)
							dbUtil.saveToCache(getAbsUrl(url)+params.toString(), html, activeTime);
					} else {// 服务器错误
						msg = msg_servererr;
						// Read the body so the shared client's connection is free for the next request.
						EntityUtils.consume(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					msg = msg_neterr;
					e.printStackTrace();
				} catch (IOException e) {
					if (e.toString().contains("SocketTimeoutException") ||
							e.toString().contains("ConnectTimeoutException"))
						msg = msg_timeout;
					else if (e.toString().contains("UnknownHostException") || e.toString().contains("HttpHostConnectException"))
						msg = msg_neterr;
					else
						msg = msg_unknowerr;
					e.printStackTrace();
				}
				} finally {
				//关闭锁
				accessLock.unlock();
				}
				return html;
			}
		};
		
		lastTask.execute();
	}
	
	/**
	 * 发送post请求，支持字符和文件。
	 * @param url 请求地址
	 * @param texts post的文本
	 * @param files post的文件
	 * @param listener 回调接口，请求完成后调用
	 */
	public void post(final String url, final Map<String, String> texts, final Map<String, File> files, final FzuHttpTextListener listener) {
		// Multipart upload that is never cached but otherwise follows the same cancel, lock and
		// listener flow as the other instance requests.
		if (lastTask != null) { //取消之前的请求
			cancel();
		}
		lastTask = new AsyncTask<Void, Integer, String>() {
			private String msg = null;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				lastTask = null;
				lastRequest = null;
				if (listener != null)
					listener.onHttpTextLoaded(result, msg);
			}

			@Override
			protected String doInBackground(Void... params) {
				String html = null;
				accessLock.lock();
				try {
				HttpPost httppost = new HttpPost(getAbsUrl(url));
				HttpContext httpContext = new BasicHttpContext();
				// Changes the shared client's params, so HTTP/1.1 stays set for later requests
				// from this instance.
				client.getParams().setParameter(
						"http.protocol.version", HttpVersion.HTTP_1_1); 
				// 解决中文乱码问题
				MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
				mBuilder.setCharset(Charset.forName("UTF-8"));
				mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				if (texts != null) {
					for (String key : texts.keySet()) {
						// Each text field becomes its own part, labelled with the JSON content
						// type; a null map adds no text parts.
						mBuilder.addTextBody(key, texts.get(key), ContentType.APPLICATION_JSON);
					}
				}
				if (files != null) {
					for (String key : files.keySet()) {
						// Each file becomes a part named by its map key and labelled image/jpeg
						// whatever its real type, with the file's own name as filename; a null map
						// adds no file parts.
						mBuilder.addBinaryBody(key, files.get(key), ContentType.create("image/jpeg"), files.get(key).getName());
					}
				}
				
				HttpEntity httpEntity = mBuilder.build();
				
				// 进入网络访问
				try {
					httppost.setEntity(httpEntity);
					lastRequest = httppost;
					HttpResponse httpResponse = client.execute(httppost,
							httpContext);
					if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
						
						// This overload takes no charset, so the body is decoded with the charset
						// the response entity declares, falling back to the library default.
						html = EntityUtils.toString(httpResponse.getEntity());
						lastHost = (HttpHost) httpContext
								.getAttribute("http.target_host");
						msg = msg_success;
					} else {// 服务器错误
						msg = msg_servererr;
						// Read the body so the shared client's connection is free for the next request.
						EntityUtils.consume(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					msg = msg_neterr;
					e.printStackTrace();
				} catch (IOException e) {
					if (e.toString().contains("SocketTimeoutException")
							|| e.toString()
									.contains("ConnectTimeoutException"))
						msg = msg_timeout;
					else if (e.toString().contains("UnknownHostException") 
							|| e.toString().contains("HttpHostConnectException"))
						msg = msg_neterr;
					else
						msg = msg_unknowerr;
					e.printStackTrace();
				}
				} finally {
				// 关闭锁
				accessLock.unlock();
				}
				return html;
			}
		};
		lastTask.execute();
	}
	
	/**
	 * 静态线程get，不经过锁和队列，立即执行返回,该方法不考虑缓存问题
	 */
	public static AsyncTask<Void, Integer, String> staticGet(final String url, final FzuHttpTextListener listener) {
		// Static requests resolve no relative URLs, take no lock and are not tracked, so they can
		// run alongside each other and alongside instance requests; cancel the returned task to
		// stop one.
		return staticGet(url, "UTF-8", -1, listener);
	}
	
	/**
	 * 静态线程get,不经过锁和队列,立即执行返回
	 * @param url
	 * @param charset : 字符编码，默认"utf-8"
	 */
	public static AsyncTask<Void, Integer, String> staticGet(final String url, final FzuHttpTextListener listener, final String charset) {
		return staticGet(url, charset, -1, listener);
	}
	
	/**
	 * 静态线程get,带缓存机制
	 * @param url
	 * @param activeTime : 缓存失效事件
	 * @param listener
	 */
	public static AsyncTask<Void, Integer, String> staticGet(final String url, final FzuHttpTextListener listener, final long activeTime) {
		return staticGet(url, "UTF-8", activeTime, listener);
	}
	
	/**
	 * 
	 * @param url
	 * @param charset
	 * @param activeTime activeTime 小于0则不缓存
	 * @param listener
	 */
	public static AsyncTask<Void, Integer, String> staticGet(final String url, final String charset, final long activeTime, final FzuHttpTextListener listener) {
		// Static tasks keep msg per task and never touch the instance fields, so several can be in
		// flight at once.
		AsyncTask<Void, Integer, String> asyncTask = new AsyncTask<Void, Integer, String>() {
			private String msg = null;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// The listener is used without a null check, so static callers must pass a
				// non-null one.
				listener.onHttpTextLoaded(result, msg);
			}

			@Override
			protected String doInBackground(Void... params) {
				String html = null;
				
				//先从本地找
				if (activeTime > 0) {
					// Same activeTime > 0 rule as the instance get, but the key is url exactly as
					// given; a root-relative path cached here does not match the instance methods'
					// resolved key.
					html = dbUtil.getFromCache(url);
					if (html != null) {
						msg = msg_success;
						return html;
					}
				}
				
				// A fresh client is created only after a cache miss, so a hit creates no client,
				// and it is independent of any instance's shared client and params.
				DefaultHttpClient client = new DefaultHttpClient();
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				// 设置最大请求时长
				HttpConnectionParams.setConnectionTimeout(client.getParams(),
						ConnectionTimeout);
				HttpConnectionParams.setSoTimeout(client.getParams(), SoTimeout);
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.2)");
				HttpContext httpContext = new BasicHttpContext();
				try {
				try {
					HttpResponse httpResponse = client.execute(httpGet,
							httpContext);
					if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
						byte[] data = EntityUtils.toByteArray(httpResponse
								.getEntity());
						html = new String(data, charset);
						msg = msg_success;
						if (activeTime > 0)
							dbUtil.saveToCache(url, html, activeTime);
					} else {// 服务器错误
						msg = msg_servererr;
					}
				} finally {
					// Shutting the connection manager down in finally releases this call's
					// connections whether the request succeeded, failed or threw. The outer catch
					// then sorts the error the same way the instance methods do. No lastHost is
					// recorded here.
					client.getConnectionManager().shutdown();
				}
				} catch (ClientProtocolException e) {
					msg = msg_neterr;
					e.printStackTrace();
				} catch (IOException e) {
					if (e.toString().contains("SocketTimeoutException") ||
							e.toString().contains("ConnectTimeoutException"))
						msg = msg_timeout;
					else if (e.toString().contains("UnknownHostException") 
							|| e.toString().contains("HttpHostConnectException")) 
						msg = msg_neterr;
					else
						msg = msg_unknowerr;
					e.printStackTrace();
				}
				return html;
			}

		};
		asyncTask.execute();
		// The task is returned already started, so the caller can cancel it but must not call
		// execute on it again, which AsyncTask rejects.
		return asyncTask;
	}
	
	/**
	 * 静态线程post，不经过锁和队列，立即执行返回
	 * @param url post的地址(参数部分必须用URL Encoding)
	 * @param params post的参数
	 * @param listener 获得结果后的回调
	 */
	public static AsyncTask<Void, Integer, String> staticPost(final String url, final List<NameValuePair> params, final FzuHttpTextListener listener) {
		// Defaults to UTF-8 decoding and -1, which turns the cache off.
		return staticPost(url, params, "UTF-8", -1, listener);
	}
	
	/**
	 * 静态线程post,不经过锁和队列,立即执行返回
	 * @param url post的地址(参数部分必须用URL Encoding)
	 * @param params post的参数
	 * @param listener 获得结果后的回调
	 * @param charset : 字符编码，默认"utf-8"
	 */
	public static AsyncTask<Void, Integer, String> staticPost(final String url, final List<NameValuePair> params, final FzuHttpTextListener listener, final String charset) {
		return staticPost(url, params, charset, -1, listener);
	}
	
	/**
	 * 静态线程post,带缓存机制
	 * @param url post的地址(参数部分必须用URL Encoding)
	 * @param params post的参数
	 * @param activeTime : 缓存失效事件，小于0则不缓存
	 * @param listener 获得结果后的回调
	 */
	public static AsyncTask<Void, Integer, String> staticPost(final String url, final List<NameValuePair> params, final FzuHttpTextListener listener, final long activeTime) {
		return staticPost(url, params, "UTF-8", activeTime, listener);
	}
	
	/**
	 * 
	 * @param url post的地址(参数部分必须用URL Encoding)
	 * @param params post的参数
	 * @param charset
	 * @param activeTime activeTime 小于0则不缓存
	 * @param listener 获得结果后的回调
	 */
	public static AsyncTask<Void, Integer, String> staticPost(final String url, final List<NameValuePair> params, final String charset, final long activeTime, final FzuHttpTextListener listener) {
		AsyncTask<Void, Integer, String> asyncTask = new AsyncTask<Void, Integer, String>() {
			private String msg = null;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listener.onHttpTextLoaded(result, msg);
			}

			@Override
			protected String doInBackground(Void... params1) {
				
				String html = null;

				//首先到本地缓存中找
				if (activeTime > 0) {
					// The cache key is url plus params.toString(), with url taken as given,
					// whereas the instance post resolves it first.
					html = dbUtil.getFromCache(url+params.toString());
					if (html != null) {
						msg = msg_success;
						return html;
					}
				}
				DefaultHttpClient client = new DefaultHttpClient();
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				// 设置最大请求时长
				HttpConnectionParams.setConnectionTimeout(client.getParams(),
						ConnectionTimeout);
				HttpConnectionParams.setSoTimeout(client.getParams(), SoTimeout);
				
				
				HttpPost httpPost = new HttpPost(url);
				HttpContext httpContext = new BasicHttpContext();
				
				// 解决中文乱码问题
				httpPost.getParams().setParameter("http.protocol.content-charset", "UTF-8");
				httpPost.getParams().setParameter("Content-Encoding", "UTF-8");
				httpPost.getParams().setParameter("; charset=", "UTF-8");
				httpPost.getParams().setParameter("US-ASCII", "UTF-8");
				
				try {
					// Builds the request the same way the instance post does, except that no
					// Referer is set and the redirect flag goes on this call's own client.
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				//http content type
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				
				
				//进入网络请求前最后操作
				HttpParams Httpparams=client.getParams();
				Httpparams.setParameter("http.protocol.handle-redirects", true);
				httpPost.setHeader("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.2)");
				
				
				try {
				try {
					HttpResponse httpResponse = client.execute(httpPost, httpContext);
					if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
						byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
						html = new String(data, charset);
						msg = msg_success;
						if (activeTime > 0)
							dbUtil.saveToCache(url+params.toString(), html, activeTime);
					} else {// 服务器错误
						msg = msg_servererr;
					}
				} finally {
					// As in staticGet, the per-call client is shut down before any error is sorted
					// into a message.
					client.getConnectionManager().shutdown();
				}
				} catch (ClientProtocolException e) {
					msg = msg_neterr;
					e.printStackTrace();
				} catch (IOException e) {
					if (e.toString().contains("SocketTimeoutException") ||
							e.toString().contains("ConnectTimeoutException"))
						msg = msg_timeout;
					else if (e.toString().contains("UnknownHostException") 
							|| e.toString().contains("HttpHostConnectException")) 
						msg = msg_neterr;
					else
						msg = msg_unknowerr;
					e.printStackTrace();
				}
				return html;
			}

		};
		asyncTask.execute();
		return asyncTask;
		
	}
}
