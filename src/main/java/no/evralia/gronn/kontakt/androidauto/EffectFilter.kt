/*
 * Serializable pair of integer minimum and maximum effect bounds.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable data class EffectFilter(val minEffect: Int, val maxEffect: Int)
