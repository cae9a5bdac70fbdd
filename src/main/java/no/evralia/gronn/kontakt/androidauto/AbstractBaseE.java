/*
 * Empty abstract base class with no fields, methods or behaviour.
 */
package no.evralia.gronn.kontakt.androidauto;

public abstract class AbstractBaseE { }
