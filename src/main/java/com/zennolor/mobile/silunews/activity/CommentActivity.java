/*
 * Lists and posts the comments of one news item. onCreate reads the item id, sets up the comment
 * box and starts ShowCommentThread. That thread fetches the comments, builds a SimpleAdapter and
 * then signals messageHandler. Pressing Done on the soft keyboard hides it and, for non-empty
 * text, starts PostCommentThread. On success that thread signals the handler and starts a fresh
 * ShowCommentThread to reload the list. Only a logged-in user can focus the box; anyone else is
 * offered a login dialog.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentActivity extends BaseActivity{
	
	
	private int contentID;//当前新闻的Id
	/**
	 * Holds the latest list-loading thread; it is replaced after each successful post.
	 */
	private ShowCommentThread showCommentThread;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		
		
		intent=getIntent();
		// -1 when no "id" extra was passed; the same id is used both for fetching and for posting
		// comments.
		contentID=intent.getIntExtra("id", -1);
		
		bt_return = (Button) findViewById(R.id.bt_return);
		bt_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});
		
		//初始化评论框
		et_comment=(EditText) findViewById(R.id.et_comment);
		//点击出现发布评论,首先判断用户的登录状态
		//若已经登录,则弹出评论输入框
		//若未登录,则弹出dialog
		et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(siluNewsApp.getLoginUser()!=null){
						et_comment.setText(null);
						// A logged-in user's focus clears any preset text and switches to the
						// typing color.
						et_comment.setTextColor(-0xcccccd);
						
					}else{
						et_comment.clearFocus();
						showAccountOperate();
					}
					
				}
			}
		});		
		//在评论界面处理软键盘上完成的点击动作
		et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){
					//隐藏软键盘
					InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					//判断文本输入框是否为空
					if(et_comment.getText()==null||et_comment.getText().toString().length()==0){
						new AlertDialog.Builder(CommentActivity.this)
						.setMessage(R.string.MESSAGE_COMMENT_ERR_NULL)
						.setPositiveButton(R.string.str_confirm, null)
						.show();
					}else{
						//发送评论
						new PostCommentThread().start();						
					}					
				}
				// Returning false leaves the editor action to its default handling after this
				// listener.
				return false;
			}		
		});
		
		//显示评论列表,get评论Thread,
		commentListView = (ListView) findViewById(R.id.commentlist);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) 
			{
				//没做任何实现
			}
		});
		
		showCommentThread=new ShowCommentThread();
		showCommentThread.start();
		
	}
	/*
	 * 显示需要登录的情况
	 */
	private void showAccountOperate(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.str_prompt)
		.setMessage(R.string.str_commentafterlogin)
		.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(CommentActivity.this, AccountActivity.class);
				startActivity(intent);	
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		})
		.setNegativeButton(R.string.str_cancel, null)
		.show();		
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	/*
	 * 发送评论,成功后重新加载评论列表
	 */
	class PostCommentThread extends Thread{
		@Override
		public void run() {
			Comment comment=new Comment();
			// The news item id is stored in the comment's id field, linking the post to this item.
			comment.setId(contentID);
			comment.setContent(et_comment.getText().toString());
			// result is a shared field. The login check on focus means a user was logged in when
			// typing began.
			result=commentService.postComment(comment, siluNewsApp.getLoginUser());
			if(result.getResult()){
				messageHandler.sendEmptyMessage(Define.MESSAGE_COMMENT_POST_SUCCESS);
				// A new Thread object is created because a Java Thread can be started only once,
				// so the finished loader cannot be rerun.
				showCommentThread=null;
				showCommentThread=new ShowCommentThread();				
				showCommentThread.start();
			}else{
				messageHandler.sendEmptyMessage(Define.MESSAGE_COMMENT_POST_FAILED);
			}
		}
	}
	/*
	 * 获取评论列表并生成Adapter,完成后通知handler
	 */
	class ShowCommentThread extends Thread{
		@Override
		public void run() {
			
			commentList=commentService.getComments(contentID);
			//把评论数据放入ArrayList，再传给Adapter绑定
			commentListData = new ArrayList<HashMap<String, Object>>();			
			// A null list yields empty data, so the adapter is still built and the list simply
			// shows no rows.
			for(int i=0;commentList!=null&&i<commentList.size();i++){		
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The keys pair by position with the three view ids below: author plus a colon,
				// the text with its formatted date in brackets, and the "from" string followed by
				// the platform.
				map.put("itemUserName",commentList.get(i).getAuthor()+":");
				map.put("itemCommentContent",commentList.get(i).getContent()+" ("+Tools.getDateStringFromLong(commentList.get(i).getDate())+")");
				map.put("itemCommentPlatForm",getResources().getString(R.string.str_comment_from)+commentList.get(i).getPlatForm());
				commentListData.add(map);
			}			
			//绑定数据
			commentListAdapter = new SimpleAdapter(CommentActivity.this, commentListData, 
					R.layout.commentlist_item,//对应的ListItem显示的布局
					new String[]{"itemUserName", "itemCommentContent","itemCommentPlatForm"},
					new int[]{R.id.itemUserName, R.id.itemCommentContent,R.id.itemCommentPlatForm});
			
			// Returning false for every view leaves SimpleAdapter's default text binding in place.
			commentListAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,	String textRepresentation) {				
					return false;
				}
			});			
			commentListView=(ListView) findViewById(R.id.commentlist);
			//send处理信号2010
			messageHandler.sendEmptyMessage(Define.LISTVIEW_COMMENT_SETADAPTER);
		}		
	}
}
