package com.fenbelia.mygfp.app.deeplink

import android.app.LauncherActivity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.dorvalor.passwordrecovery.PasswordRecoveryActivity
import com.fenbelia.mygfp.app.registration.validation.RegistrationValidationActivity
import l9.K
import l9.m0

class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action
        val data = intent.data
        // The default target is LauncherActivity, used whenever the link is not a recognised view
        // link. This local shadows the activity's intent, so action and data are read from it
        // first.
        var intent = Intent(this, LauncherActivity::class.java)

        // Only VIEW intents that carry a URI are routed; anything else opens the launcher.
        if (Intent.ACTION_VIEW == action && data != null) {
            val path = data.path
            // second to last path segment carries the token
            val userId: String? = data.pathSegments.getOrNull(data.pathSegments.size - 2)

            // getOrNull yields null when the path has fewer than two segments, so short links fall
            // through to the launcher.
            if (path != null && userId != null) {
                val registrationPath = getString(R.string.REGISTRATION_PATH).m0("..*")
                if (path.K(registrationPath, false)) {
                    intent = Intent(this, RegistrationValidationActivity::class.java)
                    intent.putExtra(RegistrationValidationActivity.extraKey(), userId)
                } else {
                    val recoveryPath = getString(R.string.RECOVERY_PATH).m0("..*")
                    if (path.K(recoveryPath, false)) {
                        intent = Intent(this, PasswordRecoveryActivity::class.java)
                        intent.putExtra("token", userId)
                    }
                }
            }
        }


        // Some activity is always started, and this one finishes so it does not stay on the back
        // stack.
        startActivity(intent)
        finish()
    }
}
