/*
 * Fetches a question's detail and puts a payment step in front of it when needed. runMsg posts the
 * shared map, and the reply arrives on the handler as what 1. An OK reply with paystatus "0" opens
 * a PayPop whose confirm posts q_id as what 2, and an OK result there calls runMsg again. Any
 * other paystatus hands the bean to the listener, which must already be set to receive it.
 */
package com.cydadex.inspec.subject.disabuse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.paypop.OnPayPopListener;
import com.cydadex.inspec.support.view.paypop.PayPop;
import com.cydadex.inspect.R;

import java.util.HashMap;

public class DisabuseHttp {
	
	public Context mContext;
	
	public HashMap<String, String> map;
	
	public String q_id;
	
	/**
	 * Handler() binds to the Looper of the constructing thread, so build this object on the main
	 * thread for the toasts and popup to work.
	 */
	public Handler handler=new Handler(){
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch (msg.what) {
			case 0:
				ToasUtils.showToast(mContext, mContext.getString(R.string.msg_network));
				break;
			case 1:
				Gson gson = new Gson();
				String jsonmsg = (String) msg.obj;
				final DisabuseMsg beans = gson.fromJson(jsonmsg, DisabuseMsg.class);
				if (beans.status.equals(Constants.STATUS_OK)) {
					// While paystatus is "0", nothing reaches the listener; the bean is delivered
					// only after the pay call succeeds and runMsg fetches again.
					if(beans.paystatus.equals("0")){
						final PayPop pop = new PayPop(mContext);
						pop.setOnpayListener(new OnPayPopListener() {
							@Override
							public void payconfirm() {
								// 提问付款
								HashMap<String, String>map=new HashMap<String, String>();
								// The pay request uses its own local map holding only q_id. That
								// map shadows the field, so the shared query map stays as runMsg
								// needs it.
								map.put("q_id", q_id);
								JsonLoginUtils json=new JsonLoginUtils(mContext);
								json.runPost(Constants.PAYMSGURL, handler, 2, map);
								pop.dismissPop();
							}
						});
						pop.showpop("平台答疑", beans.paymoney);
					}else{
						if(listener!=null){
							listener.susseed(beans);
						}
					}
					
				}else if(beans.status.equals(Constants.STATUS_NO)){
					ToasUtils.showToast(mContext, beans.msg);
				}
				break;
			case 2:
				Gson gson1 = new Gson();
				String jsonmsg1 = (String) msg.obj;
				JsonReceptionBean beans1 = gson1.fromJson(jsonmsg1, JsonReceptionBean.class);
				if (beans1.status.equals(Constants.STATUS_OK)) {
					runMsg();
				}else if(beans1.status.equals(Constants.STATUS_NO)){
					ToasUtils.showToast(mContext, beans1.msg);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public DisabuseHttp(Context context, HashMap<String, String> map, String q_id) {
		super();
		this.mContext = context;
		this.map = map;
		this.q_id = q_id;
	}
	
	public void runMsg(){
		// map must contain query_type because its value is dereferenced. "1" selects weQUSETMSGURL
		// and any other value selects QUSETMSGURL.
		if(map.get("query_type").equals("1")){
			JsonLoginUtils json=new JsonLoginUtils(mContext);
			json.runPost(Constants.weQUSETMSGURL, handler, 1, map);
		}else{
			JsonLoginUtils json=new JsonLoginUtils(mContext);
			json.runPost(Constants.QUSETMSGURL, handler, 1, map);
		}
	}
	
	private DisAbiserListener listener = null;
	
	public void setDisabiserListener(DisAbiserListener listener){
		this.listener = listener;
	}

}
