package se.privafen.lib.ui;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in, among the test sources: Robolectric has no native PdfDocument (its startPage
 * throws), so tests lend this shadow, which paints each page into a bitmap kept in pages. It
 * encodes no PDF: writeTo writes nothing.
 */
@Implements(PdfDocument.class)
public class BitmapPdfDocument {

	public static final List<Bitmap> pages = new ArrayList<Bitmap>();

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
		pages.add(page);
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class, from(Canvas.class, new Canvas(page)),
				from(PdfDocument.PageInfo.class, info));
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
	}

	@Implementation
	protected void writeTo(OutputStream out) {
	}

	@Implementation
	protected void close() {
	}
}
