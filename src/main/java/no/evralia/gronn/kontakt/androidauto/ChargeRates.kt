package no.evralia.gronn.kontakt.androidauto

/**
 * The charge rate bands of the filter, in order. A band's bounds are MinValue and MaxValue, whose
 * open ends (AT1 and AT150's upper bound) carry null.
 */
enum class ChargeRates(val order: Int, val minValue: MinValue, val maxValue: MaxValue, val asString: String) {
    FROM1TO22(0, MinValue.AT1, MaxValue.AT22, "1-22 kW"),
    FROM22TO50(1, MinValue.AT22, MaxValue.AT50, "22-50 kW"),
    FROM50TO150(2, MinValue.AT50, MaxValue.AT150, "50-150 kW"),
    FROMONLY150(3, MinValue.AT150, MaxValue.AT150, "150+ kW"),
}
