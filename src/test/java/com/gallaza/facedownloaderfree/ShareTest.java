/*
 * Covers saving shared pictures. Each share is written to the photo folder under the next free
 * number, with an extension taken from its MIME type. It is then shown as a preview, unless the
 * file is too large to preview.
 */
package com.gallaza.facedownloaderfree;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;

import com.gallaza.facedownloader.app.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ShareTest extends AppTest {

	@Test
	public void sharedPicturesAreSavedUnderFreeNumbersAndPreviewed() throws IOException {
		byte[] first = picture(7, 5), second = picture(9, 4);
		start(share("image/png", first));
		// The first share takes 1.png, so the second gets 2.png.
		SettingsActivity settings = start(share("image/png", second)).get().getSettingsAct();

		assertArrayEquals(first, Files.readAllBytes(Paths.get(folder() + "1.png")));
		assertArrayEquals(second, Files.readAllBytes(Paths.get(folder() + "2.png")));
		assertEquals("Picture Saved: 2.png", text(settings, R.id.status_message));
		ImageView preview = settings.findViewById(R.id.preview_image);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(9, bitmapWidth(preview));
	}

	@Test
	public void largePictureIsSavedButNotPreviewed() {
		// 256000 zero bytes sent as image/jpeg are saved unchanged as 1.jpg, and the status adds a
		// second line instead of showing a preview.
		SettingsActivity settings = start(share("image/jpeg", new byte[256000])).get().getSettingsAct();

		assertEquals(256000, new File(folder() + "1.jpg").length());
		assertEquals("Picture Saved: 1.jpg\nPicture too large to be previewed.", text(settings, R.id.status_message));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.preview_image).getVisibility());
	}

	@Test
	public void fileExtensionFollowsTheImageType() {
		assertEquals(".gif", Constants.getFileExt("image/gif"));
		// A wildcard type has no entry, so it falls back to ".jpg".
		assertEquals(".jpg", Constants.getFileExt("image/*"));
	}
}
