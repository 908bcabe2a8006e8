/*
 * Checks the photo wall. The first test browses the listing, pages to its end and opens one photo
 * full-screen. The second uploads a gallery picture with a description and reads the result back
 * from market().photos and market().images. open() builds a fresh PhotoActivity and waits for
 * eight rows each time, so calling it again after the upload shows the wall reloaded with the new
 * photo first.
 */
package cn.edu.dalviren.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.edu.dalviren.MarketTestBase;
import cn.edu.dalviren.R;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo wall from its tile: the latest photos, the full picture, and uploading one. */
public class PhotoTest extends MarketTestBase {

	/**
	 * Returns only the list. A caller that needs the activity gets it back from the list's
	 * context.
	 */
	private ListView open() {
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.search_list);
		awaitRows(list, 8);
		return list;
	}

	@Test
	public void showsTheLatestPhotosLoadsMoreAndTheFullPicture() {
		ListView list = open();
		View first = rowView(list, 0);
		assertEquals("图书馆的晚霞|031101235|2014-11-12", text(first, R.id.photo_search_title) + "|"
				+ text(first, R.id.photo_search_uploader) + "|" + text(first, R.id.photo_search_date));
		awaitPicture((ImageView) first.findViewById(R.id.photo_search_image), 16, 12);

		// A first page of eight rows plus one more load makes nine, so index 8 is the last photo
		// and no further page is offered.
		loadMore(list);
		awaitRows(list, 9);
		assertEquals("开学第一天", field(list, 8, "title"));
		assertFalse(offersMore(list));

		tap(list, 8);
		Dialog picture = ShadowDialog.getLatestDialog();
		// Tapping a row opens a DetailDialog rather than a new activity.
		assertTrue(picture instanceof DetailDialog);
		ImageView full = (ImageView) picture.findViewById(R.id.photo_dragImageView);
		awaitPicture(full, 64, 48);
		// the picture view spans the screen, so the picture shows whole, fitted and centred
		DisplayMetrics screen = full.getResources().getDisplayMetrics();
		// Width and height are compared as one "WxH" string, so a failure shows both dimensions at
		// once.
		assertEquals(screen.widthPixels + "x" + screen.heightPixels, full.getWidth() + "x" + full.getHeight());
	}

	@Test
	public void uploadsAPictureFromTheGalleryOntoTheWall() throws Exception {
		// Logs in before open(), so the first press of the button opens the upload form.
		logIn("031101235", "def456");
		ListView list = open();
		PhotoActivity a = (PhotoActivity) list.getContext();
		a.findViewById(R.id.photo_btn).performClick();
		// The form is shown only after the click, hence the wait for its student-number field.
		idleUntil(() -> a.findViewById(R.id.photo_stuNo) != null);
		assertEquals("031101235", ((EditText) a.findViewById(R.id.photo_stuNo)).getText().toString());

		View submit = a.findViewById(R.id.photo_btn);
		submit.performClick();
		assertEquals("请输入图片描述", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.photo_intro)).setText("初雪的图书馆");
		// The description is checked before the picture, so this press complains only that no
		// photo has been taken.
		submit.performClick();
		assertEquals("还没拍照呢", ShadowToast.getTextOfLatestToast());

		File file = galleryFile();
		a.findViewById(R.id.photo_pic).performClick();
		// pickPicture answers the gallery request with file, after which the preview becomes
		// visible.
		pickPicture(a, file);
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_imageview).getVisibility());
		submit.performClick();
		closeAlert("上传成功");
		// After the success alert the wall's list is visible again, so the form has closed.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_list).getVisibility());

		JsonObject stored = market().photos.get(0);
		assertEquals("初雪的图书馆|031101235|" + LocalDate.now(), stored.get("title").getAsString() + "|"
				+ stored.get("uploader").getAsString() + "|" + stored.get("date").getAsString());
		// The bytes stored under the record's url must equal the picked file's bytes.
		assertArrayEquals(Files.readAllBytes(file.toPath()), market().images.get(stored.get("url").getAsString()));

		// A fresh activity reloads the wall, and the new photo is row 0.
		list = open();
		assertEquals("初雪的图书馆|031101235", row(list, 0, "title", "uploader"));
		awaitPicture((ImageView) rowView(list, 0).findViewById(R.id.photo_search_image), 16, 12);
	}
}
