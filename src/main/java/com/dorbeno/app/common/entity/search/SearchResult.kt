package com.dorbeno.app.common.entity.search

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

/**
 * The groups found for one search type; none by default.
 */
data class SearchResult(
    val searchType: SearchType,
    val items: List<ExpandableGroup<*>> = emptyList()
)
