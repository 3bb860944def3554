package app.user

import app.deposit.file.DepositFileHandler
import app.preferences.CacheKeys
import app.preferences.PasswordKeys
import app.preferences.PreferenceKeys
import app.preferences.PreferenceRepository
import app.preferences.TokenKeys
import app.preferences.UserNameKeys
import app.support.SchedulerProvider
import app.thread.ThreadExecutor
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
import p9.d0_2
import t5.b_2
import t5.j_2
import t5.r_2
import t5.u_2
import v4.c_2

class UserRepositoryImpl(
    private val userRepository: DradeTiaApi,
    private val preferences: PreferenceRepository,
    private val fileRepository: DepositFileHandler,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: SchedulerProvider
) : AbstractUserStore(preferences), UserUseCase {

    /**
     * Excludes the main member; see loadNonMainBeneficiaries.
     */
    override val currentBeneficiaries: r_2<c_2<BeneficiaryList>>
        get() = familyStream()
            .d(this::loadNonMainBeneficiaries)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * The family result is checked with isFamilyPresent before the members are extracted, and the
     * members are then passed to loadMainUser.
     */
    override val user2: r_2<c_2<User>>
        get() = userRepository.getFamily()
            .c(this::isFamilyPresent)
            .g(this::extractMembers)
            .e(this::loadMainUserOfMembers)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * Every emission also rewrites the cached user's e-mail through cacheContacts.
     */
    override val contactsObservable: r_2<c_2<ContactList>>
        get() = contactsList
            .i(this::cacheContacts)

    override val allBeneficiaries: r_2<c_2<BeneficiaryList>>
        get() = familyStream()
            .d(this::loadBeneficiariesOfFamily)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * Same stream as allBeneficiaries, so the main member is included as well.
     */
    override val secondaryBeneficiaries: r_2<c_2<BeneficiaryList>>
        get() = allBeneficiaries

    override val subscribedContracts: r_2<c_2<ContractsSubscribedList>>
        get() = userRepository.subscribedContracts
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override val contactsList: r_2<c_2<ContactList>>
        get() = userRepository.contacts
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override val profiles: r_2<c_2<ProfileList>>
        get() = userRepository.profiles
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override val contracts: r_2<c_2<ContractList>>
        get() = userRepository.contracts
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override val banks: r_2<c_2<BankList>>
        get() = userRepository.banks
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override val addresses: r_2<c_2<AddressList>>
        get() = userRepository.addresses
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * The value from noContentResponse is handed to fileRepository.compressFrontCard, and that
     * result is what subscribers receive.
     */
    override val documentFile: r_2<c_2<File>>
        get() = userRepository.noContentResponse
            .d(this::fetchDradeTiaFile)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * True only when a non-empty, parsable access token is stored under CacheKeys. clearSession
     * does not touch this entry.
     */
    override val isLoggedIn: Boolean
        get() = token != null

    /**
     * Reads what setUserName stores under UserNameKeys. A missing key falls back to "", which
     * yields null, as does JSON that fails to parse.
     */
    override val userLogin: String?
        get() {
            return UserNameKeys.KEY
                .run {
                    preferences.sharedPreferences()
                        .getString(key(), "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.jsonConverter()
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
    private fun loadBeneficiariesOfFamily(family: FamilyEntity): u_2<c_2<BeneficiaryList>> =
        family.member
            .map {
                // One request per member; the count passed next equals the number of requests.
                userRepository.getBeneficiaries(it.rank, it.familyPosition).n()
            }
            .let { j_2.q(it).c(it.size) }
            .R(this::mergeBeneficiaries)
            .W()

    /**
     * Results that fail d are skipped, so a member whose request yields nothing adds no entries.
     * Example: a main member who is not insured, an insured spouse and an uninsured child give the
     * main member and the spouse.
     */
    private fun mergeBeneficiaries(optionals: MutableList<c_2<BeneficiaryList>>): c_2<BeneficiaryList> {
        val memberList = optionals
            .filter(c_2<BeneficiaryList>::d)
            .map(c_2<BeneficiaryList>::c)
            .flatMap { it.beneficiaryList }
            .filter { it.rank == MEMBER_RANK.MAIN || it.insured }
        return c_2.e(BeneficiaryList(ArrayList(memberList)))
    }

    private fun loadNonMainBeneficiaries(family: FamilyEntity): u_2<c_2<BeneficiaryList>> =
        family.member
            .filter { it.rank != MEMBER_RANK.MAIN }
            .map {
                userRepository.getBeneficiaries(it.rank, it.familyPosition).n()
            }
            .let {
                // With no non-main members, an empty list is emitted directly and no request is
                // made, so no join over zero requests takes place.
                if (it.isEmpty())
                    r_2.g(c_2.e(BeneficiaryList(ArrayList())))
                else
                    j_2.q(it).c(it.size)
                        .R(this::mergeInsuredBeneficiaries)
                        .W()
            }

    /**
     * The caller has already removed main members, so only insured non-main beneficiaries remain
     * and the main member never appears here.
     */
    private fun mergeInsuredBeneficiaries(optionals: MutableList<c_2<BeneficiaryList>>): c_2<BeneficiaryList> {
        val collectList = optionals
            .filter(c_2<BeneficiaryList>::d)
            .map(c_2<BeneficiaryList>::c)
            .flatMap { it.beneficiaryList }
            .filter { it.insured }
        return c_2.e(BeneficiaryList(ArrayList(collectList)))
    }

    /**
     * first { } throws NoSuchElementException when no member has MAIN rank. The four requests are
     * joined by buildMainUser. Each one first goes through its presence check and is unwrapped, so
     * buildMainUser only receives plain lists.
     */
    private fun loadMainUser(memberList: List<MemberEntity>): j_2<c_2<User>> =
        memberList
            .first { it.rank == MEMBER_RANK.MAIN }
            .let {
                j_2.l0(
                    userRepository.getBeneficiaries(it.rank, it.familyPosition)
                        .c(this::isBeneficiaryPresent)
                        .g(this::extractBeneficiaries)
                        .i(),
                    userRepository.contacts
                        .c(this::isContactsPresent)
                        .g(this::extractContacts)
                        .i(),
                    userRepository.addresses
                        .c(this::isAddressPresent)
                        .g(this::extractAddresses)
                        .i(),
                    userRepository.profiles
                        .c(this::isProfilePresent)
                        .g(this::extractProfiles)
                        .i(),
                    this::buildMainUser
                ).R(this::wrapUser)
            }

    private fun isProfilePresent(it: c_2<ProfileList>) = it.d()

    private fun isAddressPresent(it: c_2<AddressList>) = it.d()

    private fun extractAddresses(it: c_2<AddressList>) = it.c()

    private fun extractProfiles(it: c_2<ProfileList>) = it.c()

    /**
     * Throws NoSuchElementException when no beneficiary has MAIN rank or the profile list is
     * empty. Email and contact come from the first contact and the address from the first address;
     * each is null when its list is empty. Every user built here overwrites the cached user
     * through saveUser before it is returned.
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

    private fun wrapUser(user: User): c_2<User> {
        return c_2.e(user)
    }

    private fun isContactsPresent(it: c_2<ContactList>) = it.d()

    private fun extractContacts(it: c_2<ContactList>) = it.c()

    private fun isBeneficiaryPresent(it: c_2<BeneficiaryList>) = it.d()

    private fun extractBeneficiaries(it: c_2<BeneficiaryList>) = it.c()

    private fun familyStream(): r_2<FamilyEntity> =
        userRepository.getFamily()
            .i(this::extractFamily)

    private fun extractFamily(it: c_2<FamilyEntity>) = it.c()


    private fun saveAccessTokenFields(accessToken: AccessToken) {
        saveTokens(accessToken)
    }

    private fun loadUserAfterLogin(it: c_2<AccessToken>) = user2

    /**
     * storeAccessToken runs before loadUserAfterLogin, so the new tokens are written before user2
     * is requested. Loading the user then also rewrites the cached user.
     */
    override fun login(command: LoginCommand): b_2 =
        userRepository.login(command)
            .i(this::storeAccessToken)
            .d(this::loadUserAfterLogin)
            .m()
            .f(threadExecutor.scheduler)
            .d(postExecutionThread.scheduler)

    /**
     * Returns its argument so the chain carries the same value after the tokens are saved.
     */
    private fun storeAccessToken(optionalAccessToken: c_2<AccessToken>): c_2<AccessToken> {
        optionalAccessToken.a(this::saveAccessTokenFields)
        return optionalAccessToken
    }


    private fun isFamilyPresent(it: c_2<FamilyEntity>) = it.d()

    private fun extractMembers(it: c_2<FamilyEntity>) = it.c().member

    private fun loadMainUserOfMembers(members: List<MemberEntity>): r_2<c_2<User>> =
        loadMainUser(members).W()

    private fun fetchDradeTiaFile(it: c_2<File>) =
        fileRepository.compressFrontCard(it)

    // Copies the first contact's e-mail into the cached user; a missing cached user is stored as null
    private fun cacheContacts(it: c_2<ContactList>): c_2<ContactList> {
        val contactNoSpaces = it.takeIf(c_2<ContactList>::d)
        if (contactNoSpaces != null) {
            val userKey = PreferenceKeys.KEY
            // The first contact's e-mail replaces the cached one. With no contacts, or a first
            // contact without an e-mail, the cached e-mail becomes null.
            val user = preferences.sharedPreferences()
                .getString(userKey.key(), "")
                .let { jsonString ->
                    if (jsonString == "") {
                        null
                    } else {
                        try {
                            preferences.jsonConverter().fromJson(jsonString, User::class.java)
                        } catch (exception: Exception) {
                            null
                        }
                    }
                }?.copy(email = contactNoSpaces.c().contact.firstOrNull()?.email)
            val sharedPreferences = preferences.sharedPreferences()
            val editor = sharedPreferences.edit()
            editor.putString(
                userKey.key(),
                preferences.jsonConverter()
                    .toJson(user))
            editor.apply()
        }
        // The incoming value is returned unchanged, so the chain carries the server result whether
        // or not the cache was written.
        return it
    }


    override fun getTpCardsInformations(): r_2<c_2<ApiTpCardsInformations>> =
        userRepository.getTpCardsInformations()
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun getStatusResponse(): r_2<c_2<d0_2>> =
        userRepository.getStatusResponse()
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun getDocuments(): r_2<c_2<DocumentList>> =
        userRepository.getDocuments()
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun getAffiliations(): r_2<c_2<AffiliationList>> =
        userRepository.getAffiliations()
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)


    override fun getTpCardsDomains(): r_2<c_2<ApiTpCardsDomains>> =
        userRepository.getTpCardsDomains()
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    // Copies the command's e-mail into the cached user; a missing cached user is stored as null
    private fun cacheContactEmail(it: c_2<UpdateFamilyContactCommand>): c_2<UpdateFamilyContactCommand> {
        val contactNoSpaces = it.takeIf(c_2<UpdateFamilyContactCommand>::d)
        if (contactNoSpaces != null) {
            val userKey = PreferenceKeys.KEY
            val user = preferences.sharedPreferences()
                .getString(userKey.key(), "")
                .let { jsonString ->
                    if (jsonString == "") {
                        null
                    } else {
                        try {
                            preferences.jsonConverter().fromJson(jsonString, User::class.java)
                        } catch (exception: Exception) {
                            null
                        }
                    }
                }?.copy(email = contactNoSpaces.c().email)
            val sharedPreferences = preferences.sharedPreferences()
            val editor = sharedPreferences.edit()
            editor.putString(
                userKey.key(),
                preferences.jsonConverter()
                    .toJson(user))
            editor.apply()
        }
        // The incoming value is returned unchanged, so the chain carries the server result whether
        // or not the cache was written.
        return it
    }

    override fun recoverPassword(command: PasswordRecoveryCommand): r_2<c_2<d0_2>> =
        userRepository.recoverPassword(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun getAvailableLogins(token: String): r_2<c_2<AvailableLoginList>> =
        userRepository.getAvailableLogins(token)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * Needs at least one ASCII uppercase letter, one ASCII lowercase letter and 8 or more
     * characters in total. Accented letters count for neither case. Example: "Abcdefgh" passes,
     * while "abcdefgh1" and "Abcdefg" fail.
     */
    override fun isPasswordValid(pass: String): Boolean =
        pass.matches(".*[A-Z].*".toRegex()) &&
                pass.matches(".*[a-z].*".toRegex()) &&
                pass.length >= 8

    /**
     * Every emitted result also rewrites the cached user's e-mail through cacheContactEmail.
     */
    override fun updateFamilyContact(command: UpdateFamilyContactCommand): r_2<c_2<UpdateFamilyContactCommand>> =
        userRepository.updateFamilyContact(command)
            .i(this::cacheContactEmail)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun register(command: RegistrationCommand): r_2<c_2<RegistrationValidationType>> =
        userRepository.register(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun validateRegistration(command: RegistrationValidationCommand): r_2<c_2<d0_2>> =
        userRepository.validateRegistration(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun recoverLogin(command: LoginRecoveryCommand): r_2<c_2<RegistrationValidationType>> =
        userRepository.recoverLogin(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): r_2<c_2<RegistrationValidationType>> =
        userRepository.initPasswordRecovery(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun checkPassword(password: String): r_2<c_2<Boolean>> {
        var user = preferences.sharedPreferences()
            .getString(PreferenceKeys.KEY.key(), "")
            .let { jsonString ->
                if (jsonString == "") {
                    null
                } else {
                    try {
                        preferences.jsonConverter()
                            .fromJson(
                                jsonString,
                                User::class.java
                            )
                    } catch (exception: Exception) {
                        null
                    }
                }
            }
        // The cached user is read as soon as checkPassword is called, not when the result is
        // subscribed to. If no user is cached, or the cached one fails to parse, user!! throws
        // NullPointerException right here. The stored user's id is sent as the login.
        return userRepository.checkLogin(LoginCommand(user!!.id, password))
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)
    }

    override fun updateLogin(command: UpdateLoginCommand): r_2<c_2<UpdateLoginCommand>> =
        userRepository.updateLogin(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun updateAddress(command: AddressInformation): r_2<c_2<AddressInformation>> =
        userRepository.updateAddress(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun updatePassword(command: UpdatePasswordCommand): r_2<c_2<d0_2>> =
        userRepository.updatePassword(command)
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * Stored as JSON under PasswordKeys and read back by login.
     */
    override fun setSessionToken(encodedPassword: String) {
        val userKey = PasswordKeys.KEY
        val sharedPreferences = preferences.sharedPreferences()
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key(),
            preferences.jsonConverter().toJson(encodedPassword)
        )
        editor.apply()
    }

    /**
     * Each token is written with its own editor and apply, so the two entries are committed
     * separately. The access token goes under CacheKeys, which token reads, and the refresh token
     * goes under TokenKeys.
     */
    fun saveTokens(token: AccessToken) {
        token.run {
            val key = CacheKeys.KEY.key()
            val value = this.token
            with(preferences.sharedPreferences().edit()) {
                putString(key, preferences.jsonConverter().toJson(value))
                apply()
            }
        }

        token.run {
            val key = TokenKeys.KEY.key()
            val value = this.refreshToken
            with(preferences.sharedPreferences().edit()) {
                putString(key, preferences.jsonConverter().toJson(value))
                apply()
            }
        }
    }


    /**
     * Reads the value setSessionToken stores under PasswordKeys. A missing or unparsable value
     * gives null.
     */
    override val login: String?
        get() {
            return PasswordKeys.KEY
                .run {
                    preferences.sharedPreferences()
                        .getString(key(), "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.jsonConverter()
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
     * Holds the access token written by saveTokens; the refresh token is kept under TokenKeys.
     */
    private val token: String?
        get() {
            return CacheKeys.KEY
                .run {
                    preferences.sharedPreferences()
                        .getString(key(), "")
                        .let { jsonString ->
                            if (jsonString == "") {
                                null
                            } else {
                                try {
                                    preferences.jsonConverter()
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
     * Replaces the whole cached user under PreferenceKeys. cacheContacts, cacheContactEmail and
     * checkPassword read it back.
     */
    fun saveUser(user: User) {
        val userKey = app.preferences.PreferenceKeys.KEY
        val sharedPreferences = preferences.sharedPreferences()
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key(),
            preferences.jsonConverter().toJson(user)
        )
        editor.apply()
    }

    /**
     * Only the UserNameKeys entry is overwritten. Tokens, the cached user and the PasswordKeys
     * value stay stored, so isLoggedIn keeps its value.
     */
    override fun clearSession() {
        val userKey = UserNameKeys.KEY
        val sharedPreferences = preferences.sharedPreferences()
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key(),
            preferences.jsonConverter().toJson(null)
        )
        editor.apply()
    }

    override fun setUserName(login: String) {
        val userKey = UserNameKeys.KEY
        val sharedPreferences = preferences.sharedPreferences()
        val editor = sharedPreferences.edit()
        editor.putString(
            userKey.key(),
            preferences.jsonConverter().toJson(login)
        )
        editor.apply()
    }
}
