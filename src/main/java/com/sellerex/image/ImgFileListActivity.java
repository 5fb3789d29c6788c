/*
 * Lets the user pick images from external storage across two screens inside one activity. onCreate
 * walks the storage tree and lists every folder that directly holds .jpg, .jpeg or .png files;
 * tapping one swaps the content view to a grid of that folder's images. Picks gather in selected
 * across folder switches, capped at max, which is 6 minus MyApp.userData.myspacesize. Thumbnails
 * decode on background threads and are set on the main thread only if the view's tag still names
 * that path; finishing starts MySpaceActivity with the paths under "files".
 */
package com.sellerex.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.activity.person.MySpaceActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择图片：先列出外部存储里含图片的文件夹，点开一个文件夹后勾选图片(最多6-已有张数)，完成后带着"files"回到我的空间
 */
public class ImgFileListActivity extends Activity implements View.OnClickListener {
	/**
	 * Folders in depth-first, parent-before-child order.
	 */
	List<File> folders = new ArrayList<File>();
	/**
	 * imgs holds the current folder's paths; selected keeps picks from all folders in tap order.
	 */
	List<String> imgs = new ArrayList<String>();
	ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Example: myspacesize 4 gives max 2; at 6 or more max is 0 or below, so every new tap shows
	 * the limit toast.
	 */
	int max;
	/**
	 * Created during field initialisation on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	LinearLayout selected_image_layout;
	Button button3;

	ImgCallBack callBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imgView, Bitmap bitmap) {
			imgView.setImageBitmap(bitmap);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = 6 - MyApp.userData.myspacesize;
		// The scan runs synchronously in onCreate, so its duration grows with the number of
		// folders on storage.
		findFolders(Environment.getExternalStorageDirectory());
		showFolders();
	}

	private void findFolders(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for unreadable paths, which ends this branch.
		if (files == null) {
			return;
		}
		// Only images directly inside the folder count; a folder is added before its subfolders
		// are visited.
		if (images(dir).size() > 0) {
			folders.add(dir);
		}
		for (File f : files) {
			// Folders whose names start with a dot are skipped along with everything under them.
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				findFolders(f);
			}
		}
	}

	private static List<String> images(File dir) {
		List<String> list = new ArrayList<String>();
		for (File f : dir.listFiles()) {
			String name = f.getName().toLowerCase();
			// The match uses the lowercased name, so .JPG or .Png also qualify; other extensions
			// are not listed.
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				list.add(f.getAbsolutePath());
			}
		}
		// Sorted by full path string, which within one folder is file-name character order.
		Collections.sort(list);
		return list;
	}

	/** 在后台线程读出缩略图，再在主线程交给callBack */
	private void loadImg(final ImageView imgView, final String path) {
		new Thread() {
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of each dimension, so a 4000x3000 photo
				// becomes 1000x750.
				options.inSampleSize = 4;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				handler.post(new Runnable() {
					public void run() {
						// A bitmap is dropped if decoding failed or the view was retagged to
						// another path meanwhile.
						if (bitmap != null && path.equals(imgView.getTag())) {
							callBack.resultImgCall(imgView, bitmap);
						}
					}
				});
			}
		}.start();
	}

	private void showFolders() {
		setContentView(R.layout.imgfilelist);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return folders.size();
			}

			public Object getItem(int position) {
				return folders.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row and ignores convertView.
				convertView = getLayoutInflater().inflate(R.layout.imgfileadapter, null);
				File dir = folders.get(position);
				// The folder is listed again on every bind; its first path in sorted order is used
				// as the cover.
				List<String> list = images(dir);
				ImageView iv = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
				iv.setTag(list.get(0));
				loadImg(iv, list.get(0));
				((TextView) convertView.findViewById(R.id.filename_textview)).setText(dir.getName());
				((TextView) convertView.findViewById(R.id.filecount_textview)).setText(list.size() + "张");
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Swaps this activity's content to the image grid; no new activity starts.
				showImgs(folders.get(position));
			}
		});
	}

	private void showImgs(File dir) {
		setContentView(R.layout.photogrally);
		// selected is left unchanged, so picks from other folders remain.
		imgs = images(dir);
		selected_image_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		button3 = (Button) findViewById(R.id.button3);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		button3.setOnClickListener(this);
		final GridView gridView = (GridView) findViewById(R.id.gridView1);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return imgs.size();
			}

			public Object getItem(int position) {
				return imgs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				convertView = getLayoutInflater().inflate(R.layout.imgsitem, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
				iv.setTag(imgs.get(position));
				loadImg(iv, imgs.get(position));
				((CheckBox) convertView.findViewById(R.id.checkBox1)).setChecked(selected.contains(imgs.get(position)));
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imgs.get(position);
				// A tap on a picked path always removes it; a new path is added only while below
				// max, otherwise a toast shows.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max) {
					selected.add(path);
				} else {
					Toast.makeText(ImgFileListActivity.this, "最多还能选择" + max + "张图片！", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				showSelected();
			}
		});
		// Runs on entry so the strip and counter show picks carried over from other folders.
		showSelected();
	}

	/** 底部显示已选的图片和数量 */
	private void showSelected() {
		selected_image_layout.removeAllViews();
		// 48dp in pixels: density 2.0 gives 96 px squares.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		for (String path : selected) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setTag(path);
			loadImg(iv, path);
			selected_image_layout.addView(iv);
		}
		// Example: 2 picked with max 5 shows 完成(2/5).
		button3.setText("完成(" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			showFolders();
		} else if (v.getId() == R.id.button2) {
			// button2 returns to MySpaceActivity without the files extra, so the picks are not
			// passed on.
			startActivity(new Intent(this, MySpaceActivity.class));
			finish();
		} else if (v.getId() == R.id.button3) {
			if (selected.size() == 0) {
				Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, MySpaceActivity.class);
			Bundle bundle = new Bundle();
			// The list is passed under "files", and this activity then finishes.
			bundle.putStringArrayList("files", selected);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
}
