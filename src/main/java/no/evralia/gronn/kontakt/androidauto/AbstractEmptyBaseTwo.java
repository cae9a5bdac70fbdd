/*
 * Declares an abstract class with no fields or methods, usable only through subclasses.
 */
package no.evralia.gronn.kontakt.androidauto;

public abstract class AbstractEmptyBaseTwo {
}
