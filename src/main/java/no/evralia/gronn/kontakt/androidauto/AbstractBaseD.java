/*
 * Empty abstract base class with no members and no behaviour.
 */
package no.evralia.gronn.kontakt.androidauto;

public abstract class AbstractBaseD { }
