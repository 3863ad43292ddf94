package unnamed

/** The chat list's name for a card with upload progress. */
typealias MediaCard = ImageProgressCard
