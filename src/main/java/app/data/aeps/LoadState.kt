package app.data.aeps

/** Progress of an AEPS load: LOADING until the answer, then DISMISS. */
enum class LoadState { LOADING, DISMISS }
