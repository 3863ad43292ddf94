package unnamed

typealias LocalActivityManager = AppContextHolder
