package com.dorbeno.android.core.entity

/**
 * Marks the items that the multi-type adapters show.
 */
interface ItemMarker
