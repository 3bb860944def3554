/*
 * Tests the validation rules of the treatments step in two ways. Most cases go straight to
 * `TreatmentViewModel.checkDatas` with a single row and read the validate state after the main
 * looper has run. The other cases open `TreatmentActivity`, type into a bound row and press
 * Validate, so they also cover where errors are shown. The last test scrolls after a failed check,
 * so that row views are recycled, and checks that the empty rows never show the filled row's text.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.support.StateSuccess;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment;
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments;
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;
import com.fenbelia.mygfp.data.model.form.DepositParam;
import com.fenbelia.mygfp.data.model.form.TypeDoc;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ru.terrakok.cicerone.Cicerone;
import stubserver.AppDriver;

/** What the treatments screen accepts on Validate: a beneficiary, a positive amount, a date in its window. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentRulesTest {

    /**
     * Uses a fresh view model and router on each call, so no state carries over between cases. The
     * row always has a beneficiary, so only the type, date and amount vary. Any state other than
     * `StateSuccess`, including no value at all, counts as refused.
     */
    private static boolean accepted(TypeDoc type, DateTime date, String amount) {
        TreatmentViewModel model = new TreatmentViewModel(Cicerone.create().getRouter(), new DepositParam(), type);
        model.checkDatas(Collections.singletonList(new AppTreatment(0, new DepositBeneficiary("JEAN", MEMBER_RANK.MAIN, 1), date, amount)));
        // Runs the posted work on the main looper, so the LiveData value is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getDatasValidateState().getValue() instanceof StateSuccess;
    }

    @Test
    public void datesAndAmounts() {
        // Taking a minute off keeps this value in the past when the model reads its own clock, so
        // rows dated `now` are not taken for future dates.
        DateTime now = DateTime.now().minusMinutes(1);
        // An invoice 23 months old is inside its window, and an amount with three decimals is
        // still accepted.
        assertEquals(true, accepted(TypeDoc.FACTURE, now.minusMonths(23), "12.349"));
        assertEquals(false, accepted(TypeDoc.FACTURE, now.minusMonths(25), "10"));   // invoice older than two years
        assertEquals(false, accepted(TypeDoc.FACTURE, now.plusDays(2), "10"));       // in the future
        assertEquals(false, accepted(TypeDoc.FACTURE, null, "10"));                 // no date
        assertEquals(false, accepted(TypeDoc.DEVIS, now.minusMonths(7), "10"));      // quote older than six months
        assertEquals(true, accepted(TypeDoc.DEVIS, now.minusMonths(5), "10"));
        // Zero and an empty string are both refused as amounts.
        assertEquals(false, accepted(TypeDoc.FACTURE, now, "0"));                   // amount must be positive
        assertEquals(false, accepted(TypeDoc.FACTURE, now, ""));
        assertEquals(true, accepted(TypeDoc.JUSTIFICATIF, null, null));             // a receipt needs only its beneficiary
    }

    @Test
    public void anAmountWithACommaShowsItsError() throws Exception {
        // One invoice row dated yesterday with no amount yet, so the comma text typed below
        // decides the outcome.
        AppTreatment row = new AppTreatment(0, new DepositBeneficiary("JEAN", MEMBER_RANK.MAIN, 1), DateTime.now().minusDays(1), null);
        Activity screen = new DepositScreens().open(TreatmentActivity.Companion.newInstance(RuntimeEnvironment.getApplication(),
                new DepositParam(), new AppTreatments(Collections.singletonList(row)), TypeDoc.FACTURE));
        RecyclerView rows = screen.findViewById(R.id.recyclerViewTreatments);
        // Wait until the adapter has bound the row, because the fields exist only after binding.
        AppDriver.idleUntil(() -> rows.getChildCount() == 1);
        ((TextView) rows.getChildAt(0).findViewById(R.id.treatment_document_amount_txt)).setText("12,5");
        DepositScreens.validate(screen);
        // The error belongs on the amount's `TextInputLayout`, not on the text field itself.
        TextInputLayout amount = rows.getChildAt(0).findViewById(R.id.treatment_document_amount_txt_layout);
        assertEquals("Le montant de la facture n'est pas valide.", String.valueOf(amount.getError()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void afterAFailedCheckARecycledRowShowsItsOwnFields() throws Exception {
        List<AppTreatment> list = new ArrayList<>();
        list.add(new AppTreatment(0, new DepositBeneficiary("JEAN", MEMBER_RANK.MAIN, 1), DateTime.now().minusDays(1), "20"));
        // Seven more rows with no beneficiary, date or amount make the check fail. There are also
        // enough rows for scrolling to rebind views.
        for (int i = 1; i < 8; i++) list.add(new AppTreatment(i, null, null, null));
        Activity screen = new DepositScreens().open(TreatmentActivity.Companion.newInstance(RuntimeEnvironment.getApplication(),
                new DepositParam(), new AppTreatments(list), TypeDoc.FACTURE));
        RecyclerView rows = screen.findViewById(R.id.recyclerViewTreatments);
        AppDriver.idleUntil(() -> rows.getChildCount() > 0);
        // This Validate fails because of the empty rows, which leaves error state on them before
        // any scrolling.
        DepositScreens.validate(screen);
        // Forty scroll steps of 100 pixels each, idling after each one so rebinding finishes
        // before every attached row is checked.
        for (int step = 0; step < 40; step++) {
            rows.scrollBy(0, 100);
            AppDriver.idleUntil(() -> true);
            for (int c = 0; c < rows.getChildCount(); c++) {
                View row = rows.getChildAt(c);
                // Adapter position 0 is the only filled row; any other position showing its text
                // would mean a recycled view kept old values.
                if (rows.getChildAdapterPosition(row) == 0) continue;
                for (int field : new int[]{R.id.treatment_beneficiary_name_txt, R.id.treatment_document_date_txt, R.id.treatment_document_amount_txt}) {
                    assertEquals("", ((TextView) row.findViewById(field)).getText().toString());
                }
            }
        }
    }
}
