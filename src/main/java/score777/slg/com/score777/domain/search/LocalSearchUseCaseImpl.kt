/*
 * Uses LocalSearchUseCase as it is, adding and overriding nothing.
 */
package score777.slg.com.score777.domain.search

import com.dorbeno.app.domain.search.LocalSearchUseCase

class LocalSearchUseCaseImpl : LocalSearchUseCase()
