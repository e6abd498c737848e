package score777.slg.com.score777.ui.inapp

/**
 * Top-level constant, stored in this file's facade class.
 */
const val LIBRARY_NAME = "fire-iamd-ktx"
