/*
 * Opens the deposit menu and clicks each row by its visible label. After each click it reads the
 * intent that was started and checks its target class. `AppDriver.nextStarted()` is read straight
 * after each click, so each assertion checks the intent from its own click.
 */
package com.fenbelia.mygfp.app.deposit.intermediate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity;
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;

/** The deposit menu: each row opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class DepositMenuTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Activity menu = new DepositScreens().open(new Intent(RuntimeEnvironment.getApplication(), IntermediateDepositActivity.class));
        DepositScreens.click(menu, "Envoyer un document");
        assertEquals(CommonDepositActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        DepositScreens.click(menu, "Suivi de mes documents");
        assertEquals(DocumentHistoryActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }
}
