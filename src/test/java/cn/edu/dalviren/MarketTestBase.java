package cn.edu.dalviren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.stub.MarketRoutes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Lost and found, photo wall and second-hand market: their lists, dialogs, and the camera's and gallery's part. */
public abstract class MarketTestBase extends AppTestBase {

	/** A picture of 64x48; the stand-in's thumbnails are a quarter of that. */
	protected static final Path PICTURE = Paths.get("stubs", "data", "images", "bag.png");

	/** The device's part: its storage is mounted (Robolectric starts without). */
	@Before
	public void storageMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected MarketRoutes market() {
		return server.module(MarketRoutes.class);
	}

	/** The data rows of an XListView (without its header and footer). */
	protected static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	protected static Object field(ListView list, int row, String key) {
		return ((Map<String, Object>) rows(list).getItem(row)).get(key);
	}

	/** The row's values of the keys, joined by "|". */
	protected static String row(ListView list, int row, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String key : keys) {
			s.append(s.length() == 0 ? "" : "|").append(field(list, row, key));
		}
		return s.toString();
	}

	/** Waits until the list holds the number of rows, all loaded. */
	protected static void awaitRows(ListView list, int count) {
		idleUntil(() -> rows(list).getCount() == count && !loading());
	}

	/** Taps the list's footer ("load more"). */
	protected static void loadMore(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Whether the list offers to load more (its footer shows). */
	protected static boolean offersMore(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Taps the data row (as the list counts it, after its header). */
	protected static void tap(ListView list, int row) {
		list.performItemClick(null, row + 1, row + 1);
	}

	/** The row as the list shows it. */
	protected static View rowView(ListView list, int row) {
		return rows(list).getView(row, null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Draws the image view as the screen does (Ion fetches a picture when it is first drawn) until it
	 * shows a picture of the size (the placeholder is 48x48).
	 */
	protected static void awaitPicture(ImageView view, int width, int height) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		idleUntil(() -> {
			view.draw(canvas);
			return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width
					&& view.getDrawable().getIntrinsicHeight() == height;
		});
	}

	protected static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressBarDialog && d.isShowing();
	}


	/** The camera's part: takes the picture into the file the started intent names and returns. */
	protected static void takePicture(Activity activity) throws IOException {
		ShadowActivity shadow = shadowOf(activity);
		Intent camera = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(PICTURE, Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The gallery's part: the user picks the file, which the media store knows by a content uri. */
	protected static void pickPicture(Activity activity, File file) throws IOException {
		ShadowActivity shadow = shadowOf(activity);
		Intent gallery = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(List.of(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { file.getPath() } });
		shadowOf(activity.getContentResolver()).setCursor(uri, row);
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A picture on the device's storage (not the camera's), for the gallery to offer. */
	protected static File galleryFile() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/book.png");
		file.getParentFile().mkdirs();
		Files.copy(PICTURE.resolveSibling("book.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}
}
