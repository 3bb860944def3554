/*
 * Hosts the document history screen and turns the view model's state stream into flag changes on
 * the Epoxy controller, followed by a rebuild. Back presses from hardware and from the toolbar
 * both go to the view model input. The local navigator reacts only to Back commands, and it
 * receives them only between onResumeFragments and onPause. A retry hides the error row at once
 * and asks the view model to reload. The header text comes from one string resource that is split
 * into parts, which are drawn in regular and bold typefaces in turn.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import com.fenbelia.mygfp.data.model.documents.DocumentDtoList
import kotlinx.android.synthetic.main.activity_document_history.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

class DocumentHistoryActivity : BaseInjectActivity(), RouterProvider {
    private lateinit var viewModel: DocumentHistoryViewModel
    private lateinit var controller: DocumenHistoryController

    private val routerLocal : Router by injector.instance()
    override val router: Router
        get() = routerLocal
    private val navigatorHolder : NavigatorHolder by injector.instance()
    /**
     * Any command other than Back is ignored, so this navigator can only close the screen.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> {
                finish()
            }
        }
    }

    /**
     * The same string tags the ViewModelProvider.Factory binding in provideOverridingModule, so
     * the two must match.
     */
    override fun getFactoryName(): String {
        return "deposit_history_screen"
    }

    override fun provideOverridingModule() = Kodein.Module() {
        // The factory's three constructor arguments are resolved from the injector by type.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider { DocumentHistoryViewModelFactory(instance(), instance(), instance()) }
    }

    /**
     * The activity does not call super here, so it does not finish directly. The back press is
     * handed to the view model instead.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_document_history)

        // factory comes from the base activity. Building the view model through it means the view
        // model survives configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(DocumentHistoryViewModel::class.java)

        toolbar.title = getString(R.string.document_history_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }
        setHeader()

        // The lambda reads controller only when it is clicked, which is after the assignment, so
        // it is already initialised by then.
        controller = DocumenHistoryController(retry = View.OnClickListener {
            controller.error = false
            controller.requestModelBuild()
            viewModel.retry()
        })

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        // Null states are skipped. Every state that is not null is sent to handleViewState.
        viewModel.output.viewState.observe(this, Observer {
            it?.let {
                handleViewState(it)
            }
        })

    }
    private fun handleViewState(viewState: StateBase) {
        when(viewState) {
            is StateHidden -> {
                // StateHidden is treated as "loading": it shows the spinner model and leaves
                // everything else as it is.
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
            val documentList = viewState.data as DocumentDtoList

            // An empty list only turns on the placeholder and leaves any earlier data in place. A
            // non-empty list replaces data.
            if (documentList.documents.isEmpty()){
                controller.showPlaceHolder = true

            }else {
                controller.data = documentList.documents
            }
            controller.loading = false
            controller.requestModelBuild()
        }
            is StateError -> {
            // Data that was already loaded stays in place, so the error row appears below the
            // existing documents.
            controller.error = true
            controller.loading = false
            controller.intError = viewState.intMessage
            controller.requestModelBuild()
        }
        }
    }


    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and removed in onPause, so Back commands that arrive
        // while paused do not finish the activity.
        navigatorHolder.setNavigator(navigator)

    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun setHeader() {

        // A missing font, or a string with fewer than five parts, throws an exception. In that
        // case the code below shows the header without any styling.
        try {

            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val normalFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

            // The header text holds five "##"-separated parts, alternating regular and bold
            val header = getString(R.string.document_history_header).split("##")
            val spannableString = SpannableStringBuilder()

            spannableString.append(header[0])
            // At this point the builder holds only header[0], so the span 0..length covers exactly
            // that part.
            spannableString.setSpan(CustomTypefaceSpan("", normalFont!!), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(header[1])
            // Each later span runs from length minus part length to the end, which is the text
            // just appended. For example, with "Your " then "docs", the span is 5..9.
            spannableString.setSpan(CustomTypefaceSpan("", boldFont!!), spannableString.length - header[1].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(header[2])
            spannableString.setSpan(CustomTypefaceSpan("", normalFont), spannableString.length - header[2].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(header[3])
            spannableString.setSpan(CustomTypefaceSpan("", boldFont), spannableString.length - header[3].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(header[4])
            spannableString.setSpan(CustomTypefaceSpan("", normalFont), spannableString.length - header[4].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            document_history_header.text = spannableString

        } catch (e: Exception) {
            val header = getString(R.string.document_history_header)
            // The fallback keeps the wording but removes the separators.
            document_history_header.text = header.replace("##", "")
        }

    }
}
