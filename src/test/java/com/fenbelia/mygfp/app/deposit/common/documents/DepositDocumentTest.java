/*
 * Robolectric tests for the attached-files step of a deposit. Each test builds its starting list
 * with `open`, which fills an `AppDocuments` with identical PDF entries and opens
 * `DepositDocumentActivity` through its factory with the value 15. The tests then drive the screen
 * through the `DepositScreens` helpers (attach, validate) and read any refusal from the newest
 * dialog's visible text. A refusal leaves the screen open and keeps the list as it was.
 */
package com.fenbelia.mygfp.app.deposit.common.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.fenbelia.mygfp.app.common.FileType;
import com.fenbelia.mygfp.app.common.ProcessedFile;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;

/** The attached files screen: at most five files, 5 MB each, the total size the form allows. */
@RunWith(RobolectricTestRunner.class)
public class DepositDocumentTest {
    private final DepositScreens screens = new DepositScreens();

    /**
     * Builds `count` entries named by their index, all pointing at the same sample PDF `Uri` and
     * each declaring `size` bytes; a count of zero opens the screen with an empty list.
     */
    private Activity open(int count, long size) throws Exception {
        Uri pdf = DepositScreens.pdf();
        List<ProcessedFile> files = new ArrayList<>();
        for (int i = 0; i < count; i++) files.add(new ProcessedFile("facture" + i + ".pdf", pdf, FileType.PDF, size, pdf));
        return screens.open(DepositDocumentActivity.Companion.newInstance(RuntimeEnvironment.getApplication(), new AppDocuments(files), 15));
    }

    /**
     * Reads whatever dialog `AppDriver` saw last, so call it only after a dialog has been shown.
     */
    private static String dialogText() {
        return AppDriver.visibleText(AppDriver.latestDialog().getWindow().getDecorView());
    }

    @Test
    public void aSixthFileIsRefused() throws Exception {
        // Five preloaded entries fill the list, so the extra attach and then Validate must bring
        // up the maximum-count dialog.
        Activity files = open(5, 1000);
        DepositScreens.attach(files, 1, DepositScreens.pdf(), 6);
        DepositScreens.validate(files);
        assertTrue(dialogText(), dialogText().contains("Vous avez atteint le nombre maximum de documents."));
        // Still not finishing means Validate did not move past the refusal.
        assertFalse(files.isFinishing());
    }

    @Test
    public void sizeLimits() throws Exception {
        // the whole: three files of 6 MB pass one by one but not together (15 MB)
        Activity files = open(3, 6000000);
        // The three preloaded entries add up to 18,000,000 bytes, and Validate alone must raise
        // the total-size dialog.
        DepositScreens.validate(files);
        assertTrue(dialogText(), dialogText().contains("La taille totale des documents dépasse la limite autorisée."));
        // one file: a PDF over 5 MB is refused when it is picked
        DepositScreens.attach(files, 1, DepositScreens.file("gros.pdf", new byte[6 * 1048576]), 3);
        // The pick is checked after it returns, so wait for the dialog text; the assert repeats
        // the check so a failure prints the text it got.
        AppDriver.idleUntil(() -> dialogText().contains("Le fichier ne doit pas dépasser 5 Mo."));
        assertTrue(dialogText(), dialogText().contains("Le fichier ne doit pas dépasser 5 Mo."));
        // The refused file of 6 × 1048576 = 6,291,456 bytes must not be added, so the adapter
        // still holds the three preloaded rows.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) files.findViewById(com.fenbelia.mygfp.R.id.recyclerViewFiles)).getAdapter().getItemCount());
    }
}
