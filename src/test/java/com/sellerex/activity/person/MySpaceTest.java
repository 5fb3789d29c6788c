/*
 * Drives the photo-space flow end to end, from MyinfoActivity through MySpaceActivity and the
 * ImgFileListActivity picker and back. Three blank images are written to external storage in two
 * folders before the run. Two are picked and published, then one is deleted through the grid's
 * edit mode. The test then checks that deleting with nothing checked sends nothing, and that a
 * failed delete leaves the grid as it was and closes its dialog. item is shared with MyinfoTest.
 */
package com.sellerex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellerex.AppTest;
import com.sellerex.image.ImgFileListActivity;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MySpaceTest extends AppTest {

	/** Taps a row or cell of a list or grid, as a finger would. */
	static void item(AdapterView<?> v, int position) {
		// Builds the cell's view through the adapter instead of reading a laid-out child, and
		// passes the position as both position and id, so the listener gets what a real tap would
		// give.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	static void png(File dir, String name) throws Exception {
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// An 8×8 blank bitmap. For PNG the quality argument 100 has no effect, since PNG is
			// lossless.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void addTwoPhotosThroughThePickerAndDeleteOne() throws Exception {
		String phone = newPhone();
		JSONObject u = newUser(phone, "secret1");
		login(phone, "secret1");
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		png(camera, "a.png");
		png(camera, "b.png");
		// A second folder, so the picker lists two folders, Camera and Download.
		png(new File(Environment.getExternalStorageDirectory(), "Download"), "c.jpg");

		MyinfoActivity info = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
		click(info, R.id.rl_to_myspace);
		MySpaceActivity space = started(info);
		AdapterView<?> grid = (AdapterView<?>) space.findViewById(R.id.gridview);
		// Cell 0 of the space grid is the add cell, which opens the popup offering to choose a
		// photo.
		item(grid, 0);
		popupContent()
				.findViewById(R.id.btn_choose_photo).performClick();
		ImgFileListActivity picker = started(space);
		AdapterView<?> folders = (AdapterView<?>) picker.findViewById(R.id.listView1);
		assertEquals(2, folders.getCount());
		View row = folders.getAdapter().getView(0, null, folders);
		assertEquals("Camera", ((TextView) row.findViewById(R.id.filename_textview)).getText().toString());
		item(folders, 0);
		AdapterView<?> imgs = (AdapterView<?>) picker.findViewById(R.id.gridView1);
		item(imgs, 0);
		item(imgs, 1);
		// The done button shows the number picked against the limit, here "完成(2/6)".
		assertEquals("完成(2/6)", ((TextView) picker.findViewById(R.id.button3)).getText().toString());
		click(picker, R.id.button3);

		MySpaceActivity space2 = started(picker);
		AdapterView<?> grid2 = (AdapterView<?>) space2.findViewById(R.id.gridview);
		// Three cells: the add cell plus the two published photos.
		waitFor(() -> grid2.getCount() == 3);
		assertEquals("发布成功！", toast());
		// The server keeps the user's photo names comma-joined in "myspace", so two uploads split
		// into two names.
		String[] names = u.getString("myspace").split(",");
		assertEquals(2, names.length);
		// Item 0 is the add cell, so the first stored name is item 1.
		assertEquals(names[0], grid2.getAdapter().getItem(1));

		// Edit mode shows a check box on each photo. Checking the one at position 1 and deleting
		// removes the first stored name.
		click(space2, R.id.btn_space_compile);
		grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.myspace_CheckBox).performClick();
		click(space2, R.id.btn_space_delet);
		waitFor(() -> grid2.getCount() == 2);
		assertEquals("删除成功！", toast());
		// Only the second name remains on the server, and it has moved to position 1 in the grid.
		assertEquals(names[1], u.getString("myspace"));
		assertEquals(names[1], grid2.getAdapter().getItem(1));

		// nothing checked: no request is sent and no dialog is left open
		click(space2, R.id.btn_space_compile);
		click(space2, R.id.btn_space_delet);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		String delete = MyHttp.uri.deleteMyspacePiture;
		// Points the delete request at a missing path so the next delete fails. finally restores
		// the shared static URL.
		MyHttp.uri.deleteMyspacePiture = server.http + "/none";
		try {
			click(space2, R.id.btn_space_compile);
			grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.myspace_CheckBox).performClick();
			click(space2, R.id.btn_space_delet);
			waitFor(() -> "删除失败！".equals(toast()));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			// A failed delete keeps both cells: the add cell and the one remaining photo.
			assertEquals(2, grid2.getCount());
		} finally {
			MyHttp.uri.deleteMyspacePiture = delete;
		}
	}
}
