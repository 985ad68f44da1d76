/*
 * Shows a URL in a WebView and turns two custom link schemes into native screens. findView reads
 * the url extra, applies the settings and clients, exposes the jsSdk bridge, then loads the page.
 * When the page follows a quesion: or video: link, MyWebViewClient parses the link's fields and
 * calls HOTMsg or videoMsg. HOTMsg opens a list or answer screen from a DisabuseHttp callback,
 * while videoMsg posts a request whose reply handler1 parses before it opens the player. Page
 * alert and confirm calls are shown as native dialogs that resolve the page's JsResult.
 */
package com.cydadex.inspec.subject.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisAbiserListener;
import com.cydadex.inspec.subject.disabuse.DisabuseHttp;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.video.activity.VideoPlayActivity;
import com.cydadex.inspec.subject.video.bean.VideoDetailBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

public class WebviewActivity extends BaseActivity {
	private WebView mWebView;
	private Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, so the title-bar and layout hooks that BaseActivity
		// calls during super.onCreate run before mContext is assigned; only later code uses it.
		mContext=this;
		findView();
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 初始化控件
	 */
	private void findView() {
		// Requires extras holding a "url" string; when the intent has no extras, getExtras()
		// returns null and this line throws.
		String urlString=getIntent().getExtras().getString("url");
		mWebView=(WebView) findViewById(R.id.web_view);
		// Settings and the chrome client are applied before loadUrl, so the first page load
		// already runs with JavaScript and DOM storage enabled.
		webviewString();
		mWebView.setWebViewClient(new MyWebViewClient());//避免网页自动唤起原生浏览器
		// Page scripts reach the bridge as window.jsSdk, for example jsSdk.msgShow(text); only
		// methods marked @JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(new CallInJavascript(), "jsSdk");
		mWebView.loadUrl(urlString);
	}

	@Override
	public int setContentViews() {
		return R.layout.activity_webview;
	}

	@Override
	public void setTitleBarItemListener(Button mBtnMenu,TextView mTvTitle,View bar) {
		// Any exception, such as missing extras, leaves the title blank instead of stopping
		// startup; this hook runs inside BaseActivity.onCreate.
		try {
			mTvTitle.setText(getIntent().getExtras().getString("title"));
		} catch (Exception e) {
			mTvTitle.setText("");
		}
	}
	/**
	 * webview样式设置
	 */
	private void webviewString() {
		// 获取webview提供的设置对象
		WebSettings webSettings = mWebView.getSettings();
		// 设置默认编码
		webSettings.setDefaultTextEncodingName("gbk");
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 是否开启JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置可以超链接打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 使用内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 设置插件支持
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// 启动 wide viewport模式
		webSettings.setUseWideViewPort(true);
		// 是否以概览模式加载页面，既页面自动适应屏幕大小缩放功能。
		webSettings.setLoadWithOverviewMode(true);
		// 设置布局算法
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 缓存的最大容量
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 设置访问文件
		webSettings.setAllowFileAccess(true);
		// 使用localStorage则必须打开
		webSettings.setDomStorageEnabled(true);
		// 设置数据库是否可用
		webSettings.setDatabaseEnabled(true);
		// getDir creates the private directory if needed, and its path becomes the WebView
		// database location.
		String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dbPath);

		// 设置是否缓存可用和缓存的路径
		webSettings.setAppCacheEnabled(true);
		// A separate private directory holds the application cache.
		String appCaceDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCaceDir);
		// The cache limit is 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB).
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 处理网页的js对话框
		mWebView.setWebChromeClient(new MyWebChromeClient());
	}
	/*
     * 视频播放页
     */
	/**
	 * 视频详情
	 * @param cJuri 用户认证状态
	 * @param vId 视频id
	 */
	private void videoMsg(String cJuri,String vId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vId", vId);
		// The back key cannot cancel this dialog; handler1 dismisses it on every reply.
		showLoadingDialog(false);
		// The value "0" sends the request through JsonUtil and any other value sends it through
		// JsonLoginUtils; both report to handler1.
		if (cJuri.equals("0")) {
			new JsonUtil(mContext).runPost(Constants.VIDEODETAIL_URL, handler1, 1,map);
		}else {
			new JsonLoginUtils(mContext).runPost(Constants.VIDEODETAIL_URL, handler1, 1,map);
		}
	}
	/*
	 * 普法答题页
	 * 请求问题信息后，query_type为1时进入全部列表页，否则进入答题页面
	 */
	private void HOTMsg(final String query_type,String q_id,String ask_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Type "1" asks for the first page of the list: startNum 0, showNum 10.
		if (query_type.equals("1")) {
			map.put("startNum", 0+"");
			map.put("showNum", 10+"");
		}
		map.put("q_id", q_id);
		map.put("ask_id", ask_id);
		map.put("query_type", query_type);
		// Falls back to an empty identity when none is stored.
		map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));
		DisabuseHttp http=new DisabuseHttp(mContext, map,q_id);
		http.setDisabiserListener(new DisAbiserListener() {
			
			@Override
			public void susseed(DisabuseMsg bean) {
				// Runs when DisabuseHttp reports success; the bean travels serialised, and only
				// the answer screen also receives ask_id.
				Bundle bundle=new Bundle();
				bundle.putSerializable("bean", bean);
				if (query_type.equals("1")) {
					bundle.putString("q_id", q_id);
					bundle.putString("query_type", query_type);
					openActivity(DisabuseMsgAllActivity.class,bundle);
				}else {
					bundle.putString("q_id", q_id);
					bundle.putString("query_type", query_type);
					bundle.putString("ask_id", ask_id);
					openActivity(DisabuseMsgActivity.class,bundle);
				}
			}
		});
		http.runMsg();
	}
	/*
	 * 处理视频详情请求结果监听
	 */
	private Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			Bundle bundle;
			switch (msg.what) {
			// A what of 0 means the request failed; only a toast is shown.
			case 0:
				ToasUtils.showToast(mContext,getString(R.string.msg_network));
				break;
			case 1:
				Gson gson=new Gson();
				String result_Json = (String) msg.obj;
				VideoDetailBean videoDetailBean= gson.fromJson(result_Json, VideoDetailBean.class);
				// The reply must carry a status; a status other than OK shows the server's msg
				// instead of opening the player.
				if (videoDetailBean.status.equals(Constants.STATUS_OK)) {
					VideoDetailBean.Video video = videoDetailBean.data.video;
					 bundle=new Bundle();
					bundle.putSerializable("bean", video);
					openActivity(VideoPlayActivity.class, bundle);
				}else {
					ToasUtils.showToast(mContext,videoDetailBean.msg);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/*
	 * 拦截页面中的链接，按协议头分发到答题或视频
	 */
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Links look like quesion:type_1,qid_5,askid_9. Splitting on ':' gives the scheme and
			// the field list, and each field's value is its second '_'-separated piece, so this
			// link calls HOTMsg("1", "5", "9"). The three fields are read by position, and the
			// names before the underscores are ignored.
			final String[] Strings=url.split(":");
			if ("quesion".equals(Strings[0])) {
				//普法答题
				String[] Stringparamet=Strings[1].split(",");
				String type=Stringparamet[0].split("_")[1];//查询类型
				String q_id=Stringparamet[1].split("_")[1];//问题ID
				String ask_id=Stringparamet[2].split("_")[1];//问答ID
				HOTMsg(type, q_id, ask_id);
			}else if ("video".equals(Strings[0])) {
				//视频
				String[] Stringparamet=Strings[1].split(",");
				String cJuri=Stringparamet[0].split("_")[1];//认证信息
				String vId=Stringparamet[1].split("_")[1];//视频id
				videoMsg(cJuri, vId);
			}
			// Only the two schemes are taken here; any other link loads in the page.
			return "quesion".equals(Strings[0]) || "video".equals(Strings[0]);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Returning true tells the WebView that the dialog is handled here. The page's script
			// waits until result.confirm() runs, and setCancelable(false) leaves the OK button as
			// the only way to close the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Alert");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// OK maps to confirm() and Cancel to cancel(), so the page's confirm() call returns
			// true or false; the dialog cannot close without one of them.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("confirm");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	}
	
}
