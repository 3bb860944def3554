/*
 * Wraps a remote user API in RxJava streams and keeps the user's session data in
 * SharedPreferences. Each remote call subscribes on threadExecutor's scheduler and delivers its
 * result on postExecutionThread's scheduler. The family-based streams fetch the family, then ask
 * for each member's beneficiaries and merge and filter the answers. profile combines
 * beneficiaries, contacts, addresses and profiles into one User and caches it. Tokens, the cached
 * user, the user name, the remembered login and the PasswordKeys value are each stored as a Gson
 * JSON string under its own key; the readers turn a missing key, stored JSON null or unparseable
 * text into null.
 */
package app.user

import app.deposit.file.DepositFileHandler
import preferences.CacheKeys
import preferences.PasswordKeys
import preferences.PreferenceRepository
import preferences.RememberedLoginKeys
import preferences.TokenKeys
import preferences.UserKeys
import preferences.UserNameKeys
import app.support.SchedulerProvider
import executor.ThreadExecutor
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.command.UpdateFamilyContactCommand
import com.fenbelia.mygfp.data.command.UpdateLoginCommand
import com.fenbelia.mygfp.data.command.UpdatePasswordCommand
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.affiliation.AffiliationList
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.family.member.MemberEntity
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.dradetia.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.User
import java.io.File
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import okhttp3.ResponseBody

/**
 * userRepository is the remote API behind every call. preferences is also handed to
 * AbstractUserStore. threadExecutor supplies the scheduler the work runs on, and
 * postExecutionThread supplies the scheduler results are observed on.
 */
class UserRepositoryImpl(
    private val userRepository: DradeTiaApi,
    private val preferences: PreferenceRepository,
    private val fileRepository: DepositFileHandler,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: SchedulerProvider
) : AbstractUserStore(preferences), UserUseCase {

    /**
     * Each access builds a new chain, so nothing is cached between reads. Only non-main members
     * are queried, and only their insured beneficiaries are kept.
     */
    override val currentBeneficiaries: Single<Optional<BeneficiaryList>>
        get() = familyStream()
            .flatMap(this::loadNonMainBeneficiaries)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * If the family Optional is absent, filter leaves an empty Maybe. flatMapSingle then signals
     * NoSuchElementException instead of emitting an absent Optional. A successful run also
     * rewrites the cached user through buildMainUser.
     */
    override fun profile(): Single<Optional<User>> =
        userRepository.getFamily()
            .filter(this::isFamilyPresent)
            .map(this::extractMembers)
            .flatMapSingle(this::loadMainUserOfMembers)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Threading comes from contactsList. Every emission also copies the first contact's e-mail
     * into the cached user as a side effect.
     */
    override val contactsObservable: Single<Optional<ContactList>>
        get() = contactsList
            .map(this::cacheContacts)

    /**
     * Queries every member, the main one included. Per mergeBeneficiaries, it keeps main-rank
     * beneficiaries whether or not they are insured.
     */
    override val allBeneficiaries: Single<Optional<BeneficiaryList>>
        get() = familyStream()
            .flatMap(this::loadBeneficiariesOfFamily)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Returns exactly the allBeneficiaries stream, so the main member is included here too.
     */
    override fun getSecondaryBeneficiaries(): Single<Optional<BeneficiaryList>> =
        allBeneficiaries

    /**
     * This getter and the ones below up to addresses pass the API Single through unchanged, adding
     * only the two schedulers; each access issues a new request.
     */
    override val subscribedContracts: Single<Optional<ContractsSubscribedList>>
        get() = userRepository.getSubscribedContracts()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override val contactsList: Single<Optional<ContactList>>
        get() = userRepository.getContacts()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override val profiles: Single<Optional<ProfileList>>
        get() = userRepository.getProfiles()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun contracts(): Single<Optional<ContractList>> =
        userRepository.getContracts()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getBanks(): Single<Optional<BankList>> =
        userRepository.getBanks()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override val addresses: Single<Optional<AddressList>>
        get() = userRepository.getAddresses()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * The body of getNoContentResponse is handed, Optional and all, to compressFrontCard, which
     * produces the emitted file Optional.
     */
    override fun dradeTia(): Single<Optional<File?>> =
        userRepository.getNoContentResponse()
            .flatMap(this::fetchDradeTiaFile)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Example: a stored "\"abc\"" gives true. A missing key or a token saved as null (stored as
     * the text "null") decodes to null, which gives false. Expiry is never checked.
     */
    override fun isLoggedIn(): Boolean =
        token != null

    override val currentUserName: String?
        get() {
            // Example: nothing stored returns the default "" and gives null; "\"jdoe\"" gives
            // jdoe; "null" written by clearSession parses to null; malformed JSON is caught and
            // gives null.
            return UserNameKeys
                .run {
                    preferences.sharedPreferences
                        .getString(key, "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.gson
                                        .fromJson<String>(
                                            jsonString,
                                            String::class.java
                                        )
                                } catch (exception: Exception) {
                                    null
                                }
                            }
                        }
                }
        }

    // Fetches the beneficiaries of every family member and keeps the main member and the insured ones
    private fun loadBeneficiariesOfFamily(family: FamilyEntity): SingleSource<Optional<BeneficiaryList>> =
        family.member
            .map {
                // Each member gets one request, turned into an Observable so all of them can be
                // merged. buffer(it.size) gathers the n answers into one list in completion order,
                // not member order. buffer needs a count above zero, so this path expects at least
                // one member.
                userRepository.getBeneficiaries(it.rank, it.familyPosition).toObservable()
            }
            .let { Observable.merge(it).buffer(it.size) }
            .map(this::mergeBeneficiaries)
            .singleOrError()

    /**
     * Absent answers are dropped before flattening, so the result is always a present Optional,
     * possibly with an empty list. Example: answers [main, spouse not insured] and [child insured]
     * give [main, child].
     */
    private fun mergeBeneficiaries(optionals: MutableList<Optional<BeneficiaryList>>): Optional<BeneficiaryList> {
        val memberList = optionals
            .filter(Optional<BeneficiaryList>::isPresent)
            .map(Optional<BeneficiaryList>::get)
            .flatMap { it.beneficiaryList }
            .filter { it.rank == MEMBER_RANK.MAIN || it.insured }
        return Optional.of(BeneficiaryList(ArrayList(memberList)))
    }

    /**
     * Only members whose rank is not MAIN get a request.
     */
    private fun loadNonMainBeneficiaries(family: FamilyEntity): SingleSource<Optional<BeneficiaryList>> =
        family.member
            .filter { it.rank != MEMBER_RANK.MAIN }
            .map {
                userRepository.getBeneficiaries(it.rank, it.familyPosition).toObservable()
            }
            .let {
                // With no non-main member, no request is made and a present empty list is emitted;
                // this also keeps buffer away from a count of zero.
                if (it.isEmpty())
                    Single.just(Optional.of(BeneficiaryList(ArrayList())))
                else
                    Observable.merge(it).buffer(it.size)
                        .map(this::mergeInsuredBeneficiaries)
                        .singleOrError()
            }

    /**
     * Keeps insured beneficiaries only, with no rank test. Example: answers [spouse insured, child
     * not insured] give [spouse].
     */
    private fun mergeInsuredBeneficiaries(optionals: MutableList<Optional<BeneficiaryList>>): Optional<BeneficiaryList> {
        val collectList = optionals
            .filter(Optional<BeneficiaryList>::isPresent)
            .map(Optional<BeneficiaryList>::get)
            .flatMap { it.beneficiaryList }
            .filter { it.insured }
        return Optional.of(BeneficiaryList(ArrayList(collectList)))
    }

    /**
     * first throws NoSuchElementException when no member has MAIN rank. Each of the four sources
     * is filtered to a Maybe, so one absent answer makes zip complete without emitting anything.
     */
    private fun loadMainUser(memberList: List<MemberEntity>): Observable<Optional<User>> =
        memberList
            .first { it.rank == MEMBER_RANK.MAIN }
            .let {
                // Combines the main member's beneficiaries, contacts, addresses and profiles. zip
                // emits at most one User, and only when all four answers are present.
                Observable.zip(
                    userRepository.getBeneficiaries(it.rank, it.familyPosition)
                        .filter(this::isBeneficiaryPresent)
                        .map(this::extractBeneficiaries)
                        .toObservable(),
                    userRepository.getContacts()
                        .filter(this::isContactsPresent)
                        .map(this::extractContacts)
                        .toObservable(),
                    userRepository.getAddresses()
                        .filter(this::isAddressPresent)
                        .map(this::extractAddresses)
                        .toObservable(),
                    userRepository.getProfiles()
                        .filter(this::isProfilePresent)
                        .map(this::extractProfiles)
                        .toObservable(),
                    this::buildMainUser
                ).map(this::wrapUser)
            }

    private fun isProfilePresent(it: Optional<ProfileList>) = it.isPresent()

    private fun isAddressPresent(it: Optional<AddressList>) = it.isPresent()

    private fun extractAddresses(it: Optional<AddressList>) = it.get()

    private fun extractProfiles(it: Optional<ProfileList>) = it.get()

    /**
     * Picks the MAIN-rank beneficiary and takes the login from the first profile. Both first calls
     * throw on an empty list. Contact, e-mail and address fall back to null when their lists are
     * empty. apply saves the user before returning it, so every built user overwrites the cache.
     */
    private fun buildMainUser(benefList: BeneficiaryList, contactList: ContactList, addressList: AddressList, profileList: ProfileList): User {
       return benefList.beneficiaryList
            .first { it.rank == MEMBER_RANK.MAIN }
            .let {
                User(
                    profileList.list.first().login,
                    it.firstName,
                    it.lastName,
                    it.birthDate,
                    contactList.contact.firstOrNull()?.email,
                    it.socialNumber,
                    it.codeCaise,
                    it.codeRegime,
                    it.ssNumberKey,
                    contactList.contact.firstOrNull(),
                    null,
                    addressList.list.firstOrNull(),
                    it.noemieState,
                    it.familyPosition
                )
            }
            .apply(this::saveUser)
    }

    private fun wrapUser(user: User): Optional<User> {
        return Optional.of(user)
    }

    private fun isContactsPresent(it: Optional<ContactList>) = it.isPresent()

    private fun extractContacts(it: Optional<ContactList>) = it.get()

    private fun isBeneficiaryPresent(it: Optional<BeneficiaryList>) = it.isPresent()

    private fun extractBeneficiaries(it: Optional<BeneficiaryList>) = it.get()

    /**
     * Shared by both beneficiary streams; callers add the schedulers.
     */
    private fun familyStream(): Single<FamilyEntity> =
        userRepository.getFamily()
            .map(this::extractFamily)

    private fun extractFamily(it: Optional<FamilyEntity>) = it.get()


    private fun saveAccessTokenFields(accessToken: AccessToken) {
        saveTokens(accessToken)
    }

    /**
     * The token argument is ignored. It exists so that profile is requested only after
     * storeAccessToken has run.
     */
    private fun loadUserAfterLogin(it: Optional<AccessToken>) = profile()

    /**
     * storeAccessToken runs before loadUserAfterLogin, so the new tokens are written before profile
     * is requested. Loading the user then also rewrites the cached user.
     */
    override fun login(command: LoginCommand): Completable =
        userRepository.login(command)
            .map(this::storeAccessToken)
            .flatMap(this::loadUserAfterLogin)
            .ignoreElement()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * An absent token stores nothing but is still passed on, so loadUserAfterLogin and its profile
     * request run anyway.
     */
    private fun storeAccessToken(optionalAccessToken: Optional<AccessToken>): Optional<AccessToken> {
        optionalAccessToken.ifPresent(this::saveAccessTokenFields)
        return optionalAccessToken
    }


    private fun isFamilyPresent(it: Optional<FamilyEntity>) = it.isPresent()

    /**
     * Reached only after isFamilyPresent has passed, so get has a value.
     */
    private fun extractMembers(it: Optional<FamilyEntity>) = it.get().member

    /**
     * Since zip emits at most one value, singleOrError turns "no User" (some section absent) into
     * NoSuchElementException.
     */
    private fun loadMainUserOfMembers(members: List<MemberEntity>): Single<Optional<User>> =
        loadMainUser(members).singleOrError()

    private fun fetchDradeTiaFile(it: Optional<ResponseBody>) =
        fileRepository.compressFrontCard(it)

    // Copies the first contact's e-mail into the cached user; a missing cached user is stored as null
    private fun cacheContacts(it: Optional<ContactList>): Optional<ContactList> {
        // takeIf gives null for an absent Optional, and then nothing is written.
        val contactNoSpaces = it.takeIf(Optional<ContactList>::isPresent)
        if (contactNoSpaces != null) {
            val userKey = UserKeys
            val user = preferences.sharedPreferences
                .getString(userKey.key, "")
                .let { jsonString ->
                    if (jsonString == "") {
                        null
                    } else {
                        try {
                            preferences.gson.fromJson(jsonString, User::class.java)
                        } catch (exception: Exception) {
                            null
                        }
                    }
                }?.copy(email = contactNoSpaces.get().contact.firstOrNull()?.email)
            val sharedPreferences = preferences.sharedPreferences
            val editor = sharedPreferences.edit()
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.putString(
                userKey.key,
                preferences.gson
                    .toJson(user))
            editor.apply()
        }
        return it
    }


    override fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>> =
        userRepository.getTpCardsInformations()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun logout(): Single<Optional<ResponseBody>> =
        userRepository.getStatusResponse()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getDocuments(): Single<Optional<DocumentList>> =
        userRepository.getDocuments()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getAffiliations(): Single<Optional<AffiliationList>> =
        userRepository.getAffiliations()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)


    override fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>> =
        userRepository.getTpCardsDomains()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    // Copies the command's e-mail into the cached user; a missing cached user is stored as null
    private fun cacheContactEmail(it: Optional<UpdateFamilyContactCommand>): Optional<UpdateFamilyContactCommand> {
        // The e-mail comes from the command the server returned, not from the one sent.
        val contactNoSpaces = it.takeIf(Optional<UpdateFamilyContactCommand>::isPresent)
        if (contactNoSpaces != null) {
            val userKey = UserKeys
            val user = preferences.sharedPreferences
                .getString(userKey.key, "")
                .let { jsonString ->
                    if (jsonString == "") {
                        null
                    } else {
                        try {
                            preferences.gson.fromJson(jsonString, User::class.java)
                        } catch (exception: Exception) {
                            null
                        }
                    }
                }?.copy(email = contactNoSpaces.get().email)
            val sharedPreferences = preferences.sharedPreferences
            val editor = sharedPreferences.edit()
            editor.putString(
                userKey.key,
                preferences.gson
                    .toJson(user))
            editor.apply()
        }
        return it
    }

    override fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>> =
        userRepository.recoverPassword(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>> =
        userRepository.getAvailableLogins(token)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * matches must cover the whole string, hence the surrounding .*. Example: "Abcdefgh" passes;
     * "abcdefgh" fails for lack of an uppercase letter; "Abcdefg" fails at 7 characters. Digits
     * are not required.
     */
    override fun isPasswordValid(pass: String): Boolean =
        pass.matches(".*[A-Z].*".toRegex()) &&
                pass.matches(".*[a-z].*".toRegex()) &&
                pass.length >= 8

    /**
     * The cached user changes only after the server answers, through cacheContactEmail.
     */
    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>> =
        userRepository.updateFamilyContact(command)
            .map(this::cacheContactEmail)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun register(command: RegistrationCommand): Single<Optional<RegistrationValidationType>> =
        userRepository.register(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun validateRegistration(command: RegistrationValidationCommand): Single<Optional<ResponseBody>> =
        userRepository.validateRegistration(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun recoverLogin(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>> =
        userRepository.recoverLogin(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>> =
        userRepository.initPasswordRecovery(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * The login id comes from the cached user under UserKeys. If none is cached or it fails to
     * parse, user!! throws NullPointerException at call time, before any stream exists; this
     * happens after clearUser, for example.
     */
    override fun checkPassword(password: String): Single<Optional<Boolean>> {
        var user = preferences.sharedPreferences
            .getString(UserKeys.key, "")
            .let { jsonString ->
                if (jsonString == "") {
                    null
                } else {
                    try {
                        preferences.gson
                            .fromJson(
                                jsonString,
                                User::class.java
                            )
                    } catch (exception: Exception) {
                        null
                    }
                }
            }
        // Goes through checkLogin rather than login, so no tokens are stored and the cached user
        // is not reloaded.
        return userRepository.checkLogin(LoginCommand(user!!.id, password))
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun updateLogin(command: UpdateLoginCommand): Single<Optional<UpdateLoginCommand>> =
        userRepository.updateLogin(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>> =
        userRepository.updateAddress(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    override fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>> =
        userRepository.updatePassword(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Stored as JSON under PasswordKeys and read back by getUserLogin.
     */
    override fun setSessionToken(encodedPassword: String) {
        val userKey = PasswordKeys
        val sharedPreferences = preferences.sharedPreferences
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key,
            preferences.gson.toJson(encodedPassword)
        )
        editor.apply()
    }

    /**
     * Two separate edits: token goes under CacheKeys, which the token getter and isLoggedIn read,
     * and refreshToken goes under TokenKeys. The two writes are not one atomic edit.
     */
    fun saveTokens(token: AccessToken) {
        token.run {
            val key = CacheKeys.key
            val value = this.token
            with(preferences.sharedPreferences.edit()) {
                putString(key, preferences.gson.toJson(value))
                apply()
            }
        }

        token.run {
            val key = TokenKeys.key
            val value = this.refreshToken
            with(preferences.sharedPreferences.edit()) {
                putString(key, preferences.gson.toJson(value))
                apply()
            }
        }
    }


    /**
     * Example: after clearStoredCredentials the stored text is "null", which parses back to null.
     */
    override fun getUserLogin(): String? {
            return PasswordKeys
                .run {
                    preferences.sharedPreferences
                        .getString(key, "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.gson
                                        .fromJson<String>(
                                            jsonString,
                                            String::class.java
                                        )
                                } catch (exception: Exception) {
                                    null
                                }
                            }
                        }
                }
    }

    /**
     * Same decoding as currentUserName, applied to CacheKeys; saveTokens writes it.
     */
    private val token: String?
        get() {
            return CacheKeys
                .run {
                    preferences.sharedPreferences
                        .getString(key, "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.gson
                                        .fromJson<String>(
                                            jsonString,
                                            String::class.java
                                        )
                                } catch (exception: Exception) {
                                    null
                                }
                            }
                        }
                }
        }

    /**
     * Overwrites the whole cached user. buildMainUser calls it, and cacheContacts,
     * cacheContactEmail and checkPassword read the result.
     */
    fun saveUser(user: User) {
        val userKey = UserKeys
        val sharedPreferences = preferences.sharedPreferences
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key,
            preferences.gson.toJson(user)
        )
        editor.apply()
    }

    /**
     * Only the user name is reset, to the JSON text "null" rather than removed; tokens, the cached
     * user and the remembered login stay.
     */
    override fun clearSession() {
        val userKey = UserNameKeys
        val sharedPreferences = preferences.sharedPreferences
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key,
            preferences.gson.toJson(null)
        )
        editor.apply()
    }

    /**
     * Read back by currentUserName.
     */
    override fun setUserName(login: String) {
        val userKey = UserNameKeys
        val sharedPreferences = preferences.sharedPreferences
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key,
            preferences.gson.toJson(login)
        )
        editor.apply()
    }

    /**
     * The login the login screen remembers, stored as JSON under RememberedLoginKeys.
     */
    override fun saveRememberedLogin(login: String) {
        val editor = preferences.sharedPreferences.edit()
        editor.putString(RememberedLoginKeys.key, preferences.gson.toJson(login))
        editor.apply()
    }

    /**
     * After clearRememberedLogin the key is gone, the default "" is returned, and the result is
     * null.
     */
    override fun getRememberedLogin(): String? {
        val jsonString = preferences.sharedPreferences.getString(RememberedLoginKeys.key, "")
        return if (jsonString == "") {
            null
        } else {
            try {
                preferences.gson.fromJson<String>(jsonString, String::class.java)
            } catch (exception: Exception) {
                null
            }
        }
    }

    /**
     * The key is removed rather than set to "null"; getRememberedLogin returns null either way.
     */
    override fun clearRememberedLogin() {
        val editor = preferences.sharedPreferences.edit()
        editor.remove(RememberedLoginKeys.key)
        editor.apply()
    }

    /**
     * Drops the encrypted credentials that setSessionToken stored under PasswordKeys.
     */
    override fun clearStoredCredentials() {
        val editor = preferences.sharedPreferences.edit()
        // The stored text becomes "null", which getUserLogin parses to null.
        editor.putString(PasswordKeys.key, preferences.gson.toJson(null))
        editor.apply()
    }

    /**
     * Drops the cached user that saveUser stored under UserKeys.
     */
    override fun clearUser() {
        val editor = preferences.sharedPreferences.edit()
        // Afterwards checkPassword throws via user!!. cacheContacts and cacheContactEmail skip
        // copy on the null user and keep writing null.
        editor.putString(UserKeys.key, preferences.gson.toJson(null))
        editor.apply()
    }
}
