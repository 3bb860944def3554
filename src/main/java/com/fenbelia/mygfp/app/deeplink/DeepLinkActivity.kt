package com.fenbelia.mygfp.app.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.dorvalor.passwordrecovery.PasswordRecoveryActivity
import com.fenbelia.mygfp.app.launch.LaunchActivity
import com.fenbelia.mygfp.app.registration.validation.RegistrationValidationActivity

class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action
        val data = intent.data
        // The default target is LaunchActivity, used whenever the link is not a recognised view
        // link. This local shadows the activity's intent, so action and data are read from it
        // first.
        var intent = Intent(this, LaunchActivity::class.java)

        // Only VIEW intents that carry a URI are routed; anything else opens the launcher.
        if (Intent.ACTION_VIEW == action && data != null) {
            val path = data.path
            // second to last path segment carries the token
            val userId: String? = data.pathSegments.getOrNull(data.pathSegments.size - 2)

            // getOrNull yields null when the path has fewer than two segments, so short links fall
            // through to the launcher.
            if (path != null && userId != null) {
                val registrationPath = getString(R.string.REGISTRATION_PATH).removeSuffix("..*")
                if (path.startsWith(registrationPath, false)) {
                    intent = Intent(this, RegistrationValidationActivity::class.java)
                    intent.putExtra(RegistrationValidationActivity.TOKEN, userId)
                } else {
                    val recoveryPath = getString(R.string.RECOVERY_PATH).removeSuffix("..*")
                    if (path.startsWith(recoveryPath, false)) {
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
