/*
 * Lets the user choose news channels from a grid loaded from the server, and saves the choice as
 * the stored channel list. onCreate reads the saved list from the "userchannellist" preferences.
 * getAllChannel fetches every channel and marks those whose id appears in that saved list. Taps on
 * the grid only toggle each item's selected flag in memory. The rl_del handler merges those flags
 * into the saved list, writes it back and returns CHANNELRESULT to the caller. A "changeNight"
 * broadcast recolors the views and reloads the grid; its receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.FirstmoreAdapter;
import com.zennolor.mobile.silunews.entity.ChannelItem;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//开始页面的更多
public class FirstMoreActivity extends BaseActivity{
	private RelativeLayout rl_del;
	private RelativeLayout rl_set;
	private RelativeLayout rlSearch;
	private GridView gv_more;
	private FirstmoreAdapter adapter;
	/**
	 * Channels from the latest server response, in response order; grid positions index straight
	 * into this list, and the adapter is built on it.
	 */
	private List<ChannelItem> channelList=new ArrayList<>();
	RequestQueue mQueue;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	/**
	 * The saved channel choice, decoded from preferences; after a save by the rl_del handler its
	 * entries carry orderId values and end with the "MY" item.
	 */
	private List<ChannelItem> userChannelList=new ArrayList<>();
	private Colorful mainColorful;
	/**
	 * The latest queued fetch, kept so that a new fetch can cancel one that is still pending.
	 */
	private Request request = null;
	ChangeNightBroadcastReceiver nightReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so that the layout inflates with the day or
		// night attributes.
		if(nightMode==0){
			setTheme(R.style.Theme_Day);
		}else
			setTheme(R.style.Theme_Night);
		setContentView(R.layout.first_more);
		if(nightMode==0){
		StatusBarUtil.setColor(FirstMoreActivity.this, Color.parseColor("#cc2f3a"));
		}else{
			StatusBarUtil.setColor(FirstMoreActivity.this, Color.parseColor("#8E2028"));
		}
		mQueue = siluNewsApp.getRequestQueue();
		rl_set=(RelativeLayout) findViewById(R.id.rl_set);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		setupColorful();
		IntentFilter filter=new IntentFilter();
		filter.addAction("changeNight");
		nightReceiver=new ChangeNightBroadcastReceiver();
		registerReceiver(nightReceiver, filter);
		rl_set.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FirstMoreActivity.this,SettingActivity.class);
				startActivity(intent);
			}
			
		});
		rlSearch.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstMoreActivity.this,SearchActivity.class);
				FirstMoreActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
				startActivity(intent);
			}
			
		});
		// The fetch is only queued here; Volley delivers the response on the main thread after
		// onCreate returns, by which time gv_more and userChannelList below are set.
		getAllChannel();
		gv_more = (GridView) findViewById(R.id.gv_more);
		sp=siluNewsApp.getSharedPreferences("userchannellist", Context.MODE_PRIVATE);
		edit=sp.edit();
		String channellist=sp.getString("channellist", "");
		// A missing or empty value leaves userChannelList as the empty initial list; a decoding
		// failure is logged and leaves it empty as well.
		if(!TextUtils.isEmpty(channellist)) {
			try {
				userChannelList=Tools.String2SceneList(channellist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		gv_more.setSelector(new ColorDrawable(Color.TRANSPARENT));
		rl_del = (RelativeLayout) findViewById(R.id.rl_del);
		
		rl_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Drops the last saved entry; lists saved by this handler end with the "MY" item added
			// below, so this keeps it from being added again on every save.
			if(userChannelList.size()>0){
                userChannelList.remove(userChannelList.size()-1);
			}
				// For each server channel, look for its id in the user list. A match that is now
				// deselected is removed. A selected channel with no match by the last index (or
				// while the list is empty) is appended with orderId equal to the current size. For
				// example, with 3 entries it gets orderId 3.
				for(int i=0;i<channelList.size();i++){
					if(userChannelList.isEmpty()&&channelList.get(i).getSelected()){
						channelList.get(i).setOrderId(0);
						userChannelList.add(channelList.get(i));
					}
					for(int j=0;j<userChannelList.size();j++){
						if(channelList.get(i).getId().equals(userChannelList.get(j).getId())){
							if(!channelList.get(i).getSelected()){
								userChannelList.remove(userChannelList.get(j));
							}
							break;
						}else if(j == userChannelList.size()-1&&channelList.get(i).getSelected())
						{
							ChannelItem temp=channelList.get(i);
							temp.setOrderId(userChannelList.size());
							userChannelList.add(temp);
						}
					}
					
				}
				// The "MY" item is always appended last, with orderId equal to the list size; for
				// example, it gets 4 when four channels precede it.
				userChannelList.add(new ChannelItem("MY","我的",userChannelList.size(),true));
				try {
					String userstring=Tools.SceneList2String(userChannelList);
						// commit() writes synchronously, so the list is stored before finish()
						// hands CHANNELRESULT back.
						edit.putString("channellist", userstring);
						edit.commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(getApplicationContext(),MainActivity.class);
				setResult(MainActivity.CHANNELRESULT, intent);
				finish();
			}
		});
		gv_more.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only flips the in-memory flag and redraws the grid; nothing is stored until
				// rl_del is tapped.
				ChannelItem channelItem=channelList.get(position);
					channelItem.setSelected(!channelItem.getSelected());
					adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Binds each view id to a theme attribute so that changeTheme can recolor these views in place
	 * without recreating the activity.
	 */
	private void setupColorful(){
		mainColorful=new Colorful.Builder(this).backgroundColor(R.id.ll_main, R.attr.mainbg)
												.backgroundColor(R.id.top,R.attr.main_top)
												.backgroundDrawable(R.id.icon_setting, R.attr.icon_setting)
												.backgroundDrawable(R.id.iv_search, R.attr.search_icon)
												.backgroundDrawable(R.id.logo_center, R.attr.logo_center)
												.textColor(R.id.textView1, R.attr.more_top)
												.textColor(R.id.textView2, R.attr.more_tip)
												.textColor(R.id.textView3, R.attr.more_tip)
												.create();
	}
	public class ChangeNightBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("changeNight")){
				changeTheme();
			}
		}
		
	}
	/**
	 * Rereads the mode from the application and recolors through mainColorful. It then clears and
	 * refetches the channels so that a new adapter is built with the new nightMode. Unsaved
	 * toggles are replaced by the saved selection.
	 */
	public void changeTheme(){
	nightMode = siluNewsApp.getNightMode();
	if(null!=mainColorful){
			if(nightMode==0){
				mainColorful.setTheme(R.style.Theme_Day);	
			}else{
				mainColorful.setTheme(R.style.Theme_Night);	
			}
		}
		channelList.clear();
	getAllChannel();
	}
	private void getAllChannel() {
		JsonArrayRequest request_json = new JsonArrayRequest("http://cms.news.example/hwzxadmin/wap/c_jiaAllList.do?siteId=1", 
				new Response.Listener<JSONArray>() {
			      @Override
			       public void onResponse(JSONArray response) {
				       // A JSON error on one element is logged and that channel is skipped, since
				       // the add comes after both reads.
				       for (int i = 0; i < response.length(); i++) {
					        ChannelItem channel = new ChannelItem();
					        try {
						         JSONObject jsonObject=response.getJSONObject(i);
						         channel.setId(jsonObject.getString("id"));
						         channel.setName(jsonObject.getString("name"));
						         channel.setSelected(false);
						         channelList.add(channel);
					         } catch (JSONException e) {
							         e.printStackTrace();
						        }
			        }
				       //设置新闻适配器
				       adapter=new FirstmoreAdapter(FirstMoreActivity.this, channelList,nightMode);
				       gv_more.setAdapter(adapter);
				       // Marks every channel whose id appears in the saved list; for example,
				       // saved ids A and C against server ids A, B, C select positions 0 and 2.
				       for(int i=0;i<channelList.size();i++){
				    	   for(int j=0;j<userChannelList.size();j++){
				    		   if(userChannelList.get(j).getId().equals(channelList.get(i).getId())){
				    			   channelList.get(i).setSelected(true);
				    		   }
				    	   }
				       }
				       adapter.notifyDataSetChanged();
			       }
			     }, new Response.ErrorListener() {
			      @Override
			      public void onErrorResponse(VolleyError error) {
			      }
			     });
		
		// Cancels the earlier request if it is still pending, so two responses cannot both append
		// to channelList.
		if(null != request){
			request.cancel();
		}
		request = mQueue.add(request_json);
		
	}
	@Override
	public void onBackPressed() {
		saveChannel();
		Intent intent = new Intent(getApplicationContext(),MainActivity.class);
		setResult(MainActivity.CHANNELRESULT,intent);
		finish();
		
	}
	private void saveChannel(){
		
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; leaving it registered would keep this
		// finished activity referenced.
		unregisterReceiver(nightReceiver);
		super.onDestroy();
	}
}
