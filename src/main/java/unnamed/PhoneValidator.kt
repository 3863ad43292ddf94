package unnamed

/** Mainland mobile number check: 11 digits starting with 13-19. */
object PhoneValidator {
    private val pattern = Regex("1[3-9]\\d{9}")

    @JvmStatic
    fun isValid(number: String?) = number != null && pattern.matches(number)

    @JvmStatic
    fun isMobileNumber(number: String?) = isValid(number)
}
