/*
 * Shows a bitmap produced by a view model whose factory receives the intent's ARG_DATA_MATRIX
 * string, above a two-part styled title. onCreate gets the view model, builds the title and
 * observes viewState, which handleViewState turns into loading-bar changes, the image or an error
 * dialog. Both back paths go through the view model. The activity finishes only when a Back
 * command reaches the Cicerone navigator, which is attached between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.dradetia.common.datamatrix

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import app.datamatrix.DataMatrixViewModel
import app.datamatrix.DataMatrixViewModelFactory
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_data_matrix.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase

class DataMatrixActivity : BaseInjectActivity(), RouterProvider {

    companion object {
        /**
         * Intent extra key read in provideOverridingModule; a missing extra becomes an empty
         * string.
         */
        const val ARG_DATA_MATRIX = "arg_data_matrix"
    }

    private lateinit var viewModel: DataMatrixViewModel

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()

    override val router: Router
        get() = routerLocal

    /**
     * Tag under which provideOverridingModule binds the view model factory, so the two must stay
     * in sync.
     */
    override fun getFactoryName(): String
        = "data_matrix"

    /**
     * Only Back commands are acted on; every other navigation command is ignored here.
     */
    private val navigatorListener = Navigator { command ->
        if (command is Back) {
            finish()
        }
    }

    /**
     * The view model decides what Back does; the screen closes only if it routes a Back command
     * while the navigator is attached.
     */
    override fun onBackPressed() = viewModel.input.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_matrix)
        viewModel = ViewModelProviders.of(this, factory).get(DataMatrixViewModel::class.java)

        toolbar.title = getString(R.string.data_matrix_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        val title1 = getString(R.string.data_matrix_title_1)
        val title2 = getString(R.string.data_matrix_title_2)
        /**
         * 부분 볼드처리를 위해 텍스트 스타일링 처리
         */
        try {
            val mavenProBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold)
            val mavenPro = ResourcesCompat.getFont(this, R.font.maven_pro)

            topTitle.text = SpannableStringBuilder().apply {
                append(title1)
                append(" ")
                // Bold covers only the first part, e.g. title1 "Data" (length 4) gives a bold span
                // over 0..4, with the space at index 4.
                setSpan(CustomTypefaceSpan("", mavenProBold!!),  0, title1.length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(title2)
                // Starting at title1.length + 1 skips the separating space, so with "Data" the
                // regular span runs from 5 to the end.
                setSpan(CustomTypefaceSpan("", mavenPro!!), title1.length + 1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        } catch (e: Exception) {
            topTitle.text = SpannableStringBuilder().apply {
                append(title1)
                append(" ")
                append(title2)
            }
        }

        // Null states are ignored.
        viewModel.output.viewState.observe(this) { viewState -> viewState?.let { handleViewState(it) } }
    }

    override fun onPause() {
        // Detaching here means commands issued while paused do not reach navigatorListener.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigatorListener)
    }

    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> loadingBar.show()
            is StateSuccess<*> -> {
                loadingBar.hide()
                // The success payload is cast unchecked, so a non-Bitmap value throws
                // ClassCastException.
                val qrCodeBitmap = viewState.data as Bitmap
                qrCodeImage.setImageBitmap(qrCodeBitmap)
            }
            is StateError -> {
                loadingBar.hide()

                // An error without a message only hides the loading bar, with no dialog.
                val errorMessage = viewState.message ?: return

                AlertDialog.Builder(this).also {
                    it.setMessage(errorMessage)
                    it.setPositiveButton(R.string.ok, null)
                }.show()
            }
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        // As a provider, it builds a new factory on each resolution, reading the intent at that
        // time.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                DataMatrixViewModelFactory(
                    instance<Router>(),
                    instance<UserUseCase>(),
                    intent.getStringExtra(ARG_DATA_MATRIX) ?: "",
                )
            }
    }
}
