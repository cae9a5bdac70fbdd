/*
 * Serializable postal address with country, city, postal code and street line.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val country: String,
    val city: String,
    val postalCode: String,
    val addressLine1: String
)
