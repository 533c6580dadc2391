/*
 * Checks the gallery tab. Only picture files are listed, sorted by name, while a text file and a
 * 256000-byte jpg are both left out. A missing folder yields a single placeholder entry, and
 * moving a file keeps its bytes. Files are written after launch, so they are picked up when the
 * tab is first opened.
 */
package com.gallaza.facedownloaderfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gallaza.facedownloader.app.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class GalleryTest extends AppTest {

	@Test
	public void galleryTabShowsTheSmallPicturesByName() throws IOException {
		MainActivity main = start(launcher()).get();
		Files.write(Paths.get(folder() + "b.png"), picture(9, 4));
		Files.write(Paths.get(folder() + "a.png"), picture(7, 5));
		Files.write(Paths.get(folder() + "notes.txt"), "not a picture".getBytes());
		Files.write(Paths.get(folder() + "big.jpg"), new byte[256000]);

		// Switching to tab 1 creates the gallery activity, and idling the main looper lets its
		// layout and adapter run.
		main.getTabHost().setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = main.getLocalActivityManager().getActivity("gallery").findViewById(R.id.galleryslider);

		// Only a.png and b.png count: notes.txt is not a picture type, and big.jpg is left out.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(2, gallery.getChildCount());
		// Width 7 is a.png and width 9 is b.png, so name order wins over write order.
		assertEquals(7, bitmapWidth((ImageView) gallery.getChildAt(0)));
		assertEquals(9, bitmapWidth((ImageView) gallery.getChildAt(1)));
	}

	@Test
	public void missingFolderOpensAnEmptyGallery() throws IOException {
		MainActivity main = start(launcher()).get();
		// Deleting the empty folder makes listFolders answer with its placeholder name, which the
		// gallery then shows as its only item.
		new File(folder()).delete();
		assertArrayEquals(new String[] {"No Folders Found"}, FileUtil.listFolders(folder()));

		main.getTabHost().setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = main.getLocalActivityManager().getActivity("gallery").findViewById(R.id.galleryslider);
		assertEquals("No Folders Found", gallery.getAdapter().getItem(0));
	}

	@Test
	public void movedPictureKeepsItsBytes() throws IOException {
		start(launcher());
		byte[] png = picture(6, 3);
		Files.write(Paths.get(folder() + "a.png"), png);

		FileUtil.moveFile(folder() + "a.png", folder() + "b.png");

		assertArrayEquals(png, Files.readAllBytes(Paths.get(folder() + "b.png")));
		// The source name is gone after the move, so it is a move and not a copy.
		assertFalse(new File(folder() + "a.png").exists());
	}
}
