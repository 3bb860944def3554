// Stand-in for the PDF viewer's PDFView (com.github.barteksc.pdfviewer), which no registry serves:
// the members this app calls. A plain view in place of the renderer: load() checks that the file
// is a readable PDF and reports a failure through onError; a loaded document shows as a white
// page with its file name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PDFView extends View {
    private static final byte[] PDF_MAGIC = "%PDF-".getBytes(StandardCharsets.US_ASCII);

    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Loads at once on the calling thread and reports errors before load() returns, where the
     * library loads in the background.
     */
    private void loadDocument(File file, OnErrorListener onErrorListener) {
        try {
            checkPdf(file);
            document = file;
        } catch (IOException e) {
            document = null;
            if (onErrorListener != null) {
                onErrorListener.onError(e);
            } else {
                Log.e("PDFView", "load pdf error", e);
            }
        }
        invalidate();
    }

    private static void checkPdf(File file) throws IOException {
        byte[] header = new byte[PDF_MAGIC.length];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the first five bytes are checked. The library's PDFView parses the whole
            // document, so files that pass here can still fail there.
            if (read < header.length || !Arrays.equals(header, PDF_MAGIC)) {
                throw new IOException("Not a PDF document: " + file);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a white page with the file name is drawn. The library's PDFView renders the
        // document's pages.
        if (document == null) {
            return;
        }
        float margin = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, pagePaint);
        canvas.drawText(document.getName(), getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    /** Collects the options for one document; load() applies them. */
    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            loadDocument(file, onErrorListener);
        }
    }
}
