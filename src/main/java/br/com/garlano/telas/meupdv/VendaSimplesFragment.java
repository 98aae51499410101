/*
 * Declares an empty class with no fields, methods or superclass.
 */
package br.com.garlano.telas.meupdv;

public class VendaSimplesFragment {
}
