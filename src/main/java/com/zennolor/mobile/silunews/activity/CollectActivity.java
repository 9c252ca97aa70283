/*
 * Lists the stored favourites from contentService.getCollectContents in a FavoriteAdapter and
 * switches between two modes. In browse mode a tap opens the item's detail screen. The delete icon
 * enters delete mode by setting the adapter's isDelete flag, swapping the item listener and
 * showing bt_done, and restoreView reverses all three. In delete mode a tap removes the item's
 * image directory, its stored record and its list entry.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.FavoriteAdapter;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.util.StatusBarUtil;

import java.io.File;
import java.util.List;

/**
 * CollectActivity
 * 收藏文章展示容器
 */

public class CollectActivity extends BaseActivity {

	private RelativeLayout rl_back;
	private Button bt_done;
	private ImageView bt_delete;
	private List<Content> favoriteContentList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// Tints the status bar with a fixed colour once the layout is set.
		StatusBarUtil.setColor(CollectActivity.this, Color.parseColor("#cc2f3a"));

		initView();
		fillContentView();
		// Attached after fillContentView, which creates the adapter this listener changes.
		bt_delete.setOnClickListener(new OnClickToDelete());
	}

	private void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();

			}
		});
		bt_delete = (ImageView) findViewById(R.id.bt_delete);
		bt_done = (Button) findViewById(R.id.bt_done);
		contentListView = (ListView) findViewById(R.id.contentlist);

	}

	private void fillContentView() {
		// Read once at creation; here the list changes only by deletes, so items collected
		// elsewhere appear only after the screen is recreated.
		favoriteContentList = contentService.getCollectContents(this);

		collectContentListNewsAdapter = new FavoriteAdapter(this,
				favoriteContentList);
		contentListView.setAdapter(collectContentListNewsAdapter);
		contentListView.setOnItemClickListener(new OnItemClickToDetail());

	}

	class OnClickToDelete implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			bt_delete.setVisibility(View.GONE);
			bt_done.setVisibility(View.VISIBLE);
			collectContentListNewsAdapter.isDelete = true;
			collectContentListNewsAdapter.notifyDataSetInvalidated();
			contentListView
					.setOnItemClickListener(new OnItemClickToDeleteContent());
			bt_done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					restoreView();
				}
			});

		}

	}

	private void restoreView() {

		collectContentListNewsAdapter.isDelete = false;
		collectContentListNewsAdapter.notifyDataSetInvalidated();
		contentListView.setOnItemClickListener(new OnItemClickToDetail());
		bt_delete.setVisibility(View.VISIBLE);
		bt_done.setVisibility(View.GONE);

	}

	class OnItemClickToDeleteContent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 删除该收藏在外部存储中的文件目录
			String contentImageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/silunews/favorite/news/"
					+ favoriteContentList.get(position).getId();
			// The directory, named by the content id under silunews/favorite/news on external
			// storage, has its files deleted first, since File.delete only removes an empty
			// directory.
			File dir = new File(contentImageDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].exists()) {
						files[i].delete();
					}
				}
				dir.delete();
			}
			// The item is looked up by position, so the file path and this service call must come
			// before favoriteContentList.remove(position).
			contentService.deleteContent(CollectActivity.this,
					favoriteContentList.get(position));
			favoriteContentList.remove(position);
			collectContentListNewsAdapter.notifyDataSetInvalidated();
		}

	}

	class OnItemClickToDetail implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A content type of 0 opens the article screen and any other value the video screen;
			// both receive the same id, mediaPath and mediaTitle extras.
			if (favoriteContentList.get(position).getContentType() == 0) {
				intent = new Intent(CollectActivity.this,
						ContentActivity.class);
			} else {

				intent = new Intent(CollectActivity.this,
						VideoContentActivity.class);
			}
			intent.putExtra("id", favoriteContentList.get(position).getId());
			intent.putExtra("mediaPath", favoriteContentList.get(position)
					.getMediaPath());

			intent.putExtra("mediaTitle", favoriteContentList.get(position)
					.getTitle());

			CollectActivity.this.startActivity(intent);

			CollectActivity.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Uses the reverse of the slide played when a detail screen opens, so this screen leaves
		// to the right.
		this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

}
