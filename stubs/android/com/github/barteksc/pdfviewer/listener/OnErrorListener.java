// Stand-in for the PDF viewer's OnErrorListener (com.github.barteksc.pdfviewer.listener), which no
// registry serves: told when a document cannot be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
