package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * Amenity types of the phone app's filter; the car app names none of them.
 */
@Serializable
enum class Amenity
