/*
 * Serializable payload holding a totalRecords count and a list of Site entries; the two are not
 * checked against each other.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class BFFDataSchema(val totalRecords: Int, val sites:List<Site>)
