/*
 * Registers the user stack as Kodein singletons, each built on first request from other bindings
 * that are resolved by type. Building the DradeTiaApi also stores it into the shared ValueHolder.
 * Code that reads the holder therefore finds a value only after that binding has been resolved
 * once.
 */
package user

import api.ValueHolder
import app.deposit.file.DepositFileHandler
import app.repository.ServiceRepository
import app.user.DradeTiaApi
import app.user.UserRepositoryImpl
import app.user.UserUseCase
import app.user2.UserRemote
import app.user2.UserRepository
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import pdfimport.ImageFileProcessor

/**
 * The user stack: UserUseCase -> DradeTiaApi -> UserRemote -> ApiService.
 */
object UserModule {

    val module = Kodein.Module {
        // Both constructor arguments are resolved from the graph, so a module that binds them must
        // be loaded with this one.
        bind<UserRemote>() with singleton { ServiceRepository(instance(), instance()) }

        // The token authenticator refreshes through the DradeTiaApi it finds in the holder.
        bind<DradeTiaApi>() with singleton {
            UserRepository(instance(), instance()).also { instance<ValueHolder>().value = it }
        }

        // Binds ImageFileProcessor as the one DepositFileHandler, and so the file handler shares
        // the lifetime of the rest of the stack.
        bind<DepositFileHandler>() with singleton { ImageFileProcessor(instance()) }

        bind<UserUseCase>() with singleton {
            // All five arguments are resolved by type when the use case is first requested, so
            // each type needs a binding somewhere in the graph.
            UserRepositoryImpl(instance(), instance(), instance(), instance(), instance())
        }
    }
}
