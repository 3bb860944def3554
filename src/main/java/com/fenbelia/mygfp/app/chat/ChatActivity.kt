/*
 * Shows the messaging screen as a loading bar, an error field, or two tabs of received and sent
 * messages, depending on the states ChatViewModel publishes. Taps on the FAB, the error field, the
 * toolbar arrow and the system back button are forwarded to the view model's input. The view model
 * answers with Cicerone commands, which handleNavigation carries out while a navigator is
 * attached, between onResumeFragments and onPause. A Forward to the contact screen starts it for
 * result 256, and an OK result with that code makes the view model reload. provideOverridingModule
 * binds a ChatViewModelFactory under the name that getFactoryName returns.
 */
package com.fenbelia.mygfp.app.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.chat.list.MessageListFragment
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.contact.ContactActivity
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import chat.ChatViewModel
import chat.ChatViewModelFactory
import com.fenbelia.mygfp.data.model.message.Message
import kotlinx.android.synthetic.main.activity_chat.*
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ChatActivity : BaseInjectActivity() {

    private lateinit var viewModel: ChatViewModel

    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * Instantiate a Navigator
     * It defines how our coordinator layer navigating, here on the app code side
     * @return Navigator
     */
    private val navigator = Navigator(this::handleNavigation)

    companion object {
        // Senders are matched exactly against Message.sender, so a message whose sender equals
        // neither constant appears on no tab.
        const val RECEIVED_SENDER = "Centre de gestion"
        const val SENT_SENDER = "Formulaire Contact"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setSupportActionBar(toolbar)

        viewModel = ViewModelProviders.of(this, factory).get(ChatViewModel::class.java)

        toolbar.title = getString(R.string.messaging_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { handleBackClick() }

        fab.setOnClickListener { handleFabClick() }
        errorField.setOnClickListener { handleRetryClick() }

        viewModel.output.viewState.observe(this, androidx.lifecycle.Observer(this::onViewStateChanged))
    }

    /**
     * Lifecycle ! it's time to resume our Navigator
     * It's able to perform screen navigation and like here perform call to the coordinator layer
     * when needed
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        // This pairs with removeNavigator in onPause, so commands only run while the activity is
        // in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is detached before super.onPause so that no command is applied to an
        // activity that is going to the background.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Callback from the contact screen to perform a retry
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            viewModel.retry()
        } else {
            // A cancelled contact screen, or any other request code, falls through to the default
            // handling without reloading.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handler Command from the Coordinator Layer
     * @param command Command
     */
    private fun handleNavigation(command: Command) {
        // A Forward with any other screen key, and any other command type, is ignored. Back closes
        // this activity.
        when (command) {
            is Forward -> {
                when (command.screenKey) {
                    // The contact screen is started for a result
                    "request_contact_screen" -> {
                        // 256 must stay equal to the code checked in onActivityResult, or the
                        // reload after a contact request never happens.
                        startActivityForResult(
                            Intent(this, ContactActivity::class.java),
                            256
                        )
                    }
                }
            }
            is Back -> finish()
        }
    }

    override fun onBackPressed() {
        // super is not called, so system back closes the screen only when the view model issues
        // Back, which handleNavigation turns into finish().
        viewModel.input.onBackPressed()
    }

    /**
     * Each show method sets all four views, so exactly one of the loading bar, error field or
     * tabbed content is visible.
     */
    private fun showLoadingState() {
        errorField.visibility = View.GONE
        slidingTabs.visibility = View.GONE
        viewPager.visibility = View.GONE
        loadingBar.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        errorField.visibility = View.VISIBLE
        slidingTabs.visibility = View.GONE
        viewPager.visibility = View.GONE
        loadingBar.visibility = View.GONE
    }

    private fun showMessages(list: List<Message>) {
        errorField.visibility = View.GONE
        slidingTabs.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        loadingBar.visibility = View.GONE

        // A new adapter is built for each successful state, and setupWithViewPager then rebuilds
        // the tabs from its page titles.
        viewPager.adapter =
            MessagesPagerAdapter(
                supportFragmentManager,
                list
            )
        slidingTabs.setupWithViewPager(viewPager)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
     * state.
     */
    private inner class MessagesPagerAdapter(
        fm: FragmentManager,
        list: List<Message>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val receivedMessages =
            list.filter { it.sender == RECEIVED_SENDER } // received messages come from the management centre, sent ones from the contact form

        private val sentMessages = list.filter { it.sender == SENT_SENDER }

        // The fragment manager keeps the pages of the previous adapter under their item ids; ids
        // taken from the list make a reloaded list build new pages instead of showing the old ones.
        private val listKey = 31L * list.hashCode()

        /**
         * For example, a list whose hashCode is 2 gives page ids 62 and 63. A reloaded list with
         * equal content hashes the same, so it keeps those ids.
         */
        override fun getItemId(position: Int): Long = listKey + position

        override fun getCount(): Int {
            // The count is fixed at two pages: position 0 holds received messages, and any other
            // position holds sent ones.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                getString(R.string.messaging_received)
            } else {
                getString(R.string.messaging_sent)
            }
        }

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                // Each page gets only its filtered subset, never the full list.
                MessageListFragment.newInstance(receivedMessages)
            } else {
                MessageListFragment.newInstance(sentMessages)
            }
        }
    }

    /**
     * Handler ViewState event
     * @param state StateBase nullable
     */
    private fun onViewStateChanged(state: StateBase?) {
        // Null values from the LiveData are ignored, so the screen keeps its last state.
        state?.let { handleViewState(it) }
    }

    /**
     * Handler ViewState event
     * @param state StateBase
     */
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> showLoadingState()
            is StateError -> showErrorState()
            is StateSuccess<*> -> {
                // This relies on the chat view model putting a List<Message> in StateSuccess,
                // because the cast is unchecked. Other StateBase types change nothing on screen.
                showMessages(state.data as List<Message>)
            }
        }
    }

    private fun handleFabClick() {
        viewModel.input.navigateToContactRequest()
    }

    private fun handleRetryClick() {
        viewModel.input.retry()
    }

    private fun handleBackClick() {
        viewModel.input.onBackPressed()
    }

    /**
     * Provide the Dependency Injection Module
     * @return Kodein.Module
     */
    override fun provideOverridingModule() = Kodein.Module {
        // The binding name comes from getFactoryName, and the router and form use case are
        // resolved from the injector each time the provider runs.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            ChatViewModelFactory(
                router = instance(),
                formUseCase = instance()
            )
        }
    }

    override fun getFactoryName(): String
        = "chat_screen"
}
