package com.fenbelia.mygfp.app.deposit.common.treatment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.support.StateSuccess;
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment;
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;
import com.fenbelia.mygfp.data.model.form.DepositParam;
import com.fenbelia.mygfp.data.model.form.TypeDoc;
import java.util.Collections;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ru.terrakok.cicerone.Cicerone;

/** What the treatments screen accepts on Validate: a beneficiary, a positive amount, a date in its window. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentRulesTest {

    private static boolean accepted(TypeDoc type, DateTime date, String amount) {
        TreatmentViewModel model = new TreatmentViewModel(Cicerone.create().getRouter(), new DepositParam(), type);
        model.checkDatas(Collections.singletonList(new AppTreatment(0, new DepositBeneficiary("JEAN", MEMBER_RANK.MAIN, 1), date, amount)));
        shadowOf(Looper.getMainLooper()).idle();
        return model.getDatasValidateState().getValue() instanceof StateSuccess;
    }

    @Test
    public void datesAndAmounts() {
        DateTime now = DateTime.now().minusMinutes(1);
        assertEquals(true, accepted(TypeDoc.FACTURE, now.minusMonths(23), "12.349"));
        assertEquals(false, accepted(TypeDoc.FACTURE, now.minusMonths(25), "10"));   // invoice older than two years
        assertEquals(false, accepted(TypeDoc.FACTURE, now.plusDays(2), "10"));       // in the future
        assertEquals(false, accepted(TypeDoc.FACTURE, null, "10"));                 // no date
        assertEquals(false, accepted(TypeDoc.DEVIS, now.minusMonths(7), "10"));      // quote older than six months
        assertEquals(true, accepted(TypeDoc.DEVIS, now.minusMonths(5), "10"));
        assertEquals(false, accepted(TypeDoc.FACTURE, now, "0"));                   // amount must be positive
        assertEquals(false, accepted(TypeDoc.FACTURE, now, ""));
        assertEquals(true, accepted(TypeDoc.JUSTIFICATIF, null, null));             // a receipt needs only its beneficiary
    }
}
