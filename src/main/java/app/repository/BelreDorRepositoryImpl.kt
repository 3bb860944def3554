/*
 * Turns the raw pro-finder Responses from LocalStorage into Singles of Optional bodies by lifting
 * each one through apiError(), which is built with the injected Gson. It also filters local search
 * entries against the server's profession types.
 */
package app.repository

import app.belredor.BelreDorRepository
import app.search.SearchItem
import base.BaseRepository
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * Lifts the pro-finder answers of [LocalStorage] through apiError() into Optionals.
 */
internal class BelreDorRepositoryImpl(
    private val localStorage: LocalStorage,
    gson: Gson
) : BaseRepository(gson), BelreDorRepository {

    /**
     * Keeps the search entries whose code (rub) the server lists among the profession types; with
     * no types every entry stays.
     */
    override fun filterBelreDorVo(types: ProfessionTypeList?, belreDorVo: List<SearchItem>): List<SearchItem> {
        // A null types or a null list returns the input as is. Otherwise codes holds every type
        // code.
        val codes = types?.list?.map { it.code } ?: return belreDorVo
        // With codes ["A", "B"], entries whose rub is "A" or "B" stay, in order, and one with "C"
        // is dropped. An empty code list drops every entry.
        return belreDorVo.filter { it.rub in codes }
    }

    /**
     * Each read of these properties builds a new Single that calls LocalStorage again.
     */
    override val partnerList: Single<Optional<PartnerList>>
        get() = localStorage.fetchPartnerList().lift(apiError())

    override val partnerDetails: Single<Optional<PartnerListDetails>>
        get() = localStorage.fetchPartnerDetails().lift(apiError())

    override val professionTypes: Single<Optional<ProfessionTypeList>>
        get() = localStorage.fetchProfessionTypes().lift(apiError())

    override fun getProfessionals(code: String, zipCode: String): Single<Optional<ProfessionalList>> =
        localStorage.fetchProfessionals(code, zipCode).lift(apiError())
}
