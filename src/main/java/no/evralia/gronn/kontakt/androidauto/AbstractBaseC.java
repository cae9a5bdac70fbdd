/*
 * Empty abstract base class with no fields, methods or constructors.
 */
package no.evralia.gronn.kontakt.androidauto;

public abstract class AbstractBaseC { }
